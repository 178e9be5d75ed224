/*
 * Runs a coin withdrawal screen for one of two coin types, paying out either to an address picked
 * from a list (channel 0) or to a hot coin address passed in the intent (channel 1). initData
 * reads the intent extras and registers this activity for engine events. initView then requests a
 * fee config for the current address, and initView needs loginStore and coinType from initData, so
 * initData has to run first. Requests are sent through engineManager.dispatchJson with ids from
 * getUid(). onEvent2 matches each reply's busiId against the stored id, so only the latest request
 * of each kind is acted on. The loaded config drives calcFee, refreshAmounts and
 * updateSubmitButton, and submitWithdraw validates the form before sending request 510.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.text.Editable;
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
import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.State.Status;
import com.valsario.shop.Data.Login.LoginInfo2;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONObject;

/**
 *币种提现
 */
public class CoinOptExtractActivity extends BaseCustomToolBarActivity implements EventCallback {

    private TextView addressText;
    private ModelViewCoinOptAsset assetView;
    private Button amountClearButton;
    private EditText amountEdit;
    private EditText codeEdit;
    private Button codeClearButton;
    private TextView chargeText;
    private TextView amountText;
    private TextView verifyButton;
    /**
     * Each request id holds the getUid() value of the latest request of its kind, and -1 until one
     * is sent. onEvent2 compares event.busiId against these ids, so a reply to an older or
     * unrelated request is dropped.
     */
    private int smsRequestId = -1;
    private int verifyRequestId = -1;
    private int channelRequestId = -1;
    private int withdrawRequestId = -1;
    private int addressRequestId = -1;
    /**
     * Last fee and limit config received with event 3160. requestFeeRate resets it to null, so
     * calcFee returns 0 and the minAmount check drops out until a new reply arrives.
     */
    private Status config;
    private boolean verifyCountingDown = false;
    /**
     * True only after onConfigLoaded. requestFeeRate and onConfigFailed clear it. While it is
     * false, refreshAmounts leaves the fee text alone and submitWithdraw refuses to send.
     */
    private boolean feeLoaded = false;
    /**
     * Address chosen from the address list in onActivityResult. Events 2080 and 2084 clear it when
     * their id matches. It is required only when channelType is 0.
     */
    private CoinAddressInfo selectedAddress;
    /**
     * coinType 0 uses ybtBalance, the Yunbei formatter and the "(YBT)" labels; coinType 1 uses
     * ktBalance, the Kt formatter and "(KT)". channelType 0 pays to selectedAddress, and
     * channelType 1 pays to hotCoinAddress.
     */
    private int coinType = 0;
    private int channelType = 0;
    /**
     * initData replaces this value with the intent extra. getStringExtra returns null when that
     * extra is absent.
     */
    private String hotCoinAddress = "";
    private EventManagerApi eventManager;
    private EngineService engineManager;
    private LoginService loginStore;
    private EditText passwordEdit;
    private Button passwordClearButton;
    private CheckBox showPasswordCheck;
    private TextView limitText;

    /**
     * Shows the address as "name:link"; a null address leaves the current text unchanged.
     */
    private void showAddress(CoinAddressInfo addressInfo) {
        if (addressInfo != null) {
            addressText.setText(addressInfo.adddressName + ":" + addressInfo.addressLink);
        }
    }

    /**
     * Handles event 3. arg1 is shown with the countdown suffix. When arg1 reaches 1, that text is
     * replaced at once by the get-code label and the button is enabled again; any other value
     * keeps the button disabled.
     */
    private void updateVerifyCountdown(EventParams eventParams) {
        verifyButton.setText(eventParams.arg1 + getResources().getString(R.string.yf_common_get_verify_byoyomi));
        if (eventParams.arg1 == 1) {
            verifyCountingDown = false;
            verifyButton.setText(getResources().getString(R.string.yf_my_login_get_verify));
            verifyButton.setEnabled(true);
        } else {
            verifyCountingDown = true;
            verifyButton.setEnabled(false);
        }
    }

    /**
     * Sends request type 370 with the chosen address's id, type, name and link. The fields go into
     * payloads[1] while payloads[0] is serialized and dispatched, the same pattern every request
     * here uses. The reply's id is stored so that case 2080 can skip it. A JSONException is only
     * printed, and no request is sent.
     */
    private void requestSaveAddress(CoinAddressInfo selectAddress) {
        try {
            addressRequestId = engineManager.getUid();
            JSONObject[] payloads = BusinessParams.buildBusiParams(addressRequestId, 370);
            payloads[1].put("address_id", selectAddress.id);
            payloads[1].put("address_type", selectAddress.type);
            payloads[1].put("address_name", selectAddress.adddressName);
            payloads[1].put("address_link", selectAddress.addressLink);
            engineManager.dispatchJson(payloads[0].toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a 3160 reply that matches channelRequestId. A null config returns early and leaves
     * feeLoaded false, so the fee text keeps showing the loading state and submitting stays
     * blocked.
     */
    private void onConfigLoaded(EventParams eventParams) {
        this.config = (Status) eventParams.obj;
        if (this.config == null) {
            return;
        }
        // This switch uses the coin type carried in the config, not the activity's coinType. It
        // sets the minimum-amount hint and a first fee text in that coin's format. refreshAmounts
        // then replaces the fee text with four decimals.
        switch (this.config.coinType) {
            case 0:
                amountEdit.setHint(String.format(getString(R.string.yf_valsario_coin_extract_min_num), MoneyFormatter.formatYunbei(this.config.minAmount)));
                chargeText.setText(MoneyFormatter.formatYunbei(calcFee()));
                break;

            case 1:
                amountEdit.setHint(String.format(getString(R.string.yf_valsario_coin_extract_min_num), MoneyFormatter.formatKt(this.config.minAmount)));
                chargeText.setText(MoneyFormatter.formatKt(calcFee()));
                break;
            default:
                break;
        }
        feeLoaded = true;
        refreshAmounts();
    }

    /**
     * Handles a matching 3161 reply. The fee text is set to a red "tap to retry" prompt, and
     * clickListener4 treats a tap on it as a retry. Clearing feeLoaded blocks submitWithdraw until
     * a later config arrives.
     */
    private void onConfigFailed(EventParams eventParams) {
        chargeText.setText("点击重试");
        chargeText.setTextColor(0xFFFF2D54);
        UiUtils.showErrorCode(this, eventParams.arg1);
        feeLoaded = false;
    }

    /**
     * Asks for the fee config (request 500) for coinType and the given channel address. initView
     * passes null for channel 0 before any address is chosen. The fee text shows a grey loading
     * message, and feeLoaded is cleared so a fee shown earlier can't be used while the request is
     * pending.
     */
    private void requestFeeRate(String address) {
        try {
            chargeText.setText("正在获取...");
            chargeText.setTextColor(0xFF666666);
            feeLoaded = false;
            channelRequestId = engineManager.getUid();
            JSONObject[] payloads = BusinessParams.buildBusiParams(channelRequestId, 500);
            payloads[1].put("type", coinType);
            payloads[1].put("channel_address", address);
            engineManager.dispatchJson(payloads[0].toString());

            // With config null, calcFee returns 0 and updateSubmitButton uses 0 for minAmount
            // until onConfigLoaded sets a new config.
            config = null;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fee in the coin's own units, taken from the last config. feeType 0 is a flat fee equal to
     * feeValue; feeType 1 is amount times feeValue. For example, feeValue 0.01 and amount 200 give
     * 2 at feeType 1 and 0.01 at feeType 0. With no config, an unknown feeType or an unparseable
     * amount, the fee is 0.
     */
    private double calcFee() {
        if (config != null) {
            String numText = amountEdit.getText().toString();
            // An empty amount counts as "0", so a flat fee (feeType 0) is still returned for an
            // empty field, and feeType 1 gives 0.
            if (StringUtils.isEmpty(numText)) {
                numText = "0";
            }

            double amount = 0;

            // Text that Double.parseDouble rejects lands in the empty catch and gives a fee of 0,
            // even for a flat fee. A coinType other than 0 or 1 also falls through to 0.
            try {
                amount = Double.parseDouble(numText);
                switch (coinType) {
                    case 0:
                        switch (config.feeType) {
                            case 0:
                                return config.feeValue;
                            case 1:
                                return amount * config.feeValue;
                        }
                        break;
                    case 1:
                        switch (config.feeType) {
                            case 0:
                                return config.feeValue;
                            case 1:
                                return amount * config.feeValue;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
            }
        }

        return 0;
    }

    /**
     * Recomputes the limit, fee and net amount texts. It runs on every change to the amount text,
     * when the asset view reports asset info, and at the end of onConfigLoaded.
     */
    private void refreshAmounts() {
        double fee = calcFee();

        AssetInfo assetInfo = assetView.getAssetInfo();
        switch (coinType) {
            case 0:
                if (assetInfo != null && config != null) {
                    // The limit shows the config maxAmount when it is 0 or more. Otherwise it shows
                    // the balance, with a negative balance shown as 0. Nothing is updated until
                    // both the asset info and the config are present.
                    if (config.maxAmount >= 0) {
                        limitText.setText(MoneyFormatter.formatFourDecimals(config.maxAmount));
                    } else {
                        limitText.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybtBalance < 0.0 ? 0.0 : assetInfo.ybtBalance));
                    }
                }
                break;
            case 1:
                if (assetInfo != null && config != null) {
                    if (config.maxAmount >= 0) {
                        limitText.setText(MoneyFormatter.formatFourDecimals(config.maxAmount));
                    } else {
                        limitText.setText(MoneyFormatter.formatFourDecimals(assetInfo.ktBalance < 0.0 ? 0.0 : assetInfo.ktBalance));
                    }
                }
                break;
        }

        // The fee text is written only once a config has loaded, so the loading text and the retry
        // prompt from requestFeeRate and onConfigFailed stay in place meanwhile.
        if (feeLoaded) {
            switch (coinType) {
                case 0:
                case 1:
                    chargeText.setText(MoneyFormatter.formatFourDecimals(fee));
                    break;
            }
        }

        // Net amount is the entered amount minus the fee, floored at 0. For example, 200 with
        // feeType 1 and feeValue 0.01 gives a fee of 2 and shows 198. With 0.005 and a flat fee of
        // 0.01, it shows 0. Unparseable text counts as 0.
        String text = amountEdit.getText().toString();
        double num = 0.0;
        if (!text.isEmpty()) {
            try {
                num = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                num = 0.0;
            }
        }

        // A coinType other than 0 or 1 leaves the net amount text unchanged.
        switch (coinType) {
            case 0:
                amountText.setText(MoneyFormatter.formatFourDecimals(
                        num - fee < 0.0 ? 0.0 : num - fee));
                break;
            case 1:
                amountText.setText(MoneyFormatter.formatFourDecimals(
                        num - fee < 0.0 ? 0.0 : num - fee));
                break;
        }
    }

    /**
     * Enables the finish button only when every check passes. Each failing check disables the
     * button and returns at once. It runs after every text change in the three fields and whenever
     * the selected address changes.
     */
    private void updateSubmitButton() {
        String num = amountEdit.getText().toString();
        if (num.isEmpty()) {
            findViewById(R.id.btn_finish).setEnabled(false);
            return;
        }

        try {
            double amount = Double.parseDouble(num);
            // The amount must cover the fee plus config.minAmount, the minimum shown in the hint.
            // For example, a fee of 2 and a minAmount of 10 need at least 12. Without a config both
            // terms are 0, so any parseable amount passes this check.
            if (amount < calcFee() + (config == null ? 0.0 : config.minAmount)) {
                findViewById(R.id.btn_finish).setEnabled(false);
                return;
            }

            // The address check depends on the channel. Channel 0 needs a selected address and
            // channel 1 needs a non-empty hot address; any other channel value skips this check.
            switch (channelType) {
                case 0:
                    if (selectedAddress == null) {
                        findViewById(R.id.btn_finish).setEnabled(false);
                        return;
                    }
                    break;
                case 1:
                    if (StringUtils.isEmpty(hotCoinAddress)) {
                        findViewById(R.id.btn_finish).setEnabled(false);
                        return;
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            findViewById(R.id.btn_finish).setEnabled(false);
            return;
        }

        // The password must have at least as many characters as the password_min_value integer
        // resource.
        String password = passwordEdit.getText().toString();
        int passwordMinLength = getResources().getInteger(R.integer.password_min_value);
        if (password.isEmpty() || password.length() < passwordMinLength) {
            findViewById(R.id.btn_finish).setEnabled(false);
            return;
        }


        // The code must have at least as many characters as the tel_code_max_value resource, so a
        // code shorter than that length keeps the button disabled.
        String smsCode = codeEdit.getText().toString();
        int smsCodeLength = getResources().getInteger(R.integer.tel_code_max_value);
        if (smsCode.isEmpty() || smsCode.length() < smsCodeLength) {
            findViewById(R.id.btn_finish).setEnabled(false);
            return;
        }

        findViewById(R.id.btn_finish).setEnabled(true);
    }

    /**
     * Runs after event 1003. It keeps the get-code button disabled and dispatches the count
     * request. The button is enabled again only when event 3 reaches 1 or event 1002 arrives.
     */
    private void resetVerifyCountdown() {
        verifyButton.setEnabled(false);
        sendSmsCode();
    }

    /**
     * Sends request 201 with no extra fields. If no login info is stored, it enables the button
     * again and sends nothing. A JSONException is only printed.
     */
    private void requestVerifyCode() {
        try {
            verifyRequestId = engineManager.getUid();
            LoginInfo2 info = loginStore.getLoginInfo();
            if (info == null) {
                verifyButton.setEnabled(true);
                return;
            }
            JSONObject[] payloads = BusinessParams.buildBusiParams(verifyRequestId, 201);
            engineManager.dispatchJson(payloads[0].toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON by hand instead of through BusinessParams: busi_type 1, the new id as
     * busi_id, and a count of 60, with every value as a string.
     */
    private void sendSmsCode() {
        smsRequestId = engineManager.getUid();
        String content = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"count\":\"%d\"}}",
                1, smsRequestId, 60);
        engineManager.dispatchJson(content);
    }

    /**
     * Checks run in a fixed order: amount present and parseable, the maximum, the address, the
     * loaded fee, the password, then the code. The first failing check shows a toast and returns.
     * The minimum amount is not checked here; it is enforced only through updateSubmitButton,
     * which keeps the button disabled below it.
     */
    private void submitWithdraw() {
        String numText = amountEdit.getText().toString();
        if (numText.isEmpty()) {
            UiUtils.showToast(this, "请输入提币数量");
            return;
        }

        try {
            final double amount = Double.parseDouble(numText);

            AssetInfo assetInfo;

            // A maxAmount of 0 or more is an explicit cap. A negative maxAmount means the current
            // balance is the cap instead. With no config this check is skipped, but the feeLoaded
            // check below still blocks the send.
            if (config != null) {
                // A maxAmount of 0 or more caps the amount directly. For example, a cap of 500
                // rejects 500.5 and accepts 500. A coinType other than 0 or 1 returns silently
                // once the cap is exceeded.
                if (config.maxAmount >= 0) {
                    if (amount > config.maxAmount) {
                        switch (coinType) {
                            case 0:
                                UiUtils.showToast(this, "最大提币数不能超过 " + MoneyFormatter.formatYunbei(config.maxAmount));
                                return;
                            case 1:
                                UiUtils.showToast(this, "最大提币数不能超过 " + MoneyFormatter.formatKt(config.maxAmount));
                                return;
                            default:
                                return;
                        }
                    }
                } else {
                    assetInfo = assetView.getAssetInfo();
                    switch (coinType) {
                        case 0:
                            // If the asset view has no asset info yet, the balance check is
                            // skipped and the request can still be sent.
                            if (assetInfo != null)
                                if (amount > assetInfo.ybtBalance) {
                                    UiUtils.showToast(this, "最大提币数不能超过 " + MoneyFormatter.formatYunbei(assetInfo.ybtBalance));
                                    return;
                                }
                            break;
                        case 1:
                            if (assetInfo != null)
                                if (amount > assetInfo.ktBalance) {
                                    UiUtils.showToast(this, "最大提币数不能超过 " + MoneyFormatter.formatKt(assetInfo.ktBalance));
                                    return;
                                }
                            break;
                    }
                }
            }

            switch (channelType) {
                case 0:
                    if (selectedAddress == null) {
                        UiUtils.showToast(this, "提币地址不能为空");
                        return;
                    }
                    break;
                case 1:
                    if (StringUtils.isEmpty(hotCoinAddress)) {
                        UiUtils.showToast(this, "提币地址不能为空");
                        return;
                    }
                    break;
                default:
                    break;
            }

            // This check comes after the address checks, so a missing address is reported first
            // even when the fee is not loaded.
            if (!feeLoaded) {
                UiUtils.showToast(this, "请先获取手续费");
                return;
            }

            String password = passwordEdit.getText().toString();
            if (password.isEmpty()) {
                UiUtils.showToast(this, "支付密码不能为空");
                return;
            }

            String smscode = codeEdit.getText().toString();
            if (smscode.isEmpty()) {
                UiUtils.showToast(this, "验证码不能为空");
                return;
            }

            try {
                // The fee is recomputed from the current config at send time. address_id is 0 when
                // no address is selected, as on channel 1. hotCoinAddress is sent as
                // channel_address on both channels.
                withdrawRequestId = engineManager.getUid();
                JSONObject[] payloads = BusinessParams.buildBusiParams(withdrawRequestId, 510);
                payloads[1].put("type", coinType);
                payloads[1].put("amount", amount);
                payloads[1].put("fee", calcFee());
                payloads[1].put("address_id", selectedAddress == null ? 0L : selectedAddress.id);
                payloads[1].put("zjpassword", password);
                payloads[1].put("code", smscode);
                payloads[1].put("channel", channelType);
                payloads[1].put("channel_address", hotCoinAddress);
                engineManager.dispatchJson(payloads[0].toString());
                // The loading dialog can't be dismissed by the user. Only a 3170 or 3171 event
                // carrying withdrawRequestId closes it. If the JSON build fails, the dialog is
                // never shown.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            UiUtils.showToast(this, "输入的提币数量个数错误");
            return;
        }
    }

    /**
     * Reads the coin type, channel and hot address from the intent. The current field values of 0
     * serve as defaults. It registers for the nine event ids that releaseResources unregisters,
     * and both lists must be kept in step.
     */
    @Override
    protected void initData() {
        coinType = getIntent().getIntExtra("extract_type", coinType);
        channelType = getIntent().getIntExtra("channel", channelType);
        hotCoinAddress = getIntent().getStringExtra("hot_coin_address");

        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        loginStore = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        eventManager.registerListener(2080, this);
        eventManager.registerListener(2084, this);
        eventManager.registerListener(1003, this);
        eventManager.registerListener(1002, this);
        eventManager.registerListener(3, this);
        eventManager.registerListener(3160, this);
        eventManager.registerListener(3161, this);
        eventManager.registerListener(3170, this);
        eventManager.registerListener(3171, this);
    }

    /**
     * Sends each registered event id to its handler. Events 3, 1002, 1003 and 2084 are not
     * filtered by request id. 2080 excludes only this screen's own save-address reply. The fee and
     * withdraw replies must carry the matching stored id.
     */
    @Override
    public void onEvent2(int what, EventParams event) {
        switch (what) {
            case 3:
                updateVerifyCountdown(event);
                break;
            case 1002:
                UiUtils.showErrorCode(this, event.arg1);
                verifyButton.setEnabled(true);
                break;
            case 1003:
                resetVerifyCountdown();
                UiUtils.showToastResource(CoinOptExtractActivity.this, R.string.yf_my_regist_get_verify_ok);
                break;
            // A 2080 event carrying this screen's own save-address id is ignored. Any other 2080
            // event whose Long obj equals the selected address id clears the selection and
            // disables the finish button. The cast expects obj to be a Long.
            case 2080:
                if (event.busiId != addressRequestId) {
                    if (selectedAddress == null || ((Long) event.obj).longValue() != selectedAddress.id) {
                        break;
                    }
                    addressText.setText("");
                    selectedAddress = null;
                    updateSubmitButton();
                }
                break;
            // Same as 2080, but without the request-id filter: a matching address id always clears
            // the selection.
            case 2084:
                if (selectedAddress != null && ((Long) event.obj).longValue() == selectedAddress.id) {
                    addressText.setText("");
                    selectedAddress = null;
                    updateSubmitButton();
                }
                break;
            // Fee replies are filtered by channelRequestId. If the address changes while a request
            // is pending, only the reply to the latest request is applied.
            case 3160:
                if (channelRequestId == event.busiId) {
                    onConfigLoaded(event);
                }
                break;
            case 3161:
                if (channelRequestId == event.busiId) {
                    onConfigFailed(event);
                }
                break;
            // A successful withdraw shows a "submitted, awaiting review" toast and closes the
            // screen. A failure shows the error code and leaves the form as it is.
            case 3170:
                if (withdrawRequestId == event.busiId) {
                    loadingDialog.dismiss();
                    UiUtils.showToast(this, "提币申请成功，等待审核");
                    finish();
                }
                break;
            case 3171:
                if (withdrawRequestId == event.busiId) {
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, event.arg1);
                }
                break;
        }
    }

    /**
     * Looks up the views, adds the coin unit to the three labels, and puts the last four digits of
     * the stored phone number in the code hint. It then starts the first fee request. Channel 0
     * requests it with no address and shows the off-site link only for coinType 1. Channel 1 hides
     * the add-address action and shows and uses the hot address.
     */
    @Override
    protected void initView() {
        super.initView();

        setOkButtonVisible(true);
        setOkButtonText("记录");

        KeyboardAdjuster.assistActivity(this);
        addressText = (TextView) findViewById(R.id.tv_coin_extract_address);
        assetView = (ModelViewCoinOptAsset) findViewById(R.id.model_view_coin_opt_asset);
        amountEdit = (EditText) findViewById(R.id.et_set_coin_extract_num);
        amountClearButton = (Button) findViewById(R.id.erasure_coin_extract_num);
        limitText = (TextView) findViewById(R.id.tv_extract_limit);
        chargeText = (TextView) findViewById(R.id.tv_extract_charge);
        amountText = (TextView) findViewById(R.id.tv_extract_num);
        TextView limitNameText = (TextView) findViewById(R.id.tv_extract_limit_name);
        TextView chargeNameText = (TextView) findViewById(R.id.tv_extract_charge_name);
        TextView numNameText = (TextView) findViewById(R.id.tv_extract_num_name);
        switch (coinType) {
            case 0:
                limitNameText.setText(limitNameText.getText().toString() + "(YBT)");
                chargeNameText.setText(chargeNameText.getText().toString() + "(YBT)");
                numNameText.setText(numNameText.getText().toString() + "(YBT)");
                break;
            case 1:
                limitNameText.setText(limitNameText.getText().toString() + "(KT)");
                chargeNameText.setText(chargeNameText.getText().toString() + "(KT)");
                numNameText.setText(numNameText.getText().toString() + "(KT)");
                break;
        }
        passwordEdit = (EditText) findViewById(R.id.et_set_coin_extract_password);
        passwordClearButton = (Button) findViewById(R.id.erasure_coin_extract_password);
        showPasswordCheck = (CheckBox) findViewById(R.id.cb_password_plain_text);
        showPasswordCheck.setOnCheckedChangeListener(passwordToggleListener);
        codeEdit = (EditText) findViewById(R.id.et_set_coin_extract_code);
        codeClearButton = (Button) findViewById(R.id.erasure_coin_extract_code);
        verifyButton = (TextView) findViewById(R.id.tv_get_verification);
        LoginInfo2 info = loginStore.getLoginInfo();
        if (info != null) {
            codeEdit.setHint("发送至尾号" + UiUtils.lastFour(info.phone));
        }

        assetView.setCoinType(coinType);

        switch (channelType) {
            case 0:
                findViewById(R.id.tv_extract_title).setVisibility(View.GONE);
                switch (coinType) {
                    case 0:
                        findViewById(R.id.tv_kt_seller_by_off_site).setVisibility(View.GONE);
                        break;
                    case 1:
                        findViewById(R.id.tv_kt_seller_by_off_site).setVisibility(View.VISIBLE);
                        break;
                }
                requestFeeRate(null);
                break;
            case 1:
                findViewById(R.id.tv_extract_title).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_kt_seller_by_off_site).setVisibility(View.GONE);
                findViewById(R.id.tv_add_address).setVisibility(View.GONE);
                addressText.setText(hotCoinAddress);
                requestFeeRate(hotCoinAddress);
                break;
        }
    }

    /**
     * Removes the same nine listeners that initData registered and releases the asset view's
     * listeners, so events that arrive later don't reach this activity.
     */
    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(2080, this);
        eventManager.unregisterListener(2084, this);
        eventManager.unregisterListener(1003, this);
        eventManager.unregisterListener(1002, this);
        eventManager.unregisterListener(3, this);
        eventManager.unregisterListener(3160, this);
        eventManager.unregisterListener(3161, this);
        eventManager.unregisterListener(3170, this);
        eventManager.unregisterListener(3171, this);
        assetView.unregisterListeners();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_coin_extract, null);
    }

    /**
     * Every button goes through clickListener4. Each EditText gets its own InputTextWatcher, so
     * the watcher can tell which field changed. When the asset view reports asset info, the limit
     * and amount texts are refreshed.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.tv_add_address).setOnClickListener(clickListener4);
        findViewById(R.id.btn_finish).setOnClickListener(clickListener4);
        findViewById(R.id.tv_kt_seller_by_off_site).setOnClickListener(clickListener4);

        amountEdit.addTextChangedListener(new InputTextWatcher(amountEdit));
        amountEdit.setOnFocusChangeListener(focusListener);
        amountClearButton.setOnClickListener(clickListener4);

        passwordEdit.addTextChangedListener(new InputTextWatcher(passwordEdit));
        passwordEdit.setOnFocusChangeListener(focusListener);
        passwordClearButton.setOnClickListener(clickListener4);

        codeEdit.addTextChangedListener(new InputTextWatcher(codeEdit));
        codeEdit.setOnFocusChangeListener(focusListener);
        verifyButton.setOnClickListener(clickListener4);
        codeClearButton.setOnClickListener(clickListener4);
        chargeText.setOnClickListener(clickListener4);
        assetView.setICallback(new ModelViewCoinOptAsset.AssetInfoCallback() {
            @Override
            public void onAssetInfo(AssetInfo asset) {
                CoinOptExtractActivity.this.refreshAmounts();

            }
        });
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    /**
     * Opens the record screen for this coin with opt_type 1.
     */
    @Override
    protected void onActionClicked() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordActivity");
        intent.putExtra("coin_type", coinType);
        intent.putExtra("opt_type", 1);

        AppRouter.getInstance().startActivity(this, intent, "");
    }

    /**
     * Accepts only request code 100 (the address list started from tv_add_address) with result
     * code 100 and data present. The new address is shown, saved through request 370, and used for
     * a new fee request. The button state is updated last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == 100 && data != null) {
            selectedAddress = data.getParcelableExtra("ret_value");
            showAddress(selectedAddress);
            requestSaveAddress(selectedAddress);
            requestFeeRate(selectedAddress.addressLink);
            updateSubmitButton();
        }
    }

       /**
        * Handles every click on the screen, keyed by the view id.
        */
       private View.OnClickListener clickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_kt_seller_by_off_site:
                    Intent offSite = new Intent("com.valsario.shop.UI.Activities.CoinOpt.OffSiteExtractActivity");
                    AppRouter.getInstance().startActivity(CoinOptExtractActivity.this, offSite, "");
                    break;
                case R.id.tv_add_address:
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddressListActivity");
                    intent.putExtra("coin_type", coinType);
                    AppRouter.getInstance().navigateForResult(CoinOptExtractActivity.this, intent, 100, "");
                    break;
                case R.id.erasure_coin_extract_num:
                    amountEdit.setText("");
                    amountClearButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_coin_extract_password:
                    passwordEdit.setText("");
                    passwordClearButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_coin_extract_code:
                    codeEdit.setText("");
                    codeClearButton.setVisibility(View.GONE);
                    break;
                case R.id.tv_get_verification:
                    verifyButton.setEnabled(false);
                    requestVerifyCode();
                    break;
                // Tapping the fee text, such as the retry prompt, requests the fee again. Channel
                // 1 uses the hot address. Channel 0 needs a selected address and otherwise does
                // nothing.
                case R.id.tv_extract_charge:
                    if (channelType == 1) {
                        requestFeeRate(hotCoinAddress);
                        break;
                    }
                    if (selectedAddress == null) {
                        return;
                    }
                    requestFeeRate(selectedAddress.addressLink);
                    break;

                case R.id.btn_finish:
                    submitWithdraw();
                    break;
            }
        }
    };

    /**
     * A field's clear button is visible only while that field has focus and is not empty.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_set_coin_extract_num:
                    if (!hasFocus) {
                        amountClearButton.setVisibility(View.GONE);
                    } else {
                        if (!amountEdit.getText().toString().isEmpty()) {
                            amountClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case R.id.et_set_coin_extract_password:
                    if (!hasFocus) {
                        passwordClearButton.setVisibility(View.GONE);
                    } else {
                        if (!passwordEdit.getText().toString().isEmpty()) {
                            passwordClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case R.id.et_set_coin_extract_code:
                    if (!hasFocus) {
                        codeClearButton.setVisibility(View.GONE);
                    } else {
                        if (!codeEdit.getText().toString().isEmpty()) {
                            codeClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Checked shows the password as plain text and unchecked masks it. The cursor is moved to the
     * end of the text, and the label switches between hide and show.
     */
    private CompoundButton.OnCheckedChangeListener passwordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_password_plain_text) {
                passwordEdit.requestFocus();
                passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
                showPasswordCheck.setText(getString(isChecked ? R.string.yf_common_hide : R.string.yf_common_show));
            }
        }
    };

    /**
     * One watcher per EditText. The stored field tells the callbacks which input changed.
     */
    private class InputTextWatcher implements android.text.TextWatcher {
        private EditText editText;

        InputTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // keep at most four digits after the decimal point
            String str = s.toString();
            // For example, "12.345678" has its dot at index 2, so posMax is 7 and the text is cut
            // to "12.3456". The setText call runs this watcher again, but then the length equals
            // posMax and nothing more is cut. Only the amount field is trimmed.
            int posDot = str.indexOf(".");
            int posMax = posDot + 5;
            if (editText == amountEdit && str.contains(".") && posMax < str.length()) {
                str = str.substring(0, posMax);
                amountEdit.setText(str);
                amountEdit.setSelection(str.length());
            }
        }

        /**
         * Shows or hides the changed field's clear button. An amount change also refreshes the
         * derived texts, and every change re-evaluates the submit button.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (editText == amountEdit) {
                if (amountEdit.getText().toString().isEmpty()) {
                    amountClearButton.setVisibility(View.GONE);
                } else {
                    amountClearButton.setVisibility(View.VISIBLE);
                }
                refreshAmounts();
            } else if (editText == passwordEdit) {
                if (!passwordEdit.getText().toString().isEmpty()) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            } else if (editText == codeEdit) {
                if (!codeEdit.getText().toString().isEmpty()) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }
            }
            updateSubmitButton();
        }
    }
    ;
}
