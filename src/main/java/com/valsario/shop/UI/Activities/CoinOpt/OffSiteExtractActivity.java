/*
 * Offers two ways to move coins off the app: requesting an off-site withdrawal address, or getting
 * a sell token and opening a web page with it. Each button sends a request with a fresh uid kept
 * in extractBusiId or sellBusiId, and onEvent2 handles only success or error events carrying that
 * id. A successful address request opens CoinOptExtractActivity with the address. Error 604 on
 * that request chains into the sell-token request. Both requests share the loading dialog, which
 * each event handler dismisses.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OffSiteExtractActivity extends BaseCustomToolBarActivity implements EventCallback {
    private EventManagerApi eventManager;
    private EngineService engineManager;

    /**
     * Last token received in a 3310 event; it is appended to the sell page as the token query
     * value.
     */
    private String sellToken;
    /**
     * Last address received in a 3320 event, passed on as "hot_coin_address".
     */
    private String hotCoinAddress;

    /**
     * Both ids start at -1, so no event can match before a request has been sent.
     */
    private int extractBusiId = -1;
    private int sellBusiId = -1;

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(3310, this); //get sell token
        eventManager.registerListener(3311, this);
        eventManager.registerListener(3320, this); //get extract address
        eventManager.registerListener(3321, this);
    }

    @Override
    public void onEvent2(int eventType, EventParams eventParams) {
        // Events whose busiId differs from the stored id, such as replies to an earlier tap, fall
        // through without any action.
        switch (eventType) {
            case 3310: //get sell token
                if (sellBusiId == eventParams.busiId) {
                    loadingDialog.dismiss();
                    sellToken = (String) eventParams.obj;
                    // The page is opened through AppRouter with no extras.
                    AppRouter.getInstance().openUrlWithExtras(this, "https://coinhot.io/valsario/sell/?token=" + sellToken, null);
                }
                break;
            case 3311:
                if (sellBusiId == eventParams.busiId) {
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, eventParams.arg1);
                }
                break;
            case 3320:
                if (extractBusiId == eventParams.busiId) {
                    loadingDialog.dismiss();
                    hotCoinAddress = (String) eventParams.obj;
                    // Opens the withdrawal screen by action string, with extract_type 1, channel 1
                    // and the received address.
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptExtractActivity");
                    intent.putExtra("extract_type", 1);
                    intent.putExtra("channel", 1);
                    intent.putExtra("hot_coin_address", hotCoinAddress);
                    AppRouter.getInstance().startActivity(OffSiteExtractActivity.this, intent, "");
                }
                break;
            case 3321:
                if (extractBusiId == eventParams.busiId) {
                    loadingDialog.dismiss();
                    // off-site withdrawal not possible: fall back to selling
                    if (eventParams.arg1 == 604) {
                        // The dialog was just dismissed. requestSellToken shows it again and
                        // replaces sellBusiId, so the flow continues in the 3310 and 3311
                        // branches.
                        requestSellToken();
                    } else {
                        UiUtils.showErrorCode(this, eventParams.arg1);
                    }
                }
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Both buttons share clickListener6, which dispatches on view id.
        findViewById(R.id.tv_hot_coin_extract).setOnClickListener(clickListener6);
        findViewById(R.id.tv_hot_coin_seller).setOnClickListener(clickListener6);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3310, this); //get sell token
        eventManager.unregisterListener(3311, this);
        eventManager.unregisterListener(3320, this); //get extract address
        eventManager.unregisterListener(3321, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_off_site_extract, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onCloseClicked() {
        // On this screen, onCloseClicked only closes the activity.
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    private View.OnClickListener clickListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_hot_coin_extract:
                    requestExtract();
                    break;
                case R.id.tv_hot_coin_seller:
                    requestSellToken();
                    break;
            }
        }
    };

    /**
     * Request code 640 with no extra fields. The loading dialog stays open until a 3310 or 3311
     * event carries this id.
     */
    public void requestSellToken() {
        loadingDialog.show();
        try {
            sellBusiId = engineManager.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(sellBusiId, 640);
            engineManager.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Same pattern with request code 650; the reply arrives as a 3320 or 3321 event.
     */
    public void requestExtract() {
        loadingDialog.show();
        try {
            extractBusiId = engineManager.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(extractBusiId, 650);
            engineManager.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
        }
    }

}
