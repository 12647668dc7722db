/*
 * Describes one goods entry in a combination with public fields. The getters and setters simply
 * read and write those fields, so direct field access and accessor calls see the same state.
 */
package com.midatix.tytx.model;

/**
 * 搭配实体
 */
public class BeanOfCombo {
	public int ShopID;
	public int Goods_ID;
	/**
	 * Price and Goods_Discount are Double wrappers, so they are null until set; unboxing either
	 * into a double while it is null throws NullPointerException.
	 */
	public Double Price;
	public String Goods_Name;
	public String Goods_Namebig;
	public Double Goods_Discount;
	/**
	 * Unit and Goods_Number are plain ints and default to 0.
	 */
	public int Unit;
	public String GoodsImage;
	public int Goods_Number;

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}

	public int getGoods_ID() {
		return Goods_ID;
	}

	public void setGoods_ID(int goods_ID) {
		Goods_ID = goods_ID;
	}

	public String getGoodsImage() {
		return GoodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		GoodsImage = goodsImage;
	}

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		Price = price;
	}

	public String getGoods_Name() {
		return Goods_Name;
	}

	public void setGoods_Name(String goods_Name) {
		Goods_Name = goods_Name;
	}

	public String getGoods_Namebig() {
		return Goods_Namebig;
	}

	public void setGoods_Namebig(String goods_Namebig) {
		Goods_Namebig = goods_Namebig;
	}

	public Double getGoods_Discount() {
		return Goods_Discount;
	}

	public void setGoods_Discount(Double goods_Discount) {
		Goods_Discount = goods_Discount;
	}

	public int getGoods_Number() {
		return Goods_Number;
	}

	public void setGoods_Number(int goods_Number) {
		Goods_Number = goods_Number;
	}

}
