/*
 * Drives one payment screen: it reads the orders, amount and currency from the launching Intent,
 * asks the engine for the user's balance, and submits a password-protected payment. Requests go
 * out as JSON through EngineService.dispatchJson, and replies come back as events on onEvent2,
 * where balance replies are matched to their request by busiId. The password field, its erase
 * button, the show-plain checkbox and the finish button are wired so that paying is possible only
 * with a long enough password. A success reply opens OrderPayStateActivity and closes this screen,
 * while a failure reply keeps the payment panel visible and shows the error code.
 */
package com.valsario.shop.UI.Activities.Order.OrderPay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseCustomToolBarActivity implements EventCallback {

    protected EngineService engineMgr;
    protected EventManagerApi eventMgr;
    private ConfigService cfgMgr;

    private TextView tvAmount;
    private TextView tvTotalPrice;
    private TextView tvTotalUnit;

    private EditText etPassword;
    private Button btnErasePassword;
    private CheckBox cbShowPlain;
    private Button btnFinish;

    private LinearLayout llPay;
    private LinearLayout llPaySuccess;
    private LinearLayout llPayFail;

    /**
     * Filled from the "order_list" extra and may be null, in which case submitPayment sends an
     * empty order_ids array.
     */
    private long[] orderIds;
    private double orderAmount = 0.00;
    private int payType = 0;//0：云贝或LLT支付，1：KT支付
    /**
     * Only the values 0 and 3 pick a unit label, a balance field and a pay_type; any other value
     * leaves those unset.
     */
    private int specialType = 1;//币种：0 云贝，3 LLT

    /**
     * Ids from engineMgr.getUid() that tag outgoing requests; statusRequestId is compared with
     * EventParams.busiId so that only the reply to the latest balance request is shown.
     */
    private int payRequestId = -1;
    private int statusRequestId = -1;

    @Override
    protected void initData() {

        engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        cfgMgr = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");

        // All four result events are registered here and removed in releaseResources with the same
        // ids and this callback.
        eventMgr.registerListener(3050, this);
        eventMgr.registerListener(3051, this);
        eventMgr.registerListener(3080, this);
        eventMgr.registerListener(3081, this);
        // initView reads payType, specialType and orderAmount, so these Intent values have to be
        // loaded before the view is built.
        orderIds = getIntent().getLongArrayExtra("order_list");
        orderAmount = getIntent().getDoubleExtra("order_amount", orderAmount);
        payType = getIntent().getIntExtra("pay_type", payType);
        specialType = getIntent().getIntExtra("special_type", specialType);
    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_order_pay, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        btnErasePassword.setOnClickListener(clickListener13);
        cbShowPlain.setOnCheckedChangeListener(checkedListener);
        etPassword.addTextChangedListener(new PasswordWatcher(etPassword));
        btnFinish.setOnClickListener(clickListener13);

        findViewById(R.id.btn_replay_pay).setOnClickListener(clickListener13);
        findViewById(R.id.btn_look_order).setOnClickListener(clickListener13);
    }

    @Override
    protected void initView() {
        super.initView();
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        llPaySuccess = (LinearLayout) findViewById(R.id.ll_pay_success);
        llPayFail = (LinearLayout) findViewById(R.id.ll_pay_fail);
        llPay.setVisibility(View.VISIBLE);
        llPaySuccess.setVisibility(View.GONE);
        llPayFail.setVisibility(View.GONE);

        btnErasePassword = (Button) findViewById(R.id.erasure_password);
        cbShowPlain = (CheckBox) findViewById(R.id.show_plain_text);
        etPassword = (EditText) findViewById(R.id.edit_password);
        tvTotalPrice = (TextView) findViewById(R.id.tv_order_total_prices);
        UiUtils.applyFont(this, tvTotalPrice);
        tvTotalUnit  = (TextView) findViewById(R.id.tv_order_total_prices_unit);
        UiUtils.applyFont(this, tvTotalUnit);
        // Any nonzero payType takes this KT branch, not only 1.
        if (payType != 0) {
            tvTotalUnit.setText("");
            findViewById(R.id.tv_success_kt).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_success_ybt).setVisibility(View.GONE);
            tvTotalPrice.setText(MoneyFormatter.formatYuan(orderAmount));
        } else {
            findViewById(R.id.tv_success_kt).setVisibility(View.GONE);
            findViewById(R.id.tv_success_ybt).setVisibility(View.VISIBLE);
            tvTotalPrice.setText(MoneyFormatter.formatFourDecimals(orderAmount));
            if (specialType == 0) {
                tvTotalUnit.setText("云贝");
            } else if (specialType == 3) {
                tvTotalUnit.setText("LLT");
            }

        }
        tvAmount = (TextView) findViewById(R.id.tv_normal_kt);
        btnFinish = (Button) findViewById(R.id.btn_finish_pay);
        // Sent last, after tvAmount has been found, because the reply handlers write into it.
        requestPayStatus();
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterListener(3050, this);
        eventMgr.unregisterListener(3051, this);
        eventMgr.unregisterListener(3080, this);
        eventMgr.unregisterListener(3081, this);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    private View.OnClickListener clickListener13 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // btn_replay_pay resets the panels to the payment form; btn_look_order closes this
            // screen and opens the order list through the router.
            switch (view.getId()) {
                case R.id.erasure_password:
                    etPassword.setText("");
                    btnErasePassword.setVisibility(View.GONE);
                    break;
                case R.id.btn_finish_pay:
                    submitPayment();
                    break;
                case R.id.btn_replay_pay:
                    llPay.setVisibility(View.VISIBLE);
                    llPaySuccess.setVisibility(View.GONE);
                    llPayFail.setVisibility(View.GONE);
                    break;
                case R.id.btn_look_order: {
                    finish();
                    Intent intent1 = new Intent("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");
                    AppRouter.getInstance().startActivity(OrderPayActivity.this, intent1, "");
                    break;
                }
                default:
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == R.id.show_plain_text) {
                        etPassword.requestFocus();
                        // When checked, the password is shown as plain text; when unchecked, it is
                        // masked again, and the checkbox label switches between the hide and show
                        // strings.
                        etPassword.setTransformationMethod(isChecked ?
                                HideReturnsTransformationMethod.getInstance() :
                                PasswordTransformationMethod.getInstance());
                        //将光标定位到最后
                        etPassword.setSelection(etPassword.getText().length());
                        cbShowPlain.setText(getString(isChecked ?
                                R.string.yf_common_hide :
                                R.string.yf_common_show));
                    }
                }
            };

    @Override
    public void onEvent2(int eventId, EventParams args) {
        switch (eventId) {

            case 3050:
                loadingDialog.dismiss();
                hideKeyboard();
                // The state screen gets value 1, which it shows as the success panel, and
                // wallet_type so that it picks the KT or the 云贝/LLT text.
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity");
                intent.putExtra("value", 1);
                intent.putExtra("order_list", orderIds);
                intent.putExtra("pay_type", 3);
                intent.putExtra("wallet_type",payType);
                AppRouter.getInstance().startActivity(this, intent, "");
                // finish() is posted 200 ms later on this thread's looper instead of being called
                // right away.
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                handler.postDelayed(r, 200);
                break;

            case 3051:
                loadingDialog.dismiss();
                // On failure the payment form stays visible with the typed password, so the finish
                // button can be pressed again; args.arg1 carries the error code that is shown.
                llPay.setVisibility(View.VISIBLE);
                llPaySuccess.setVisibility(View.GONE);
                llPayFail.setVisibility(View.GONE);
                UiUtils.showErrorCode(this, args.arg1);
                break;

            case 3080:
                if (args.busiId == statusRequestId) {
                    showPayAmount(args);
                }
                break;

            case 3081:
                if (args.busiId == statusRequestId) {
                    showZeroAmount(args);
                }
                break;

            default:
                break;
        }
    }


    private void showPayAmount(EventParams args) {
        // A null obj leaves tvAmount unchanged.
        AssetInfo info = (AssetInfo) args.obj;
        if (info == null) {
            return;
        }
        if (payType != 0) {
            // The KT balance is shown in yuan as ktAmount times ktRate; for example, 50 KT at rate
            // 2 shows 100 formatted by formatYuan.
            tvAmount.setText(MoneyFormatter.formatYuan(info.ktAmount * info.ktRate));
        } else {
            if (specialType == 0) {
                tvAmount.setText(MoneyFormatter.formatFourDecimals(info.ybtAmount) + "云贝");
            } else if (specialType == 3) {
                tvAmount.setText(MoneyFormatter.formatFourDecimals(info.lltAmount) + "LLT");
            }

        }
    }


    /**
     * Handles the 3081 reply by writing a zero balance in the unit that matches the wallet; args
     * is not read.
     */
    private void showZeroAmount(EventParams args) {
        if (payType != 0) {
            tvAmount.setText(MoneyFormatter.formatKt(0));
        } else {
            if (specialType == 0) {
                tvAmount.setText(MoneyFormatter.formatFourDecimals(0) + "云贝");
            } else if (specialType == 3) {
                tvAmount.setText(MoneyFormatter.formatFourDecimals(0) + "LLT");
            }
        }
    }

    /**
     * Closes the soft keyboard through the decor view's window token before the screen is left,
     * and does nothing when the service is unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Only afterTextChanged acts: it hides the erase button when the field is empty and rechecks
     * the finish button on every edit, including the clearing done by the erase button.
     */
    private class PasswordWatcher implements TextWatcher {

        private EditText editText;

        PasswordWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == etPassword) {
                btnErasePassword.setVisibility(etPassword.getText().toString().isEmpty()
                        ? View.GONE : View.VISIBLE);
            }
            updateSubmitButton();
        }
    }

    /**
     * Example: if password_min_value were 6, "12345" keeps the button disabled and "123456"
     * enables it.
     */
    private void updateSubmitButton() {
        String password = etPassword.getText().toString();
        int minValue = getResources().getInteger(R.integer.password_min_value);
        btnFinish.setEnabled(!StringUtils.isEmpty(password)
                && (password.length() >= minValue));
    }

    /**
     * Shows a loading dialog that neither the back key nor an outside tap can dismiss, so it stays
     * until a 3050 or 3051 event dismisses it. It then builds a request of type 440 with the
     * orders, amount, pay_type and password.
     */
    private void submitPayment() {
        loadingDialog.setMessage(getResources().getString(R.string.yf_my_login_wait_loading));
        loadingDialog.setCancelable(false);//是否可以返回
        loadingDialog.setCanceledOnTouchOutside(false);//是否触摸外层消失
        loadingDialog.show();

        JSONArray ordersArray = new JSONArray();
        if (orderIds != null) {
            for (long orderId:orderIds) {
                ordersArray.put(orderId);
            }
        }
        String password = etPassword.getText().toString();
        try {
            payRequestId = engineMgr.getUid();

            JSONObject[] jsonParams = BusinessParams.buildBusiParams(payRequestId, 440);

            // Fields are written into element 1 while element 0 is serialized and sent, so element
            // 1 has to be part of element 0's content for the fields to reach the engine.
            jsonParams[1].put("order_ids", ordersArray);
            switch (payType) {
                case 0: {
                    // For payType 0 the amount is sent unchanged, and pay_type repeats specialType
                    // when it is 0 or 3.
                    jsonParams[1].put("amount", orderAmount);
                    if (specialType == 0) {
                        jsonParams[1].put("pay_type", 0);
                    } else if (specialType == 3) {
                        jsonParams[1].put("pay_type", 3);
                    }
                }
                break;

                case 1: {
                    jsonParams[1].put("pay_type", 1);
                    // A configured rate of 0 is replaced by 1 so that the division below cannot
                    // give infinity. For example, orderAmount 100 with kt_rate 4 sends an amount
                    // of 25, and with rate 0 it sends 100.
                    double rate = cfgMgr.getDouble("kt_rate", 1.0);
                    if (rate == 0) {
                        rate = 1;
                    }
                    //按 kt_rate 汇率换算支付金额
                    jsonParams[1].put("amount", orderAmount / rate);
                }
                break;
                // Any other payType sends neither amount nor pay_type.
                default:
                    break;
            }

            jsonParams[1].put("password", password);
            engineMgr.dispatchJson(jsonParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request of type 465 with no extra fields, and keeps its id so that onEvent2 accepts
     * only the matching 3080 or 3081 reply. A JSON error is ignored, and tvAmount is then never
     * filled.
     */
    private void requestPayStatus() {
        try {
            statusRequestId = engineMgr.getUid();

            JSONObject[] jsonParams = BusinessParams.buildBusiParams(
                    statusRequestId,
                    465);
            engineMgr.dispatchJson(jsonParams[0].toString());
        } catch (JSONException ignored) {

        }
    }

}
