/*
 * Category node whose ChildList holds nodes of this same type, so one object can carry its
 * subcategories.
 */
package com.midatix.tytx.model;

import java.util.ArrayList;

/**
 * 商品分类（一级分类带二级分类列表）
 * 随用户信息以jackson保存，属性的get/set需成对
 */
public class BeanOfMainCate {
	private int CatId;// 分类编号
	private String Name;// 分类名称
	private String Flag;// 分类路径，一级编号_二级编号
	private String ImgUrl;// 分类图片
	private ArrayList<BeanOfMainCate> ChildList;// 二级分类

	public int getCatId() {
		return CatId;
	}

	public void setCatId(int catId) {
		CatId = catId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public ArrayList<BeanOfMainCate> getChildList() {
		// Returns the stored list itself, null until set, so changes made through it show in this
		// node.
		return ChildList;
	}

	public void setChildList(ArrayList<BeanOfMainCate> childList) {
		ChildList = childList;
	}
}
