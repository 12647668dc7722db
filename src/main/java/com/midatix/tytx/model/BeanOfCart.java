/*
 * Groups the cart contents of one shop: shop id, name and minimum price as strings, plus a list of
 * goods entries.
 */
package com.midatix.tytx.model;

import java.util.List;

/**
 * 购物车实体
 */
public class BeanOfCart {
	private String ID;
	private String ShopID;
	private String ShopName;
	private String ShopMinPrice;
	/**
	 * setGl stores the given list reference and getGl returns it, so changes made through either
	 * side are seen by the other; it stays null until set.
	 */
	private List<BeanOfGoodsInCart> gl;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopMinPrice() {
		return ShopMinPrice;
	}

	public void setShopMinPrice(String shopMinPrice) {
		ShopMinPrice = shopMinPrice;
	}

	public List<BeanOfGoodsInCart> getGl() {
		return gl;
	}

	public void setGl(List<BeanOfGoodsInCart> gl) {
		this.gl = gl;
	}
}
