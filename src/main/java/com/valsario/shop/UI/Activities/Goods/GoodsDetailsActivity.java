/*
 * Resolves a goods id and pay type from intent extras or the launch URI, sends one detail request
 * through the engine, and renders the reply when it comes back as an event whose busiId matches
 * the stored request id. The request goes out from markStopPending at the end of initView, and it
 * reads engineMgr and goodsId, which initData sets, so initData has to run before initView.
 * initListeners wires listeners onto views and dialogs built in initView. The model-dependent
 * texts are written in one place, selectModel, which shares selectedModel, quantity and payType
 * with the load handler, the model dialog callback and the pay type selector.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Views.ScrollView.ObservableScrollView;
import com.valsario.shop.UI.Widgets.LoginGuard;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods detail screen. It requests one goods record by id and fills the banner, texts, prices and
 * dialogs from the reply. Add-to-cart and buy actions are routed through the model dialog. It
 * listens for four engine event codes, which initData registers and releaseResources removes.
 */
public class GoodsDetailsActivity extends BaseActivity implements EventCallback {

    /**
     * Engine uid of the latest detail request, -1 until markStopPending sends one. Events 2060 and
     * 2061 are acted on only when their busiId equals it.
     */
    private int detailRequestId = -1; //商品详情请求ID

    /**
     * Engine uid of the latest add-to-cart request. Each addToCart call overwrites it, so only the
     * reply to the newest add shows a toast or error.
     */
    private int cartRequestId = -1;//添加到购物车请求ID

    private ImageView coinIcon; // 货币小图标

    private RelativeLayout topBar;
    private TextView titleText;
    private ObservableScrollView scrollView;

    private RecyclerView imgList;
    private GoodsImgAdapter imgAdapter;
    private GoodsImgsListModel bannerModel;//头部轮波
    /**
     * Equals 40dp in pixels. The scroll offset divided by this value gives the title alpha, so the
     * bar is fully opaque after scrolling this far.
     */
    private int scrollThreshold; // 超过这个值显示bar背景
    private TextView titleBgText;

    private TextView nameText;// 商品名称
    private TextView subheadText;// 商品副标题

    private TextView priceText;// 价格
    private TextView originalPriceText;// 原价
    private TextView rebateValueText;//贡献值
    private TextView specialPriceText;//专购价

    private TextView rebateText;//贡献比例
    private TextView modelDescText;// 默认型号描述

    private TextView serverItemText; // 可提供的专用服务

    private TextView addCardText; // 加入购物车

    private LinearLayout serverArea; //客服区域

    private EngineService engineMgr;
    private EventManagerApi eventMgr;
    private AssetCalculator assetInfo;
    private ConfigService configMgr;


    private GoodsSpeciesDialog modelDialog;// 型号弹窗
    private GoodsServicePopup serviceDialog; // 服务弹窗
    private GuestServiceDialog permissionHelper; // 权限助手
    private OkCancelDialog shareDialog;// 分享弹
    private GoodsSelSpecialDialog payTypeSelector; // 货币选择器

    private GoodsIntroduceDialog priceQuestionDialog;// 价格说明

    private GoodsInfo goodsInfo; // 商品详情
    /**
     * Zero means no id. initData takes it from the "id" extra, then from the URI's "id" parameter.
     */
    private long goodsId = 0; // 商品id
    /**
     * Starts as -1 and is filled in by initData. selectModel compares it with each
     * GoodsPayPriceInfo.type. The pay type selector changes it, and it is also sent to the cart
     * screen and the order review screen.
     */
    private int payType = -1;

    /**
     * Null until a model is selected. refreshPayType renders it again after the pay type changes.
     */
    private GoodsModelInfo selectedModel; // 选择的商品型号
    /**
     * Kept together with selectedModel so that refreshPayType can render the same count again.
     */
    private int quantity = 1;//选择的数量


    /**
     * One listener serves every view registered in initListeners and branches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:// 回归
                    finish();
                    break;
                case R.id.img_top_shop_card:// 导航栏右侧购物车
                    Intent intent1 = new Intent("com.valsario.shop.UI.Activities.Main.ShopCard.ShopCardActivity");
                    intent1.putExtra("type", payType);
                    AppRouter.getInstance().startActivity(GoodsDetailsActivity.this, intent1, "");
                    break;
                case R.id.img_price_question: // 物价说明弹窗
                    priceQuestionDialog.show();
                    break;
                case R.id.ll_goods_server: // 聊天界面
                    // The chat peer is goodsInfo.user_id, so nothing happens until the details
                    // have loaded.
                    if (goodsInfo == null) {
                        return;
                    }
                    if (!LoginGuard.checkLoggedIn(GoodsDetailsActivity.this)) {
                        return;
                    }
                    // The IM state is read from the config flag "im_state". An unset flag counts
                    // as not logged in.
                    if (!configMgr.getBoolean("im_state", false)) { // IM处于非登录状态
                        UiUtils.showToastResource(GoodsDetailsActivity.this, R.string.yf_common_im_login_err);
                        return;
                    }
                    NimUIKit.startP2PSession(GoodsDetailsActivity.this, goodsInfo.user_id);
                    break;
                case R.id.img_service_more: // 客服弹窗
                    serviceDialog.show();
                    break;
                case R.id.img_sel_specification_more: // 选择型号弹窗
                    // The same dialog opens with type 0 from the specification row, type 1 from
                    // add-to-cart and type 2 from buy. onConfirm below treats buyAction 1 as add
                    // to cart, 2 as buy, and any other value as a plain selection.
                    modelDialog.setDialogType(0);
                    modelDialog.show();
                    break;
                case R.id.tv_add_shop_card: // 加入购物车
                    modelDialog.setDialogType(1);
                    modelDialog.show();

                    break;
                case R.id.tv_pay: // 立即购买
                    modelDialog.setDialogType(2);
                    modelDialog.show();
                    break;
                case R.id.img_show_more: // 货币选择弹窗
                    payTypeSelector.show();
                    break;

                case R.id.img_top_more_btn: //分享弹窗

                    // The share dialog texts are set again on every click before it is shown.
                    shareDialog.setTitle("复制链接");
                    shareDialog.setContent("http://www.baidu.com");
                    shareDialog.setOkText("复制");
                    shareDialog.setCancelText("取消");
                    shareDialog.show();


                    break;

            }
        }
    };


    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // The extra is read first. goodsId stays 0 when the extra is absent.
        goodsId = getIntent().getLongExtra("id", goodsId);
        if (goodsId == 0) {
            goodsId = UiUtils.getLongParam(uri, "id", 0L);
            if (goodsId == 0) {
                // Neither the extra nor the URI gave an id, so the screen closes.
                finish();
            }
        }
        payType = getIntent().getIntExtra("pay_type", -1);
        // -1 means the extra was absent. The URI parameter is read next, and it defaults to 1.
        if (payType == -1) {
            payType = UiUtils.getIntParam(uri, "pay_type", 1);
        }

        // The services are looked up by name from the application. The engine and event services
        // must exist before the registrations below and before the request in initView.
        engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configMgr = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        assetInfo = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
        // Each registration here is mirrored in releaseResources. A new code needs both the register and
        // the unregister.
        eventMgr.registerListener(2060, this);
        eventMgr.registerListener(2061, this);
        eventMgr.registerListener(3110, this);
        eventMgr.registerListener(3111, this);

    }

    @Override
    public void onEvent2(int eventCode, EventParams params) {
        // Each case checks busiId against the id this screen stored, so replies to requests from
        // other screens that use the same code are ignored.
        switch (eventCode) {
            case 2060: {
                if (detailRequestId == params.busiId) {
                    onGoodsLoaded(params);
                }
            }
            break;
            case 2061: {
                if (detailRequestId == params.busiId) {
                    // arg1 carries the error code that showErrorCode displays.
                    UiUtils.showErrorCode(this, params.arg1);
                }
            }
            break;
            case 3110: { // 添加到购物车

                if (cartRequestId == params.busiId) {
                    UiUtils.showToast(this, "成功添加到购物车");
                }
            }
            break;
            case 3111: {
                if (cartRequestId == params.busiId) {
                    UiUtils.showErrorCode(this, params.arg1);
                }
            }
            break;


        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_details);
        topBar = (RelativeLayout) findViewById(R.id.rl_activity_top);
        titleText = (TextView) findViewById(R.id.tv_titleTop);

        titleBgText = (TextView) findViewById(R.id.tv_activity_top_bg);
        // For example, on a 3x density screen this is 120px.
        scrollThreshold = DisplayUtils.dpToPx(this, 40.0F);

        imgList = (RecyclerView) findViewById(R.id.rv_goods_img_list);
        imgAdapter = new GoodsImgAdapter(this);
        // A single-column staggered grid works as a vertical list. Nested scrolling is off so that
        // the outer scroll view does the scrolling.
        imgList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        imgList.setAdapter(imgAdapter);
        imgList.setFocusable(false);
        imgList.setNestedScrollingEnabled(false);

        // 弹窗
        permissionHelper = new GuestServiceDialog(this);
        serviceDialog = new GoodsServicePopup(this);
        priceQuestionDialog = new GoodsIntroduceDialog(this);
        modelDialog = new GoodsSpeciesDialog(this);
        shareDialog = new OkCancelDialog(this);
        payTypeSelector = new GoodsSelSpecialDialog(this);

        scrollView = (ObservableScrollView) findViewById(R.id.sv_goods_container);

        bannerModel = (GoodsImgsListModel) findViewById(R.id.model_goods_imgs);
        // The banner height is set to the screen width, which makes the banner square.
        bannerModel.getLayoutParams().height = DisplayUtils.getScreenWidth(this);

        nameText = (TextView) findViewById(R.id.tv_goods_name);
        subheadText = (TextView) findViewById(R.id.tv_goods_subhead);

        priceText = (TextView) findViewById(R.id.tv_goods_price);
        rebateValueText = (TextView) findViewById(R.id.tv_goods_rebat_vaule);
        rebateText = (TextView) findViewById(R.id.tv_goods_rebat);
        modelDescText = (TextView) findViewById(R.id.tv_goods_model_desc);

        serverItemText = (TextView) findViewById(R.id.tv_server_item);

        coinIcon = (ImageView) findViewById(R.id.img_coin_ico);
        specialPriceText = (TextView) findViewById(R.id.tv_goods_special_price);
        originalPriceText = (TextView) findViewById(R.id.tv_jd_taobao_price);
        // The tag keeps the label text from the layout, so selectModel can prefix it each time
        // without stacking earlier prices onto the label.
        originalPriceText.setTag(originalPriceText.getText().toString());
        serverArea = (LinearLayout) findViewById(R.id.ll_goods_server_area);

        addCardText = (TextView) findViewById(R.id.tv_add_shop_card);

        // Sends the detail request. Its reply arrives later through onEvent2.
        markStopPending();
    }

    @Override
    protected void releaseResources() {
        // Removes exactly the four codes registered in initData.
        eventMgr.unregisterListener(2060, this);
        eventMgr.unregisterListener(2061, this);
        eventMgr.unregisterListener(3110, this);
        eventMgr.unregisterListener(3111, this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.img_top_more_btn).setOnClickListener(clickListener);
        findViewById(R.id.img_top_shop_card).setOnClickListener(clickListener);

        findViewById(R.id.ll_goods_server).setOnClickListener(clickListener);
        findViewById(R.id.img_service_more).setOnClickListener(clickListener);
        findViewById(R.id.img_price_question).setOnClickListener(clickListener);
        findViewById(R.id.img_sel_specification_more).setOnClickListener(clickListener);
        addCardText.setOnClickListener(clickListener);
        findViewById(R.id.tv_pay).setOnClickListener(clickListener);
        findViewById(R.id.img_show_more).setOnClickListener(clickListener);

        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Guards the division below.
                if (scrollThreshold == 0) {
                    return;
                }
                // For example, with a threshold of 120px, a scroll of y=60 gives 0.5 and y=300
                // gives 2.5, which is clamped to 1.
                float alpha = (float) y / (float) scrollThreshold;
                if (alpha > 1) {
                    titleText.setAlpha((float) 1);
                    titleBgText.setAlpha((float) 1);
                } else {
                    titleText.setAlpha(alpha);
                    titleBgText.setAlpha(alpha);
                }
            }
        });
        modelDialog.setListener(new GoodsSpeciesDialog.SpeciesSelectListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(int quantity, GoodsModelInfo model, int buyAction) {
                // A confirm with no model only shows a toast.
                if (model == null) {
                    UiUtils.showToast(GoodsDetailsActivity.this, "请选择商品规格");
                    return;
                }
                switch (buyAction) {
                    // Add to cart: login and is_buy are checked, the cart request is sent, and
                    // then the display, the dialog count and the pay selector reset to a single
                    // unit of this model.
                    case 1: {
                        if (!LoginGuard.checkLoggedIn(GoodsDetailsActivity.this)) {
                            return;
                        }
                        // When details have not loaded, goodsInfo is null and the purchase check
                        // is skipped.
                        if (goodsInfo != null && !goodsInfo.is_buy) {
                            UiUtils.showToast(GoodsDetailsActivity.this, goodsInfo.no_buy_reason);
                            return;
                        }
                        addToCart(quantity, model);
                        selectModel(model, 1);
                        modelDialog.setSavedCount(1);
                        payTypeSelector.setSelectedType(payType);
                        payTypeSelector.setData(model.pay_price);
                    }
                    break;
                    case 2: {
                        // Virtual goods are refused before the login check.
                        if (goodsInfo != null && goodsInfo.virtual) {
                            UiUtils.showToast(GoodsDetailsActivity.this, "当前版本暂不支持，请下载最新版本");
                            return;
                        }
                        if (!LoginGuard.checkLoggedIn(GoodsDetailsActivity.this)) {
                            return;
                        }
                        if (goodsInfo != null && !goodsInfo.is_buy) {
                            UiUtils.showToast(GoodsDetailsActivity.this, goodsInfo.no_buy_reason);
                            return;
                        }
                        // The order review screen gets the goods record, the model id, the count,
                        // the publish area and the current pay type as special_type.
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderReview.OrderReviewActivirty");
                        intent.putExtra("goods", goodsInfo);
                        intent.putExtra("model_id", model.id);
                        intent.putExtra("count", quantity);
                        intent.putExtra("publish_area_type", goodsInfo.publish_area);
                        intent.putExtra("special_type", payType);
                        AppRouter.getInstance().startActivity(GoodsDetailsActivity.this, intent, "");
                        selectModel(model, 1);
                        modelDialog.setSavedCount(1);
                        payTypeSelector.setSelectedType(payType);
                        payTypeSelector.setData(model.pay_price);
                    }
                    break;
                    default: {
                        // Any other action only stores and shows the choice, with no request sent.
                        selectModel(model, quantity);
                    }
                    break;
                }
            }
        });
        payTypeSelector.setListener(new GoodsSelSpecialDialog.SpecialSelectListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSelect(int payType) {
                // Re-renders prices for the newly chosen type.
                refreshPayType(payType);
            }
        });
    }

    /**
     * Returns without sending anything when the goods details or the model are missing. Each call
     * takes a fresh uid, so cartRequestId always refers to the newest add.
     */
    private void addToCart(int quantity, GoodsModelInfo model) {
        if (goodsInfo == null) {
            return;
        }
        if (model == null) {
            return;
        }
        try {
            cartRequestId = engineMgr.getUid();
            JSONObject[] datas = BusinessParams.buildBusiParams(cartRequestId, 490);
            datas[1].put("goods_id", goodsId);
            datas[1].put("model_id", model.id);
            datas[1].put("quantity", quantity);
            datas[1].put("publish_area_type", goodsInfo.publish_area);
            engineMgr.dispatchJson(datas[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * A null model leaves the screen unchanged. Otherwise the method stores the model and count
     * and rewrites the model description, the market price and the prices taken from
     * model.pay_price.
     */
    private void selectModel(GoodsModelInfo model, int quantity) {
        if (model == null) {
            return;
        }
        this.selectedModel = model;
        this.quantity = quantity;
        modelDescText.setText(String.format(getString(
                R.string.yf_goods_model), model.title, quantity));
        // The market price goes after the label saved in the tag in initView.
        originalPriceText.setText(originalPriceText.getTag() + MoneyFormatter.formatTwoDecimals(model.market_price));
        for (GoodsPayPriceInfo priceInfo : model.pay_price) {
            // The type 1 entry always drives the main price, the rebate percentage and the
            // predicted value, whatever payType is.
            if (priceInfo.type == 1) {
                priceText.setText(MoneyFormatter.formatYuan(priceInfo.sale_price));
                rebateText.setText(String.format(getString(
                        R.string.yf_googs_contribute_scale), (int) Math.round(model.rebat * 100.0)));
                // The cast truncates, so 9.9 shows as 9.
                rebateValueText.setText("" + (int) priceInfo.predict_ybt);
            }
            if (priceInfo.type == payType) {
                // Only pay types 3 and 0 update the special price and the coin icon. Any other
                // matching type leaves the previous text.
                switch (payType) {
                    case 3: {
                        specialPriceText.setText(MoneyFormatter.formatFourDecimals(priceInfo.sale_price));
                        specialPriceText.setTextColor(0xFFFF9700);
                        this.coinIcon.setImageDrawable(getResources(
                        ).getDrawable(R.drawable.l_coin_14));
                    }
                    break;
                    case 0: {
                        specialPriceText.setText(MoneyFormatter.formatFourDecimals(priceInfo.sale_price));
                        specialPriceText.setTextColor(0xFF5C5CEF);
                        this.coinIcon.setImageDrawable(getResources(
                        ).getDrawable(R.drawable.coin_14));
                    }
                    break;
                }
            }
        }

    }

    /**
     * When no model is selected yet, selectModel does nothing, but the dialog still receives the
     * new type.
     */
    private void refreshPayType(int payType) {
        this.payType = payType;
        selectModel(selectedModel, quantity);
        modelDialog.setPriceType(this.payType);
        modelDialog.refreshModel();
    }

    private void onGoodsLoaded(EventParams params) {
        // A null payload leaves the screen as it was.
        goodsInfo = (GoodsInfo) params.obj;
        if (goodsInfo == null) {
            return;
        }
        // Virtual goods get a disabled add-to-cart button, which matches the refusal in the buy
        // path.
        if (goodsInfo.virtual) {
            addCardText.setEnabled(false);
            addCardText.setBackgroundColor(0xFFCCCCCC);
        } else {
            addCardText.setEnabled(true);
            addCardText.setBackgroundColor(0xFF2B2D3A);
        }

        bannerModel.setImgs(goodsInfo.images);
        titleText.setText(goodsInfo.title);
        nameText.setText(goodsInfo.title);
        subheadText.setText(goodsInfo.info);
        // Every model is scanned. Null entries are skipped, and only the one whose id equals
        // defmodel is selected. When none matches, the price texts keep their layout values.
        for (GoodsModelInfo model : goodsInfo.models) {
            if (model != null) {
                if (model.id == goodsInfo.defmodel) {
                    selectModel(model, 1);
                    payTypeSelector.setSelectedType(payType);
                    payTypeSelector.setData(model.pay_price);
                }
            }
        }
        // Goods in the special publish area show the special price row. All other areas show the
        // other price row.
        if (goodsInfo.publish_area != GoodsInfo.PUBLISH_AREA_SPECIAL) {
            findViewById(R.id.ll_kt_price).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_special_price).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_kt_price).setVisibility(View.GONE);
            findViewById(R.id.ll_special_price).setVisibility(View.VISIBLE);
        }


        // The service dialog receives the text view it is to fill with the service items.
        serviceDialog.bindGoodsInfo(goodsInfo, serverItemText);

        imgAdapter.setData(goodsInfo.descimgs);
        imgAdapter.notifyDataSetChanged();
        // The pay type is passed before the goods info.
        modelDialog.setPriceType(payType);
        modelDialog.setGoodsInfo(goodsInfo);
        permissionHelper.setGoodsInfo(goodsInfo);
    }

    /**
     * Sends the detail request under business code 350 with the goods id, and stores its uid so
     * onEvent2 can match the reply.
     */
    private void markStopPending() {
        try {
            detailRequestId = engineMgr.getUid();
            JSONObject[] datas = BusinessParams.buildBusiParams(detailRequestId, 350);
            datas[1].put("goods_id", goodsId);
            engineMgr.dispatchJson(datas[0].toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is null until initView creates it.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
