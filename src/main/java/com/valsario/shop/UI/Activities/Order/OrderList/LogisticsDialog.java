/*
 * Shows the shipping company and tracking number for one order in a dialog. setOrder sends a
 * request through the engine service, tagged with a fresh id. Replies come back through onEvent2
 * as event 3220 (success) or 3221 (error), and a reply is applied only when its busiId equals the
 * stored requestId. initViews must run before setOrder, because the request and both reply
 * handlers use the views and the loading helper it creates. Listeners are added in initListeners
 * and stay registered until the owner calls unregisterEvents.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Order.OrderDetail;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.ClipboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsDialog extends BaseCustomDialog implements EventCallback {

    private TextView expressNameView;
    private TextView expressIdView;
    private TextView cancelView;
    private TextView okView;

    private OrderInfo order;
    /**
     * Tracking number used by the copy button; it is reset to "" on error so an earlier number
     * cannot be copied.
     */
    private String expressId = "";

    LoadingView helper;
    protected EngineService engineMgr ;
    protected EventManagerApi eventMgr ;

    /**
     * Id of the latest request, -1 until one is sent. Each new request replaces it, so late
     * replies to earlier requests no longer match and are dropped.
     */
    private int requestId = -1;

    public LogisticsDialog(Context context ) {
        super(context, R.layout.yf_popup_window_order_list_look_logistics);
    }

    /**
     * Builds the business params with code 560 and the new id, adds logistics_id to array[1], then
     * serializes array[0] and dispatches it. A JSONException is only printed, which leaves the
     * helper in state 1.
     */
    private void requestLogistics(long logisticsId) {

        helper.showState(1);
        try {
            requestId = engineMgr.getUid();
            JSONObject[] array = BusinessParams.buildBusiParams(requestId, 560);
            array[1].put("logistics_id", logisticsId);
            engineMgr.dispatchJson(array[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, params.obj holds an OrderDetail whose company and number fill the two text
     * views. A null payload returns after switching the helper to state 3 and keeps the earlier
     * text.
     */
    private void showLogistics(EventParams params) {

        helper.showState(3);
        OrderDetail info = (OrderDetail) params.obj;
        if (info == null) return;
        expressId = info.number;
        expressNameView.setText(info.company);
        expressIdView.setText(info.number);

    }

    /**
     * Shows the error code carried in arg1, then clears both text views and the value used for
     * copying.
     */
    private void showLogisticsError(EventParams params) {

        helper.showState(3);
        UiUtils.showErrorCode(context, params.arg1);
        expressId = "";
        expressNameView.setText("");
        expressIdView.setText("");

    }

    @Override
    public void initViews() {
    	// The managers are looked up here rather than at construction, so they stay null until
    	// initViews runs; initListeners needs eventMgr to be set.
    	engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR") ;
    	eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR") ;
    	
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);
        expressNameView = (TextView) findViewById(R.id.tv_express_name);
        expressIdView = (TextView) findViewById(R.id.tv_express_id);
        FrameLayout layout = (FrameLayout) findViewById(R.id.fl_container);
        helper = new LoadingView(context, layout, findViewById(R.id.ll_borther));
    }

    @Override
    public void onEvent2(int what, EventParams params) {
        // Each case first compares params.busiId with requestId, so events meant for other
        // requests reach break without touching the views.
        switch (what) {
            case 3221:
                if ( requestId == params.busiId)
                showLogisticsError(params);
                break;
            case 3220:
                if ( requestId == params.busiId)
                showLogistics(params);
                break;
        }
    }

    /**
     * A null order is stored but sends no request, and the displayed text stays as it was.
     */
    public void setOrder(OrderInfo order) {
        this.order = order;
        if (this.order == null) return;
         requestLogistics(this.order.logistics_id);
    }

    @Override
    public void initListeners() {
        LogisticsClickListener clickListener = new LogisticsClickListener();

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);
        findViewById(R.id.tv_open_details).setOnClickListener(clickListener);
        findViewById(R.id.tv_copy_express_id).setOnClickListener(clickListener);
        // Registration happens here, so unregisterEvents must be called to stop this dialog from
        // receiving events once it is no longer used.
        eventMgr.registerListener(3220, this);
        eventMgr.registerListener(3221, this);

    }

    public class LogisticsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // OK and cancel both just dismiss. The details entry starts the in-app browser
            // activity by its action name through AppRouter, with a fixed url extra. The copy
            // entry copies expressId, which is "" before any successful reply.
            switch (view.getId()) {
                case R.id.tv_ok:
                case R.id.tv_cancle:
                    dismiss();
                    break;
                case R.id.tv_open_details:
                    Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                    intent.putExtra("url", "https://www.kuaidi100.com");
                    AppRouter.getInstance().startActivity(context, intent, null);
                    break;
                case R.id.tv_copy_express_id:
                    ClipboardUtil.copyText(context, expressId);

                    UiUtils.showToastResource(context, R.string.yf_business_copy_email_success);
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void unregisterEvents() {

        eventMgr.unregisterListener(3220, this);
        eventMgr.unregisterListener(3221, this);

    }
}
