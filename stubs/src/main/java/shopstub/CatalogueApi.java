/*
 * 店铺后台替身的商品目录接口 (part of the backend stand-in, see ShopServer): categories, goods, shops, search,
 * seckill, special sale, collections, ads, hot keys, notices, comments, combos, images and the server clock.
 *
 * Tables (data.json keys) and their row fields:
 * - "goods": GoodsID, Title, Headline, Price (number), Count (stock), MinBuyCount, Sales, ShopsID, FirstCatId, SecCatId,
 *   Image, Images ("a|b", paths under ConfigMain.imageIp), Specifications, SCount, Unit, Barcode, BrandName, Server,
 *   QualityTime, PublishAddress, PublishTime (millis), State (1 on sale), Type (price type, 1 plain), IsReturn (1..4),
 *   IsCashOnDelivery (boolean).
 * - "shops": ShopsID, ShopName, ShopMinPrice, Proxy, SalesPromotion, DispatchingDetail, CashOnDelivery (1: cash on
 *   delivery offered).
 * - "cates": CatId, Name, Flag ("first" or "first_sec"), ImageLink (full URL, served in the category image XML).
 * - "seckill": ID, GoodsID, SecPrice, SecMinCount, SecMaxCount (0 no limit), SecSales (stock left), SecGoodsTimes
 *   (time slot "1" 8:00, "2" 14:00, "3" 20:00; each slot lasts one hour, every day).
 * - "special": SpecialSaleId, SSID, GoodsId, SpecialPrice, SpecialStockCount, MinLimitCount, MaxLimitCount (0 no limit),
 *   BeginTime, EndTime (millis).
 * - "ads": BeanOfAd fields; AdWhere 1 home banner (AdPlace "L"), 2 pop-up ad, 3 bottom list; AdWhere 4 is the
 *   activity icon (SSID, OPEN, Image, Image_Open).
 * - "hotkeys": KeyWords. "hotgoods": BeanOfHotGoods fields. "notices": SSID, Content.
 * - "evals" (OrderApi's EvaluationAdd adds rows too): ID, OrderNumber, ProductID (goods id), UserID, UserName, SSID,
 *   Evaluationtxt, EvaluationTime ("/Date(millis)/"), Quality, Package, credibility, DeliverySpeed (scores 1-5, text).
 * - "combos": MergeID, GoodList [{Goods_ID, Goods_Number, Goods_Discount (per piece)}].
 * - "collections": ID, UserID, GoodsID, Time (millis). "shopcollections": ID, UserID, ShopsID.
 * Seckill and special-sale orders go into OrderApi's "orders" table (see addOrder).
 * The server clock (GETTIME, seckill and special-sale windows) is db "clock" (millis) when set, else the real time.
 */
package shopstub;

import static shopstub.ShopServer.d;
import static shopstub.ShopServer.date;
import static shopstub.ShopServer.i;
import static shopstub.ShopServer.money;
import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopstub.ShopServer.Req;

class CatalogueApi {

	/** 1x1 的 PNG, 所有商品图片都用它 */
	static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	static final String IMAGE_IP = "http://www.shop-app.example:10011/";
	static final int PAGE_SIZE = 8;
	/** 商品搜索 (分类、关键字、店铺) 每页条数 */
	static final int SEARCH_PAGE_SIZE = 6;
	/** 秒杀时段开始的钟点: 1 上午 8 点, 2 中午 14 点, 3 晚上 20 点 */
	static final int[] SLOT_HOUR = { 0, 8, 14, 20 };

	static void register(ShopServer s) {
		// 图片 (ConfigMain.imageIp 的主机) 与分类图片 XML (ConfigMain.cateImageXML)
		s.pages.put("www.shop-app.example/*", r -> PNG);
		s.pages.put("api.shop-app.example/Scripts/CatImageXML2.xml", r -> cateXml(s));

		// GETTIME: 服务器时间
		s.api.put("GetTime", r -> obj("Time", date(now(s))));

		// ---------- 首页 ----------
		// getUserState: 服务站的首页广告
		s.api.put("AD", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : rows(s, "ads")) {
				if (i(a, "AdWhere") == 1 && str(a, "SsId").equals(r.p("SSID"))) {
					out.add(a);
				}
			}
			return out;
		});
		// GETADV: 首页弹出广告 (JSON 字符串里的对象)
		s.api.put("GetAdv", r -> {
			JsonObject o = obj("Result", 0);
			for (JsonObject a : rows(s, "ads")) {
				if (i(a, "AdWhere") == 2) {
					o = obj("Result", 1);
					o.addProperty("AdType", i(a, "AdType"));
					o.addProperty("GoodID", str(a, "GoodID"));
					o.addProperty("ShopID", str(a, "ShopID"));
					o.addProperty("title", str(a, "title"));
					o.addProperty("LinkAddress", str(a, "LinkAddress"));
					o.addProperty("AdImg", str(a, "AdImg"));
					o.addProperty("keyWords", str(a, "keyWords"));
					break;
				}
			}
			return ShopServer.GSON.toJson(o.toString());
		});
		// GETADVS: 首页底部广告列表 (JSON 字符串里的数组)
		s.api.put("GetAdvs", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : rows(s, "ads")) {
				if (i(a, "AdWhere") == 3) {
					out.add(a);
				}
			}
			return ShopServer.GSON.toJson(out.toString());
		});
		// RETUNACTIVITYJSON: 活动图标 (抽奖)
		s.api.put("retun_activity_josn", r -> {
			for (JsonObject a : rows(s, "ads")) {
				if (i(a, "AdWhere") == 4) {
					JsonObject o = obj("SSID", i(a, "SSID"));
					o.addProperty("OPEN", i(a, "OPEN"));
					o.addProperty("Image", str(a, "Image"));
					o.addProperty("Image_Open", str(a, "Image_Open"));
					return o;
				}
			}
			return new JsonObject();
		});
		// RETUN_ONLINEPAY_JSON: {} 只能在线支付, 否则列出可货到付款的店铺
		s.api.put("retun_OnLinePay_Josn", r -> {
			JsonArray ids = new JsonArray();
			for (JsonObject shop : rows(s, "shops")) {
				if (i(shop, "CashOnDelivery") == 1) {
					ids.add(str(shop, "ShopsID"));
				}
			}
			return ids.size() == 0 ? new JsonObject() : obj("CashOnDelivery", ids);
		});
		// getSysNotice: 服务站公告 (JSON 字符串)
		s.api.put("GetSvcNotice", r -> {
			StringBuilder sb = new StringBuilder();
			for (JsonObject n : rows(s, "notices")) {
				if (str(n, "SSID").equals(r.p("SSID"))) {
					sb.append(sb.length() > 0 ? "  " : "").append(str(n, "Content"));
				}
			}
			return ShopServer.GSON.toJson(sb.toString());
		});
		// getHotGoods: 首页热品
		s.api.put("retun_hot_josn", r -> obj("DATA", s.table("hotgoods")));
		// getHotKey: 热门搜索关键字
		s.api.put("HotGOS", r -> s.table("hotkeys"));

		// getGoodsCate: 一级与二级分类
		s.api.put("GOOdsCategoryJosn", r -> {
			JsonArray first = new JsonArray();
			JsonArray sec = new JsonArray();
			for (JsonObject c : rows(s, "cates")) {
				JsonObject o = obj("CatId", i(c, "CatId"));
				o.addProperty("Name", str(c, "Name"));
				o.addProperty("Flag", str(c, "Flag"));
				(str(c, "Flag").contains("_") ? sec : first).add(o);
			}
			JsonObject o = obj("firstCatname", first);
			o.add("secCatname", sec);
			return o;
		});

		// ---------- 商品 ----------
		// getGoodsByCondition: 按分类 / 关键字 (名称、品牌、分类名) / 店铺查商品, 分页
		s.api.put("JsonSearch", r -> {
			String kw = r.p("Keywords").toLowerCase();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : rows(s, "goods")) {
				if (i(g, "State") == 1 && (r.p("FirstCatId").isEmpty() || str(g, "FirstCatId").equals(r.p("FirstCatId")))
						&& (r.p("SecCatId").isEmpty() || str(g, "SecCatId").equals(r.p("SecCatId")))
						&& (r.p("ShopId").isEmpty() || str(g, "ShopsID").equals(r.p("ShopId")))
						&& (kw.isEmpty() || (str(g, "Title") + " " + str(g, "Headline") + " " + str(g, "BrandName") + " "
								+ str(s.find("cates", "CatId", str(g, "FirstCatId")), "Name") + " "
								+ str(s.find("cates", "CatId", str(g, "SecCatId")), "Name")).toLowerCase().contains(kw))) {
					list.add(g);
				}
			}
			if (r.p("SaleSort").equals("1")) {
				list.sort((a, b) -> i(b, "Sales") - i(a, "Sales"));
			}
			JsonArray out = new JsonArray();
			for (JsonObject g : page(list, Math.max(r.i("PageIndex"), 1), SEARCH_PAGE_SIZE)) {
				out.add(searchGoods(s, g));
			}
			return out;
		});
		// getGoodsBaseInfo: 商品基本信息
		s.api.put("GoodsDetail", r -> {
			JsonObject g = s.find("goods", "GoodsID", r.p("goodsid"));
			if (g == null) {
				return obj("ErrorMessage", "该商品不存在");
			}
			return baseInfo(s, g);
		});
		// getGoodsOthInfo: 退换、店铺政策与同店其它商品
		s.api.put("GetDetail", r -> {
			JsonObject g = s.find("goods", "GoodsID", r.p("godid"));
			if (g == null) {
				return obj("ErrorMessage", "该商品不存在");
			}
			JsonObject shop = shop(s, str(g, "ShopsID"));
			JsonObject o = obj("tuihuo", i(g, "IsReturn"));
			o.addProperty("yhzc", str(shop, "SalesPromotion"));
			o.addProperty("dlcp", str(shop, "Proxy"));
			o.addProperty("pstj", "满" + str(shop, "ShopMinPrice") + "元起送");
			JsonArray oth = new JsonArray();
			for (JsonObject og : rows(s, "goods")) {
				if (i(og, "State") == 1 && str(og, "ShopsID").equals(str(g, "ShopsID"))
						&& !str(og, "GoodsID").equals(str(g, "GoodsID"))) {
					oth.add(othGoods(s, og));
				}
			}
			o.add("qitachanpin", oth);
			return o;
		});
		// getEvalList: 商品评价, 分页
		s.api.put("QueryHmc", r -> {
			List<JsonObject> list = evals(s, r.p("ProductID"));
			JsonArray out = new JsonArray();
			int size = r.i("PageSize") > 0 ? r.i("PageSize") : 20;
			for (JsonObject e : page(list, Math.max(r.i("CurrentPage"), 1), size)) {
				out.add(e);
			}
			JsonObject o = obj("json", out);
			o.addProperty("count", list.size());
			return o;
		});
		// GETMERGEGOODSLISTBYGODID: 含该商品的套餐
		s.api.put("GetMergeGoodsList_ByGoodID", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : rows(s, "combos")) {
				for (JsonElement e : c.getAsJsonArray("GoodList")) {
					if (str(e.getAsJsonObject(), "Goods_ID").equals(r.p("GoodID"))) {
						out.add(combo(s, c));
						break;
					}
				}
			}
			return out;
		});
		// GETMERGRGOODSBYMERGEID: 一个套餐的商品
		s.api.put("GetMergeGoods_ByMergeID", r -> {
			JsonObject c = s.find("combos", "MergeID", r.p("MergeID"));
			return c == null ? new JsonObject() : combo(s, c);
		});

		// ---------- 店铺 ----------
		// getShopInfo: 店铺信息与当前用户是否收藏
		s.api.put("GetModel", r -> {
			JsonObject shop = s.find("shops", "ShopsID", r.p("ShopID"));
			if (shop == null) {
				return obj("ErrorMessage", "该店铺不存在");
			}
			JsonObject o = shop.deepCopy();
			o.addProperty("IsCollection", shopCollection(s, r.user("userID", "UserID"), str(shop, "ShopsID")) == null ? 0 : 1);
			return o;
		});
		// SEARCHSHOP: 按名称搜索店铺 (JSON 字符串里的数组)
		s.api.put("SearchShop", r -> {
			JsonObject user = r.user("userID", "UserID");
			JsonArray out = new JsonArray();
			for (JsonObject shop : rows(s, "shops")) {
				if (str(shop, "ShopName").toLowerCase().contains(r.p("kw").toLowerCase())) {
					out.add(supplier(s, shop, user));
				}
			}
			return ShopServer.GSON.toJson(out.toString());
		});
		// ADDSHOP_COLLECTION: 收藏店铺
		s.api.put("AddShop_Collection", r -> {
			JsonObject user = r.user("userID", "UserID");
			if (user == null) {
				return msg(0, "请先登录");
			}
			if (shop(s, r.p("shopID")) == null) {
				return msg(0, "该店铺不存在");
			}
			if (shopCollection(s, user, r.p("shopID")) != null) {
				return msg(0, "已收藏该店铺");
			}
			JsonObject c = obj("ID", s.nextId("shopcollections"));
			c.addProperty("UserID", str(user, "uid"));
			c.addProperty("ShopsID", r.p("shopID"));
			s.table("shopcollections").add(c);
			return msg(1, "收藏成功");
		});
		// REMOVESHOP_COLLECTION: 取消收藏店铺
		s.api.put("RemoveShop_Collection", r -> {
			JsonObject c = shopCollection(s, r.user("userID", "UserID"), r.p("shopID"));
			if (c == null) {
				return msg(0, "未收藏该店铺");
			}
			s.table("shopcollections").remove(c);
			return msg(1, "取消成功");
		});
		// GETSHOPCOLLECTION: 收藏的店铺 (JSON 字符串里的数组)
		s.api.put("GetShopCollection", r -> {
			JsonObject user = r.user("userID", "UserID");
			JsonArray out = new JsonArray();
			for (JsonObject c : rows(s, "shopcollections")) {
				JsonObject shop = shop(s, str(c, "ShopsID"));
				if (user != null && shop != null && str(c, "UserID").equals(str(user, "uid"))) {
					out.add(supplier(s, shop, user));
				}
			}
			return ShopServer.GSON.toJson(out.toString());
		});

		// ---------- 商品收藏 ----------
		// BOOLCOLLECTION: 收藏记录编号, 未收藏为 0
		s.api.put("BoolCollection", r -> {
			JsonObject c = collection(s, r.user("userid", "UserID"), r.p("goodsId"));
			return obj("result", c == null ? 0 : i(c, "ID"));
		});
		// addCollection: 收藏商品, 答收藏记录编号
		s.api.put("AddCollection", r -> {
			JsonObject user = r.user("UserID", "userid");
			if (user == null || s.find("goods", "GoodsID", r.p("goodsId")) == null) {
				return obj("result", 0);
			}
			JsonObject c = collection(s, user, r.p("goodsId"));
			if (c == null) {
				c = obj("ID", s.nextId("collections"));
				c.addProperty("UserID", str(user, "uid"));
				c.addProperty("GoodsID", r.p("goodsId"));
				c.addProperty("Time", now(s));
				s.table("collections").add(c);
			}
			return obj("result", i(c, "ID"));
		});
		// delCollect: 按收藏记录编号删除
		s.api.put("delAjax", r -> delCollections(s, r, new String[] { r.p("id") }));
		// delCollAll: 批量删除 (编号以逗号分隔)
		s.api.put("delAjax_ALL", r -> delCollections(s, r, r.p("id").split(",")));
		// getCollGoods: 当前用户收藏的商品, 分页
		s.api.put("GetCollection", r -> {
			JsonObject user = r.user("UserID", "userid");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : rows(s, "collections")) {
				if (user != null && str(c, "UserID").equals(str(user, "uid"))
						&& s.find("goods", "GoodsID", str(c, "GoodsID")) != null) {
					list.add(c);
				}
			}
			list.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
			JsonArray out = new JsonArray();
			for (JsonObject c : page(list, Math.max(r.i("page"), 1), 10)) {
				JsonObject g = s.find("goods", "GoodsID", str(c, "GoodsID"));
				JsonObject o = obj("ID", str(c, "ID"));
				o.addProperty("GoodsID", str(g, "GoodsID"));
				o.addProperty("UserID", str(c, "UserID"));
				o.addProperty("IsCollect", "1");
				o.addProperty("Time", date(c.get("Time").getAsLong()));
				o.addProperty("IsDel", "0");
				o.addProperty("Title", str(g, "Title"));
				o.addProperty("Image", str(g, "Image"));
				o.addProperty("Specifications", str(g, "Specifications"));
				o.addProperty("Scount", str(g, "SCount"));
				o.addProperty("Unit", str(g, "Unit"));
				o.addProperty("Price", money(d(g, "Price")));
				o.addProperty("State", str(g, "State"));
				o.addProperty("COUNT", i(g, "Count"));
				o.addProperty("MINCOUNT", i(g, "MinBuyCount"));
				out.add(o);
			}
			return out;
		});

		// ---------- 秒杀 ----------
		// getSecKList: 某天某时段的秒杀商品 (每天都有的时段)
		s.api.put("SeckList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject k : rows(s, "seckill")) {
				if (str(k, "SecGoodsTimes").equals(r.p("type"))) {
					out.add(seck(s, k));
				}
			}
			return out;
		});
		// getSeckGoodsDetail: 秒杀商品详情
		s.api.put("GoodsSeckDetail", r -> {
			JsonObject k = s.find("seckill", "ID", r.p("id"));
			JsonObject g = k == null ? null : s.find("goods", "GoodsID", str(k, "GoodsID"));
			if (g == null) {
				return obj("ErrorMessage", "该秒杀不存在");
			}
			JsonObject o = baseInfo(s, g);
			o.addProperty("SecSales", i(k, "SecSales"));
			return o;
		});
		// addSeckillOrder / addSeckillOrder_Delivery: 秒杀下单 (在线支付 / 货到付款)
		s.api.put("SubmitOrder", r -> seckillOrder(s, r, false));
		s.api.put("SubmitOrder_Delivery", r -> seckillOrder(s, r, true));

		// ---------- 特价 ----------
		// getSpeciSaleGoods: 特价商品, 分页
		s.api.put("SpecialSaleGoods", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject sp : page(rows(s, "special"), Math.max(r.i("page"), 1), PAGE_SIZE)) {
				out.add(special(s, sp));
			}
			return obj("json", out);
		});
		// getSpecialGoodsDetail: 特价详情
		s.api.put("SpecialSaleInfo", r -> {
			for (JsonObject sp : rows(s, "special")) {
				if (str(sp, "GoodsId").equals(r.p("gid")) && (r.p("ssid").isEmpty() || str(sp, "SSID").equals(r.p("ssid")))) {
					JsonObject g = s.find("goods", "GoodsID", str(sp, "GoodsId"));
					JsonObject o = special(s, sp);
					for (String k : new String[] { "Images", "Barcode", "BrandName", "QualityTime", "PublishAddress",
							"SCount", "Unit" }) {
						o.add(k, g.get(k));
					}
					o.addProperty("Price", d(g, "Price"));
					o.addProperty("PublishTime", date(g.get("PublishTime").getAsLong()));
					return obj("json", o);
				}
			}
			return obj("ErrorMessage", "该特价不存在");
		});
		// addSpeciGoods / addSpeciGoods_Delivery: 特价下单 (在线支付 / 货到付款)
		s.api.put("OrderAdd", r -> specialOrder(s, r, false));
		s.api.put("OrderAdd_Delivery", r -> specialOrder(s, r, true));
	}

	/** 秒杀下单: 检查时段、限购与库存, 扣库存并生成订单 */
	static Object seckillOrder(ShopServer s, Req r, boolean delivery) {
		JsonObject user = r.user("UserID", "userid");
		JsonObject k = s.find("seckill", "ID", r.p("ID"));
		int count = r.i("GoodCount");
		if (user == null) {
			return obj("result", "请先登录");
		}
		if (k == null) {
			return obj("result", "该秒杀不存在");
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now(s));
		if (c.get(Calendar.HOUR_OF_DAY) != SLOT_HOUR[Integer.parseInt(str(k, "SecGoodsTimes"))]) {
			return obj("result", "不在本场秒杀时间内");
		}
		if (count <= 0 || count < i(k, "SecMinCount") || (i(k, "SecMaxCount") > 0 && count > i(k, "SecMaxCount"))) {
			return obj("result", "购买数量超出限购范围");
		}
		if (count > i(k, "SecSales")) {
			return obj("result", "库存不足");
		}
		k.addProperty("SecSales", i(k, "SecSales") - count);
		JsonObject order = addOrder(s, user, s.find("goods", "GoodsID", str(k, "GoodsID")), d(k, "SecPrice"), count, delivery);
		JsonObject o = obj("result", 1);
		o.addProperty("orderNumber", str(order, "OrderNumber"));
		o.addProperty("amount", Math.round(d(k, "SecPrice") * count * 100));
		return o;
	}

	/** 特价下单: 检查活动时间、限购与库存, 扣库存并生成订单 */
	static Object specialOrder(ShopServer s, Req r, boolean delivery) {
		JsonObject user = r.user("UserID", "userid");
		JsonObject sp = s.find("special", "SpecialSaleId", r.p("specialId"));
		int count = r.i("count");
		long now = now(s);
		if (user == null) {
			return msg(0, "请先登录");
		}
		if (sp == null) {
			return msg(0, "该特价不存在");
		}
		if (now < sp.get("BeginTime").getAsLong() || now > sp.get("EndTime").getAsLong()) {
			return msg(0, "不在活动时间内");
		}
		if (count <= 0 || count < i(sp, "MinLimitCount") || (i(sp, "MaxLimitCount") > 0 && count > i(sp, "MaxLimitCount"))) {
			return msg(0, "购买数量超出限购范围");
		}
		if (count > i(sp, "SpecialStockCount")) {
			return msg(0, "库存不足");
		}
		sp.addProperty("SpecialStockCount", i(sp, "SpecialStockCount") - count);
		JsonObject order = addOrder(s, user, s.find("goods", "GoodsID", str(sp, "GoodsId")), d(sp, "SpecialPrice"), count,
				delivery);
		JsonObject o = msg(1, "下单成功");
		o.addProperty("orderNumber", str(order, "OrderNumber"));
		o.addProperty("amount", Math.round(d(sp, "SpecialPrice") * count * 100));
		return o;
	}

	/**
	 * 在 OrderApi 的 "orders" 表里加一张单商品订单 (行的样子同购物车下单: OrderApi.newOrder, OrderApi.line):
	 * 在线支付为未付款 (8), 货到付款为已提交 (0)
	 */
	static JsonObject addOrder(ShopServer s, JsonObject user, JsonObject g, double price, int count, boolean delivery) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		lines.add(OrderApi.line(g, count, price));
		JsonObject o = OrderApi.newOrder(s, user, lines, delivery, "", now(s));
		o.add("UnionOrderNumbers", new JsonArray());
		s.table("orders").add(o);
		return o;
	}

	/** 分类图片 XML: <root><Content><CateId/><ImageLink/></Content>...</root> */
	static byte[] cateXml(ShopServer s) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
		for (JsonObject c : rows(s, "cates")) {
			if (!str(c, "Flag").contains("_")) {
				sb.append("<Content><CateId>").append(i(c, "CatId")).append("</CateId><ImageLink>")
						.append(str(c, "ImageLink")).append("</ImageLink></Content>\n");
			}
		}
		return sb.append("</root>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** 搜索结果里的商品 (BeanOfGoods): 图片为完整地址 */
	static JsonObject searchGoods(ShopServer s, JsonObject g) {
		JsonObject o = obj("GoodsId", str(g, "GoodsID"));
		o.addProperty("Headline", str(g, "Headline"));
		o.addProperty("Price", money(d(g, "Price")));
		o.addProperty("Sales", i(g, "Sales"));
		o.addProperty("Count", i(g, "Count"));
		o.addProperty("MinBuyCount", i(g, "MinBuyCount"));
		o.addProperty("BrandName", str(g, "BrandName"));
		o.addProperty("Server", str(g, "Server"));
		o.addProperty("ShopId", str(g, "ShopsID"));
		o.addProperty("ShopName", str(shop(s, str(g, "ShopsID")), "ShopName"));
		o.addProperty("FisrtID", i(g, "FirstCatId"));
		o.addProperty("SecID", i(g, "SecCatId"));
		o.addProperty("FirstName", str(s.find("cates", "CatId", str(g, "FirstCatId")), "Name"));
		o.addProperty("SecName", str(s.find("cates", "CatId", str(g, "SecCatId")), "Name"));
		o.addProperty("IsReturn", i(g, "IsReturn"));
		o.addProperty("Image", IMAGE_IP + str(g, "Image"));
		return o;
	}

	/** 同店其它商品 (BeanOfOthGoods) */
	static JsonObject othGoods(ShopServer s, JsonObject g) {
		JsonObject o = g.deepCopy();
		o.addProperty("Price", d(g, "Price"));
		o.addProperty("ShopName", str(shop(s, str(g, "ShopsID")), "ShopName"));
		o.addProperty("PublishTime", date(g.get("PublishTime").getAsLong()));
		o.remove("FirstCatId");
		o.remove("SecCatId");
		return o;
	}

	/** 商品详情: GoodsInfo 与店铺、价格、评分 */
	static JsonObject baseInfo(ShopServer s, JsonObject g) {
		JsonObject info = g.deepCopy();
		info.addProperty("PublishTime", date(g.get("PublishTime").getAsLong()));
		JsonArray priceList = new JsonArray();
		priceList.add(obj("GoodPrice", money(d(g, "Price"))));
		info.add("PriceList", priceList);
		JsonObject o = obj("GoodsInfo", info);
		List<JsonObject> evals = evals(s, str(g, "GoodsID"));
		o.addProperty("GoodsEvlCount", evals.size());
		o.addProperty("Price", money(d(g, "Price")));
		o.addProperty("SupShopName", str(shop(s, str(g, "ShopsID")), "ShopName"));
		o.addProperty("Type", g.has("Type") ? i(g, "Type") : 1);
		o.add("GoodsPrice", g.has("GoodsPrice") ? g.get("GoodsPrice") : priceList);
		String[][] scores = { { "AvrQuality", "Quality" }, { "AvrPackage", "Package" }, { "AvrServer", "credibility" },
				{ "AvrSpeed", "DeliverySpeed" } };
		for (String[] sc : scores) {
			double sum = 0;
			for (JsonObject e : evals) {
				sum += d(e, sc[1]);
			}
			o.addProperty(sc[0], evals.isEmpty() ? 0 : Math.round(sum * 10 / evals.size()) / 10.0);
		}
		return o;
	}

	/** 一个商品的评价, 新的在前 */
	static List<JsonObject> evals(ShopServer s, String goodsId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : rows(s, "evals")) {
			if (str(e, "ProductID").equals(goodsId)) {
				list.add(0, e);
			}
		}
		return list;
	}

	/** 套餐 (BeanOfMeal): 商品名称、价格、图片取自商品表 */
	static JsonObject combo(ShopServer s, JsonObject c) {
		JsonArray list = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("GoodList")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject g = s.find("goods", "GoodsID", str(item, "Goods_ID"));
			if (g == null) {
				continue;
			}
			JsonObject o = obj("ShopID", i(g, "ShopsID"));
			o.addProperty("Goods_ID", i(g, "GoodsID"));
			o.addProperty("Price", d(g, "Price"));
			o.addProperty("Goods_Name", str(g, "Title"));
			o.addProperty("Goods_Namebig", str(g, "Headline"));
			o.addProperty("Goods_Discount", d(item, "Goods_Discount"));
			o.addProperty("Unit", i(g, "Unit"));
			o.addProperty("GoodsImage", str(g, "Image"));
			o.addProperty("Goods_Number", i(item, "Goods_Number"));
			list.add(o);
		}
		JsonObject o = obj("MergeID", i(c, "MergeID"));
		o.add("GoodList", list);
		return o;
	}

	/** 列表里的店铺 (BeanOfSupplier) */
	static JsonObject supplier(ShopServer s, JsonObject shop, JsonObject user) {
		JsonObject o = shop.deepCopy();
		int n = 0;
		for (JsonObject g : rows(s, "goods")) {
			if (i(g, "State") == 1 && str(g, "ShopsID").equals(str(shop, "ShopsID"))) {
				n++;
			}
		}
		o.addProperty("GoodsCount", String.valueOf(n));
		o.addProperty("IsCollection", shopCollection(s, user, str(shop, "ShopsID")) == null ? 0 : 1);
		return o;
	}

	/** 秒杀商品 (BeanOfGoodsForSeck) */
	static JsonObject seck(ShopServer s, JsonObject k) {
		JsonObject g = s.find("goods", "GoodsID", str(k, "GoodsID"));
		JsonObject o = k.deepCopy();
		o.addProperty("ShopsID", str(g, "ShopsID"));
		o.addProperty("ShopName", str(shop(s, str(g, "ShopsID")), "ShopName"));
		o.addProperty("GoodsTitle", str(g, "Title"));
		o.addProperty("Images", str(g, "Image"));
		o.addProperty("Price", d(g, "Price"));
		return o;
	}

	/** 特价商品 (BeanOfGoodsForSpecial) */
	static JsonObject special(ShopServer s, JsonObject sp) {
		JsonObject g = s.find("goods", "GoodsID", str(sp, "GoodsId"));
		JsonObject o = sp.deepCopy();
		o.addProperty("ShopsId", str(g, "ShopsID"));
		o.addProperty("Title", str(g, "Title"));
		o.addProperty("Specifications", str(g, "Specifications"));
		o.addProperty("Image", str(g, "Image"));
		o.addProperty("BeginTime", date(sp.get("BeginTime").getAsLong()));
		o.addProperty("EndTime", date(sp.get("EndTime").getAsLong()));
		return o;
	}

	/** 删除当前用户的这些收藏记录 */
	static JsonObject delCollections(ShopServer s, Req r, String[] ids) {
		JsonObject user = r.user("UserID", "userid");
		int n = 0;
		for (String id : ids) {
			JsonObject c = s.find("collections", "ID", id.trim());
			if (c != null && user != null && str(c, "UserID").equals(str(user, "uid"))) {
				s.table("collections").remove(c);
				n++;
			}
		}
		JsonObject o = obj("result", n > 0);
		o.addProperty("msg", n > 0 ? "删除成功" : "该收藏不存在");
		return o;
	}

	static JsonObject collection(ShopServer s, JsonObject user, String goodsId) {
		for (JsonObject c : rows(s, "collections")) {
			if (user != null && str(c, "UserID").equals(str(user, "uid")) && str(c, "GoodsID").equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject shopCollection(ShopServer s, JsonObject user, String shopId) {
		for (JsonObject c : rows(s, "shopcollections")) {
			if (user != null && str(c, "UserID").equals(str(user, "uid")) && str(c, "ShopsID").equals(shopId)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject shop(ShopServer s, String id) {
		return s.find("shops", "ShopsID", id);
	}

	/** 服务器时间: db 的 "clock" (测试设定), 否则当前时间 */
	static long now(ShopServer s) {
		return s.db.has("clock") ? s.db.get("clock").getAsLong() : System.currentTimeMillis();
	}

	static List<JsonObject> rows(ShopServer s, String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.min((page - 1) * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	static JsonObject obj(String k, Object v) {
		JsonObject o = new JsonObject();
		if (v instanceof JsonElement) {
			o.add(k, (JsonElement) v);
		} else if (v instanceof Number) {
			o.addProperty(k, (Number) v);
		} else if (v instanceof Boolean) {
			o.addProperty(k, (Boolean) v);
		} else {
			o.addProperty(k, String.valueOf(v));
		}
		return o;
	}

	/** {"result":code,"msg":..,"Msg":..} (各界面读 msg 或 Msg) */
	static JsonObject msg(int code, String text) {
		JsonObject o = obj("result", code);
		o.addProperty("msg", text);
		o.addProperty("Msg", text);
		return o;
	}
}
