/*
 * Shows the signed-in user's "Me" page: profile, wallet totals, earnings and award amounts, buyer
 * order badges and the seller-centre hint. createView binds the views and sends four business
 * requests through the engine, and onAppear sends them again whenever the page becomes visible
 * while logged in. Each request stores a fresh engine uid in a field, and onEvent2 uses some of
 * these ids to accept only the matching replies before passing the payload to an update or reset
 * method. The request methods use engine, which only initData assigns, so initData has to run
 * before any request is sent. Clicks build an Intent and hand it to AppRouter.
 */
package com.valsario.shop.UI.Activities.Main.Me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetSummary;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.Me.Help.HelpWebActivity;
import com.valsario.shop.UI.Views.Btn.BtnRedDotNumView;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.valsario.shop.UI.Views.ScrollView.ObservableScrollView;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的首页
 */
public class MeFragment  extends BaseFragment implements EventCallback,RefreshableVisibilityListener{

    /**
     * Inflated layout root. Every view lookup, in createView and in initViews, goes through it.
     */
    private View rootView;

    /**
     * Its scroll callback, set in initViews, drives the alpha of topBackground.
     */
    private ObservableScrollView scrollView;

    /**
     * Top background whose alpha goes from 0 to 1 as the page scrolls down.
     */
    private TextView topBackground;

    /**
     * Scroll distance in pixels, equal to 40dp, at which topBackground becomes fully opaque.
     */
    private int titleFadeDistance;

    /**
     * 头像
     */
    private ImageView headImage;

    /**
     * 用户名，电话
     */
    private TextView usernameText;

    /**
     * 用户ID
     */
    private TextView loginIdText;

    /**
     * 成为卖家 申请成为卖家
     */
    private TextView sellerApplyText;

    /**
     * 卖家订单数
     */
    private TextView sellerOrderDot;

    /**
     * 卖家订单提醒
     */
    private TextView sellerHintText;

    /**
     * 钱包资产信息
     */
    private TextView totalAssetsText,totalYbtText,totalLltText;

    /**
     * 订单未付款数
     */
    private BtnRedDotNumView unpaidBadge;

    /**
     * 订单未发货数
     */
    private BtnRedDotNumView unshippedBadge;

    /**
     * 订单未收货数
     */
    private BtnRedDotNumView shippedBadge;

    /**
     * 收益时间
     */
    private TextView earningsDateText;

    /**
     * 收益额
     */
    private TextView earningsNumText;

    /**
     * yunbay奖时间
     */
    private TextView awardDateText;

    /**
     * yunbay奖
     */
    private TextView awardNumText;

    /**
     * Each field holds the engine uid of the latest request of its kind and stays -1 until the
     * first send. Because a new send replaces the id, a reply to an older request no longer
     * matches.
     */
    private int homeRequestId = -1, walletRequestId = -1, earningsRequestId = -1;
    /**
     * onEvent2 compares these with busiId for events 3240 and 3250. orderCountBusiId is set only
     * when a seller's profile loads.
     */
    private int orderBadgeBusiId = -1, orderCountBusiId = -1;

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * 引擎服务
     */
    private EngineService engine;

    /**
     * 事件管理
     */
    private EventManagerApi eventManager;

    /**
     * 配置信息
     */
    private ConfigService configManager;

    /**
     * 资产总览
     */
    private AssetInfo assetSummary;

    /**
     * 订单统计
     */
    private Map<Integer, Integer> orderCounts;

    /**
     * 订单消息提醒数
     */
    private int orderNotifyCount;

    /**
     * Binds every view, applies the custom font to the numeric fields, then sends the initial
     * requests.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        // A null parent means the root's layout params in the layout file are not applied here.
        // BaseFragment receives the returned view.
        rootView = inflater.inflate(R.layout.fragment_me, null);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.sv_me_container);

        topBackground = (TextView) rootView.findViewById(R.id.tv_activity_top_bg);

        // The value depends on screen density. For example, at density 3.0 this gives 120 px.
        titleFadeDistance = DisplayUtils.dpToPx(getContext(), 40f);

        headImage = (ImageView) rootView.findViewById(R.id.img_head);
        usernameText = (TextView) rootView.findViewById(R.id.tv_iphone_id);
        loginIdText = (TextView) rootView.findViewById(R.id.tv_id_login_record);

        totalAssetsText = (TextView) rootView.findViewById(R.id.tv_totall_assets);
        UiUtils.applyFont(getContext(), totalAssetsText);

        totalYbtText = (TextView) rootView.findViewById(R.id.tv_totall_ybt);
        UiUtils.applyFont(getContext(), totalYbtText);

        totalLltText = (TextView) rootView.findViewById(R.id.tv_totall_llt);
        UiUtils.applyFont(getContext(), totalLltText);

        earningsDateText = (TextView) rootView.findViewById(R.id.tv_earnings_date);
        earningsNumText = (TextView) rootView.findViewById(R.id.tv_earnings_num);

        awardDateText = (TextView) rootView.findViewById(R.id.tv_valsario_award_date);
        awardNumText = (TextView) rootView.findViewById(R.id.tv_valsario_award_num);

        UiUtils.applyFont(getContext(), rootView.findViewById(R.id.tv_totall_llt));
        UiUtils.applyFont(getContext(), earningsNumText);
        UiUtils.applyFont(getContext(), awardNumText);

        unpaidBadge = (BtnRedDotNumView) rootView.findViewById(R.id.btn_no_pay);
        unshippedBadge = (BtnRedDotNumView) rootView.findViewById(R.id.btn_shopping);
        shippedBadge = (BtnRedDotNumView) rootView.findViewById(R.id.btn_shopped);

        sellerApplyText = (TextView) rootView.findViewById(R.id.tv_apply_seller);
        sellerOrderDot= (TextView) rootView.findViewById(R.id.tv_seller_order_state_cout_dot);
        sellerHintText = (TextView)rootView.findViewById(R.id.tv_apply_seller_aux);

        // The requests go out only after every view field is bound, because their replies arrive
        // in onEvent2 and write straight into these views.
        requestMainInfo();
        requestAssetSummary();
        requestEarnings();
        requestAward();

        return rootView;
    }

    @Override
    protected void initData() {
        // Plugins are looked up by name. eventManager is used right away with no null check, so
        // the event plugin has to be registered by this point.
        engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configManager =(ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        // Ten event ids are registered here. releaseResources unregisters the same ten, so both
        // lists must stay in step. Ids that have no case in onEvent2 are received and then
        // ignored.
        eventManager.registerListener(1070, this);
        eventManager.registerListener(1071, this);
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);
        eventManager.registerListener(3090, this);
        eventManager.registerListener(3091, this);
        eventManager.registerListener(3240, this);
        eventManager.registerListener(3241, this);
        eventManager.registerListener(3250, this);
        eventManager.registerListener(3251, this);
    }

    @Override
    public void onEvent2(int eventId, EventParams params) {
        // Each reply is routed by event id. Ids 1070/1071 and 3240/3250 are filtered by the stored
        // request id. Ids 3080, 3081, 3090 and 3091 act on any matching event.
        switch (eventId) {
            case 1070:
                // This drops profile replies meant for another request, including a superseded one
                // from an earlier onAppear. Both 1070 and 1071 go through the same updateUserInfo
                // path.
                if (params.busiId != homeRequestId) {
                    break;
                }
                updateUserInfo(params);

                break;
            case 1071:
                if (params.busiId != homeRequestId) {
                    break;
                }
                updateUserInfo(params);
                break;
            // 3080 carries the wallet totals, and 3081 resets those fields to zero.
            case 3080:
                updateTotalViews(params);
                break;
            case 3081:
                resetTotalViews(params);
                break;
            // 3090 fills the earnings and award amounts, and 3091 resets them to zero.
            case 3090:
                updateAssetViews(params);
                break;

            case 3091:
                resetAssetViews(params);
                break;
            case 3240:
                // Badge counts are applied only when busiId matches the id that requestAward
                // stored.
                if (orderBadgeBusiId == params.busiId) {
                    updateBadgeCounts(params);
                }
                break;
            case 3250:
                // The seller order hint updates only for the reply to the latest
                // requestOrderCount.
                if (orderCountBusiId == params.busiId) {
                    updateOrderBadges(params);
                }
                break;
        }

    }

    /**
     * Shows zero in all three wallet fields. The event params are not read, and assetSummary keeps
     * its last value.
     */
    private void resetTotalViews(EventParams params) {
        totalAssetsText.setText(MoneyFormatter.formatYuan(0.0));
        totalYbtText.setText(MoneyFormatter.formatFourDecimals(0.0));
        totalLltText.setText(MoneyFormatter.formatFourDecimals(0.0));
    }

    private void updateTotalViews(EventParams params) {
        // The field is assigned before the null check, so a null payload clears the stored summary
        // but leaves the displayed text unchanged.
        assetSummary = (AssetInfo) params.obj;
        if (assetSummary == null) {
            return;
        }
        totalAssetsText.setText(MoneyFormatter.formatYuan(assetSummary.totalAssets));
        totalYbtText.setText(MoneyFormatter.formatFourDecimals(assetSummary.ybt));
        totalLltText.setText(MoneyFormatter.formatFourDecimals(assetSummary.llt));
    }

    private void updateUserInfo(EventParams params) {
        // The field is set even when the payload is null. A null profile therefore makes the
        // seller-registration click do nothing until a later reply sets it again.
        userInfo = (UserInfo)params.obj;

        if (userInfo == null) {
            return;
        }

        ImageLoaderHelper.displayAvatar(getContext(), userInfo.avatar, headImage);

        // When username is empty, the phone number is shown through maskMiddle instead.
        if(StringUtils.isEmpty(userInfo.username)){
            usernameText.setText(UiUtils.maskMiddle(userInfo.tel));
        }else{
            usernameText.setText(userInfo.username);
        }

        loginIdText.setText(String.format(getString(R.string.yf_my_id_login_user_id),userInfo.user_id));

        // A seller gets the seller-centre labels and a hidden order dot, then a count request.
        // That request's 3250 reply is what can show the dot again. A non-seller gets the apply
        // labels and never requests the count.
        if (userInfo.user_type == UserInfo.USER_TYPE_SELLER) {
            sellerApplyText.setText("卖家中心");
            sellerHintText.setText("暂无订单提醒");
            sellerOrderDot.setVisibility(View.GONE);
            requestOrderCount();
        } else {

            sellerApplyText.setText("申请成为卖家");
            sellerHintText.setText("发布商品销售");
            sellerOrderDot.setVisibility(View.GONE);
        }
    }

    /**
     * Shows zero for the award and earnings amounts. The params are not read.
     */
    private void resetAssetViews(EventParams params) {
        awardNumText.setText(MoneyFormatter.formatYunbei(0.0));
        earningsNumText.setText(MoneyFormatter.formatYuan(0.0));
    }

    private void updateAssetViews(EventParams params) {
        // A null payload returns early and leaves the previous amounts on screen. The award amount
        // is shown unscaled, and only the earnings amount uses kt_rate.
        AssetSummary summary = (AssetSummary) params.obj;


        if (summary == null) {
            return;
        }
        // kt_rate defaults to 1.0, so without the key totalKtBonus shows unscaled. For example,
        // totalKtBonus 12.5 with kt_rate 2.0 formats 25.0.
        double ktRate=configManager.getDouble("kt_rate",1.0);
        awardNumText.setText(MoneyFormatter.formatYunbei(summary.totalYbtBonus));
        earningsNumText.setText(MoneyFormatter.formatYuan(summary.totalKtBonus*ktRate));

    }

    /**
     * Keys 1, 2 and 3 feed the unpaid, unshipped and shipped badges. A missing key sets that badge
     * to 0, so a stale count does not remain. For example, {1:2, 3:5} shows 2, 0 and 5.
     */
    private void updateBadgeCounts(EventParams params) {
        Map<Integer, Integer> badgeCountMap = (Map<Integer, Integer>) params.obj;
        if (badgeCountMap == null) {
            return;
        }

        Integer data;

        data = badgeCountMap.get(1);
        if (data != null) {
            unpaidBadge.setDotNum(data);
        } else {
            unpaidBadge.setDotNum(0);
        }

        data = badgeCountMap.get(2);
        if (data != null) {
            unshippedBadge.setDotNum(data);
        } else {
            unshippedBadge.setDotNum(0);
        }

        data = badgeCountMap.get(3);
        if (data != null) {
            shippedBadge.setDotNum(data);
        } else {
            shippedBadge.setDotNum(0);
        }
    }

    /**
     * The hint is driven by params.arg2 plus the map entry under key 2. For example, arg2 = 3 and
     * {2:4} gives 7, which shows the dot with "7". With arg2 = 0 and no key 2 the total is 0, so
     * the dot is hidden.
     */
    private void updateOrderBadges(EventParams params) {
        orderCounts = (Map<Integer, Integer>) params.obj;

        // A null map returns before arg2 is read, so orderNotifyCount keeps its previous value
        // while orderCounts becomes null.
        if (orderCounts == null) {
            return;
        }
        orderNotifyCount = params.arg2;

        int count = orderNotifyCount;
        Integer tmp = orderCounts.get(2);

        if (tmp != null) {
            count += tmp;
        }

        if (count > 0) {
            sellerHintText.setText("您有新的订单提醒");
            sellerOrderDot.setVisibility(View.VISIBLE);
            sellerOrderDot.setText(count+"");
        } else {
            sellerHintText.setText("暂无订单提醒");
            sellerOrderDot.setVisibility(View.GONE);
        }
    }

    /**
     * Every clickable area shares one listener, which switches on the view id.
     */
    @Override
    protected void initViews() {
        rootView.findViewById(R.id.img_head).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_iphone_id).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_wallet_total_area).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_ybt_area).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_llt_area).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_show_all_order).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_no_pay).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_shopping).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_shopped).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_has_finish).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_after_sale).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_earnings).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_award).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_invite_friend).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_regist_business).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_identity_autu).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_help).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_connect_we).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_setting).setOnClickListener(clickListener);

        // Converts vertical scroll into topBackground alpha. For example, with a distance of 120
        // px, scrollY 60 gives 0.5, and scrollY 200 gives 1.67, which is capped at 1.0.
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This guard stops the division below from producing Infinity or NaN when the
                // distance is zero.
                if (titleFadeDistance == 0) {
                    return;
                }
                float alpha = (float) scrollY / titleFadeDistance;
                if (alpha > 1.0f) {
                    topBackground.setAlpha(1.0f);
                } else {
                    topBackground.setAlpha(alpha);
                }
            }
        });
        // Registers this fragment as its own visibility listener, which is how onAppear and
        // onDisappear take part in refreshing.
        setVisibilityListener(this);
    }


    /**
     * Unregisters the same ten ids that initData registered, so no further events reach this
     * fragment.
     */
    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1070, this);
        eventManager.unregisterListener(1071, this);
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
        eventManager.unregisterListener(3090, this);
        eventManager.unregisterListener(3091, this);
        eventManager.unregisterListener(3240, this);
        eventManager.unregisterListener(3241, this);
        eventManager.unregisterListener(3250, this);
        eventManager.unregisterListener(3251, this);

    }

    @Override
    public void onReselected() {}

    /**
     * Re-sends the four page requests each time the page appears. Each send gets a new uid, so
     * replies still in flight from earlier sends are ignored where ids are compared.
     */
    @Override
    public void onAppear() {
        super.onAppear();
        LoginService loginService =(LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        // Only a login service that is present and reports logged out skips the refresh. If the
        // plugin is missing, the requests are still sent. The early return also skips the
        // status-bar call.
        if (loginService!=null) {
            if (loginService.isLogin() == false) {
                return;
            }
        }
        requestMainInfo();
        requestAssetSummary();
        requestEarnings();
        requestAward();

        StatusBarUtils.setLightStatusBarFallback(getActivity(), false);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    /**
     * Most ids build an Intent from an action string, and the shared tail routes it. The
     * order-list ids call openOrderList and return early. An id with no case leaves intent null
     * and nothing starts.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                // The avatar and the name line both open the same settings screen as btn_setting.
                case R.id.img_head: // 头像
                case R.id.tv_iphone_id: // 手机号 → 设置
                    intent = new Intent("com.valsario.shop.UI.Activities.Setting.SettingActivity");
                    break;
                // All three wallet areas open the same asset-record screen and differ only in the
                // "type" extra: 1 for the total, 0 for ybt and 3 for llt.
                case R.id.rl_wallet_total_area: // 钱包总资产
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
                    intent.putExtra("type", 1);
                    break;
                case R.id.ll_ybt_area:
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
                    intent.putExtra("type", 0);
                    break;
                case R.id.ll_llt_area:
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
                    intent.putExtra("type", 3);
                    break;
                case R.id.tv_show_all_order:
                    openOrderList(0);
                    return;
                case R.id.btn_no_pay:
                    openOrderList(1);
                    return;
                case R.id.btn_shopping:
                    openOrderList(2);
                    return;
                case R.id.btn_shopped:
                    openOrderList(3);
                    return;
                case R.id.btn_has_finish:
                    openOrderList(4);
                    return;
                case R.id.btn_after_sale:
                    intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderAfterSale.OrderAfterSaleListActivity");
                    break;
                case R.id.ll_earnings:
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity");
                    break;
                case R.id.ll_award:// yunbay奖
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Award.ValsarioAwardActivity");
                    break;
                case R.id.ll_invite_friend:// 邀请好友
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
                    break;
                // Does nothing until a profile has loaded. After that, the user type chooses
                // between the seller centre and the cooperation application screen.
                case R.id.ll_regist_business:
                    if (userInfo == null) {
                        return;
                    }
                    if (userInfo.user_type == UserInfo.USER_TYPE_SELLER) {
                        intent = new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.SellerCentreActivity"); // 卖家中心
                    } else {
                        intent = new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity");
                    }
                    break;
                case R.id.btn_identity_autu:
                    intent = new Intent("com.valsario.shop.UI.Activities.IdentityAuth.IdentityAuthActivity");
                    break;
                // The help screen is the only target opened by explicit class instead of an action
                // string.
                case R.id.btn_help: // 帮助中心
                    intent = new Intent(getContext(), HelpWebActivity.class);
                    break;
                case R.id.btn_connect_we: // 联系我们
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.ConnectWeActivity");
                    break;
                case R.id.btn_setting: // 设置
                    intent = new Intent("com.valsario.shop.UI.Activities.Setting.SettingActivity");
                    break;
            }
            if (intent == null) {
                return;
            }
            AppRouter.getInstance().startActivity(getContext(), intent, "");
        }
    };

    /**
     * Opens the order list on the tab given in the "page" extra. The all-orders link passes 0, and
     * the unpaid, unshipped, shipped and finished buttons pass 1 to 4.
     */
    private void openOrderList(int targetTab) {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");
        intent.putExtra("page", targetTab);
        AppRouter.getInstance().startActivity(getContext(), intent, "");
    }

    /**
     * 请求用户信息
     */
    private void requestMainInfo() {
        // The uid is stored before the params are built. If buildBusiParams throws, the exception
        // is swallowed, no request is sent, and homeRequestId still holds the new uid.
        try {
            homeRequestId = engine.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(
                    homeRequestId, 260);

            // Only the first object of the built array is sent, as a JSON string.
            engine.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 统计资产信息
     */
    private void requestAssetSummary() {
        // Same pattern with business code 465. walletRequestId is stored here, but onEvent2 does
        // not compare against it.
        try {
            walletRequestId = engine.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(
                    walletRequestId, 465);

            engine.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 请求收益信息
     */
    private void requestEarnings() {
        // Same pattern with business code 470. earningsRequestId is stored here, but onEvent2 does
        // not compare against it.
        try {
            earningsRequestId = engine.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(
                    earningsRequestId, 470);
            engine.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 请求订单角标数量
     */
    private void requestAward() {
        // Same pattern with code 580. The id goes into orderBadgeBusiId, which is the only busiId
        // the 3240 badge handler accepts.
        try {
            orderBadgeBusiId = engine.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(
                    orderBadgeBusiId, 580);
            engine.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 请求订单数量信息
     */
    private void requestOrderCount() {
        // Same pattern with code 590. Only updateUserInfo calls this, for sellers, and the 3250
        // handler accepts only this id.
        try {
            orderCountBusiId = engine.getUid();
            JSONObject[] buildBusiParams = BusinessParams.buildBusiParams(
                    orderCountBusiId, 590);

            engine.dispatchJson(buildBusiParams[0].toString());
        } catch (JSONException e) {
        }
    }
}
