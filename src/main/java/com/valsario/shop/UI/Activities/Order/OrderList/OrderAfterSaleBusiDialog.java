/*
 * Shows the seller contact (name, phone and email) for an order's product and lets the user dial
 * the phone or copy the email. setOrder requests the contact by product id through the engine
 * service. onEvent2 receives event 3300 (success) or 3301 (error) and applies only the reply whose
 * busiId matches the stored id. The listeners are registered in the constructor, so they are
 * active even before the dialog is shown and stay active until unregisterEvents is called. The OK
 * button reports the order to an optional ActionListener and then dismisses.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Goods.GoodsContactInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.ClipboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAfterSaleBusiDialog extends BaseCustomDialog implements EventCallback {

    private TextView titleView;
    private TextView cancelView;
    private TextView okView;
    private TextView nameView;
    private TextView phoneView;
    private TextView mailView;

    private OrderInfo order;
    private ActionListener listener;
    /**
     * Last fetched contact. It is null before a successful reply, after an error and while a new
     * request is pending.
     */
    private GoodsContactInfo busiInfo;

    /**
     * Id of the latest contact request, -1 until one is sent. Replies that carry any other busiId
     * are ignored.
     */
    private int busiId = -1;
    LoadingView helper;

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * both managers are already set when the registration calls below use eventMgr.
     */
    protected EngineService engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
    protected EventManagerApi eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
    public OrderAfterSaleBusiDialog(Context context ) {
        super(context, R.layout.yf_popup_window_order_after_sale_connect_busi);
        eventMgr.registerListener(3300, this);
        eventMgr.registerListener(3301, this);
    }

    /**
     * Builds the business params with code 630 and the new id, puts goods_id into array[1], then
     * dispatches the serialized array[0]. A JSONException is only printed.
     */
    private void requestBusiInfo(long goodsId) {
        helper.showState(1);
        try {
            busiId = engineMgr.getUid();
            JSONObject[] array = BusinessParams.buildBusiParams(busiId, 630);
            array[1].put("goods_id", goodsId);
            engineMgr.dispatchJson(array[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The success payload is a GoodsContactInfo, and each of its fields is shown after a fixed
     * Chinese label for contact, phone and email. A null payload returns without changing the
     * labels or busiInfo.
     */
    private void showBusiInfo(EventParams params) {
        helper.showState(3);
        GoodsContactInfo info = (GoodsContactInfo) params.obj;
        if(info == null) return;
        busiInfo = info;
        nameView.setText("联系人：" + info.contact_name);
        phoneView.setText("电话：" + info.contact_phone);
        mailView.setText("邮箱：" + info.contact_email);
    }

    /**
     * Shows the error code from arg1, then drops busiInfo and resets the three views to their bare
     * labels.
     */
    private void showBusiError(EventParams params) {
        helper.showState(3);
        UiUtils.showErrorCode(context, params.arg1);
        busiInfo = null;
        nameView.setText("联系人：" );
        phoneView.setText("电话：" );
        mailView.setText("邮箱：" );
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);

        nameView = (TextView) findViewById(R.id.tv_order_after_sale_busi_name);
        phoneView = (TextView) findViewById(R.id.tv_order_after_sale_busi_phone);
        mailView = (TextView) findViewById(R.id.tv_order_after_sale_busi_mail);

        FrameLayout layout = (FrameLayout) findViewById(R.id.fl_container);
        helper = new LoadingView(context, layout, findViewById(R.id.ll_borther));
    }

    /**
     * Like setTitle, setCancelVisible and setOkText, this returns without effect until initViews
     * has bound the view.
     */
    public void setOkTextColor(int color) {
        if (okView == null ) {
            return;
        }

        okView.setTextColor(color);
    }

    @Override
    public void onEvent2(int what, EventParams params) {

        switch (what) {
            case 3300:
                if (busiId == params.busiId) {
                    showBusiInfo(params);
                }
                break;
            case 3301:
                if (busiId == params.busiId) {
                    showBusiError(params);
                }
                break;
        }
    }

    /**
     * Needs initViews to have run, because requestBusiInfo uses the helper and the labels are
     * written here. An order with no product sends nothing and keeps the previous contact. Once
     * the request is dispatched, busiInfo and the labels are cleared so the old contact is not
     * shown while the reply is pending.
     */
    public void setOrder(OrderInfo order) {
        this.order = order;
        if (this.order == null) return;
        if (this.order.product == null ) return;
        requestBusiInfo(this.order.product.id);
        busiInfo = null;
        nameView.setText("联系人：");
        phoneView.setText("电话：");
        mailView.setText("邮箱：");
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String  title) {
        if (titleView == null) {
            return;
        }

        titleView.setText(title);
    }

    public void setCancelVisible(boolean canVisible) {
        if (cancelView == null) {
            return;
        }

        // GONE rather than INVISIBLE, so the hidden cancel button takes up no layout space.
        cancelView.setVisibility(canVisible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void initListeners() {

        BusiClickListener clickListener = new BusiClickListener();
        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);
        findViewById(R.id.tv_order_after_sale_busi_call_phone).setOnClickListener(clickListener);
        findViewById(R.id.tv_order_after_sale_busi_copy_mail).setOnClickListener(clickListener);
    }

    public void setOkText(String text) {
        if (okView == null) {
            return;
        }

        okView.setText(text);
    }

    public class BusiClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // There is no break, so after the listener is notified with position 0, control
                // falls through to the cancel case and the dialog is dismissed.
                case R.id.tv_ok:
                    if (listener != null ) {
                        listener.onAction(order, 0);
                    }
                case R.id.tv_cancle:
                    dismiss();
                    break;
                case R.id.tv_order_after_sale_busi_call_phone:
                    // Tapping phone or mail does nothing while no order, product or fetched
                    // contact is set.
                    if (order == null) return;
                    if (order.product == null) return;
                    if (busiInfo == null) return;
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + busiInfo.contact_phone));
                    context.startActivity(call);
                    break;
                case R.id.tv_order_after_sale_busi_copy_mail:
                    if (order == null) return;
                    if (order.product == null) return;
                    if (busiInfo == null) return;
                    ClipboardUtil.copyText(context, busiInfo.contact_email);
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

        eventMgr.unregisterListener(3300, this);
        eventMgr.unregisterListener(3301, this);

    }

    /**
     * Callback for the OK button. This dialog always passes 0 as the position.
     */
    public  interface ActionListener {
        void onAction(OrderInfo info, int position);
    }
}
