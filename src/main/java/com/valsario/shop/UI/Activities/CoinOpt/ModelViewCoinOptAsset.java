/*
 * A compound view that inflates its layout when constructed, subscribes to asset events and
 * requests the user's asset summary. It then shows total, usable, frozen and, for type 0, locked
 * balances with four decimals. setCoinType sets the titles, which balance fields are filled and
 * whether the lock column shows, and it sets the width of the info area. A reply is checked
 * against busiId; then handleAssetInfo stores the AssetInfo, notifies the optional callback and
 * fills the views. Because the listeners are registered in the constructor, the owner must call
 * unregisterListeners when done, as CoinOptFillActivity does.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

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

public class ModelViewCoinOptAsset extends RelativeLayout implements EventCallback {

    private TextView totalTitle;
    private TextView totalView;
    private TextView usableTitle;
    private TextView usableView;
    private TextView freezeTitle;
    private TextView freezeView;
    private TextView lockTitle;
    private TextView lockView;
    private LinearLayout lockArea;
    private LinearLayout infoArea;

    /**
     * Called with each accepted AssetInfo before the text views are updated.
     */
    public interface AssetInfoCallback {
        void onAssetInfo(AssetInfo assetInfo);
    }

    private Context context;
    private EventManagerApi eventManager;
    private EngineService engineManager;
    private AssetInfo assetInfo;
    /**
     * Uid of the latest asset request; only replies carrying it are handled.
     */
    private int busiId = -1;
    // 0: YBT, 1: KT
    private int coinType = 0;
    private AssetInfoCallback callback;

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML but not
     * created with a context alone.
     */
    public ModelViewCoinOptAsset(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }


    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Both codes are sent to handleAssetInfo, which reads param.obj as an AssetInfo.
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);

        inflate(context, R.layout.model_coin_opt_asset, this);
        //初始化资产总额展示
        infoArea = (LinearLayout) findViewById(R.id.ll_info_area);
        lockArea = (LinearLayout) findViewById(R.id.ll_lock_area);
        totalTitle = (TextView) findViewById(R.id.tv_coin_fill_total_currency_title);
        usableTitle = (TextView) findViewById(R.id.tv_coin_fill_usable_title);
        freezeTitle = (TextView) findViewById(R.id.tv_coin_fill_freeze_title);
        lockTitle = (TextView) findViewById(R.id.tv_coin_fill_lock_title);
        totalView = (TextView) findViewById(R.id.tv_coin_fill_total_currency);
        usableView = (TextView) findViewById(R.id.tv_coin_fill_usable);
        freezeView = (TextView) findViewById(R.id.tv_coin_fill_freeze);
        lockView = (TextView) findViewById(R.id.tv_coin_fill_lock);
        UiUtils.applyFont(this.context, totalView);
        UiUtils.applyFont(this.context, usableView);
        UiUtils.applyFont(this.context, freezeView);
        UiUtils.applyFont(this.context, lockView);
        // The request goes out before the owner can call setCoinType or setICallback, so a
        // callback set after the reply has arrived does not receive that reply.
        requestAsset();
    }

    private void handleAssetInfo(EventParams param) {
        this.assetInfo = (AssetInfo) param.obj;
        // assetInfo has already been replaced at this point, so after a null payload getAssetInfo
        // returns null while the views keep their earlier values.
        if (assetInfo == null) {
            return;
        }
        if (callback != null) {
            callback.onAssetInfo(assetInfo);
        }
        // Coin types other than 0 and 1 render nothing; type 1 leaves lockView untouched because
        // its area is hidden.
        switch (coinType) {
            case 0:
                totalView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtTotal));
                usableView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtUsable));
                freezeView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtFrozen));
                lockView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtLocked));
                break;
            case 1:
                totalView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ktTotal));
                usableView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ktUsable));
                freezeView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ktFrozen));
                break;
        }
    }

    private void requestAsset() {
        try {
            busiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(busiId, 465);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
        }
    }

    public void unregisterListeners() {
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
    }

    @Override
    public void onEvent2(int event, EventParams param) {
        switch (event) {
            case 3080:
                if (param.busiId == busiId) {
                    handleAssetInfo(param);
                }
                break;
            case 3081:
                if (param.busiId == busiId) {
                    handleAssetInfo(param);
                }
                break;
        }
    }

    /**
     * Returns null until a reply has been handled.
     */
    public AssetInfo getAssetInfo() {
        return assetInfo;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
        switch (coinType) {
            case 0:
                totalTitle.setText("总量YBT");
                usableTitle.setText("可用YBT");
                freezeTitle.setText("被冻结YBT");

                lockTitle.setText("锁定YBT");
                lockArea.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams infoLayoutParams = infoArea.getLayoutParams();
                // The screen width minus 48 dp is divided by 3 with integer division and then
                // multiplied by 4. For example, a remainder of 937 px gives 312 * 4 = 1248 px,
                // while the type-1 branch below uses the remainder unchanged.
                infoLayoutParams.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 48)) / 3 * 4;
                infoArea.setLayoutParams(infoLayoutParams);
                break;
            case 1:
                totalTitle.setText("总量KT");
                usableTitle.setText("可用KT");
                freezeTitle.setText("被冻结KT");
                lockTitle.setText("锁定KT");
                lockArea.setVisibility(View.GONE);
                ViewGroup.LayoutParams infoKTLayoutParams = infoArea.getLayoutParams();
                infoKTLayoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 48);
                infoArea.setLayoutParams(infoKTLayoutParams);
                break;
        }
    }

    /**
     * Only one callback is kept; a later call replaces it, and null turns notification off.
     */
    public void setICallback(AssetInfoCallback callback) {
        this.callback = callback;
    }
}
