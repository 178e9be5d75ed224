/*
 * Shows the user's deposit address for one of two coin types as text and a QR code, with an asset
 * summary above it. It also lets the user copy the address, open the deposit records and, for type
 * 1, start an off-site purchase. Each request goes to the engine service as JSON tagged with a
 * fresh uid, and its reply comes back later through onEvent2 as an event code. A reply is used
 * only when its busiId equals the uid stored for that request. fillType comes from the launching
 * intent; it picks the titles, the tips, the asset view's mode and the type sent with the address
 * request, and it is passed on to the records screen.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.QrCodeUtils;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinOptFillActivity extends BaseCustomToolBarActivity implements EventCallback {
    private EventManagerApi eventManager;
    private EngineService engineManager;

    private ModelViewCoinOptAsset assetView;

    private ImageView qrCodeImage;
    private TextView addressTitle;
    private TextView addressText;

    private String fillAddress;
    private String token;

    // 0: YBT, 1: KT
    private int fillType = 0;
    /**
     * Uid of the latest address request; it stays -1 until one is sent, so no reply can match
     * before then.
     */
    private int fillBusiId = -1;
    /**
     * Uid of the latest off-site purchase request, matched against replies 3310 and 3311 in the
     * same way.
     */
    private int buyBusiId = -1;
    private int pendingBusiId = -1;

    @Override
    protected void initData() {
        //获取type
        fillType = getIntent().getIntExtra("fill_type", fillType);
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // These are the success and failure codes for the address and purchase requests;
        // releaseResources removes the same four codes, so the two lists must stay in step.
        eventManager.registerListener(3150, this);
        eventManager.registerListener(3151, this);
        eventManager.registerListener(3310, this);
        eventManager.registerListener(3311, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_coin_fill, null);
    }


    @Override
    protected void initView() {
        super.initView();
        setOkButtonVisible(true);//展示充币记录按钮
        setOkButtonText("记录");
        assetView = (ModelViewCoinOptAsset) findViewById(R.id.model_view_coin_opt_asset);
        // Switches the asset view's titles, its lock column and which balance fields it renders to
        // match fillType as read in initData.
        assetView.setCoinType(fillType);
        qrCodeImage = (ImageView) findViewById(R.id.img_qr_code);
        addressTitle = (TextView) findViewById(R.id.tv_address_title);
        addressText = (TextView) findViewById(R.id.tv_address);
        // A fillType other than 0 or 1 leaves the title and tips as laid out in XML, but the
        // address request is still sent with that type.
        switch (fillType){
            case 0:
                addressTitle.setText("YBT充币地址");
                findViewById(R.id.tv_kt_buy_by_off_site).setVisibility(View.GONE);
                findViewById(R.id.tvlr_ybt_tip).setVisibility(View.VISIBLE);
                break;
            case 1:
                addressTitle.setText("KT充币地址");
                findViewById(R.id.tv_kt_buy_by_off_site).setVisibility(View.VISIBLE);
                findViewById(R.id.tvlr_kt_tip).setVisibility(View.VISIBLE);
                break;
        }
        // Sent once when the view is set up; the reply is handled in onEvent2 under code 3150 or
        // 3151.
        requestFillAddress();
    }

    @Override
    protected void releaseResources() {
        // The asset view registered its own listeners in its constructor, so it is unregistered
        // here together with this activity's four codes.
        assetView.unregisterListeners();
        eventManager.unregisterListener(3150, this);
        eventManager.unregisterListener(3151, this);
        eventManager.unregisterListener(3310, this);
        eventManager.unregisterListener(3311, this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.tv_coin_fill_copy_link).setOnClickListener(clickListener5);
        findViewById(R.id.tv_kt_buy_by_off_site).setOnClickListener(clickListener5);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    //跳转到充币记录界面
    @Override
    protected void onActionClicked() {
        // The record screen reads opt_type as the index of the tab shown first, so 0 opens the
        // deposit tab, and coin_type keeps its lists on the same coin.
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordActivity");
        intent.putExtra("coin_type", fillType);
        intent.putExtra("opt_type", 0);
        AppRouter.getInstance().startActivity(this, intent, "");
    }


    public void requestFillAddress() {
        try {
            // Each call takes a new uid and replaces the old one, so a reply to an earlier address
            // request no longer matches and is dropped.
            fillBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(fillBusiId, 495);
            params[1].put("type", fillType);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
        }
    }

    public void requestBuyOffSite(){
        // Only a 3310 or 3311 reply whose busiId matches buyBusiId dismisses this dialog.
        loadingDialog.show();
        try {
            buyBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(buyBusiId, 640);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onEvent2(int event, EventParams param) {
        switch (event) {
            case 3150:
                // The busiId check stops replies meant for other requests from changing this
                // screen.
                if (fillBusiId == param.busiId) {
                    showFillAddress(param);
                }
                break;
            case 3151:
                if (fillBusiId == param.busiId) {
                    UiUtils.showErrorCode(this, param.arg1);
                }
                break;
            case 3310:
                if (buyBusiId == param.busiId) {
                    loadingDialog.dismiss();
                    // The token is kept in a field and added as a query parameter to the purchase
                    // page URL, which opens through the router.
                    token = (String) param.obj;
                    AppRouter.getInstance().openUrlWithExtras(
                            this,
                            "https://coinhot.io/valsario/buy/?token=" + token,
                            null
                    );
                }
                break;
            case 3311:
                if (buyBusiId == param.busiId) {
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, param.arg1);
                }
                break;
        }
    }

    private void showFillAddress(EventParams param) {
        // A null payload leaves the earlier address text and QR code in place, and copying stays
        // off while fillAddress is null.
        fillAddress = (String) param.obj;
        if (fillAddress == null) {
            return;
        }
        addressText.setText(fillAddress);
        // The QR bitmap is square, 114 dp on each side, converted to pixels by dip2px.
        int qrCodeWidth = DisplayUtils.dip2px(this, 114);
        Bitmap bitmap = QrCodeUtils.createQrBitmap(fillAddress, qrCodeWidth, qrCodeWidth);
        qrCodeImage.setImageBitmap(bitmap);
    }


    private View.OnClickListener clickListener5 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_coin_fill_copy_link:
                    // Nothing is copied until the address reply has arrived.
                    if (fillAddress == null) {
                        return;
                    }
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, fillAddress));
                        UiUtils.showToast(CoinOptFillActivity.this, "已复制");
                    }
                    break;
                case R.id.tv_kt_buy_by_off_site:
                    requestBuyOffSite();
                    break;
                default:
                    break;
            }
        }
    };
}
