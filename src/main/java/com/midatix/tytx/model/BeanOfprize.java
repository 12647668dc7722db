/*
 * Describes one prize through public fields plus matching get_/set_ accessors, so reading or
 * writing a field directly has the same effect as calling its method. The int fields default to 0
 * and the String fields default to null.
 */
package com.midatix.tytx.model;

/*
 * 奖品信息
 */
public class BeanOfprize {
	/**
	 * No check or comment is attached here; nothing in this class decrements the count or keeps it
	 * non-negative.
	 */
	public int _count;
    public int _extraction;//抽奖几率
    public String _imageUrl;//图片链接
    public int _prizeID;//prizeID奖品ID
    public String _prizeName;//奖品名称
    public String _prizeType;//奖品类型
    public int _sSID;
	public int get_count() {
		return _count;
	}
	public void set_count(int _count) {
		this._count = _count;
	}
	public int get_extraction() {
		return _extraction;
	}
	public void set_extraction(int _extraction) {
		this._extraction = _extraction;
	}
	public String get_imageUrl() {
		return _imageUrl;
	}
	public void set_imageUrl(String _imageUrl) {
		this._imageUrl = _imageUrl;
	}
	public int get_prizeID() {
		return _prizeID;
	}
	public void set_prizeID(int _prizeID) {
		this._prizeID = _prizeID;
	}
	public String get_prizeName() {
		return _prizeName;
	}
	public void set_prizeName(String _prizeName) {
		this._prizeName = _prizeName;
	}
	public String get_prizeType() {
		return _prizeType;
	}
	public void set_prizeType(String _prizeType) {
		this._prizeType = _prizeType;
	}
	public int get_sSID() {
		return _sSID;
	}
	public void set_sSID(int _sSID) {
		this._sSID = _sSID;
	}
   
}
