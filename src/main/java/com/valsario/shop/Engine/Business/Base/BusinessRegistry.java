/*
 * Maps integer business IDs to the fully qualified class names of the business classes that handle
 * them. A caller gets the single shared instance through getInstance, which builds and fills the
 * table once, then looks up a name with getBusinessClassName. Only the names are stored as
 * strings; nothing here loads, checks or instantiates the classes. An ID that is not registered
 * here has no handler name and the lookup returns null.
 */
package com.valsario.shop.Engine.Business.Base;

import android.util.SparseArray;

/**
 * 业务注册中心：
 * 需要在这里注册，才能转给具体业务去解析；
 * 业务ID对应业务类的完整类名；
 */
public class BusinessRegistry {

    /**
     * One class name per ID. SparseArray keeps its int keys sorted and uses a binary search on
     * lookup, so the order of the put calls below has no effect on results.
     */
    private SparseArray<String> businessClasses;   // 业务类（一对一）
    /**
     * Created and filled once inside getInstance; every later call returns this same object.
     */
    private static BusinessRegistry instance = null;

    public static BusinessRegistry getInstance() {
        // String literals are interned, so every call locks on the same "BUSINESS_MAP" object.
        // This makes the null check and construction happen for one thread at a time, which stops
        // two registries from being built.
        synchronized ("BUSINESS_MAP") {
            if (instance == null) {
                instance = new BusinessRegistry();
                // Filling runs inside the lock, so a second thread calling getInstance waits here
                // until the table is complete rather than seeing a half-built map.
                instance.initBusinessClasses();
            }
        }
        return instance;
    }

    /**
     * Builds a fresh table each time it runs; only getInstance calls it. IDs are grouped by
     * feature, not by number. A repeated ID would silently replace the earlier name, because put
     * overwrites an existing key.
     */
    private void initBusinessClasses() {
        businessClasses = new SparseArray<>();

        // 公共业务
        businessClasses.put(1,"com.valsario.shop.Engine.Business.AppBusi.BusiAppCount");
        businessClasses.put(3,"com.valsario.shop.Engine.Business.AppBusi.BusiAppTimer");
        businessClasses.put(4,"com.valsario.shop.Engine.Business.AppBusi.BusiAppTimerMillisecond");
        // ID 2 is put after 3 and 4. This is harmless, because the sparse array reorders its keys
        // itself.
        businessClasses.put(2,"com.valsario.shop.Engine.Business.Upgrade.BusiUpgrade");
        businessClasses.put(7,"com.valsario.shop.Engine.Business.AppBusi.BusiAppBusiMgr");
        businessClasses.put(120,"com.valsario.shop.Engine.Business.FileDownload.BusiFileDownload");
        businessClasses.put(130,"com.valsario.shop.Engine.Business.FileUpload.BusiImgUpload");

        // 第三方接口
        businessClasses.put(710, "com.valsario.shop.Engine.Business.Order.BusiZhifubaoPay");

        //信息变更（注册、登录、忘记密码等）
        businessClasses.put(200, "com.valsario.shop.Engine.Business.Login.BusinessGetVerify");
        businessClasses.put(201, "com.valsario.shop.Engine.Business.Login.BusinessGetVerifyInLogin");
        businessClasses.put(220, "com.valsario.shop.Engine.Business.Login.BusinessGetCountryList");
        businessClasses.put(230, "com.valsario.shop.Engine.Business.Login.BusinessRegUser");
        businessClasses.put(210, "com.valsario.shop.Engine.Business.Login.BusinessLogin");
        businessClasses.put(211, "com.valsario.shop.Engine.Business.Login.BusinessLoginOut");
        businessClasses.put(231, "com.valsario.shop.Engine.Business.Login.BusinessFindPassword");
        businessClasses.put(240, "com.valsario.shop.Engine.Business.Login.BusiFixPassword");
        businessClasses.put(250, "com.valsario.shop.Engine.Business.Login.BusiSetCapitalPassword");
        businessClasses.put(260, "com.valsario.shop.Engine.Business.Login.BusiGetUserInfo");
        businessClasses.put(270, "com.valsario.shop.Engine.Business.Login.BusiRealVerify");
        businessClasses.put(670, "com.valsario.shop.Engine.Business.Login.BusiSetUserInfo");

        // 资产
        businessClasses.put(465, "com.valsario.shop.Engine.Business.Asset.MeAsset.BusiGetUserAsset");
        businessClasses.put(610, "com.valsario.shop.Engine.Business.Asset.MeAsset.BusiWalletSwitch");
        businessClasses.put(470, "com.valsario.shop.Engine.Business.Asset.MeAsset.BusiGetUserAssetBonus");
        businessClasses.put(530, "com.valsario.shop.Engine.Business.Asset.MeAsset.BusiGetMeAwardByChannle");

        // 钱包
        businessClasses.put(495, "com.valsario.shop.Engine.Business.Asset.CoinOpt.BusiCoinOptGetWallet");
        businessClasses.put(500, "com.valsario.shop.Engine.Business.Asset.CoinOpt.BusiCoinExtractCharge");
        businessClasses.put(510, "com.valsario.shop.Engine.Business.Asset.CoinOpt.BusiCoinExtract");

        // 记录查询
        businessClasses.put(360, "com.valsario.shop.Engine.Business.Asset.Record.BusiGetRecordList");
        businessClasses.put(520, "com.valsario.shop.Engine.Business.Asset.Record.BusiGetCoinOptRecordList");

        // 平台资金池
        businessClasses.put(280, "com.valsario.shop.Engine.Business.Asset.Dividend.BusiDividendPlatform");
        businessClasses.put(281, "com.valsario.shop.Engine.Business.Asset.Dividend.BusiDividendPlatformToday");
        businessClasses.put(290, "com.valsario.shop.Engine.Business.Asset.Dividend.BusiDividendMe");

        // 奖励
        businessClasses.put(300, "com.valsario.shop.Engine.Business.Asset.Award.BusiAward");

        //通知
        businessClasses.put(310, "com.valsario.shop.Engine.Business.News.BusiNotices");
        businessClasses.put(320, "com.valsario.shop.Engine.Business.News.BusiNews");

        // 首页
        businessClasses.put(330, "com.valsario.shop.Engine.Business.Banner.BusiGetBanner");
        businessClasses.put(340, "com.valsario.shop.Engine.Business.Goods.BusiHomeGoodsList");
        businessClasses.put(341, "com.valsario.shop.Engine.Business.Goods.BusiHomeModelList");
        businessClasses.put(480, "com.valsario.shop.Engine.Business.Goods.BusiHomeModeMoreList");

        // 商品
        businessClasses.put(350, "com.valsario.shop.Engine.Business.Goods.BusiGetGoodsDetails");
        businessClasses.put(450, "com.valsario.shop.Engine.Business.GoodsCategory.BusiGetGoodsCategory");
        businessClasses.put(460, "com.valsario.shop.Engine.Business.GoodsCategory.BusiGetCategoryGoodsList");

        // 币种地址
        businessClasses.put(370, "com.valsario.shop.Engine.Business.Asset.CoinAddress.BusiAddNewCoinAddress");
        businessClasses.put(372, "com.valsario.shop.Engine.Business.Asset.CoinAddress.BusiDelCoinAddress");
        businessClasses.put(371, "com.valsario.shop.Engine.Business.Asset.CoinAddress.BusiGetCoinAddressList");

        // 订单
        businessClasses.put(380, "com.valsario.shop.Engine.Business.Order.BusiGetOrderList");
        businessClasses.put(390, "com.valsario.shop.Engine.Business.Order.BusiGetOrderDetails");

        // 购物车
        businessClasses.put(400, "com.valsario.shop.Engine.Business.ShopBasket.BusiShopBasket");
        // Several basket IDs point into the Order package rather than ShopBasket. Only the class
        // string decides where an ID is routed, not the comment group it sits under.
        businessClasses.put(410, "com.valsario.shop.Engine.Business.Order.BusiCardShopCountOpt");
        businessClasses.put(440, "com.valsario.shop.Engine.Business.Order.BusiOrderPay");
        businessClasses.put(490, "com.valsario.shop.Engine.Business.Order.BusiCardShopAdd");
        businessClasses.put(621, "com.valsario.shop.Engine.Business.Order.BusiCardShopGetList");
        businessClasses.put(620, "com.valsario.shop.Engine.Business.Order.BusiCardShopDel");

        // 地址
        businessClasses.put(420, "com.valsario.shop.Engine.Business.Address.BusiAddAddress");
        businessClasses.put(421, "com.valsario.shop.Engine.Business.Address.BusiDelAddress");
        businessClasses.put(430, "com.valsario.shop.Engine.Business.Address.BusiGetAddressList");

        // 物流、售后
        businessClasses.put(560, "com.valsario.shop.Engine.Business.Order.BusiQueryLogisticsInfo");
        businessClasses.put(570, "com.valsario.shop.Engine.Business.Order.BusiApplyAfterSale");

        // 订单
        businessClasses.put(580, "com.valsario.shop.Engine.Business.Order.BusiQueryOrderCount");
        businessClasses.put(590, "com.valsario.shop.Engine.Business.Order.BusiQuerySellerOrderCount");
        businessClasses.put(491, "com.valsario.shop.Engine.Business.Order.BusiOrderStartUnpaid");
        businessClasses.put(600, "com.valsario.shop.Engine.Business.Order.BusiFinishOrder");
        businessClasses.put(492, "com.valsario.shop.Engine.Business.Order.BusiOrderCancle");
        businessClasses.put(493, "com.valsario.shop.Engine.Business.Order.BusiOrderDel");
        businessClasses.put(760, "com.valsario.shop.Engine.Business.Order.BusiQueryPayState");
        businessClasses.put(630, "com.valsario.shop.Engine.Business.Order.BusiQueryOrderContact");

        // 邀请
        businessClasses.put(540, "com.valsario.shop.Engine.Business.InviteFriend.BusiGetInvitePersionsNum");
        businessClasses.put(550, "com.valsario.shop.Engine.Business.InviteFriend.BusiGetInvitePersionsDetails");

        // 热币
        businessClasses.put(640, "com.valsario.shop.Engine.Business.Asset.HotCoin.BusiGetHotCoinToken");
        businessClasses.put(650, "com.valsario.shop.Engine.Business.Asset.HotCoin.BusiGetHotcoinAddress");

        // 配置
        businessClasses.put(660, "com.valsario.shop.Engine.Business.Conf.BusiGetConf");

        // im业务
        businessClasses.put(690, "com.valsario.shop.Engine.Business.IMBusi.BusiGetIMToken");
        businessClasses.put(680, "com.valsario.shop.Engine.Business.IMBusi.BusGetNoReadMsg");

        // 资产
        businessClasses.put(700, "com.valsario.shop.Engine.Business.Asset.Utils.BusiGetDifficulty");

        // 搜索
        businessClasses.put(720, "com.valsario.shop.Engine.Business.Search.BusiSearchGoodsList");

        // 提取
        businessClasses.put(730, "com.valsario.shop.Engine.Business.Extract.BusiQueryBankCardInfo");
        businessClasses.put(750, "com.valsario.shop.Engine.Business.Extract.BusiExtractBank");
        businessClasses.put(740, "com.valsario.shop.Engine.Business.Extract.BusiExtractZhifubao");
    }

    /**
     * Returns the class name stored for businessId, or null when the ID was never put. For
     * example, 660 yields the BusiGetConf class name and 999 yields null. Callers must handle null
     * for any ID not listed in initBusinessClasses.
     */
    public String getBusinessClassName(int businessId){
        // The table is null only on an object whose initBusinessClasses has not run. Instances
        // from getInstance are always filled.
        if (businessClasses == null)
            return null;

        String className = businessClasses.get(businessId);

        if (className != null)
            return className;

        return null;
    }
}
