/*
 * Read-only record for one recommended picture slot, filled only by reflection since it has no
 * setters or constructor.
 */
package com.midatix.tytx.model;

/**
 * 首页热销商品（图片推荐位）
 */
public class BeanOfHotGoods {
	private String ID;// 商品编号
	private int Type;// 类型：0搜索关键字，1商品，2链接，3分类
	private String KeyWords;// 搜索关键字
	private String Link;// 链接地址
	private String CateID;// 分类编号，一级_二级
	private String Image;// 图片地址

	public String getID() {
		return ID;
	}

	public int getType() {
		return Type;
	}

	public String getKeyWords() {
		return KeyWords;
	}

	public String getLink() {
		return Link;
	}

	public String getCateID() {
		return CateID;
	}

	public String getImage() {
		return Image;
	}
}
