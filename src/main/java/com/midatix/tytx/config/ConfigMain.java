/*
 * Central table of server addresses and endpoint names for the app. Three roots are built once at
 * class load: baseIp, ip (baseIp plus the gos_api/ segment) and a separate imageIp host. Most
 * other fields are bare endpoint names that UrlUtil.getServiceUrl appends to ip. A few, such as
 * creditRule, creditRule2, getUpdateInfo and getPackage, are complete addresses, and userImg and
 * cateImageXML are built from baseIp. All fields are public, static and not final, so any code can
 * reassign them at run time. Some names share one value: getUserInfo and getUserFullMessage both
 * hold Manage, and getGoodsList and getGoodsInOrder both hold GoodsList.
 */
package com.midatix.tytx.config;

/**
 * 对应本地url配置
 * 
 */
public class ConfigMain {

	/**
	 * Root of the derived addresses; it must end with a slash because ip, userImg and cateImageXML
	 * are formed by plain concatenation. They are computed once during static initialization, so
	 * reassigning baseIp later leaves them pointing at the old root unless they are rebuilt too.
	 */
	public static String baseIp = "http://api.shop-app.example/";

	/**
	 * Prefix for relative endpoint names. For example, getServiceUrl(ConfigMain.login) returns
	 * this value followed by Login, that is baseIp then gos_api/Login. The trailing slash here is
	 * what separates the segment from the endpoint name, since names such as Login carry none.
	 */
	public static String ip = baseIp + "gos_api/";

	/**
	 * Standalone host with its own port, not derived from baseIp, so it does not follow changes to
	 * baseIp or ip.
	 */
	public static String imageIp = "http://www.shop-app.example:10011/";

	/**
	 * Built on baseIp rather than ip, so it resolves outside the gos_api/ path; passing it to
	 * getServiceUrl would give a wrong address because it is already absolute.
	 */
	public static String cateImageXML = baseIp + "Scripts/CatImageXML2.xml";

	// 登录
	public static String login = "Login";

	// 获取验证码
	public static String getCode = "SendCode";

	// 发送验证码通过用户名
	public static String SENDCODEFORUSERNAME = "sendCodeForUserName";

	// 检测验证码
	public static String checkCode = "CheckCode";

	// 获取省市县区域广告
	public static String getUserState = "AD";

	// 获取分类分级数据
	public static String getGoodsCatesClassify = "GoodsCategoryClassify";

	// 获取全部分类数据
	public static String getGoodsCate = "GOOdsCategoryJosn";

	// 随机获取推荐商品
	public static String getRecoGoods = "RecommendGoods";

	// 通过用户获取购物车中的Id
	public static String getCartList = "GetShoppingCartListByUserID";

	// 获取商品积分竞拍列表
	public static String getCreditList = "JsonCreditList";

	// 获取用户信息
	public static String getUserInfo = "Manage";

	// 获取限时抢购列表
	public static String getSecKList = "SeckList";

	// 获取积分兑换列表信息
	public static String getCreditGoods = "JsonCreditGoodList";

	// 获取热门搜索关键字
	public static String getHotKey = "HotGOS";

	// 获取商品通过搜索条件
	public static String getGoodsByCondition = "JsonSearch";

	// 获取商品通过商品分类信息
	public static String getGoodsList = "GoodsList";

	// 获取商品的其他信息
	public static String getGoodsOthInfo = "GetDetail";

	// 获取商品的基本信息
	public static String getGoodsBaseInfo = "GoodsDetail";

	// 用户注册
	public static String registerUser = "Register";

	// 用户找回密码
	public static String getLostPass = "pwdChageAjax";

	// 用户修改密码
	public static String changePass = "pwdAjax";

	// A商品详情--加入我的心愿单
	public static String addCollection = "AddCollection";

	// A商品详情--加入我的购物车
	public static String addShoppingCart = "AddToShoppingCart";

	// 购物车修改商品件数
	public static String updateShoppingCart = "UpdateCountByID";

	// 用户头像根地址
	public static String userImg = baseIp + "uploadImgs/";

	// 用户头像上传
	public static String uploadImg = "UpImage";

	// 修改用户头像获取用户信息
	public static String getUserFullMessage = "Manage";

	// 购物车删除商品
	public static String delShoppingCartById = "DelCartByID";

	// 编辑用户信息
	public static String editUserInfo = "editAjax";

	// 批量删除购物车商品
	public static String delCartByIds = "DelAll";

	// 提交商品购物车订单
	public static String submitOrder = "Index";

	// 获取用户积分信息
	public static String getUserJiFen = "StatisticsCredit";

	// 获取用户过期积分信息
	public static String getUserOverJiFen = "JsonPastCreditList";

	// 获取用户的订单数量
	public static String getOrderNum = "StatisticsOrder";

	// 意见反馈
	public static String feedBack = "FeedbackAjax";

	// 联系服务站
	public static String recomm = "ContactServiceStationAjax";

	// 获取我的订单各个状态商品列表
	public static String getOrderListByStatus = "JsonIndex";

	// B获取订单内信息
	public static String getGoodsInOrder = "GoodsList";

	// 限时抢购详情
	public static String getSeckGoodsDetail = "GoodsSeckDetail";

	// B收藏列表
	public static String getCollGoods = "GetCollection";

	// 获取特惠促销商品
	public static String getSpeciSaleGoods = "SpecialSaleGoods";

	// 获取特惠促销详情
	public static String getSpecialGoodsDetail = "SpecialSaleInfo";

	// B商品列表-近一个月评论列表
	public static String getEvalListByOneMonth = "MonthEval";

	// 新增产品评论
	public static String addEval = "EvaluationAdd";

	// C特惠内提交订单
	public static String addSpeciGoods = "OrderAdd";

	// 特惠商品提交订单 且 改订单商品为【送货上门】
	public static String addSpeciGoods_Delivery = "OrderAdd_Delivery";

	// 创建支付信息
	public static String createPayInfo = "ChooseBank";

	// 立即支付
	public static String goPay = "PayNow";

	// 支付完成更新订单状态
	public static String updateOrderState = "UpdataState";

	// 取消订单
	public static String cancelOrder = "CancelByID";

	// 拒绝收货
	public static String refuseReceive = "RefuseReceive";

	// 获取用户账户余额
	public static String getUserMoneyMessage = "GetBalance";

	// 资金流详情
	public static String getUserMoneyDetail = "UserBillStream";

	// 确认收货
	public static String confirmGoods = "Confirm_goods";

	// 充值
	public static String chageMoney = "CZChooseBank";

	// 设置支付密码
	public static String setPayPass = "pwdset";

	// 商品评价列表
	public static String getEvalList = "QueryHmc";

	// 确认退款
	public static String confirmRefund = "Confirm_Refund";

	// 再次购买
	public static String buyAgain = "AddCartList";

	// 获取银行卡列表
	public static String getBackCardList = "BankCard";

	// 添加银行卡
	public static String addBanckCard = "AddBankCard";

	// 我要提现
	public static String waitGotMoney = "Withdrawals";

	// 抢购提交订单
	public static String addSeckillOrder = "SubmitOrder";

	// 抢购提交订单 且 改订单商品为【送货上门】
	public static String addSeckillOrder_Delivery = "SubmitOrder_Delivery";

	// 商品兑换
	public static String exchangeGoods = "ExchangeGoods";

	// 积分规则
	public static String creditRule = "http://rules.shop-app.example/AppCreditRule.html";

	// 积分规则
	public static String creditRule2 = "http://rules.shop-app.example/AppCreditRule_3.html";

	// 删除银行卡
	public static String deletBanckCard = "DeleteBankCard";

	// 修改银行卡
	public static String updataBanckCard = "UpdateBankCard";

	// 余额支付
	public static String balancePay = "BalancePay";

	// 删除收藏
	public static String delCollect = "delAjax";

	// 修改购物车中产品数量时获取最小购买数量
	public static String getMinBuyCountById = "GetMinBuyCountById";

	// 获取系统通知数量
	public static String getSysNotice = "GetSvcNotice";

	// 验证用户名是否存在
	public static String CheckIsExitUser = "checkname";

	// 验证手机号码是否存在
	public static String checkPhone = "RegisterPhone";

	// 查询密码是否为空
	public static String checkPwd = "PwdIsNull";

	// 点击热品获取json
	public static String getHotGoods = "retun_hot_josn";

	// 删除全部收藏
	public static String delCollAll = "delAjax_ALL";

	// 店铺详情入驻信息
	public static String getShopInfo = "GetModel";

	// 新版本更新信息
	public static String getUpdateInfo = "http://api.shop-app.example/Android.json";

	// 安装包下载地址
	public static String getPackage = "http://api.shop-app.example/APP.APK";

	/**
	 * Uses the same retun_..._josn spelling as getHotGoods and RETUN_ONLINEPAY_JSON; the string is
	 * used exactly as written, so any change to its spelling changes the request that uses it.
	 */
	public static String RETUNACTIVITYJSON = "retun_activity_josn";

	/**
	 * The PARAMS_ fields hold lowercase keys rather than endpoint names and are not combined with
	 * ip or baseIp here.
	 */
	public static String PARAMS_METHOD = "method";

	/**
	 * Key for the user id, in lowercase as userid; key lookups are case-sensitive, so a variant
	 * such as UserID would not match.
	 */
	public static String PARAMS_USERID = "userid";

	public static String PARAMS_SSID = "ssid";

	/**
	 * The key is spelled prizepype, matching the field name; code that builds or reads this key
	 * should use the constant rather than a retyped string so the two stay identical.
	 */
	public static String PARAMS_PRIZEPYPE = "prizepype";

	public static String PARAMS_USERNAME = "username";

	// 是否收藏该商品
	public static String BOOLCOLLECTION = "BoolCollection";

	// 忘记密码中验证验证码是否有效
	public static String PWDCHANGEAJAX_CHECKCODE = "pwdChageAjax_CheckCode";

	// 搜索店铺
	public static String SEARCHSHOP = "SearchShop";

	// 添加店铺收藏
	public static String ADDSHOP_COLLECTION = "AddShop_Collection";

	// 删除店铺收藏
	public static String REMOVESHOP_COLLECTION = "RemoveShop_Collection";

	// 店铺收藏列表
	public static String GETSHOPCOLLECTION = "GetShopCollection";

	// 修改个人资料
	public static String EDITINFO = "EditInfo";

	// 获取主页广告图片
	public static String GETADV = "GetAdv";

	// 商家图片
	public static String GETADVS = "GetAdvs";

	// 根据商品Id获取捆绑商品列表
	public static String GETMERGEGOODSLISTBYGODID = "GetMergeGoodsList_ByGoodID";

	// 根据主推商品Id获取附属商品列表
	public static String GETMERGRGOODSBYMERGEID = "GetMergeGoods_ByMergeID";

	// 捆绑销售加入购物车
	public static String ADDGROUPTOSHOPPINGCAR = "AddGroupToShoppingCart";

	// 捆绑计算
	public static String CALCULATIONTOTAL = "CalculationTotal";

	// 点击在线支付则获取json
	public static String RETUN_ONLINEPAY_JSON = "retun_OnLinePay_Josn";

	// 获取服务器时间
	public static String GETTIME = "GetTime";

	// 获取是否登录
	public static String ISLOGIN = "IsLogin";

	// 优惠券获取
	public static String GETUSERALLCOUPONS = "GetUserAllCoupons";

	// 获取用户信息
	public static String GETUSERINFO = "GetUserInfo";
}
