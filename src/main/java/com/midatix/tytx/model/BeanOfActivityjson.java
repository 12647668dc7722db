/*
 * Holds one activity record: an integer pair SSID and OPEN plus two image strings. They are
 * exposed both as public fields and through matching getters and setters that read and write those
 * same fields.
 */
package com.midatix.tytx.model;

public class BeanOfActivityjson {
	public int SSID;
	public int OPEN;
	public String Image;
	public String Image_Open;

	public int getSSID() {
		return SSID;
	}

	public void setSSID(int sSID) {
		SSID = sSID;
	}

	public int getOPEN() {
		return OPEN;
	}

	public void setOPEN(int oPEN) {
		OPEN = oPEN;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getImage_Open() {
		return Image_Open;
	}

	public void setImage_Open(String image_Open) {
		Image_Open = image_Open;
	}

}
