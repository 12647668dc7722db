/*
 * 店铺后台替身的一组接口 (part of the backend stand-in, see ShopServer): 购物车, 结算优惠, 下单, 支付, 订单, 评价, 优惠券.
 *
 * 订单行 (表 "orders", 一店一单; 购物车下单在这里生成, 抢购/特价下单由 CatalogueApi.addOrder 生成同样的行):
 *   ID                "1000"                        s.nextId("orders") 的字符串
 *   OrderNumber       "20240301120000" + ID        唯一; 列表里显示, 付款 (AcChoosePayType 的 orderId) 用它, 多单以 "," 连接
 *   UserID            用户 uid
 *   ShopsID, ShopName 店铺
 *   State             int: 8 未付款, 9 已付款, 0 已提交 (货到付款), 1 已确认, 2 配货中, 3 已发货, 4 交易完成, 5 已取消, 10 已退货
 *   PayType           int: 1 在线支付 (余额或网银), 2 货到付款
 *   CreateTime        "/Date(毫秒)/"; SendTime 同格式 (发货后才有, 之前为 ""); PayTime 付款后才有 (货到付款为确认收货时);
 *                     CloseTime 取消后才有; DealTime 确认收货后才有
 *   NormalAmount      "0.00" 商品原价合计 (元, 字符串)
 *   SaleAmount        "0.00" 应付 (元) = NormalAmount - 优惠
 *   Remark            买家备注, 可为 ""
 *   DiscountInfo      [string] 优惠说明
 *   UnionOrderNumbers [string] 同一次提交的多张订单号 (只有一单时为空)
 *   RecName, RecPhone, RecAdd  收货人 (取自用户的 Linkman, Telephone, ReceiptAddress; 可无)
 *   Coupons           [int] 用掉的 usercoupons.CouponsID (可无)
 *   goodsList         [{GoodsID, Title, Specifications, Image, Price "0.00", SumPrice "0.00", Count "2", SCount,
 *                       ISEvaluation 0/1, Gift true (赠品, 可无), Refuse 拒收原因 (可无)}]
 *
 * 其它表: "carts" {ID, UserID, GoodsID, ShopsID, Count}; "coupons" 优惠活动 {ActivityID, kind, ...}:
 *   kind "coupon" 优惠券种类 (CouponsType 1 现金券 2 优惠券, value, Min 满多少可用, Basic, Remarks),
 *   kind "cut" 店铺满减 (ShopsID, Min, value, Remarks), kind "gift" 店铺满赠 (ShopsID, Min, Remarks, gifts [{GoodID, Number}]);
 * "usercoupons" 用户的券 {CouponsID, ActivityID, userid, CouponsNo, state "1" 未使用 "2" 已使用, StartTime, EndTime, OrderNumber};
 * "payinfo" 网银支付单 (运行时) {onlinID, OrderID, Amount (分), UserID, paid}.
 * 网银支付是普通替身: 支付页只显示账单, 永远未付; 只有测试自己能把订单改为已付.
 */
package shopstub;

import static shopstub.ShopServer.d;
import static shopstub.ShopServer.date;
import static shopstub.ShopServer.i;
import static shopstub.ShopServer.money;
import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import shopstub.ShopServer.Req;

/**
 * register binds endpoint names in s.api, plus one page in s.pages, to handlers that read request
 * parameters and change ShopServer's in-memory JSON tables (carts, orders, usercoupons, payinfo,
 * evals). Cart additions go through addToCart and countError, which check the minimum buy count
 * and the stock. Index calls submit, which builds one order per semicolon-separated group of cart
 * IDs and stores those orders only after every group passes its checks. For online payment,
 * discount then applies the combo, full-reduction, chosen-gift and coupon rules that
 * CalculationTotal previews through calculate. BalancePay marks the orders as paid, while the bank
 * path only records payinfo rows for its page to show.
 */
class OrderApi {

	static final int PAGE_SIZE = 10;
	/** 网银支付页 (goPay 返回的地址) */
	static final String PAY_PAGE = "mall.example/ShoppingCart/Pay";

	static void register(ShopServer s) {
		// ---------- 购物车 ----------
		// getCartList: 用户的购物车, 按店铺分组 (BeanOfCart, gl 为 BeanOfGoodsInCart)
		s.api.put("GetShoppingCartListByUserID", r -> cartList(s, r.user("UserID")));

		// addShoppingCart: 加入购物车 (已有则加数量), {"result":1,"CarId":..}
		s.api.put("AddToShoppingCart", r -> {
			JsonObject u = r.user("UserID");
			if (u == null) {
				return msg(0, "请先登录");
			}
			JsonObject res = addToCart(s, u, r.p("goodsId"), r.i("count"));
			return res.has("ID") ? withCarId(res) : res;
		});

		// ADDGROUPTOSHOPPINGCAR: 套餐加入购物车, Info [["用户ID","商品ID","数量","店铺ID"],...], result 为加入的条数
		s.api.put("AddGroupToShoppingCart", r -> {
			int n = 0;
			String err = "";
			for (JsonElement e : JsonParser.parseString(r.p("Info")).getAsJsonArray()) {
				JsonArray row = e.getAsJsonArray();
				JsonObject u = s.find("users", "uid", row.get(0).getAsString());
				u = u == null ? r.sessionUser() : u;
				JsonObject res = u == null ? msg(0, "请先登录") : addToCart(s, u, row.get(1).getAsString(), row.get(2).getAsInt());
				if (res.has("ID")) {
					n++;
				} else {
					err = str(res, "msg");
				}
			}
			JsonObject o = msg(n, err.isEmpty() ? "加入购物车成功" : err);
			o.addProperty("Msg", str(o, "msg"));
			return o;
		});

		// updateShoppingCart: 改数量 (不少于最小购买量, 不多于库存)
		s.api.put("UpdateCountByID", r -> {
			JsonObject c = s.find("carts", "ID", r.p("ID"));
			JsonObject g = c == null ? null : s.find("goods", "GoodsID", str(c, "GoodsID"));
			if (g == null) {
				return msg(0, "购物车里没有该商品");
			}
			String err = countError(g, r.i("Count"));
			if (err != null) {
				return msg(0, err);
			}
			c.addProperty("Count", r.i("Count"));
			return msg(1, "修改成功");
		});

		// getMinBuyCountById: 商品的最小购买量 (纯数字; 0 为不限, 购物车里减到 0 即删除)
		s.api.put("GetMinBuyCountById", r -> {
			JsonObject g = s.find("goods", "GoodsID", r.p("GoodsID"));
			return String.valueOf(i(g, "MinBuyCount"));
		});

		// delShoppingCartById: 删一条
		s.api.put("DelCartByID", r -> {
			int n = delCarts(s, r.user("UserID"), new String[] { r.p("ID") });
			return msg(n, n > 0 ? "删除成功" : "购物车里没有该商品");
		});

		// delCartByIds: 删多条, Ids 以逗号分隔, {"msg":删除条数}
		s.api.put("DelAll", r -> {
			int n = delCarts(s, r.user("UserID"), r.p("Ids").split(","));
			JsonObject o = new JsonObject();
			o.addProperty("result", n);
			o.addProperty("msg", n);
			return o;
		});

		// CALCULATIONTOTAL: 选中商品的满减、套餐优惠、满赠与可用优惠券, GoodsInfo [["商品ID","数量","店铺ID"],...]
		s.api.put("CalculationTotal", r -> {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement e : JsonParser.parseString(r.p("GoodsInfo")).getAsJsonArray()) {
				JsonArray row = e.getAsJsonArray();
				JsonObject g = s.find("goods", "GoodsID", row.get(0).getAsString());
				if (g != null) {
					lines.add(line(g, row.get(1).getAsInt(), d(g, "Price")));
				}
			}
			return calculate(s, r.user("UserID"), lines, r.p("GUID"));
		});

		// ---------- 下单与支付 ----------
		// submitOrder: 购物车选中的记录下单, 一店一单; 成功 result 3 (在线支付) 或 2 (货到付款)
		s.api.put("Index", r -> submit(s, r));

		// getUserMoneyMessage: 账户余额
		s.api.put("GetBalance", r -> {
			JsonObject u = r.user("id", "UserID");
			JsonObject o = new JsonObject();
			o.addProperty("Balance", d(u, "money"));
			o.addProperty("AvailableMoney", round(d(u, "money") - d(u, "frozen")));
			o.addProperty("FrozenMoney", d(u, "frozen"));
			return o;
		});

		// balancePay: 余额支付 (支付密码), 成功 result 4, 扣余额 (记余额流水 "moneylog"), 订单改为已付款
		s.api.put("BalancePay", r -> {
			JsonObject u = r.user("UserID");
			if (u == null) {
				return msg(0, "请先登录");
			}
			if (str(u, "PayPass").isEmpty()) {
				return msg(0, "您还没有设置支付密码");
			}
			if (!str(u, "PayPass").equals(r.p("PayPsw"))) {
				return msg(0, "支付密码错误");
			}
			List<JsonObject> orders = unpaid(s, u, r.p("OrderId"));
			if (orders.isEmpty()) {
				return msg(0, "订单不存在或已支付");
			}
			double sum = amount(orders);
			if (d(u, "money") - d(u, "frozen") < sum) {
				return msg(0, "余额不足");
			}
			List<String> nos = new ArrayList<String>();
			for (JsonObject o : orders) {
				nos.add(str(o, "OrderNumber"));
				o.addProperty("State", 9);
				o.addProperty("PayTime", date(CatalogueApi.now(s)));
			}
			MemberApi.log(s, u, 2, "余额支付订单" + String.join(",", nos), -sum);
			return msg(4, "支付成功");
		});

		// createPayInfo: 网银支付单, {"onlinID":..,"money_all":元}
		s.api.put("ChooseBank", r -> {
			JsonObject u = r.user("UserID");
			List<JsonObject> orders = unpaid(s, u, r.p("OrderID"));
			long cents = orders.isEmpty() ? Math.round(d(r.params, "Amount")) : Math.round(amount(orders) * 100);
			JsonObject p = payInfo(s, r.p("OrderID"), cents, str(u, "uid"));
			JsonObject o = new JsonObject();
			o.addProperty("onlinID", str(p, "onlinID"));
			o.addProperty("money_all", money(cents / 100.0));
			return o;
		});

		// goPay: 网银支付地址 (支付单不存在时按 Amount 新建, 如充值)
		s.api.put("PayNow", r -> {
			JsonObject p = s.find("payinfo", "onlinID", r.p("onlinid"));
			if (p == null) {
				p = payInfo(s, "", Math.round(d(r.params, "Amount")), r.p("UserID"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("url", "http://" + PAY_PAGE + "?onlinid=" + str(p, "onlinID"));
			return o;
		});
		// 网银支付页: 只显示账单 (替身, 不收款)
		s.pages.put(PAY_PAGE, r -> {
			JsonObject p = s.find("payinfo", "onlinID", r.p("onlinid"));
			String state = p != null && p.has("paid") ? "已支付" : "未支付";
			return "<html><body><h3>在线支付</h3><p>支付单号：" + str(p, "onlinID") + "</p><p>金额：￥"
					+ money(d(p, "Amount") / 100) + "</p><p>状态：" + state + "</p></body></html>";
		});

		// ---------- 订单 ----------
		// getOrderListByStatus: 按状态 (state) 或关键字 (kw: 订单号、店铺、商品名) 分页
		s.api.put("JsonIndex", r -> {
			JsonObject u = r.user("UserID");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : CatalogueApi.rows(s, "orders")) {
				if (u != null && str(o, "UserID").equals(str(u, "uid"))
						&& (r.p("state").isEmpty() || str(o, "State").equals(r.p("state"))) && matches(o, r.p("kw"))) {
					list.add(0, o);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject o : CatalogueApi.page(list, Math.max(r.i("page"), 1), PAGE_SIZE)) {
				JsonObject v = o.deepCopy();
				v.remove("goodsList");
				out.add(v);
			}
			JsonObject res = new JsonObject();
			res.add("pagelist", out);
			res.addProperty("TotalPageCount", Math.max((list.size() + PAGE_SIZE - 1) / PAGE_SIZE, 1));
			res.addProperty("TotalCount", list.size());
			return res;
		});

		// getGoodsInOrder: 订单里的商品 (BeanOfGoodsInOrder)
		s.api.put("GoodsList", r -> {
			JsonObject o = own(s, r, r.p("ID"));
			return o == null ? new JsonArray() : o.getAsJsonArray("goodsList");
		});

		// cancelOrder: 只有未付款的订单 (在线支付未付, 或货到付款未发货) 能取消; 用掉的券退回
		s.api.put("CancelByID", r -> {
			JsonObject o = own(s, r, r.p("Id"));
			if (o == null) {
				return msg(0, "订单不存在");
			}
			int st = i(o, "State");
			if (!(st == 8 || (i(o, "PayType") == 2 && st >= 0 && st <= 2))) {
				return msg(0, st == 5 ? "订单已取消" : "订单已付款或已发货，不能取消");
			}
			o.addProperty("State", 5);
			o.addProperty("CloseTime", date(CatalogueApi.now(s)));
			for (JsonObject c : CatalogueApi.rows(s, "usercoupons")) {
				if (str(c, "OrderNumber").equals(str(o, "OrderNumber"))) {
					c.addProperty("state", "1");
					c.addProperty("OrderNumber", "");
				}
			}
			return msg(1, "取消成功");
		});

		// confirmGoods: 确认收货 (已发货 -> 交易完成), 成功 result 0
		s.api.put("Confirm_goods", r -> {
			JsonObject o = own(s, r, r.p("orderId").isEmpty() ? r.p("orderID") : r.p("orderId"));
			if (o == null || i(o, "State") != 3) {
				return msg(1, "订单未发货，不能确认收货");
			}
			o.addProperty("State", 4);
			o.addProperty("DealTime", date(CatalogueApi.now(s)));
			if (!o.has("PayTime")) {
				o.addProperty("PayTime", str(o, "DealTime"));
			}
			return msg(0, "确认收货成功");
		});

		// refuseReceive: 拒收订单里的一件商品 (已发货时), 等待平台处理
		s.api.put("RefuseReceive", r -> {
			JsonObject o = own(s, r, r.p("OrderID"));
			JsonObject l = o == null ? null : goodsLine(o, r.p("GoodsID"));
			if (l == null || i(o, "State") != 3) {
				return msg(0, "只能拒收已发货订单里的商品");
			}
			l.addProperty("Refuse", r.p("Reason"));
			return msg(1, "已提交，等待平台处理");
		});

		// buyAgain: 订单里的商品 (赠品除外) 再加入购物车, result 为加入的条数
		s.api.put("AddCartList", r -> {
			JsonObject o = own(s, r, r.p("OrderID"));
			int n = 0;
			for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("goodsList")) {
				JsonObject l = e.getAsJsonObject();
				if (!l.has("Gift") && addToCart(s, r.user("UserID"), str(l, "GoodsID"), i(l, "Count")).has("ID")) {
					n++;
				}
			}
			return msg(n, n > 0 ? "已加入购物车" : "商品已下架或库存不足");
		});

		// addEval: 评价交易完成的订单里的一件商品, 成功 result 0; 评价写入 "evals" (商品评价列表)
		s.api.put("EvaluationAdd", r -> {
			JsonObject u = r.user("UserID");
			JsonObject o = s.find("orders", "OrderNumber", r.p("OrderNumber"));
			JsonObject l = o == null ? null : goodsLine(o, r.p("ProductId"));
			if (u == null || l == null || !str(o, "UserID").equals(str(u, "uid")) || i(o, "State") != 4) {
				return msg(1, "只能评价交易完成的订单");
			}
			if (i(l, "ISEvaluation") != 0) {
				return msg(1, "已评价过该商品");
			}
			JsonObject e = new JsonObject();
			e.addProperty("ID", String.valueOf(s.nextId("evals")));
			e.addProperty("OrderNumber", str(o, "OrderNumber"));
			e.addProperty("ProductID", str(l, "GoodsID"));
			e.addProperty("UserID", str(u, "uid"));
			e.addProperty("UserName", str(u, "UserName"));
			e.addProperty("SSID", str(u, "ssid"));
			e.addProperty("Evaluationtxt", r.p("Evaluationtxt"));
			e.addProperty("EvaluationTime", date(CatalogueApi.now(s)));
			for (String k : new String[] { "Quality", "Package", "credibility", "DeliverySpeed" }) {
				e.addProperty(k, r.p(k));
			}
			s.table("evals").add(e);
			l.addProperty("ISEvaluation", 1);
			return msg(0, "评价成功");
		});

		// ---------- 优惠券 ----------
		// GETUSERALLCOUPONS: 我的优惠券, state "1" 未使用 / "2" 已使用, isTimeOut "1" 已过期 (只对未使用的券)
		s.api.put("GetUserAllCoupons", r -> {
			JsonObject u = r.user("UserID");
			long now = CatalogueApi.now(s);
			JsonArray out = new JsonArray();
			for (JsonObject c : CatalogueApi.rows(s, "usercoupons")) {
				if (u != null && str(c, "userid").equals(str(u, "uid")) && str(c, "state").equals(r.p("state"))
						&& (!r.p("state").equals("1") || expired(c, now) == r.p("isTimeOut").equals("1"))) {
					out.add(coupon(s, c));
				}
			}
			return out;
		});
	}

	// ---------- 购物车 ----------

	static JsonArray cartList(ShopServer s, JsonObject u) {
		Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
		for (JsonObject c : CatalogueApi.rows(s, "carts")) {
			JsonObject g = s.find("goods", "GoodsID", str(c, "GoodsID"));
			if (u == null || g == null || !str(c, "UserID").equals(str(u, "uid"))) {
				continue;
			}
			JsonObject shop = CatalogueApi.shop(s, str(g, "ShopsID"));
			JsonObject cart = shops.get(str(g, "ShopsID"));
			if (cart == null) {
				cart = new JsonObject();
				cart.addProperty("ID", str(g, "ShopsID"));
				cart.addProperty("ShopID", str(g, "ShopsID"));
				cart.addProperty("ShopName", str(shop, "ShopName"));
				cart.addProperty("ShopMinPrice", money(d(shop, "ShopMinPrice")));
				cart.add("gl", new JsonArray());
				shops.put(str(g, "ShopsID"), cart);
			}
			JsonObject it = new JsonObject();
			it.addProperty("ID", str(c, "ID"));
			it.addProperty("GoodsID", str(g, "GoodsID"));
			it.addProperty("GoodsName", str(g, "Title"));
			it.addProperty("GoodsPrice", money(d(g, "Price")));
			it.addProperty("Image", str(g, "Image"));
			it.addProperty("ShopID", str(g, "ShopsID"));
			it.addProperty("ShopName", str(shop, "ShopName"));
			it.addProperty("Count", i(c, "Count"));
			it.addProperty("Stock", i(g, "Count"));
			it.addProperty("State", i(g, "State"));
			it.addProperty("MinBuyCount", i(g, "MinBuyCount"));
			it.addProperty("IsCashOnDelivery", g.has("IsCashOnDelivery") && g.get("IsCashOnDelivery").getAsBoolean());
			cart.getAsJsonArray("gl").add(it);
		}
		JsonArray out = new JsonArray();
		for (JsonObject cart : shops.values()) {
			out.add(cart);
		}
		return out;
	}

	/** 加入购物车 (已有则加数量): 成功返回购物车行, 否则 {"result":0,"msg":..} */
	static JsonObject addToCart(ShopServer s, JsonObject u, String goodsId, int count) {
		JsonObject g = s.find("goods", "GoodsID", goodsId);
		if (u == null || g == null || i(g, "State") != 1) {
			return msg(0, "该商品已下架");
		}
		JsonObject c = null;
		for (JsonObject row : CatalogueApi.rows(s, "carts")) {
			if (str(row, "UserID").equals(str(u, "uid")) && str(row, "GoodsID").equals(goodsId)) {
				c = row;
			}
		}
		int total = count + i(c, "Count");
		String err = countError(g, total);
		if (err != null) {
			return msg(0, err);
		}
		if (c == null) {
			c = new JsonObject();
			c.addProperty("ID", String.valueOf(s.nextId("carts")));
			c.addProperty("UserID", str(u, "uid"));
			c.addProperty("GoodsID", goodsId);
			c.addProperty("ShopsID", str(g, "ShopsID"));
			s.table("carts").add(c);
		}
		c.addProperty("Count", total);
		return c;
	}

	static JsonObject withCarId(JsonObject cart) {
		JsonObject o = msg(1, "加入购物车成功");
		o.addProperty("CarId", str(cart, "ID"));
		return o;
	}

	/** 数量不合规则时的提示, 合规则 null */
	static String countError(JsonObject g, int count) {
		int min = Math.max(i(g, "MinBuyCount"), 1);
		if (count < min) {
			return "该商品最低起订量为" + min;
		}
		if (count > i(g, "Count")) {
			return "库存不足";
		}
		return null;
	}

	static int delCarts(ShopServer s, JsonObject u, String[] ids) {
		int n = 0;
		for (String id : ids) {
			JsonObject c = s.find("carts", "ID", id.trim());
			if (c != null && u != null && str(c, "UserID").equals(str(u, "uid"))) {
				s.table("carts").remove(c);
				n++;
			}
		}
		return n;
	}

	// ---------- 优惠计算 ----------

	/** 订单里的一行商品 */
	static JsonObject line(JsonObject g, int count, double price) {
		JsonObject l = new JsonObject();
		l.addProperty("GoodsID", str(g, "GoodsID"));
		l.addProperty("Title", str(g, "Title"));
		l.addProperty("Specifications", str(g, "Specifications"));
		l.addProperty("Image", str(g, "Image"));
		l.addProperty("Price", money(price));
		l.addProperty("SumPrice", money(price * count));
		l.addProperty("Count", String.valueOf(count));
		l.addProperty("SCount", str(g, "SCount"));
		l.addProperty("ISEvaluation", 0);
		l.addProperty("ShopsID", str(g, "ShopsID"));
		return l;
	}

	/** 各店铺的商品金额 (赠品不计) */
	static Map<String, Double> shopSums(List<JsonObject> lines) {
		Map<String, Double> sums = new LinkedHashMap<String, Double>();
		for (JsonObject l : lines) {
			sums.merge(str(l, "ShopsID"), d(l, "SumPrice"), Double::sum);
		}
		return sums;
	}

	/** 店铺达到的最大满减, 没有则 null */
	static JsonObject bestCut(ShopServer s, String shopId, double sum) {
		JsonObject best = null;
		for (JsonObject a : promotions(s, "cut", shopId)) {
			if (sum >= d(a, "Min") && d(a, "value") > d(best, "value")) {
				best = a;
			}
		}
		return best;
	}

	static List<JsonObject> promotions(ShopServer s, String kind, String shopId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : CatalogueApi.rows(s, "coupons")) {
			if (str(a, "kind").equals(kind) && (shopId == null || str(a, "ShopsID").equals(shopId))) {
				list.add(a);
			}
		}
		return list;
	}

	/** 套餐优惠: 每凑齐一套, 减去套内各商品的 Goods_Discount x Goods_Number */
	static double comboDiscount(ShopServer s, List<JsonObject> lines, JsonArray merge) {
		double sum = 0;
		for (JsonObject c : CatalogueApi.rows(s, "combos")) {
			int sets = Integer.MAX_VALUE;
			double per = 0;
			boolean touched = false;
			for (JsonElement e : c.getAsJsonArray("GoodList")) {
				JsonObject item = e.getAsJsonObject();
				int n = 0;
				for (JsonObject l : lines) {
					n += str(l, "GoodsID").equals(str(item, "Goods_ID")) && !l.has("Gift") ? i(l, "Count") : 0;
				}
				touched |= n > 0;
				sets = Math.min(sets, n / Math.max(i(item, "Goods_Number"), 1));
				per += d(item, "Goods_Discount") * i(item, "Goods_Number");
			}
			if (touched) {
				sum += sets * per;
				if (merge != null) {
					merge.add(CatalogueApi.combo(s, c));
				}
			}
		}
		return round(sum);
	}

	/** 店铺达到的满赠: 每个活动一组可选赠品 (BeanOfGift) */
	static JsonArray giftGroups(ShopServer s, String shopId, double sum) {
		JsonArray groups = new JsonArray();
		for (JsonObject a : promotions(s, "gift", shopId)) {
			if (sum < d(a, "Min")) {
				continue;
			}
			JsonArray group = new JsonArray();
			for (JsonElement e : a.getAsJsonArray("gifts")) {
				JsonObject g = s.find("goods", "GoodsID", str(e.getAsJsonObject(), "GoodID"));
				JsonObject gift = new JsonObject();
				gift.addProperty("ActivityID", i(a, "ActivityID"));
				gift.addProperty("GoodID", i(g, "GoodsID"));
				gift.addProperty("Number", i(e.getAsJsonObject(), "Number"));
				gift.addProperty("ShopID", shopId);
				gift.addProperty("Unit", i(g, "Unit"));
				gift.addProperty("Image", str(g, "Image"));
				group.add(gift);
			}
			groups.add(group);
		}
		return groups;
	}

	static JsonObject calculate(ShopServer s, JsonObject u, List<JsonObject> lines, String guid) {
		double pre = 0;
		double total = 0;
		JsonArray diff = new JsonArray();
		JsonArray gifts = new JsonArray();
		for (Map.Entry<String, Double> e : shopSums(lines).entrySet()) {
			total += e.getValue();
			JsonObject cut = bestCut(s, e.getKey(), e.getValue());
			if (cut != null) {
				pre += d(cut, "value");
				diff.add(str(CatalogueApi.shop(s, e.getKey()), "ShopName") + "：" + str(cut, "Remarks") + "，已减"
						+ money(d(cut, "value")));
			}
			gifts.addAll(giftGroups(s, e.getKey(), e.getValue()));
		}
		JsonArray merge = new JsonArray();
		double combo = comboDiscount(s, lines, merge);
		// 可用的券: 未使用、在有效期内、达到使用门槛; 每种券一组, 每组选一张
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject c : usableCoupons(s, u, total - pre - combo)) {
			groups.computeIfAbsent(str(c, "CouponsType"), k -> new JsonArray()).add(c);
		}
		JsonArray coupons = new JsonArray();
		groups.values().forEach(coupons::add);
		JsonObject o = new JsonObject();
		o.addProperty("Flag_GUID", guid);
		o.addProperty("PreDiscount", round(pre));
		o.add("PreActList_DiffStr", diff);
		o.addProperty("TotleDiscount", combo);
		o.add("PreActList_Add", gifts);
		o.add("CouponsList_List", coupons);
		o.add("MergeGoodList", merge);
		return o;
	}

	// ---------- 优惠券 ----------

	/** 用户的券 (BeanOfCoupon): 券种类的字段加上这张券的字段 */
	static JsonObject coupon(ShopServer s, JsonObject c) {
		JsonObject a = s.find("coupons", "ActivityID", str(c, "ActivityID"));
		JsonObject o = a == null ? new JsonObject() : a.deepCopy();
		o.remove("kind");
		for (Map.Entry<String, JsonElement> e : c.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		o.addProperty("Effective", 1);
		return o;
	}

	static boolean expired(JsonObject c, long now) {
		return millis(str(c, "EndTime")) < now || millis(str(c, "StartTime")) > now;
	}

	static List<JsonObject> usableCoupons(ShopServer s, JsonObject u, double amount) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : CatalogueApi.rows(s, "usercoupons")) {
			JsonObject o = coupon(s, c);
			if (u != null && str(c, "userid").equals(str(u, "uid")) && str(c, "state").equals("1")
					&& !expired(c, CatalogueApi.now(s)) && amount >= d(o, "Min")) {
				list.add(o);
			}
		}
		return list;
	}

	// ---------- 下单 ----------

	static Object submit(ShopServer s, Req r) {
		JsonObject u = r.user("UserID");
		if (u == null) {
			return msg(0, "请先登录");
		}
		boolean delivery = r.p("IfCashOnDelivery").equals("1");
		String[] remarks = r.p("ramark").split("\\|", -1);
		long now = CatalogueApi.now(s);
		List<JsonObject> orders = new ArrayList<JsonObject>();
		List<JsonObject> used = new ArrayList<JsonObject>();
		int k = 0;
		for (String group : r.p("chk_list").split(";")) {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (String id : group.split(",")) {
				JsonObject c = s.find("carts", "ID", id.trim());
				JsonObject g = c == null ? null : s.find("goods", "GoodsID", str(c, "GoodsID"));
				if (g != null && str(c, "UserID").equals(str(u, "uid"))) {
					if (i(g, "State") != 1 || countError(g, i(c, "Count")) != null) {
						return msg(0, "商品" + str(g, "Title") + "已下架或库存不足");
					}
					lines.add(line(g, i(c, "Count"), d(g, "Price")));
					used.add(c);
				}
			}
			if (!lines.isEmpty()) {
				orders.add(newOrder(s, u, lines, delivery, k < remarks.length ? remarks[k] : "", now));
			}
			k++;
		}
		if (orders.isEmpty()) {
			return msg(0, "请先选择商品！");
		}
		if (!delivery) {
			discount(s, u, orders, r.p("PremGoodcs"), r.p("Coupons"));
		}
		JsonArray numbers = new JsonArray();
		for (JsonObject o : orders) {
			numbers.add(str(o, "OrderNumber"));
		}
		for (JsonObject o : orders) {
			o.add("UnionOrderNumbers", orders.size() > 1 ? numbers.deepCopy() : new JsonArray());
			s.table("orders").add(o);
		}
		for (JsonObject c : used) {
			s.table("carts").remove(c);
		}
		List<String> nos = new ArrayList<String>();
		numbers.forEach(e -> nos.add(e.getAsString()));
		JsonObject o = msg(delivery ? 2 : 3, delivery ? "订单已提交，货到付款，请等待商家确认" : "订单已提交，请付款");
		o.addProperty("OrderId", String.join(",", nos));
		o.addProperty("Amount", String.valueOf(Math.round(amount(orders) * 100)));
		return o;
	}

	static JsonObject newOrder(ShopServer s, JsonObject u, List<JsonObject> lines, boolean delivery, String remark,
			long now) {
		String shopId = str(lines.get(0), "ShopsID");
		int id = s.nextId("orders");
		double sum = 0;
		JsonArray goods = new JsonArray();
		for (JsonObject l : lines) {
			sum += d(l, "SumPrice");
			goods.add(l);
		}
		JsonObject o = new JsonObject();
		o.addProperty("ID", String.valueOf(id));
		o.addProperty("OrderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
		o.addProperty("UserID", str(u, "uid"));
		o.addProperty("ShopsID", shopId);
		o.addProperty("ShopName", str(CatalogueApi.shop(s, shopId), "ShopName"));
		o.addProperty("State", delivery ? 0 : 8);
		o.addProperty("PayType", delivery ? 2 : 1);
		o.addProperty("CreateTime", date(now));
		o.addProperty("SendTime", "");
		o.addProperty("NormalAmount", money(sum));
		o.addProperty("SaleAmount", money(sum));
		o.addProperty("Remark", remark);
		o.add("DiscountInfo", new JsonArray());
		o.addProperty("RecName", str(u, "Linkman"));
		o.addProperty("RecPhone", str(u, "Telephone"));
		o.addProperty("RecAdd", str(u, "ReceiptAddress"));
		o.add("Coupons", new JsonArray());
		o.add("goodsList", goods);
		return o;
	}

	/** 在线支付的优惠: 各单的满减、套餐优惠与满赠, 再用选中的券 (抵第一张订单) */
	static void discount(ShopServer s, JsonObject u, List<JsonObject> orders, String gifts, String coupons) {
		double left = 0;
		for (JsonObject o : orders) {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			o.getAsJsonArray("goodsList").forEach(e -> lines.add(e.getAsJsonObject()));
			double sum = d(o, "NormalAmount");
			double cut = comboDiscount(s, lines, null);
			if (cut > 0) {
				o.getAsJsonArray("DiscountInfo").add("套餐优惠：减" + money(cut));
			}
			JsonObject best = bestCut(s, str(o, "ShopsID"), sum);
			if (best != null) {
				cut += d(best, "value");
				o.getAsJsonArray("DiscountInfo").add(str(best, "Remarks") + "：减" + money(d(best, "value")));
			}
			// 满赠: 选中的赠品须是该店达到的活动里的
			for (JsonElement e : JsonParser.parseString(gifts.isEmpty() ? "[]" : gifts).getAsJsonArray()) {
				JsonArray row = e.getAsJsonArray();
				for (JsonElement ge : giftGroups(s, str(o, "ShopsID"), sum)) {
					for (JsonElement gi : ge.getAsJsonArray()) {
						JsonObject gift = gi.getAsJsonObject();
						if (str(gift, "ActivityID").equals(row.get(0).getAsString())
								&& str(gift, "GoodID").equals(row.get(1).getAsString())) {
							JsonObject l = line(s.find("goods", "GoodsID", str(gift, "GoodID")), i(gift, "Number"), 0);
							l.addProperty("Title", str(l, "Title") + "(赠品)");
							l.addProperty("Gift", true);
							o.getAsJsonArray("goodsList").add(l);
							o.getAsJsonArray("DiscountInfo").add("满赠：" + str(l, "Title") + " x" + str(l, "Count"));
						}
					}
				}
			}
			o.addProperty("SaleAmount", money(sum - cut));
			left += sum - cut;
		}
		JsonObject first = orders.get(0);
		for (JsonElement e : JsonParser.parseString(coupons.isEmpty() ? "[]" : coupons).getAsJsonArray()) {
			String id = e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0).getAsString() : "";
			for (JsonObject c : usableCoupons(s, u, left)) {
				JsonObject row = s.find("usercoupons", "CouponsID", id);
				if (str(c, "CouponsID").equals(id) && row != null) {
					double v = Math.min(d(c, "value"), d(first, "SaleAmount"));
					row.addProperty("state", "2");
					row.addProperty("OrderNumber", str(first, "OrderNumber"));
					first.getAsJsonArray("Coupons").add(i(c, "CouponsID"));
					first.addProperty("SaleAmount", money(d(first, "SaleAmount") - v));
					first.getAsJsonArray("DiscountInfo").add("优惠券" + str(c, "CouponsNo") + "：减" + money(v));
					left -= v;
				}
			}
		}
	}

	// ---------- 订单 ----------

	/** 当前用户的订单 (按 ID) */
	static JsonObject own(ShopServer s, Req r, String id) {
		JsonObject u = r.user("UserID");
		JsonObject o = s.find("orders", "ID", id);
		return o != null && u != null && str(o, "UserID").equals(str(u, "uid")) ? o : null;
	}

	/** 订单号 (以逗号分隔) 里属于该用户且未付款的订单 */
	static List<JsonObject> unpaid(ShopServer s, JsonObject u, String numbers) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String no : numbers.split(",")) {
			JsonObject o = s.find("orders", "OrderNumber", no.trim());
			if (o != null && u != null && str(o, "UserID").equals(str(u, "uid")) && i(o, "State") == 8) {
				list.add(o);
			}
		}
		return list;
	}

	static double amount(List<JsonObject> orders) {
		double sum = 0;
		for (JsonObject o : orders) {
			sum += d(o, "SaleAmount");
		}
		return round(sum);
	}

	static JsonObject goodsLine(JsonObject o, String goodsId) {
		for (JsonElement e : o.getAsJsonArray("goodsList")) {
			if (str(e.getAsJsonObject(), "GoodsID").equals(goodsId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 关键字: 订单号、店铺名或商品名含有它 */
	static boolean matches(JsonObject o, String kw) {
		if (kw.isEmpty() || str(o, "OrderNumber").contains(kw) || str(o, "ShopName").contains(kw)) {
			return true;
		}
		for (JsonElement e : o.getAsJsonArray("goodsList")) {
			if (str(e.getAsJsonObject(), "Title").contains(kw)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject payInfo(ShopServer s, String orderId, long cents, String uid) {
		JsonObject p = new JsonObject();
		p.addProperty("onlinID", String.valueOf(s.nextId("payinfo")));
		p.addProperty("OrderID", orderId);
		p.addProperty("Amount", cents);
		p.addProperty("UserID", uid);
		s.table("payinfo").add(p);
		return p;
	}

	// ---------- 小工具 ----------

	static long millis(String date) {
		return Long.parseLong(date.replace("/Date(", "").replace(")/", ""));
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

}
