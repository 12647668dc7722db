/*
 * Get/set holder for one popup advertisement; nothing is checked, so fields stay at 0 or null
 * until set and adType accepts any int, not only the listed codes.
 */
package com.midatix.tytx.model;

/**
 * 首页弹出广告
 */
public class ADOfBean {
	/**
	 * 0 is also the value before any set, so an unset bean reads as no ad.
	 */
	private int adType;// 广告类型：0无，1商品详情，2店铺首页，3HTML视图，4混合视图，5关键字搜索
	private String goodid;// 商品编号
	private String shopid;// 店铺编号
	private String title;// 标题
	private String url;// 链接地址
	private String imgurl;// 广告图片
	private String keyworlds;// 搜索关键字

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getKeyworlds() {
		return keyworlds;
	}

	public void setKeyworlds(String keyworlds) {
		this.keyworlds = keyworlds;
	}
}
