/*
 * 店铺后台替身的一组接口 (part of the backend stand-in, see ShopServer): 账户.
 * 登录 (会话 cookie), 注册与短信验证码, 找回/修改密码, 支付密码, 用户资料与头像, 会员, 订单数量, 版本信息.
 * 短信网关是一台设备: 这里是普通替身, 验证码写进日志 (ShopServer.LOG) 并存在 "smscodes" 表里, 校验时查它.
 */
package shopstub;

import static shopstub.ShopServer.msg;
import static shopstub.ShopServer.str;

import java.util.Base64;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

	/** Manage 接口返回的资料字段 (BeanOfUserMessageFull 的字段名) */
	static final String[] PROFILE = { "SupermarketID", "AuthID", "UserName", "UserType", "State", "OPTime",
			"SupermarketName", "ReceiptAddress", "Linkman", "AreaID", "StreetCode", "Referee", "Address", "Area",
			"Telephone", "UserLevel", "type" };

	static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		// ConfigMain.login: 用户名密码登录, 开会话
		s.api.put("Login", r -> {
			JsonObject u = s.find("users", "UserName", r.p("UserName"));
			if (u == null || !str(u, "Password").equals(r.p("Password"))) {
				return ShopServer.result(1, "用户名或密码错误");
			}
			r.login(str(u, "uid"));
			JsonObject o = ShopServer.result(0, "登录成功");
			o.addProperty("uid", str(u, "uid"));
			o.addProperty("ssid", u.has("ssid") ? u.get("ssid").getAsInt() : 0);
			return o;
		});

		// ConfigMain.getUserInfo / getUserFullMessage ("Manage"): 用户资料
		s.api.put("Manage", r -> {
			JsonObject u = r.user("id");
			if (u == null) {
				return ShopServer.result(1, "未登录");
			}
			JsonObject o = new JsonObject();
			o.addProperty("UserID", str(u, "uid"));
			o.addProperty("Phone", str(u, "phone"));
			for (String k : PROFILE) {
				if (u.has(k)) {
					o.add(k, u.get(k));
				}
			}
			return o;
		});

		// ConfigMain.GETUSERINFO: 会员等级与说明
		s.api.put("GetUserInfo", r -> {
			JsonObject u = r.user("id");
			if (u == null) {
				return ShopServer.result(1, "未登录");
			}
			int level = u.has("UserLevel") ? u.get("UserLevel").getAsInt() : 0;
			String[] names = { "普通用户", "黄金会员", "钻石会员" };
			JsonObject o = new JsonObject();
			o.addProperty("UserLevel", level);
			o.addProperty("UserLevelTime", u.has("UserLevelTime") ? str(u, "UserLevelTime") : "/Date(0)/");
			o.addProperty("Descript", level == 0 ? "您还不是会员" : "尊敬的" + names[level] + ", 欢迎您");
			o.addProperty("Descript2", level == 0 ? "未开通会员" : names[level] + "有效");
			return o;
		});

		// ConfigMain.getCode: 发短信验证码 (记日志), 返回消息编号
		s.api.put("SendCode", r -> sendCode(s, r.p("phone"), r.p("code")));

		// ConfigMain.SENDCODEFORUSERNAME: 向该用户名的手机发验证码
		s.api.put("sendCodeForUserName", r -> {
			JsonObject u = s.find("users", "UserName", r.p("UserName"));
			if (u == null) {
				return msg(0, "用户名不存在");
			}
			return sendCode(s, str(u, "phone"), "[card]找回密码验证码, 10分钟内有效");
		});

		// ConfigMain.checkCode: 校验验证码, 0 为通过
		s.api.put("CheckCode", r -> {
			JsonObject c = s.find("smscodes", "id", r.p("id"));
			if (c == null || !str(c, "code").equals(r.p("code"))) {
				return msg(1, "验证码错误");
			}
			c.addProperty("checked", true);
			return msg(0, "验证通过");
		});

		// ConfigMain.PWDCHANGEAJAX_CHECKCODE: 找回密码, 校验验证码并保存新密码, 1 为成功
		s.api.put("pwdChageAjax_CheckCode", r -> {
			JsonObject u = s.find("users", "UserName", r.p("UserName"));
			JsonObject c = s.find("smscodes", "id", r.p("id"));
			if (u == null) {
				return msg(0, "用户名不存在");
			}
			if (c == null || !str(c, "code").equals(r.p("code")) || !str(c, "phone").equals(str(u, "phone"))) {
				return msg(0, "验证码错误");
			}
			if (r.p("NewPassword").isEmpty()) {
				return msg(0, "新密码不能为空");
			}
			u.addProperty("Password", r.p("NewPassword"));
			return msg(1, "修改成功");
		});

		// ConfigMain.changePass: 修改密码, 1 成功, -1 原密码错误
		s.api.put("pwdAjax", r -> {
			JsonObject u = s.find("users", "UserName", r.p("UserName"));
			if (u == null || r.p("NewPassword").isEmpty()) {
				return msg(0, "修改密码失败");
			}
			if (!str(u, "Password").equals(r.p("OldPassword"))) {
				return msg(-1, "原密码错误");
			}
			u.addProperty("Password", r.p("NewPassword"));
			return msg(1, "修改成功");
		});

		// ConfigMain.checkPhone: 手机号是否已注册, 0 为未注册
		s.api.put("RegisterPhone", r -> s.find("users", "phone", r.p("PhoneNo")) == null
				? msg(0, "可以注册") : msg(1, "该手机已注册"));

		// ConfigMain.CheckIsExitUser: result 为 true 表示用户名可用
		s.api.put("checkname", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("result", s.find("users", "UserName", r.p("username")) == null);
			return o;
		});

		// ConfigMain.registerUser: 注册 (手机号须已通过验证码校验)
		s.api.put("Register", r -> {
			String name = r.p("UserName");
			String phone = r.p("Mobile");
			if (name.isEmpty() || r.p("Password").isEmpty()) {
				return ShopServer.result(1, "用户名和密码不能为空");
			}
			if (s.find("users", "UserName", name) != null) {
				return ShopServer.result(1, "用户名已存在");
			}
			if (s.find("users", "phone", phone) != null) {
				return ShopServer.result(1, "该手机已注册");
			}
			if (!phoneChecked(s, phone)) {
				return ShopServer.result(1, "手机号未通过验证");
			}
			JsonObject u = new JsonObject();
			u.addProperty("uid", String.valueOf(s.nextId("users")));
			u.addProperty("UserName", name);
			u.addProperty("Password", r.p("Password"));
			u.addProperty("PayPass", "");
			u.addProperty("phone", phone);
			u.addProperty("money", 0);
			u.addProperty("points", 0);
			u.addProperty("ssid", 1);
			u.addProperty("UserType", r.p("Wholesale"));
			u.addProperty("State", "0");
			u.addProperty("SupermarketID", u.get("uid").getAsString());
			u.addProperty("AuthID", u.get("uid").getAsString());
			u.addProperty("SupermarketName", r.p("SupermarketName"));
			u.addProperty("type", r.p("type"));
			u.addProperty("AreaID", r.p("District"));
			u.addProperty("StreetCode", r.p("Streets"));
			u.addProperty("ReceiptAddress", r.p("ReceiptAddress"));
			u.addProperty("Linkman", r.p("Linkman"));
			u.addProperty("Telephone", phone);
			u.addProperty("Referee", r.p("Referee"));
			u.addProperty("UserLevel", 0);
			s.table("users").add(u);
			ShopServer.LOG.info("registered user " + name + " uid " + str(u, "uid"));
			return ShopServer.result(0, "注册成功");
		});

		// ConfigMain.checkPwd: 是否设置了支付密码, 1 已设置, 0 未设置
		s.api.put("PwdIsNull", r -> {
			JsonObject u = r.user("id");
			return u != null && !str(u, "PayPass").isEmpty() ? msg(1, "已设置支付密码") : msg(0, "未设置支付密码");
		});

		// ConfigMain.setPayPass: 设置/修改支付密码 (已有时须给出原密码), 0 为成功
		s.api.put("pwdset", r -> {
			JsonObject u = r.user("id");
			if (u == null) {
				return msg(1, "未登录");
			}
			if (!str(u, "PayPass").isEmpty() && !str(u, "PayPass").equals(r.p("oldpwd"))) {
				return msg(1, "原支付密码错误");
			}
			if (r.p("newpwd").isEmpty()) {
				return msg(1, "新密码不能为空");
			}
			u.addProperty("PayPass", r.p("newpwd"));
			return msg(0, "设置成功");
		});

		// ConfigMain.editUserInfo: 资料编辑, result 为 true 成功
		s.api.put("editAjax", r -> {
			JsonObject u = r.user("id");
			JsonObject same = s.find("users", "UserName", r.p("UserName"));
			JsonObject o = new JsonObject();
			if (u == null || r.p("UserName").isEmpty() || (same != null && same != u)) {
				o.addProperty("result", false);
				return o;
			}
			u.addProperty("UserName", r.p("UserName"));
			u.addProperty("phone", r.p("Mobile"));
			u.addProperty("AreaID", r.p("District"));
			u.addProperty("StreetCode", r.p("Streets"));
			u.addProperty("ReceiptAddress", r.p("ReceiptAddress"));
			u.addProperty("type", r.p("type"));
			u.addProperty("Linkman", r.p("Linkman"));
			u.addProperty("Referee", r.p("Referee"));
			o.addProperty("result", true);
			return o;
		});

		// ConfigMain.EDITINFO: 完善收货地址 (当前会话用户), 1 为成功
		s.api.put("EditInfo", r -> {
			JsonObject u = r.sessionUser();
			if (u == null) {
				return msg(0, "请先登录");
			}
			u.addProperty("Linkman", r.p("name"));
			u.addProperty("AreaID", r.p("areaID"));
			u.addProperty("StreetCode", r.p("streetCode"));
			u.addProperty("ReceiptAddress", r.p("address"));
			u.addProperty("Telephone", r.p("phone"));
			return msg(1, "修改成功");
		});

		// ConfigMain.uploadImg: 上传头像 (base64), 之后在 ConfigMain.userImg + uid + ".jpg" 取回
		s.api.put("UpImage", r -> {
			JsonObject u = r.user("userid");
			JsonObject o = new JsonObject();
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.p("base64txt"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (u == null || img.length == 0) {
				o.addProperty("res", 1);
				o.addProperty("msg", "上传失败");
				return o;
			}
			servAvatar(s, u);
			u.addProperty("avatar", Base64.getEncoder().encodeToString(img));
			o.addProperty("res", 0);
			o.addProperty("msg", "上传成功");
			return o;
		});
		for (JsonElement e : s.table("users")) {
			if (e.getAsJsonObject().has("avatar")) {
				servAvatar(s, e.getAsJsonObject());
			}
		}

		// ConfigMain.getOrderNum: 各状态订单数 (订单表 "orders" 归 OrderApi)
		s.api.put("StatisticsOrder", r -> {
			JsonObject u = r.user("id");
			int[] n = new int[4];
			for (JsonElement e : s.table("orders")) {
				JsonObject od = e.getAsJsonObject();
				int st = od.has("State") ? od.get("State").getAsInt() : -1;
				if (u != null && str(u, "uid").equals(str(od, "UserID")) && st >= 0 && st < 4) {
					n[st]++;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("submit", n[0]);
			o.addProperty("confirm", n[1]);
			o.addProperty("peihuo", n[2]);
			o.addProperty("fahuo", n[3]);
			return o;
		});

		// AcLogin 的版本检查 (Android2.json): "versions" 里最后发布的版本及是否强制更新
		s.pages.put("api.shop.example/Android2.json", r -> {
			JsonArray v = s.table("versions");
			return v.get(v.size() - 1).getAsJsonObject();
		});
	}

	/** 发验证码: 记日志 (短信内容), 存表, 返回 {"result":消息编号,"msg":...} */
	static JsonObject sendCode(ShopServer s, String phone, String text) {
		if (phone.length() != 11) {
			return msg(0, "手机号码不正确");
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		int id = s.nextId("smscodes");
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(id));
		c.addProperty("phone", phone);
		c.addProperty("code", code);
		s.table("smscodes").add(c);
		ShopServer.LOG.info("SMS to " + phone + ": code " + code + " " + text.replace("[card]", code));
		return msg(id, "验证码已发送");
	}

	/** 该手机号有一条已校验的验证码 */
	static boolean phoneChecked(ShopServer s, String phone) {
		for (JsonElement e : s.table("smscodes")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "phone").equals(phone) && c.has("checked")) {
				return true;
			}
		}
		return false;
	}

	/** 头像地址: ConfigMain.userImg + uid + ".jpg" */
	static void servAvatar(ShopServer s, JsonObject u) {
		s.pages.put("api.shop-app.example/uploadImgs/" + str(u, "uid") + ".jpg",
				r -> Base64.getDecoder().decode(str(u, "avatar")));
	}

}
