/*
 * Declares the request side of the network client, grouped by area: files, account, upgrade and
 * configuration, home and goods, addresses, cart and orders, and wallet. Every request method
 * takes the int busiId first, and that value comes back with the reply, so one listener can tell
 * concurrent requests apart. Apart from nextRequestId, only downloadFile and uploadImage return a
 * value, a status code. The other requests return nothing, and their outcome is known only from
 * the listener callbacks registered through addListener. Money amounts and fees are doubles,
 * record ids are longs, and batches of order ids are passed as a JSONArray.
 */
package com.valsario.shop.api;

import com.valsario.shop.plugin.Plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The network client. Each request method sends one request for busiId; the reply reaches the
 * listeners through PayCallbackListener.onResult(busiId, json). The parameter names (busiId
 * excepted) are the keys of the request body.
 */
public interface PayPluginApi extends Plugin {
	/**
	 * Replies and progress reach only listeners registered here, and each call carries the busiId
	 * of the request it belongs to.
	 */
	public void addListener(PayCallbackListener listener);
	/**
	 * Yields an int of the same type the request methods take as busiId.
	 */
	public int nextRequestId();
	public void setToken(String token);

	// files: 2048 = started, 2068 = bad parameters
	public int downloadFile(int busiId, String url, String path);
	/**
	 * The compress flag goes with compressWidth and compressQuality. All three travel as keys of
	 * the request body, like the file path and type.
	 */
	public int uploadImage(int busiId, String filePath, String fileType, boolean compress, int compressWidth, int compressQuality);

	// account
	public void requestVerifyCode(int busiId, String tel, String area, String imgCode, String imgKey, int type);
	public void requestVerifyCodeInLogin(int busiId);
	public void requestLogin(int busiId, String area, String tel, String password);
	public void requestLogout(int busiId, String userId);
	/**
	 * inviteId is a long, unlike the string fields around it.
	 */
	public void requestRegUser(int busiId, String tel, String area, String code, String password, String capitalPassword, long inviteId);
	public void requestFindPassword(int busiId, String area, String tel, String code, String password);
	public void requestFixPassword(int busiId, String code, String oldPassword, String newPassword);
	public void requestSetCapitalPassword(int busiId, String password, String code);
	public void requestUserInfo(int busiId);
	public void requestRealVerify(int busiId, String country, String name, String cardId, String frontImg, String backImg, String handImg);
	public void requestSetUserInfo(int busiId, String name, String avatar);
	public void requestImToken(int busiId);

	// upgrade, configuration
	public void queryUpgradeInfo(int busiId, String osVersion, String deviceType, String deviceModel);
	public void queryConf(int busiId);
	public void requestDifficulty(int busiId, String data);

	// home, goods
	public void requestBanner(int busiId);
	public void getNotices(int busiId, int page, int pageSize);
	public void getNews(int busiId, int page, int pageSize);
	public void getHomeGoodsList(int busiId, int page, int pageSize);
	public void getHomeModelList(int busiId);
	public void getHomeModelMoreList(int busiId, int page, int pageSize, int pageType);
	public void getGoodsDetails(int busiId, long goodsId, long modelId);
	public void getGoodsCategory(int busiId);
	public void getCategoryGoodsList(int busiId, int page, int pageSize, long categoryId, String sort, String sequence);
	public void searchGoodsList(int busiId, String searchKey, int page, int pageSize, String sort, String sequence);

	// addresses
	public void getAddressList(int busiId, int page, int pageSize);
	public void addAddress(int busiId, String receiver, String tel, List<String> address, boolean def, long id);
	public void deleteAddress(int busiId, long id);

	// cart, orders
	public void addCardShop(int busiId, long goodsId, long modelId, int quantity, int publishAreaType, long addressId, int status);
	/**
	 * Cart entries are addressed by an orderId here. delCardShop removes several of them at once
	 * from a JSONArray of ids.
	 */
	public void setCardShopCount(int busiId, long orderId, int count);
	public void delCardShop(int busiId, JSONArray orderIds);
	public void getCardShopList(int busiId, int page, int pageSize, int payType);
	public void getOrderList(int busiId, int status, int page, int pageSize);
	public void getOrderDetails(int busiId, long orderId);
	public void cancelOrder(int busiId, long orderId);
	public void delOrders(int busiId, JSONArray orderIds);
	public void finishOrder(int busiId, long orderId);
	public void applyAfterSale(int busiId, long orderId, boolean finish);
	public void payOrders(int busiId, JSONArray orderIds, double amount, String password, int payType);
	/**
	 * Besides the order ids, the goods and any extra fields are passed as JSON (orderGoods as an
	 * array, extinfos as an object), so callers build these structures themselves.
	 */
	public void startUnpaidOrder(int busiId, JSONArray orderIds, JSONArray orderGoods, long addressId, int payType, double amount, JSONObject extinfos);
	public void payAlipay(int busiId, JSONArray orderIds, double amount, String subject);
	public void queryPayState(int busiId, long payId);
	public void queryLogisticsInfo(int busiId, long logisticsId);
	public void queryOrderContact(int busiId, long goodsId);
	public void queryOrderCount(int busiId);
	public void queryRefund(int busiId);

	// wallet
	public void requestUserAsset(int busiId);
	public void requestUserAssetBonus(int busiId);
	public void requestWalletSwitch(int busiId);
	public void requestMeAwardByChannel(int busiId, int channel);
	public void requestRecordList(int busiId, int type, int transactionType, int page, int pageSize);
	public void requestCoinOptRecordList(int busiId, int type, int optType, int page, int pageSize);
	public void requestAwardList(int busiId, int page, int pageSize, String startTime, String endTime);
	public void requestDividendMe(int busiId, int page, int pageSize, String startTime, String endTime);
	public void requestDividendPlatform(int busiId, int page, int pageSize);
	public void requestDividendPlatformToday(int busiId);
	public void requestCoinAddressList(int busiId, int type);
	public void requestAddCoinAddress(int busiId, int type, long id, String name, String address, boolean def);
	public void requestDelCoinAddress(int busiId, long id);
	public void requestCoinWallet(int busiId, int type);
	/**
	 * Takes the same type, channelAddress and channel values that requestCoinExtract sends with an
	 * extraction.
	 */
	public void requestCoinExtractCharge(int busiId, int type, String channelAddress, int channel);
	/**
	 * The amount and the fee are separate doubles, and the request also carries the capital
	 * password and a verification code.
	 */
	public void requestCoinExtract(int busiId, int type, double amount, double fee, long addressId, String password, String code, int channel, String channelAddress);
	public void requestHotCoinToken(int busiId);
	public void requestHotCoinAddress(int busiId);
	public void requestInvitePersonsNum(int busiId);
	public void requestInvitePersonsDetails(int busiId, int page, int pageSize);
	public void queryBankCardInfo(int busiId, String cardId);
	/**
	 * Like extractBank, this sends the amount, fee, password and code; only the account fields
	 * differ.
	 */
	public void extractZhifubao(int busiId, double amount, double fee, String account, String accountName, String password, String code);
	public void extractBank(int busiId, double amount, double fee, String password, String code, String accountName, String bankName, String bankCard);
}
