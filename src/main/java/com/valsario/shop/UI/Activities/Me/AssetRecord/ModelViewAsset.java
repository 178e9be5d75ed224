/*
 * Shows the balance breakdown for one coin kind and fetches the data itself. Building the view
 * registers for events 3080 and 3081, inflates the layout and dispatches a business request with
 * code 465, tagged with a fresh uid. When either event arrives carrying that uid, bindAsset stores
 * the AssetInfo, passes it to the optional callback and writes the figures chosen by coinType.
 * setCoinType sets titles, area visibility and info width but does not redraw figures, so a reply
 * is shown for whichever coinType is set when it arrives. The owner calls unregisterEvents to stop
 * listening.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelViewAsset extends RelativeLayout implements EventCallback {

    private TextView totalTitle, usableTitle, freezeTitle, lockTitle;
    private TextView totalValue, usableValue, freezeValue, lockValue;
    private LinearLayout infoArea;

    private LinearLayout totalArea, lockArea, freezeArea;

    private Context context;

    private EventManagerApi eventManager;
    private EngineService engineManager;

    /**
     * Holds the uid of the outstanding request and is -1 until requestRecords runs. Events whose
     * busiId differs from it are ignored.
     */
    private int requestId = -1;

    /**
     * Selects which figures and titles are shown: 0, 1 or 3. It starts at 0, so a reply that
     * arrives before setCoinType is bound as kind 0.
     */
    private int coinType = 0;

    private AssetInfo assetInfo;

    /**
     * Optional; bindAsset checks it for null before use.
     */
    private AssetInfoCallback callback;

    public interface AssetInfoCallback {
        void onAssetInfo(AssetInfo assetInfo);
    }

    public ModelViewAsset(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(final Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Both listeners are registered before requestRecords runs at the end of initView;
        // unregisterEvents removes the same two.
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);

        View.inflate(context, R.layout.model_coin_record_asset, this);

        infoArea = (LinearLayout) findViewById(R.id.ll_info_area);
        totalArea = (LinearLayout) findViewById(R.id.ll_asset_total);
        // The total area starts hidden, and no code in this class shows it again, although
        // bindAsset still fills totalValue.
        totalArea.setVisibility(GONE);
        lockArea = (LinearLayout) findViewById(R.id.ll_lock_area);
        freezeArea = (LinearLayout) findViewById(R.id.ll_freeze_area);

        totalTitle = (TextView) findViewById(R.id.tv_coin_fill_total_currency_title);
        usableTitle = (TextView) findViewById(R.id.tv_coin_fill_usable_title);
        freezeTitle = (TextView) findViewById(R.id.tv_coin_fill_freeze_title);
        lockTitle = (TextView) findViewById(R.id.tv_coin_fill_lock_title);

        totalValue = (TextView) findViewById(R.id.tv_coin_fill_total_currency);
        usableValue = (TextView) findViewById(R.id.tv_coin_fill_usable);
        freezeValue = (TextView) findViewById(R.id.tv_coin_fill_freeze);
        lockValue = (TextView) findViewById(R.id.tv_coin_fill_lock);


        UiUtils.applyFont(context, totalValue);
        UiUtils.applyFont(context, usableValue);
        UiUtils.applyFont(context, freezeValue);
        UiUtils.applyFont(context, lockValue);

        requestRecords();
    }

    private void requestRecords() {
        try {
            // Each call takes a new uid, so only the reply to the latest request passes the busiId
            // check in onEvent2.
            requestId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestId, 465);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * The owner must call this when done with the view, because nothing in this class removes the
     * listeners added in initView.
     */
    public void unregisterEvents() {
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
    }

    @Override
    public void onEvent2(int eid, EventParams params) {
        // Both event ids take the same path. The busiId check keeps replies to other requests from
        // overwriting this view.
        switch (eid) {
            case 3080:
                if (params.busiId != requestId) return;
                bindAsset(params);
                break;
            case 3081:
                if (params.busiId != requestId) return;
                bindAsset(params);
                break;
        }
    }

    private void bindAsset(EventParams eventParams) {
        // The field is overwritten before the null check, so an event without an AssetInfo makes
        // getAssetInfo return null afterwards.
        assetInfo = (AssetInfo) eventParams.obj;
        if (assetInfo == null) return;
        // The callback receives the data before any view is written, and for any coinType,
        // including values the switch below ignores.
        if (callback != null) {
            callback.onAssetInfo(assetInfo);
        }

        switch (coinType) {
            case 0:
                totalValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtTotal));
                usableValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtUsable));
                freezeValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtFreeze));
                lockValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtLock));
                break;
            case 1:
                // KT figures are multiplied by ktRate and formatted with formatYuan; for example,
                // ktUsable 10 with ktRate 2 passes 20. No lock value is written for KT, matching
                // setCoinType hiding the lock area for this kind.
                totalValue.setText(MoneyFormatter.formatYuan(assetInfo.ktTotal * assetInfo.ktRate));
                usableValue.setText(MoneyFormatter.formatYuan(assetInfo.ktUsable * assetInfo.ktRate));
                freezeValue.setText(MoneyFormatter.formatYuan(assetInfo.ktFreeze * assetInfo.ktRate));
                break;
            case 3:
                // No freeze value is written for LLT, matching setCoinType hiding the freeze area
                // for this kind.
                totalValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.lltTotal));
                usableValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.lltUsable));
                lockValue.setText(MoneyFormatter.formatFourDecimals(assetInfo.lltLock));
                break;
        }


    }

    /**
     * Null until a matching reply with data arrives.
     */
    public AssetInfo getAssetInfo() {
        return assetInfo;
    }

    /**
     * Rewrites only titles, visibility and width; figures already shown are not recomputed for the
     * new kind. For any type other than 0, 1 or 3, only the field changes.
     */
    public void setCoinType(int type) {
        coinType = type;
        switch (coinType) {
            case 0:
                totalTitle.setText("总量云贝");
                usableTitle.setText("可用云贝");
                freezeTitle.setText("固增长云贝");
                lockTitle.setText("待生长云贝");
                lockArea.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams1 = infoArea.getLayoutParams();
                // The width is the screen width minus 80dp, rounded down to a multiple of 3 by the
                // integer /3*3. For example, 1081px − 240px = 841, then 841/3 = 280, then 280*3 =
                // 840.
                layoutParams1.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 80.0F)) / 3 * 3;
                infoArea.setLayoutParams(layoutParams1);
                break;
            case 1:
                totalTitle.setText("总量余额");
                usableTitle.setText("可用余额");
                freezeTitle.setText("被冻结余额");
                lockTitle.setText("锁定余额");
                lockArea.setVisibility(GONE);
                ViewGroup.LayoutParams layoutParams2 = infoArea.getLayoutParams();
                // KT uses the full width minus 80dp, with no rounding to a multiple of 3.
                layoutParams2.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 80.0F));
                infoArea.setLayoutParams(layoutParams2);
                break;
            case 3:
                totalTitle.setText("总量LLT");
                usableTitle.setText("可用LLT");
                freezeTitle.setText("固增长LLT");
                lockTitle.setText("被冻结LLT");
                lockArea.setVisibility(View.VISIBLE);
                freezeArea.setVisibility(GONE);
                ViewGroup.LayoutParams layoutParams3 = infoArea.getLayoutParams();
                layoutParams3.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 80.0F)) / 3 * 3;
                infoArea.setLayoutParams(layoutParams3);
                break;
        }
    }

    /**
     * Optional; it may stay unset, since bindAsset skips a null callback.
     */
    public void setICallback(AssetInfoCallback callback) {
        this.callback = callback;
    }

}
