/* 店铺后台替身的一组接口 (part of the backend stand-in, see ShopServer). */
package shopstub;

class MemberApi {

	static void register(ShopServer s) {
	}
}
