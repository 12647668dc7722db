/*
 * 店铺后台替身的会员接口 (part of the backend stand-in, see ShopServer): 积分, 积分商城, 抽奖, 钱包, 银行卡, 意见反馈,
 * 推荐商家, 以及应用在 AcWebView 里打开的固定网页.
 *
 * Tables (data.json keys) and their row fields:
 * - "credits": 积分明细. ID, UserID, CreditType (0 注册, 1 交易, 2 取消订单, 3 兑换商品, 4 冻结), CreditRecord (points),
 *   OrderNumber, GoodsName, CreateTime (millis), Overdue (true: 已过期, 已从余额扣除).
 *   用户的可用积分是 "users" 的 points. 已付款订单 ("orders" 归 OrderApi) 每元得 1 分: 付款后冻结 (4), 完成 (State 4)
 *   后转为可用 (1) 并加到 points, 冻结中的订单取消或退货则记为取消 (2). 每次查询积分时按订单同步 (syncCredits).
 * - "creditgoods": 积分商品, BeanOfCreditGoods 的字段 (BeginTime, EndTime, CreateTime 为 millis). CreditLimit: 每次最多
 *   兑换件数 (0 不限). 兑换单存在 "creditorders": ID, OrderNumber, UserID, CreditGoodId, GoodsName, Count, Credits,
 *   Linkman, Telephone, ReceiptAddress, CreateTime (millis).
 * - "prizes": 抽奖奖品, BeanOfprize 的字段 (_prizeType "A" 普通, "S" 豪华; _count 剩余数量; _extraction 权重).
 * - "draws": 抽奖记录. ID, UserID, SSID, Type, Cost (局数: A 1, S 10), PrizeID, _userName, _prizeName, Time (millis),
 *   _state (已配送). 抽奖局数: 已付款订单与充值每满 100 元一局, 减去已用的局数 (chances).
 * - "moneylog": 余额流水. ID, UserID, StreamNumber, StreamType (1 充值, 2 消费, 3 提现, 4 退款), StreamDescription,
 *   StreamAmount (number, 支出为负), AfterBalance (number), StreamDate (millis). 余额是 "users" 的 money;
 *   改余额的接口在这里记一行 (见 log). 在线充值 (CZChooseBank) 是 OrderApi 的 "payinfo" 里 OrderID 为空的支付单.
 * - "bankcards": BeanOfBanckCard 的字段 (BankCardID, UserID, Name, IDCardNumber, Area, Bank, DepositBank,
 *   BankCardNumber).
 * - "feedback": ID, UserID, Content, Contact, ContactMode, Time. "recommends": ID, UserID, UserType (1 餐饮酒店,
 *   0 供应商), RecommendName, Contact, Phone, Time.
 */
package shopstub;

import static shopstub.ShopServer.d;
import static shopstub.ShopServer.date;
import static shopstub.ShopServer.i;
import static shopstub.ShopServer.money;
import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopstub.ShopServer.Req;

class MemberApi {

	static final int PAGE_SIZE = 10;
	static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		// ---------- 积分 ----------
		// ConfigMain.getUserJiFen: 可用, 已消费, 冻结, 过期积分 (当前会话用户)
		s.api.put("StatisticsCredit", r -> {
			JsonObject u = r.sessionUser();
			JsonObject o = new JsonObject();
			int[] sum = new int[6];
			for (JsonObject c : credits(s, u)) {
				// 按类型相加, 过期的记在 sum[5]
				sum[c.has("Overdue") ? 5 : i(c, "CreditType")] += i(c, "CreditRecord");
			}
			o.addProperty("AvailableCredit", u == null ? 0 : i(u, "points"));
			o.addProperty("ConsumeCredit", sum[3]);
			o.addProperty("FreezeCredit", sum[4]);
			o.addProperty("OverdueCredit", sum[5]);
			return o;
		});

		// ConfigMain.getCreditList: 积分明细 (CreditType 1 获取, 2 冻结, 3 已消费), 按日期 StarTime..EndTime, 每页 10 条
		s.api.put("JsonCreditList", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : credits(s, r.sessionUser())) {
				int t = i(c, "CreditType");
				boolean in = switch (r.p("CreditType")) {
				case "1" -> t == 0 || t == 1;
				case "2" -> t == 4;
				case "3" -> t == 2 || t == 3;
				default -> true;
				};
				if (in && !c.has("Overdue") && inRange(c, "CreateTime", r)) {
					list.add(c);
				}
			}
			return creditPage(list, r);
		});

		// ConfigMain.getUserOverJiFen: 已过期的积分, 按日期
		s.api.put("JsonPastCreditList", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : credits(s, r.sessionUser())) {
				if (c.has("Overdue") && inRange(c, "CreateTime", r)) {
					list.add(c);
				}
			}
			return creditPage(list, r);
		});

		// ---------- 积分商城 ----------
		// ConfigMain.getCreditGoods: 用户服务站的积分商品, sort 1 按上架时间 (新的在前), 否则按所需积分
		s.api.put("JsonCreditGoodList", r -> {
			JsonObject u = r.sessionUser();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : rows(s, "creditgoods")) {
				if (!g.get("IsDel").getAsBoolean() && (u == null || i(g, "SSId") == i(u, "ssid"))) {
					list.add(g);
				}
			}
			list.sort(r.p("sort").equals("1") ? Comparator.comparingLong((JsonObject g) -> -l(g, "CreateTime"))
					: Comparator.comparingInt((JsonObject g) -> i(g, "CreditPrice")));
			JsonArray out = new JsonArray();
			for (JsonObject g : page(list, r.i("pageIndex"))) {
				JsonObject o = g.deepCopy();
				for (String k : new String[] { "CreateTime", "UpdateTime", "BeginTime", "EndTime" }) {
					o.addProperty(k, date(l(g, k)));
				}
				out.add(o);
			}
			JsonObject o = new JsonObject();
			o.add("pageList", out);
			o.addProperty("TotalItemCount", list.size());
			return o;
		});

		// ConfigMain.exchangeGoods: 兑换积分商品 (当前会话用户), 扣积分与库存, 存兑换单; {"ret":bool,"meg":..}
		s.api.put("ExchangeGoods", r -> {
			JsonObject u = r.sessionUser();
			JsonObject g = s.find("creditgoods", "CreditGoodId", r.p("creditGoodId"));
			int count = r.i("creditGoodCount");
			long now = CatalogueApi.now(s);
			if (u == null) {
				return ret(false, "请先登录");
			}
			if (g == null || g.get("IsDel").getAsBoolean() || count <= 0) {
				return ret(false, "该商品不能兑换");
			}
			if (now < l(g, "BeginTime") || now > l(g, "EndTime")) {
				return ret(false, now < l(g, "BeginTime") ? "兑换尚未开始" : "兑换已结束");
			}
			if (count > i(g, "CreditStock")) {
				return ret(false, "库存不足");
			}
			if (i(g, "CreditLimit") > 0 && count > i(g, "CreditLimit")) {
				return ret(false, "每次最多兑换" + i(g, "CreditLimit") + "件");
			}
			int total = i(g, "CreditPrice") * count;
			if (total > i(u, "points")) {
				return ret(false, "积分不足");
			}
			u.addProperty("points", i(u, "points") - total);
			g.addProperty("CreditStock", i(g, "CreditStock") - count);
			g.addProperty("CreditCount", i(g, "CreditCount") + count);
			int id = s.nextId("creditorders");
			String number = "JF" + id;
			JsonObject od = new JsonObject();
			od.addProperty("ID", String.valueOf(id));
			od.addProperty("OrderNumber", number);
			od.addProperty("UserID", str(u, "uid"));
			od.addProperty("CreditGoodId", str(g, "CreditGoodId"));
			od.addProperty("GoodsName", str(g, "CreditGoodTitle"));
			od.addProperty("Count", count);
			od.addProperty("Credits", total);
			for (String k : new String[] { "Linkman", "Telephone", "ReceiptAddress" }) {
				od.addProperty(k, str(u, k));
			}
			od.addProperty("CreateTime", now);
			s.table("creditorders").add(od);
			addCredit(s, u, 3, total, number, str(g, "CreditGoodTitle"));
			return ret(true, "兑换成功, 消耗" + total + "积分, 我们将尽快为您发货");
		});

		// ---------- 抽奖 (http://203.0.113.10:8123/ExtraPrize.aspx, 按 method 分派) ----------
		s.pages.put("203.0.113.10/ExtraPrize.aspx", r -> {
			JsonObject u = s.find("users", "uid", r.p("userid"));
			switch (r.p("method")) {
			case "caleuserqualifications":
			case "getuserqualification": {
				// 按已付款订单与充值计算抽奖局数
				JsonObject o = new JsonObject();
				o.addProperty("times", String.valueOf(chances(s, u)));
				return o;
			}
			case "getprizes": {
				JsonArray out = new JsonArray();
				for (JsonObject p : rows(s, "prizes")) {
					if (str(p, "_sSID").equals(r.p("ssid")) && str(p, "_prizeType").equals(r.p("prizepype"))) {
						out.add(p);
					}
				}
				return out;
			}
			case "extractiona":
				return draw(s, u, r.p("ssid"), "A", 1);
			case "extractions":
				return draw(s, u, r.p("ssid"), "S", 10);
			case "getuserprizeinfo":
				return winners(s, "SSID", r.p("ssid"));
			case "getSelfPrizeInfo":
				return winners(s, "UserID", r.p("userid"));
			default:
				return "[]";
			}
		});

		// ---------- 钱包 ----------
		// ConfigMain.getUserMoneyDetail: 余额流水, StreamType -1 为全部, 按流水号与描述筛选, 分页
		s.api.put("UserBillStream", r -> {
			JsonObject u = r.user("UserId");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : rows(s, "moneylog")) {
				if (u != null && str(m, "UserID").equals(str(u, "uid"))
						&& (r.p("StreamType").equals("-1") || r.p("StreamType").isEmpty() || r.p("StreamType").equals(str(m, "StreamType")))
						&& str(m, "StreamNumber").contains(r.p("StreamNumber"))
						&& str(m, "StreamDescription").contains(r.p("StreamDescription"))) {
					list.add(m);
				}
			}
			list.sort(Comparator.comparingLong((JsonObject m) -> -l(m, "StreamDate")));
			int size = Math.max(r.i("PageSize"), 1);
			int from = Math.min((Math.max(r.i("CurrentPage"), 1) - 1) * size, list.size());
			JsonArray out = new JsonArray();
			for (JsonObject m : list.subList(from, Math.min(from + size, list.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("StreamNumber", str(m, "StreamNumber"));
				o.addProperty("StreamDescription", str(m, "StreamDescription"));
				o.addProperty("StreamDate", "/Date(" + l(m, "StreamDate") + "+0800)/");
				o.addProperty("StreamAmount", money(d(m, "StreamAmount")));
				o.addProperty("AfterBalance", money(d(m, "AfterBalance")));
				out.add(o);
			}
			JsonObject o = new JsonObject();
			o.add("json", out);
			o.addProperty("TotalCount", list.size());
			return o;
		});

		// ConfigMain.chageMoney: 充值, Amount 为分; 记一张 OrderID 为空的网银支付单 (OrderApi 的 "payinfo"), 返回其 onlinID,
		// 再经 ConfigMain.goPay 去支付 (网银支付是替身, 永远未付)
		s.api.put("CZChooseBank", r -> {
			JsonObject u = r.user("UserID");
			long cents;
			try {
				cents = Math.round(Double.parseDouble(r.p("Amount")));
			} catch (NumberFormatException e) {
				cents = 0;
			}
			if (u == null || cents <= 0) {
				return ShopServer.result(1, u == null ? "请先登录" : "充值金额不正确");
			}
			JsonObject o = ShopServer.result(0, "");
			o.addProperty("onlinID", str(OrderApi.payInfo(s, "", cents, str(u, "uid")), "onlinID"));
			return o;
		});

		// ConfigMain.waitGotMoney: 提现到本人的银行卡, 校验支付密码与余额, 扣余额并记流水; 0 为成功
		s.api.put("Withdrawals", r -> {
			JsonObject u = r.user("id");
			JsonObject card = s.find("bankcards", "BankCardID", r.p("bankID"));
			double money;
			try {
				money = Double.parseDouble(r.p("money"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (u == null) {
				return msg(1, "请先登录");
			}
			if (card == null || !str(card, "UserID").equals(str(u, "uid"))) {
				return msg(1, "请选择银行卡");
			}
			if (money <= 0) {
				return msg(1, "请输入正确的提现金额");
			}
			if (money > d(u, "money") - d(u, "frozen")) {
				return msg(1, "余额不足");
			}
			if (str(u, "PayPass").isEmpty() || !str(u, "PayPass").equals(r.p("pwd"))) {
				return msg(1, str(u, "PayPass").isEmpty() ? "请先设置支付密码" : "支付密码错误");
			}
			String no = str(card, "BankCardNumber");
			log(s, u, 3, "提现到" + str(card, "Bank") + "(尾号" + no.substring(Math.max(no.length() - 4, 0)) + ")", -money);
			return msg(0, "提交成功");
		});

		// ---------- 银行卡 ----------
		// ConfigMain.getBackCardList: 用户的银行卡 (数组)
		s.api.put("BankCard", r -> {
			JsonObject u = r.user("Userid");
			JsonArray out = new JsonArray();
			for (JsonObject c : rows(s, "bankcards")) {
				if (u != null && str(c, "UserID").equals(str(u, "uid"))) {
					out.add(c);
				}
			}
			return out;
		});

		// ConfigMain.addBanckCard: 添加银行卡 (支付密码确认), 0 为成功
		s.api.put("AddBankCard", r -> {
			JsonObject u = r.user("UserId");
			if (u == null) {
				return msg(1, "请先登录");
			}
			JsonObject err = checkCard(s, u, r, null);
			if (err != null) {
				return err;
			}
			JsonObject c = new JsonObject();
			c.addProperty("BankCardID", String.valueOf(s.nextId("bankcards")));
			c.addProperty("UserID", str(u, "uid"));
			setCard(c, r);
			s.table("bankcards").add(c);
			return msg(0, "添加成功");
		});

		// ConfigMain.updataBanckCard: 修改银行卡 (卡主的支付密码确认), 0 为成功
		s.api.put("UpdateBankCard", r -> {
			JsonObject c = s.find("bankcards", "BankCardID", r.p("BankCardID"));
			JsonObject u = c == null ? null : s.find("users", "uid", str(c, "UserID"));
			if (u == null) {
				return msg(1, "银行卡不存在");
			}
			JsonObject err = checkCard(s, u, r, c);
			if (err != null) {
				return err;
			}
			setCard(c, r);
			return msg(0, "修改成功");
		});

		// ConfigMain.deletBanckCard: 删除银行卡, 0 为成功
		s.api.put("DeleteBankCard", r -> {
			JsonObject c = s.find("bankcards", "BankCardID", r.p("BankCardID"));
			if (c == null) {
				return msg(1, "银行卡不存在");
			}
			s.table("bankcards").remove(c);
			return msg(0, "删除成功");
		});

		// ---------- 反馈与推荐 ----------
		// ConfigMain.feedBack: 意见反馈, {"result":bool,"message":..}
		s.api.put("FeedbackAjax", r -> {
			JsonObject o = new JsonObject();
			if (r.p("FeedbContentfeed").isEmpty() || r.p("FeedbContact").isEmpty() || r.p("FeedbContactMode").isEmpty()) {
				o.addProperty("result", false);
				o.addProperty("message", "请填写反馈内容、联系人和联系方式");
				return o;
			}
			JsonObject f = new JsonObject();
			f.addProperty("ID", String.valueOf(s.nextId("feedback")));
			f.addProperty("UserID", str(r.sessionUser(), "uid"));
			f.addProperty("Content", r.p("FeedbContentfeed"));
			f.addProperty("Contact", r.p("FeedbContact"));
			f.addProperty("ContactMode", r.p("FeedbContactMode"));
			f.addProperty("Time", System.currentTimeMillis());
			s.table("feedback").add(f);
			o.addProperty("result", true);
			o.addProperty("message", "感谢您的反馈");
			return o;
		});

		// ConfigMain.recomm: 推荐商家给服务站, 1 为成功
		s.api.put("ContactServiceStationAjax", r -> {
			if (r.p("RecommendName").isEmpty() || r.p("Contact").isEmpty() || !r.p("Phone").matches("1\\d{10}")) {
				return msg(0, "推荐失败");
			}
			JsonObject f = new JsonObject();
			f.addProperty("ID", String.valueOf(s.nextId("recommends")));
			f.addProperty("UserID", str(r.sessionUser(), "uid"));
			f.addProperty("UserType", r.p("UserType"));
			f.addProperty("RecommendName", r.p("RecommendName"));
			f.addProperty("Contact", r.p("Contact"));
			f.addProperty("Phone", r.p("Phone"));
			f.addProperty("Time", System.currentTimeMillis());
			s.table("recommends").add(f);
			return msg(1, "推荐成功");
		});

		// ---------- 网页 (AcWebView, AcLuckyRuls 打开的固定地址) ----------
		// ConfigMain.creditRule / creditRule2: 积分规则 (用户 / 商家)
		s.pages.put("rules.shop-app.example/AppCreditRule.html", r -> page("积分规则",
				"<p>订单付款后, 每消费1元获得1积分, 积分先冻结, 订单完成后转为可用积分.</p>"
						+ "<p>订单取消或退货, 冻结的积分随之取消.</p><p>可用积分可在积分商城兑换商品.</p>"));
		s.pages.put("rules.shop-app.example/AppCreditRule_3.html", r -> page("积分规则 (商家)",
				"<p>商家的订单付款后, 每消费1元获得1积分, 订单完成后可用.</p><p>可用积分可在积分商城兑换商品.</p>"));
		// AcRegiste 的注册协议 (用户 / 商家)
		s.pages.put("pay.shop.example/article.html", r -> page("用户注册协议",
				"<p>用户应如实填写注册信息, 妥善保管账号和密码, 并对账号下的行为负责.</p>"));
		s.pages.put("pay.shop.example/article_2.html", r -> page("商家注册协议",
				"<p>商家应如实填写店铺与资质信息, 按约定发货, 并对所售商品的质量负责.</p>"));
		// AcLuckyRuls: 抽奖规则, 列出奖品表里的奖品
		s.pages.put("api.mall.example/cjgz.html", r -> {
			StringBuilder sb = new StringBuilder("<p>已付款订单与充值每满100元获得一次抽奖机会.</p>"
					+ "<p>普通抽奖每次消耗1局, 豪华抽奖每次消耗10局.</p><ul>");
			for (JsonObject p : rows(s, "prizes")) {
				sb.append("<li>").append(str(p, "_prizeType").equals("S") ? "豪华奖: " : "普通奖: ")
						.append(str(p, "_prizeName")).append(" (剩余").append(i(p, "_count")).append(")</li>");
			}
			return page("抽奖规则", sb.append("</ul>").toString());
		});
	}

	/** 用户的积分明细 (先按订单同步) */
	static List<JsonObject> credits(ShopServer s, JsonObject u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (u == null) {
			return list;
		}
		syncCredits(s, u);
		for (JsonObject c : rows(s, "credits")) {
			if (str(c, "UserID").equals(str(u, "uid"))) {
				list.add(c);
			}
		}
		return list;
	}

	/** 按订单的状态同步积分: 已付款冻结, 完成后可用, 冻结中取消则记为取消 */
	static void syncCredits(ShopServer s, JsonObject u) {
		for (JsonObject od : rows(s, "orders")) {
			if (!str(od, "UserID").equals(str(u, "uid"))) {
				continue;
			}
			JsonObject c = null;
			for (JsonObject e : rows(s, "credits")) {
				if (str(e, "OrderNumber").equals(str(od, "OrderNumber")) && i(e, "CreditType") != 3) {
					c = e;
				}
			}
			int st = i(od, "State");
			int points = (int) d(od, "SaleAmount");
			if (c == null && paid(od) && points > 0) {
				// 积分时间为付款时间 (PayTime "/Date(毫秒)/", 没有则为现在)
				String pay = str(od, "PayTime").replaceAll("\\D", "");
				c = addCredit(s, u, st == 4 ? 1 : 4, points, str(od, "OrderNumber"), "",
						pay.isEmpty() ? CatalogueApi.now(s) : Long.parseLong(pay));
				if (st == 4) {
					u.addProperty("points", i(u, "points") + points);
				}
			} else if (c != null && i(c, "CreditType") == 4 && st == 4) {
				c.addProperty("CreditType", 1);
				u.addProperty("points", i(u, "points") + i(c, "CreditRecord"));
			} else if (c != null && i(c, "CreditType") == 4 && (st == 5 || st == 10)) {
				c.addProperty("CreditType", 2);
				c.addProperty("CreateTime", CatalogueApi.now(s));
			}
		}
	}

	/** 订单已付款: 在线或余额付款后 (9 及之后的 1-3), 或已完成 (4) */
	static boolean paid(JsonObject od) {
		int st = i(od, "State");
		return st == 4 || st == 9 || (st >= 1 && st <= 3 && i(od, "PayType") != 2);
	}

	static JsonObject addCredit(ShopServer s, JsonObject u, int type, int points, String orderNumber, String goodsName) {
		return addCredit(s, u, type, points, orderNumber, goodsName, CatalogueApi.now(s));
	}

	static JsonObject addCredit(ShopServer s, JsonObject u, int type, int points, String orderNumber, String goodsName,
			long time) {
		JsonObject c = new JsonObject();
		c.addProperty("ID", String.valueOf(s.nextId("credits")));
		c.addProperty("UserID", str(u, "uid"));
		c.addProperty("CreditType", type);
		c.addProperty("CreditRecord", points);
		c.addProperty("OrderNumber", orderNumber);
		c.addProperty("GoodsName", goodsName);
		c.addProperty("CreateTime", time);
		s.table("credits").add(c);
		return c;
	}

	/** 积分明细一页 (新的在前): {"data":[...],"TotalItemCount":n} */
	static JsonObject creditPage(List<JsonObject> list, Req r) {
		list.sort(Comparator.comparingLong((JsonObject c) -> -l(c, "CreateTime")));
		JsonArray out = new JsonArray();
		for (JsonObject c : page(list, r.i("pageIndex"))) {
			JsonObject o = new JsonObject();
			o.addProperty("CreditType", i(c, "CreditType"));
			o.addProperty("CreditRecord", str(c, "CreditRecord"));
			o.addProperty("OrderNumber", str(c, "OrderNumber"));
			o.addProperty("GoodsName", str(c, "GoodsName"));
			o.addProperty("CreateTime", date(l(c, "CreateTime")));
			out.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("data", out);
		o.addProperty("TotalItemCount", list.size());
		return o;
	}

	/** field 的时间在 StarTime 与 EndTime 之间 (yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss, 空为不限) */
	static boolean inRange(JsonObject o, String field, Req r) throws ParseException {
		long t = l(o, field);
		return (r.p("StarTime").isEmpty() || t >= parse(r.p("StarTime"), false))
				&& (r.p("EndTime").isEmpty() || t <= parse(r.p("EndTime"), true));
	}

	static long parse(String d, boolean end) throws ParseException {
		if (d.length() > 10) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d).getTime() + 999;
		}
		return new SimpleDateFormat("yyyy-MM-dd").parse(d).getTime() + (end ? 86399999 : 0);
	}

	/** 抽奖局数: 已付款订单与充值的金额每满 100 元一局, 减去已用的局数 */
	static int chances(ShopServer s, JsonObject u) {
		if (u == null) {
			return 0;
		}
		double paid = 0;
		for (JsonObject od : rows(s, "orders")) {
			if (str(od, "UserID").equals(str(u, "uid")) && paid(od)) {
				paid += d(od, "SaleAmount");
			}
		}
		for (JsonObject m : rows(s, "moneylog")) {
			if (str(m, "UserID").equals(str(u, "uid")) && i(m, "StreamType") == 1) {
				paid += d(m, "StreamAmount");
			}
		}
		int used = 0;
		for (JsonObject dr : rows(s, "draws")) {
			if (str(dr, "UserID").equals(str(u, "uid"))) {
				used += i(dr, "Cost");
			}
		}
		return (int) (paid / 100) - used;
	}

	/** 抽一次奖: 局数够时按权重从有剩余的奖品中抽, 记录并返回 [奖品]; 不够或无奖品时返回 [] */
	static Object draw(ShopServer s, JsonObject u, String ssid, String type, int cost) {
		List<JsonObject> left = new ArrayList<JsonObject>();
		int weight = 0;
		for (JsonObject p : rows(s, "prizes")) {
			if (str(p, "_sSID").equals(ssid) && str(p, "_prizeType").equals(type) && i(p, "_count") > 0) {
				left.add(p);
				weight += i(p, "_extraction");
			}
		}
		if (chances(s, u) < cost || weight <= 0) {
			return "[]";
		}
		int n = RANDOM.nextInt(weight);
		JsonObject p = left.get(0);
		for (JsonObject e : left) {
			p = e;
			n -= i(e, "_extraction");
			if (n < 0) {
				break;
			}
		}
		p.addProperty("_count", i(p, "_count") - 1);
		JsonObject dr = new JsonObject();
		dr.addProperty("ID", String.valueOf(s.nextId("draws")));
		dr.addProperty("UserID", str(u, "uid"));
		dr.addProperty("SSID", ssid);
		dr.addProperty("Type", type);
		dr.addProperty("Cost", cost);
		dr.addProperty("PrizeID", i(p, "_prizeID"));
		dr.addProperty("_userName", str(u, "UserName"));
		dr.addProperty("_prizeName", str(p, "_prizeName"));
		dr.addProperty("Time", System.currentTimeMillis());
		dr.addProperty("_state", false);
		s.table("draws").add(dr);
		JsonArray out = new JsonArray();
		out.add(p);
		return out;
	}

	/** 中奖记录 (field 等于 value 的, 新的在前), BeanOfLucondition 的字段 */
	static JsonArray winners(ShopServer s, String field, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject dr : rows(s, "draws")) {
			if (str(dr, field).equals(value)) {
				list.add(dr);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject dr) -> -l(dr, "Time")));
		JsonArray out = new JsonArray();
		for (JsonObject dr : list) {
			JsonObject o = new JsonObject();
			o.addProperty("_userName", str(dr, "_userName"));
			o.addProperty("_prizeName", str(dr, "_prizeName"));
			o.addProperty("_exTM", "/Date(" + l(dr, "Time") + "+0800)/");
			o.addProperty("_state", dr.get("_state").getAsBoolean());
			out.add(o);
		}
		return out;
	}

	/** 改余额并记一行流水 (type: 1 充值, 2 消费, 3 提现, 4 退款; amount 支出为负) */
	static void log(ShopServer s, JsonObject u, int type, String description, double amount) {
		double after = Math.round((d(u, "money") + amount) * 100) / 100.0;
		u.addProperty("money", after);
		int id = s.nextId("moneylog");
		JsonObject m = new JsonObject();
		m.addProperty("ID", String.valueOf(id));
		m.addProperty("UserID", str(u, "uid"));
		m.addProperty("StreamNumber", "LS" + id);
		m.addProperty("StreamType", type);
		m.addProperty("StreamDescription", description);
		m.addProperty("StreamAmount", amount);
		m.addProperty("AfterBalance", after);
		m.addProperty("StreamDate", System.currentTimeMillis());
		s.table("moneylog").add(m);
	}

	/** 银行卡的校验: 支付密码, 字段完整, 卡号不与别的卡重复; 通过为 null */
	static JsonObject checkCard(ShopServer s, JsonObject u, Req r, JsonObject self) {
		if (str(u, "PayPass").isEmpty()) {
			return msg(1, "请先设置支付密码");
		}
		if (!str(u, "PayPass").equals(r.p("pwd"))) {
			return msg(1, "支付密码错误");
		}
		for (String k : new String[] { "Name", "IDCardNumber", "Area", "Bank", "DepositBank", "BankCardNumber" }) {
			if (r.p(k).isEmpty()) {
				return msg(1, "请信息填写完整");
			}
		}
		JsonObject same = s.find("bankcards", "BankCardNumber", r.p("BankCardNumber"));
		if (same != null && same != self) {
			return msg(1, "该银行卡已添加");
		}
		return null;
	}

	static void setCard(JsonObject c, Req r) {
		for (String k : new String[] { "Name", "IDCardNumber", "Area", "Bank", "DepositBank", "BankCardNumber" }) {
			c.addProperty(k, r.p(k));
		}
	}

	/** 一个小网页 */
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	static <T> List<T> page(List<T> list, int page) {
		int from = Math.min((Math.max(page, 1) - 1) * PAGE_SIZE, list.size());
		return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
	}

	static List<JsonObject> rows(ShopServer s, String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** {"ret":bool,"meg":..} (AcIngegralOrderSure) */
	static JsonObject ret(boolean ok, String meg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ok);
		o.addProperty("meg", meg);
		return o;
	}

	static long l(JsonObject o, String k) {
		String v = str(o, k);
		return v.isEmpty() ? 0 : Long.parseLong(v);
	}

}
