/*
 * Screen for a withdrawal to a payment account or a bank card. initData takes the engine, event
 * and login plugins and the type, account and bank details from the launching Intent, then
 * registers for reply events. initView uses those values for the labels and sends the config and
 * fee requests. Requests go out as JSON through dispatchJson, and replies come back later through
 * onEvent2 by event id. Fee and withdrawal replies are also matched against the busi_id saved when
 * the request was sent. A successful withdrawal reply opens ExtractSuccessActivity, and this
 * screen closes 500 ms later.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.State.Status;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.BankInfo;
import com.valsario.shop.Data.Login.LoginInfo2;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventCallback so that the event manager can deliver the ids registered in initData to
 * onEvent2.
 */
public class ExtractFinishActivity extends BaseCustomToolBarActivity implements EventCallback {

    private EditText                    amountInput;                 // 提币数量
    private Button                      clearAmountButton; // 清除数量按钮
    private EditText                    passwordInput;            // 交易密码
    private Button                      clearPasswordButton;// 清除交易密码按钮
    private CheckBox                    plainTextCheckBox;
    private EditText                    codeInput;                 // 短信验证码
    private Button                      clearCodeButton;
    private TextView                    getVerifyCodeView;
    private TextView                    describeView;
    private TextView                    typeView;
    private TextView                    infoView;
    private TextView                    balanceView;

    private EventManagerApi             eventManager;
    private EngineService               engineManager;
    private LoginService                loginManager;
    /**
     * Each request id starts at -1 and is replaced by engineManager.getUid() when its request is
     * sent. Fee and withdrawal replies whose busiId differs from the stored id are ignored.
     */
    private int                         verifyCodeRequestId = -1;
    private int                         smsRequestId        = -1;
    private int                         feeRequestId        = -1;
    private int                         withdrawRequestId    = -1;

    /**
     * This is null when the Intent carries no bank_info. In that case initView shows an empty card
     * number and a type 12 submit stops with a toast.
     */
    private BankInfo bankInfo;
    /**
     * The Intent extra "code". It is shown as the account for type 10 and is sent as "account" in
     * the type 740 request.
     */
    private String accountCode;
    private String realName;
    /** 提现方式 10-alipay，12-银行提现 */
    private int withdrawType = 12;

    /** 手续费信息 */
    private Status feeInfo = null;

    @Override
    protected void initData() {

        // Every later request and label depends on these plugins, so initView and initListeners
        // need initData to have run first.
        eventManager = (EventManagerApi)ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        loginManager = (LoginService)ValsarioApplication.findPlugin("LOGIN_INFO");
        // The Intent extra "type" overrides the default of 12. The same value chooses the labels,
        // the fee channel, the submit request and the extras passed to the success screen.
        withdrawType = getIntent().getIntExtra("type", withdrawType);

        realName = getIntent().getStringExtra("real_name");
        accountCode = getIntent().getStringExtra("code");
        bankInfo = getIntent().getParcelableExtra("bank_info");

        // Every id registered here is unregistered in releaseResources; keep the two lists identical.
        eventManager.registerListener(1003, this);
        eventManager.registerListener(1002, this);
        eventManager.registerListener(3, this);
        eventManager.registerListener(3160, this);
        eventManager.registerListener(3161, this);
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);
        eventManager.registerListener(3410, this);
        eventManager.registerListener(3411, this);

        eventManager.registerListener(3420, this);
        eventManager.registerListener(3421, this);

    }

    @Override
    protected void initView() {
        super.initView();

        typeView = (TextView) findViewById(R.id.tv_extract_type);
        balanceView = (TextView) findViewById(R.id.tv_extract_balance);
        infoView = (TextView) findViewById(R.id.tv_extract_info);

        // Types other than 10 and 12 leave the type and info labels as the layout sets them.
        switch (withdrawType) {
            case 10:{
                typeView.setText("支付宝");
                infoView.setText(accountCode);
            } break;
            case 12:{
                typeView.setText("银行卡");
                infoView.setText(null == bankInfo ? "" : bankInfo.bank_card);
            } break;
        }

        amountInput = (EditText) findViewById(R.id.et_set_coin_extract_num);
        clearAmountButton = (Button) findViewById(R.id.erasure_coin_extract_num);

        passwordInput = (EditText) findViewById(R.id.et_set_coin_extract_password);
        clearPasswordButton = (Button) findViewById(R.id.erasure_coin_extract_password);
        plainTextCheckBox = (CheckBox) findViewById(R.id.cb_password_plain_text);
        codeInput = (EditText) findViewById(R.id.et_set_coin_extract_code);
        clearCodeButton = (Button) findViewById(R.id.erasure_coin_extract_code);
        getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verification);
        describeView = (TextView) findViewById(R.id.tv_extract_describe);

        // The code hint ends with the last four digits of the logged-in phone. Without login info
        // the hint stays as it is. The config and fee requests below are sent on every call.
        LoginInfo2 loginInfo = loginManager.getLoginInfo();
        if(null != loginInfo)
            codeInput.setHint("发送至尾号"+ UiUtils.lastFour(loginInfo.phone));

        // 获取提币配置
        requestWithdrawConfig();

        // 获取手续费
        requestFeeInfo();


    }

    @Override
    protected View createContentView(){
        // The layout is inflated with a null root, so it is not attached to a parent here.
        return LayoutInflater.from(this).inflate(R.layout.activity_extract_finish,null);
    }

    @Override
    protected void releaseResources() {
        // Unregisters exactly the ids registered in initData, so the event manager holds no
        // reference to this activity after release.
        eventManager.unregisterListener(1003, this);
        eventManager.unregisterListener(1002, this);
        eventManager.unregisterListener(3, this);
        eventManager.unregisterListener(3160, this);
        eventManager.unregisterListener(3161, this);
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
        eventManager.unregisterListener(3410, this);
        eventManager.unregisterListener(3411, this);

        eventManager.unregisterListener(3420, this);
        eventManager.unregisterListener(3421, this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Each input gets its own watcher instance, so afterTextChanged can tell which field
        // changed. The amount watcher also refreshes the fee text.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
        amountInput.setOnFocusChangeListener(focusListener);
        // One click listener serves every button and text link and picks the action by view id.
        clearAmountButton.setOnClickListener(clickListener7);

        passwordInput.addTextChangedListener(new InputTextWatcher(passwordInput));
        passwordInput.setOnFocusChangeListener(focusListener);
        clearPasswordButton.setOnClickListener(clickListener7);
        plainTextCheckBox.setOnCheckedChangeListener(checkedListener);

        codeInput.addTextChangedListener(new InputTextWatcher(codeInput));
        codeInput.setOnFocusChangeListener(focusListener);
        clearCodeButton.setOnClickListener(clickListener7);
        getVerifyCodeView.setOnClickListener(clickListener7);
        describeView.setOnClickListener(clickListener7);

        findViewById(R.id.forget_password).setOnClickListener(clickListener7);

        findViewById(R.id.btn_finish).setOnClickListener(clickListener7);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the field's clear button. Gaining focus shows the button
            // only when the field has text; an empty field returns and leaves the button as it
            // was.
            switch (v.getId()) {
                case R.id.et_set_coin_extract_num:
                    if(!hasFocus) {
                        clearAmountButton.setVisibility(View.GONE);

                    } else {
                        if(!amountInput.getText().toString().isEmpty())
                            clearAmountButton.setVisibility(View.VISIBLE);
                        else
                            return;
                    }
                    break;

                case R.id.et_set_coin_extract_password:
                    if(!hasFocus) {
                        clearPasswordButton.setVisibility(View.GONE);
                    } else {
                        if(!passwordInput.getText().toString().isEmpty())
                            clearPasswordButton.setVisibility(View.VISIBLE);
                        else
                            return;
                    }

                    break;

                case R.id.et_set_coin_extract_code:
                    if(!hasFocus) {
                        clearCodeButton.setVisibility(View.GONE);
                    } else {
                        if(!codeInput.getText().toString().isEmpty())
                            clearCodeButton.setVisibility(View.VISIBLE);
                        else
                            return;
                    }
                    break;

                default: return;
            }
        }
    };

    private View.OnClickListener clickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 清除数量
                case R.id.erasure_coin_extract_num:
                    // Setting empty text also fires the watcher, which hides the button again and,
                    // for the amount, redraws the fee text.
                    amountInput.setText("");
                    clearAmountButton.setVisibility(View.GONE);
                    break;

                // 清除密码
                case R.id.erasure_coin_extract_password:
                    passwordInput.setText("");
                    clearPasswordButton.setVisibility(View.GONE);
                    break;

                case R.id.erasure_coin_extract_code:
                    codeInput.setText("");
                    clearCodeButton.setVisibility(View.GONE);
                    break;

                // 忘记支付密码
                case R.id.forget_password:
                {
                    // The settings screen is opened by an action string through AppRouter, not by
                    // class.
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Setting.SettingCapitalActivity");
                    AppRouter.getInstance().startActivity(ExtractFinishActivity.this,intent,"");
                }
                break;

                // 提交
                case R.id.btn_finish:
                    // All validation happens in submitWithdraw, and nothing is dispatched if any
                    // check fails.
                    submitWithdraw();
                    break;

                // 发送短信验证码
                case R.id.tv_get_verification:
                {
                    // Disabled at once to stop repeated taps. It is enabled again by event 1002,
                    // when the countdown reaches 1, or when no request can be sent.
                    getVerifyCodeView.setEnabled(false);
                    requestVerifyCode();
                } break;

                // 获取手续费
                case R.id.tv_extract_describe:
                    // Tapping the fee text sends the fee request again, which is how the retry
                    // prompt set by showRetryError works.
                    requestFeeInfo();
                    break;

            }
        }
    };



    /**
     * Runs after event 1003. It takes a fresh id and dispatches busi_type 1 with that id and count
     * 60; the format writes all three values as quoted strings. The button stays disabled until
     * event 3 reports 1.
     */
    private void sendSmsCode() {
        getVerifyCodeView.setEnabled(false);
        smsRequestId = engineManager.getUid();
        String jsonStr = String
                .format("{\"busi_type\":\"%d\","
                        + "\"busi_id\":\"%d\","
                        + "\"busi_data\":{\"count\":\"%d\"}}",
                        1,
                        smsRequestId,
                        60);
        engineManager.dispatchJson(jsonStr);
    }

    @Override
    public void onEvent2(int eventId, EventParams args) {
        switch (eventId) {
            case 1003:	//  请求发送短信成功
                sendSmsCode();
                UiUtils.showToastResource(ExtractFinishActivity.this, R.string.yf_my_regist_get_verify_ok);
                break;

            case 1002:	//  请求发送短信失败
                UiUtils.showErrorCode(ExtractFinishActivity.this, args.arg1);
                getVerifyCodeView.setEnabled(true);
                break;

            case 3080:

                showBalance(args);
                break;

            case 3081:

                resetBalance(args);
                break;

            case 3160:
                if(feeRequestId == args.busiId) {
                    onFeeInfo(args);
                }
                break;

            case 3161:
                if(feeRequestId == args.busiId) {
                    showRetryError(args);
                }
                break;

            case 3420:
            case 3410:
                // Events 3410 and 3420 are handled the same way, as are 3411 and 3421. The busiId
                // check drops replies to any submit earlier than the latest one.
                if(withdrawRequestId == args.busiId)
                {
                    loadingDialog.dismiss();
                    UiUtils.showToast(this, "提现申请成功");
                    // 跳转提现成功
                    Intent intent = new Intent(ExtractFinishActivity.this, ExtractSuccessActivity.class);
                    // The amount is read again from the input, so it shows the field's current
                    // text. Unparsable text gives 0.
                    intent.putExtra("amount", getInputAmount());
                    switch (withdrawType){
                        case  10:
                        {
                            intent.putExtra("type", "支付宝");
                            intent.putExtra("info", accountCode);
                        }
                            break;
                        case 12:
                        {
                            intent.putExtra("type", "银行卡");
                            // bankInfo is non-null here, because submitWithdraw refuses type 12
                            // without it and the field is set only in initData.
                            intent.putExtra("info", bankInfo.bank_card);
                        }
                            break;
                    }
                    AppRouter.getInstance().startActivity(this, intent, "");

                    // This screen closes 500 ms after the success screen is started rather than at
                    // once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ExtractFinishActivity.this.finish();
                        }
                    }, 500);
                }
                break;
            case 3421:
            case 3411:

                if(withdrawRequestId == args.busiId) {
                    // Dismisses the dialog shown by submitWithdraw and shows the error code from
                    // arg1. The inputs keep their text, so the user can submit again.
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, args.arg1);
                }
                break;

            case 3:	//	倒计时

                updateVerifyButton(args);
                break;

            default:
                break;
        }
    }


    /**
     * Assigns a fresh uid to withdrawRequestId inside the call, so the reply can be matched in
     * onEvent2. The fields are written into params[1] and params[0] is serialized and sent. On
     * JSONException the stack trace is printed and nothing is dispatched.
     */
    private void submitAlipayWithdraw(double amount, double fee, String zjPass, String code)
    {
        /* 发送提交请求
         * {"busi_type":"740",
         * 						"busi_id":"$CURRENT_PROCESS_ID",
         * 						"busi_data":{"amount":"0.01",
         * 									"fee":"0",
         * 									"zjpassword":"1234",
         * 									"code":"666666",
         * 									"account":"",
         *   								"account_name":""}} */
        try {
            JSONObject[] params = BusinessParams.buildBusiParams(
                    withdrawRequestId = engineManager.getUid(),
                    740);

            params[1].put("amount", amount);
            params[1].put("fee", fee);
            params[1].put("zjpassword", zjPass);
            params[1].put("code", code);
            params[1].put("account", accountCode);
            params[1].put("account_name", realName);

            String jsonStr = params[0].toString();
            engineManager.dispatchJson(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built like the type 740 request but with busi type 750. It carries the account name, bank
     * name and card number from bankInfo, which must be non-null when this is called.
     */
    private void submitBankWithdraw(double amount, double fee, String zjPass, String code)
    {
        try {
            JSONObject[] params = BusinessParams.buildBusiParams(
                    withdrawRequestId = engineManager.getUid(),
                    750);

            params[1].put("amount", amount);
            params[1].put("fee", fee);
            params[1].put("zjpassword", zjPass);
            params[1].put("code", code);
            params[1].put("account_name", bankInfo.account_name);
            params[1].put("bank_name", bankInfo.bank_name);
            params[1].put("bank_card", bankInfo.bank_card);

            String jsonStr = params[0].toString();
            engineManager.dispatchJson(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示资产余额
     */
    private void showBalance(EventParams args) {
        // A missing asset object leaves the balance text unchanged.
        AssetInfo assetInfo = (AssetInfo) args.obj;
        if(null == assetInfo)
            return;

        balanceView.setText(MoneyFormatter.formatYuan(assetInfo.balance));
    }
    /**
     * Every 3081 event shows a balance of 0, whatever args holds.
     */
    private void resetBalance(EventParams args){
        balanceView.setText(MoneyFormatter.formatYuan(0));
    }

    /**
     * 处理手续费信息
     */
    private void onFeeInfo(EventParams args) {
        // feeInfo is replaced even when the reply is null or its coinType is not 2. calculateFee
        // and submitWithdraw then use that value.
        feeInfo = (Status) args.obj;
        if(null == feeInfo)
            return;

        // Only coinType 2 refreshes the text; otherwise describeView keeps its previous text.
        if(feeInfo.coinType != 2)
            return;

        refreshFeeText();
    }

    /**
     * 显示重试状态
     *
     */
    private void showRetryError(EventParams args) {
        // Red text tells the user to tap; the tap runs requestFeeInfo again through the click
        // listener.
        describeView.setText("点击重试");
        describeView.setTextColor(0xFFFF2D54);
        UiUtils.showErrorCode(this, args.arg1);
    }

    /**
     * 更新验证码按钮
     */
    private void updateVerifyButton(EventParams args) {
        // The button text is the count followed by a suffix; for example arg1 60 shows 60 plus the
        // suffix and keeps the button disabled. At 1 the default label replaces the count and the
        // button is enabled.
        getVerifyCodeView.setText(args.arg1 + getResources().getString(R.string.yf_common_get_verify_byoyomi));
        if (args.arg1 == 1) {
            getVerifyCodeView.setText(getResources().getString(R.string.yf_my_login_get_verify));
            getVerifyCodeView.setEnabled(true);
        } else {
            getVerifyCodeView.setEnabled(false);
        }
    }

    /**
     * 获取手续费
     */
    private void requestFeeInfo(){
        // Shows grey loading text, then sends busi type 500 with type 2, an empty channel_address
        // and a channel equal to withdrawType. A new feeRequestId makes replies to any earlier fee
        // request stop matching.
        try {

            describeView.setText("正在获取...");
            describeView.setTextColor(0xFF666666);
            JSONObject[] params = BusinessParams.buildBusiParams(feeRequestId = engineManager.getUid(),
                    500);
            params[1].put("type", 2);
            params[1].put("channel_address", "");
            params[1].put("channel", withdrawType);

            engineManager.dispatchJson(params[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 获取输入的金额，若输入值无效，则返回 0
     */
    private double getInputAmount() {
        // Never throws. Empty text becomes "0", and text that does not parse also gives 0; for
        // example "12.5" gives 12.5 and "abc" gives 0.
        double amount = 0;
        String amountString = amountInput.getText().toString();
        if(StringUtils.isEmpty(amountString))
            amountString = "0";
        try {
            amount = Double.parseDouble(amountString);
        } catch ( NumberFormatException e) {
            amount = 0;
        }

        return amount;
    }

    /**
     * 依据输入量计算手续费
     */
    private double calculateFee() {
        // feeType 0 is a fixed fee equal to feeValue. feeType 1 is proportional, e.g. amount 200
        // with feeValue 0.01 gives 2.0. Any other feeType gives 0.
        double fee = 0;


        // With no fee info the fee stays 0.
        if(feeInfo != null) {
            try {
                double amount = getInputAmount();
                switch (feeInfo.feeType) {
                    // 固定值
                    case 0: fee = feeInfo.feeValue; break;
                    // 比例
                    case 1:
                        fee = amount * feeInfo.feeValue;
                        break;
                }
            } catch (NumberFormatException e) {
            }
        }

        return fee;
    }
    /**
     * 提示文案刷新：
     * 最新获取的手续费信息，依据数量重新计算
     */
    private void refreshFeeText() {
        // 手续费信息尚未获取时无法计算
        if(feeInfo == null)
            return;

        // Called on each amount edit and on each matching fee reply with coinType 2. It reads the
        // current input each time.
        double amount = getInputAmount();
        double fee = calculateFee();

        // maxAmount 0 means no upper limit. With maxAmount 500, an amount of 600 shows the
        // over-balance warning.
        if(feeInfo.maxAmount != 0 && amount > feeInfo.maxAmount) {
            describeView.setTextColor(0xFFFF2D54);
            describeView.setText("输入金额超过可提现余额");
        } else {
            describeView.setTextColor(0xFF666666);
            // The received amount is amount minus fee, floored at 0. The rate is feeValue × 100,
            // e.g. amount 200 with fee 2 and feeValue 0.01 shows 198 and "1.00".
            describeView.setText(String.format(getString(R.string.yf_extract_charge_dect), MoneyFormatter.formatYuan(amount-fee < 0 ? 0 : amount-fee), MoneyFormatter.formatTwoDecimals(feeInfo.feeValue * 100)));
        }
    }

    /**
     * Checks run in order: amount present and parseable, fee info loaded, minimum, the fixed 50000
     * cap, maxAmount cap, password, code. Each failure toasts and returns before anything is
     * dispatched.
     */
    private void submitWithdraw() {
        // Unlike getInputAmount, empty or unparsable text stops here with a toast instead of
        // becoming 0.
        String amountString = amountInput.getText().toString();
        if(amountString.isEmpty()) {
            UiUtils.showToast(this, "请输入提币数量");
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountString);
        } catch ( NumberFormatException e) {
            UiUtils.showToast(this, "输入的提现数量错误");
            return;
        }

        // 检查手续费
        if(feeInfo == null) {
            UiUtils.showToast(this, "请先获取手续费");
            return;
        }

        // 检查最小提币数量
        if(feeInfo.minAmount > 0 && amount < feeInfo.minAmount) {
            UiUtils.showToast(this, "最小提现数不能小于 " + MoneyFormatter.formatTwoDecimals(feeInfo.minAmount));
            return;
        }

        // 检查最大提币数量
        if(amount > 50000) {
            UiUtils.showToast(this, "最大提现数不能超过 50000");
            return;
        }

        // 检查最大提币数量
        if(feeInfo.maxAmount > 0 && amount > feeInfo.maxAmount) {
            UiUtils.showToast(this, "最大提现数不能超过 " + MoneyFormatter.formatTwoDecimals(feeInfo.maxAmount));
            return;
        }

        String password = passwordInput.getText().toString();
        if(password.isEmpty()) {
            UiUtils.showToast(this, "支付密码不能为空");
            return;
        }

        String code = codeInput.getText().toString();
        if(code.isEmpty()) {
            UiUtils.showToast(this, "验证码不能为空");
            return;
        }

        // The fee is computed again from the current input and feeInfo at submit time, not taken
        // from the displayed text.
        switch (withdrawType) {
            case 10:{
                submitAlipayWithdraw(amount, calculateFee(), password, code);
            } break;
            case 12:{
                if(null == bankInfo) {
                    UiUtils.showToast(this, "银行卡信息缺失");
                    return;
                }
                submitBankWithdraw(amount, calculateFee(), password, code);
            } break;
        }


        // The user cannot dismiss the dialog. Only a withdrawal reply with a matching busiId
        // dismisses it, in onEvent2.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void requestVerifyCode() {
        try {
            // A fresh id is taken even when no request follows. Without login info the button is
            // enabled again and nothing is sent; otherwise busi type 201 goes out, and onEvent2
            // handles events 1003 and 1002.
            verifyCodeRequestId = engineManager.getUid();
            if(loginManager.getLoginInfo() == null) {
                getVerifyCodeView.setEnabled(true);
                return;
            }

            JSONObject[] json = BusinessParams.buildBusiParams(verifyCodeRequestId, 201);
            engineManager.dispatchJson(json[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch(buttonView.getId()) {
                case R.id.cb_password_plain_text:

                    // Switching between plain and masked text keeps focus on the password field
                    // and puts the cursor back at the end. The checkbox label switches between the
                    // hide and show strings.
                    passwordInput.requestFocus();
                    passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                                    : PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    plainTextCheckBox.setText(getString(isChecked ? R.string.yf_common_hide : R.string.yf_common_show));
                    break;
            }
        }
    };

    /**
     * 获取提币配置信息
     */
    private void requestWithdrawConfig() {
        // Sends busi type 465 with a fresh id that is not stored. A JSONException is ignored
        // without any message.
        try {

            /* {"busi_type":"465" , "busi_id":"$CURRENT_PROCESS_ID",  "busi_data":{}} */
            JSONObject[] params = BusinessParams.buildBusiParams(engineManager.getUid(),
                    465);

            engineManager.dispatchJson(params[0].toString());

        } catch (JSONException e) {


        }
    }

    /**
     * Finds the edited field by reference comparison with the three inputs. Only afterTextChanged
     * does any work.
     */
    private class InputTextWatcher implements TextWatcher {
        private EditText watchedInput;

        InputTextWatcher(EditText editText) {
            watchedInput = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(watchedInput == amountInput) {
                if(amountInput.getText().toString().isEmpty())
                    clearAmountButton.setVisibility(View.GONE);
                else
                    clearAmountButton.setVisibility(View.VISIBLE);

                // Keeps the received-amount and rate text up to date with each edit of the amount.
                refreshFeeText();

            } else if(watchedInput == passwordInput) {
                if(passwordInput.getText().toString().isEmpty())
                    clearPasswordButton.setVisibility(View.GONE);
                else
                    clearPasswordButton.setVisibility(View.VISIBLE);
            } else if (watchedInput == codeInput) {
                if(codeInput.getText().toString().isEmpty())
                    clearCodeButton.setVisibility(View.GONE);
                else
                    clearCodeButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
