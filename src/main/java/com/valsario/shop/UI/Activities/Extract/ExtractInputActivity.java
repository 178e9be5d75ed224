/*
 * Collects where a withdrawal should go and forwards it to ExtractFinishActivity. The int "type"
 * extra chooses what is collected: 12 means a card holder name and card number, and 10 means a
 * payee name and account code. Text watchers and focus listeners keep each field's clear button
 * and the shared finish button in step with the fields. Once the space-stripped card number has
 * six characters, the first six are sent as a lookup through EngineService. Replies arrive as
 * event 3400 or 3401 and are used only when their busiId equals the latest requestId. Events 3410
 * and 3420 close the screen.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.BankInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractInputActivity extends BaseCustomToolBarActivity implements EventCallback {
    private EditText cardNameInput;
    private Button clearCardNameButton;

    private EditText cardNumInput;
    private Button clearCardNumButton;

    private EditText payNameInput;
    private Button clearPayNameButton;
    private EditText payCodeInput;
    private Button clearPayCodeButton;

    private ImageView bankIcon;
    private TextView bankInfoText;

    private EventManagerApi eventManager;
    private EngineService engineManager;
    /**
     * Result of the last accepted lookup, or null while none is held. submitWithdraw refuses type
     * 12 while it is null, and checkBankInfo compares its bank_card with the current prefix.
     */
    private BankInfo bankInfo;

    /**
     * Stays 12 when the launching intent carries no "type" extra.
     */
    private int extractType = 12;
    /**
     * Id of the newest lookup. It starts at -1 and is replaced on each requestBankInfo, so
     * onEvent2 drops replies to older lookups.
     */
    private int requestId = -1;

    @Override
    protected void initData() {
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        extractType = getIntent().getIntExtra("type", extractType);
        // Each code registered here is removed in releaseResources with the same four codes, so
        // the two lists must stay in step.
        eventManager.registerListener(3400, this);
        eventManager.registerListener(3401, this);

        eventManager.registerListener(3410, this);
        eventManager.registerListener(3420, this);
    }

    @Override
    protected void initView() {
        super.initView();
        cardNameInput = (EditText) findViewById(R.id.et_set_card_name);
        clearCardNameButton = (Button) findViewById(R.id.erasure_set_card_name);

        cardNumInput = (EditText) findViewById(R.id.et_set_card_num);
        clearCardNumButton = (Button) findViewById(R.id.erasure_set_card_num);

        payNameInput = (EditText) findViewById(R.id.et_set_zhifu_name);
        clearPayNameButton = (Button) findViewById(R.id.erasure_set_zhifu_name);

        payCodeInput = (EditText) findViewById(R.id.et_set_zhifu_code);
        clearPayCodeButton = (Button) findViewById(R.id.erasure_set_zhifu_code);

        bankIcon = (ImageView) findViewById(R.id.img_bank_icon);
        bankInfoText = (TextView) findViewById(R.id.tv_bank_info);

        // Only the section for the chosen type is made visible; for any value other than 12 or 10,
        // neither branch runs.
        switch (extractType) {
            case 12:
                findViewById(R.id.ll_bank_tips).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
                break;
            case 10:
                findViewById(R.id.ll_third_pay).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3400, this);
        eventManager.unregisterListener(3401, this);
        eventManager.unregisterListener(3410, this);
        eventManager.unregisterListener(3420, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_extract_input, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cardNameInput.addTextChangedListener(new InputWatcher(cardNameInput));
        cardNameInput.setOnFocusChangeListener(focusListener);
        clearCardNameButton.setOnClickListener(clickListener);

        cardNumInput.addTextChangedListener(new InputWatcher(cardNumInput));
        cardNumInput.setOnFocusChangeListener(focusListener);
        clearCardNumButton.setOnClickListener(clickListener);

        payNameInput.addTextChangedListener(new InputWatcher(payNameInput));
        payNameInput.setOnFocusChangeListener(focusListener);
        clearPayNameButton.setOnClickListener(clickListener);

        payCodeInput.addTextChangedListener(new InputWatcher(payCodeInput));
        payCodeInput.setOnFocusChangeListener(focusListener);
        clearPayCodeButton.setOnClickListener(clickListener);
        bankInfoText.setOnClickListener(clickListener);

        findViewById(R.id.btn_finish).setOnClickListener(clickListener);
    }


    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }


    /**
     * afterTextChanged tells which field changed by comparing its EditText by identity with the
     * activity's four fields. A watcher built for any other EditText does nothing.
     */
    private class InputWatcher implements TextWatcher {
        private EditText input;

        InputWatcher(EditText input) {
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (input == cardNameInput) {
                if (cardNameInput.getText().toString().isEmpty()) {
                    clearCardNameButton.setVisibility(View.GONE);
                } else {
                    clearCardNameButton.setVisibility(View.VISIBLE);
                }
                // The card and pay branches both write the same finish button, so its enabled
                // state reflects whichever group was edited last.
                updateFinishButtonByCard();
            } else if (input == cardNumInput) {
                if (cardNumInput.getText().toString().isEmpty()) {
                    clearCardNumButton.setVisibility(View.GONE);
                } else {
                    clearCardNumButton.setVisibility(View.VISIBLE);
                }
                updateFinishButtonByCard();
                // The prefix is re-checked on every edit, but checkBankInfo sends a lookup only
                // when no result is held or the first six characters differ from it.
                checkBankInfo();
            } else if (input == payCodeInput) {
                if (!payCodeInput.getText().toString().isEmpty()) {
                    clearPayCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearPayCodeButton.setVisibility(View.GONE);
                }
                updateFinishButtonByPay();
            } else if (input == payNameInput) {
                if (!payNameInput.getText().toString().isEmpty()) {
                    clearPayNameButton.setVisibility(View.VISIBLE);
                } else {
                    clearPayNameButton.setVisibility(View.GONE);
                }
                updateFinishButtonByPay();
            }
        }
    }

    /**
     * Enables finish when the stripped card number has at least six characters and the name is
     * non-empty. For example, "12 345" strips to "12345", which has five characters, so the button
     * stays disabled.
     */
    private void updateFinishButtonByCard() {
        String cardNum = getCardNumber();
        if (cardNum.length() >= 6
                && !cardNameInput.getText().toString().isEmpty()) {
            findViewById(R.id.btn_finish).setEnabled(true);
        } else {
            findViewById(R.id.btn_finish).setEnabled(false);
        }
    }

    /**
     * Both payee fields must be non-empty. No format check happens here; submitWithdraw checks the
     * account format.
     */
    private void updateFinishButtonByPay() {
        if (payNameInput.getText().toString().isEmpty() || payCodeInput.getText().toString().isEmpty()) {
            findViewById(R.id.btn_finish).setEnabled(false);
        } else {
            findViewById(R.id.btn_finish).setEnabled(true);
        }
    }


    /**
     * Shows a field's clear button on gaining focus only if that field has text, and hides it
     * whenever the field loses focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_set_card_name:
                    if (hasFocus) {
                        if (!cardNameInput.getText().toString().isEmpty()) {
                            clearCardNameButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clearCardNameButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_set_card_num:
                    if (hasFocus) {
                        if (!cardNumInput.getText().toString().isEmpty()) {
                            clearCardNumButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clearCardNumButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_set_zhifu_name:
                    if (hasFocus) {
                        if (!payNameInput.getText().toString().isEmpty()) {
                            clearPayNameButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clearPayNameButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_set_zhifu_code:
                    if (hasFocus) {
                        if (!payCodeInput.getText().toString().isEmpty()) {
                            clearPayCodeButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clearPayCodeButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_finish:
                    submitWithdraw();
                    break;
                case R.id.erasure_set_card_name:
                    // setText fires the InputWatcher, which also hides this button and
                    // re-evaluates the finish button; the explicit hide repeats that.
                    cardNameInput.setText("");
                    clearCardNameButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_card_num:
                    cardNumInput.setText("");
                    clearCardNumButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_zhifu_name:
                    payNameInput.setText("");
                    clearPayNameButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_zhifu_code:
                    payCodeInput.setText("");
                    clearPayCodeButton.setVisibility(View.GONE);
                    break;
                case R.id.tv_bank_info:
                    // requestBankInfo takes a new id from the engine, so a changed requestId after
                    // checkBankInfo shows that a lookup was sent.
                    int lastRequestId = requestId;
                    checkBankInfo();
                    // Placeholder only when a lookup was sent; a 3400 or 3401 reply replaces it.
                    // With fewer than 6 digits or an unchanged prefix, the text stays.
                    if (requestId != lastRequestId) {
                        bankInfoText.setText("正在请求...");
                    }
                    break;
            }
        }
    };

    /**
     * Only spaces are removed, so "1234 5678" becomes "12345678" and grouped input is measured by
     * its digits in the six-character checks.
     */
    private String getCardNumber() {
        return cardNumInput.getText().toString().replace(" ", "");
    }

    private void submitWithdraw() {
        Intent intent = new Intent(this, ExtractFinishActivity.class);
        // The same type code is carried onward; the other extras added below depend on it.
        intent.putExtra("type", extractType);

        switch (extractType) {
            case 12:
                String cardNum = getCardNumber();
                // Blocks submission until a lookup has succeeded and the full number passes
                // UiUtils.isValidCardNumber. After a 3401 reply bankInfo is null, so submission
                // stops here.
                if (bankInfo == null || !UiUtils.isValidCardNumber(cardNum)) {
                    UiUtils.showToast(this, "银行信息有误");
                    return;
                }
                // A new BankInfo holds the typed name and the full card number, and takes only
                // bank_name from the lookup result.
                BankInfo data = new BankInfo();
                data.account_name = cardNameInput.getText().toString();
                data.bank_card = cardNum;
                data.bank_name = bankInfo.bank_name;
                intent.putExtra("bank_info", data);
                break;
            case 10:
                String account = payCodeInput.getText().toString();
                // The account is accepted when StringUtils.isEmail holds, or when
                // StringUtils.isDigits holds and the length is 4 to 11. For example, a
                // 12-character string of digits fails both tests and shows the toast.
                if ((!StringUtils.isEmail(account)) &&
                        (!StringUtils.isDigits(account) || account.length() < 4 || account.length() > 11)) {
                    UiUtils.showToast(this, "支付宝账户格式不正确");
                    return;
                }
                intent.putExtra("real_name", payNameInput.getText().toString());
                intent.putExtra("code", account);
                break;
        }
        // For an extractType other than 12 or 10, the intent carries only "type".
        AppRouter.getInstance().startActivity(this, intent, "");
    }


    private void checkBankInfo() {
        String cardNum = getCardNumber();
        // Below six characters any earlier result stays in bankInfo, but its area is made
        // invisible.
        if (cardNum.length() < 6) {
            findViewById(R.id.ll_bank_info_area).setVisibility(View.INVISIBLE);
            return;
        }
        // only request the bank again when the card prefix has changed
        String cardBin = cardNum.substring(0, 6);
        if (bankInfo == null) {
            requestBankInfo(cardBin);
        } else {
            // The 6-digit prefix is compared with bank_card as the lookup returned it. Any
            // difference drops the old result and sends a new request.
            if (!cardBin.equals(bankInfo.bank_card)) {
                bankInfo = null;
                requestBankInfo(cardBin);
            }
        }
    }

    private void requestBankInfo(String cardBin) {
        try {
            // The new id is stored before dispatch, so replies to a previous lookup stop matching
            // even if this request then fails to build.
            requestId = engineManager.getUid();
            JSONObject[] req = BusinessParams.buildBusiParams(requestId, 730);
            req[1].put("card_id", cardBin);
            // Only the first element is serialised and dispatched; card_id is written into the
            // second element that buildBusiParams returned.
            engineManager.dispatchJson(req[0].toString());
        } catch (JSONException e) {
            // On a JSON error nothing is sent and no reply will carry the new requestId, so the
            // bank text keeps its last value.
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int what, EventParams args) {
        switch (what) {
            case 3400:
                // busiId is matched against the newest requestId, so a reply for an older prefix
                // cannot overwrite the current one.
                if (requestId == args.busiId) {
                    showBankInfo(args);
                }
                break;
            case 3401:
                if (requestId == args.busiId) {
                    showBankError(args);
                }
                break;
            case 3410:
            case 3420:
                // Both events close this screen, whatever lookup is pending.
                finish();
                break;
        }
    }

    private void showBankInfo(EventParams args) {
        // bankInfo is replaced before the null check, so an empty reply also clears any previous
        // result.
        bankInfo = (BankInfo) args.obj;
        if (bankInfo == null) return;
        ImageLoaderHelper.displayImage2(this, bankInfo.bank_icon, bankIcon,
                ImageLoaderHelper.createCorner4Options(15, 1, 1));
        // Only card_type 0 and 1 set a label. Any other value leaves the previous text in place,
        // such as the placeholder, while the area below is still shown.
        switch (bankInfo.card_type) {
            case 0:
                bankInfoText.setText(bankInfo.bank_name + "-储蓄卡");
                break;
            case 1:
                bankInfoText.setText(bankInfo.bank_name + "-信用卡");
                break;
        }
        findViewById(R.id.ll_bank_info_area).setVisibility(View.VISIBLE);
        findViewById(R.id.img_bank_icon).setVisibility(View.VISIBLE);
    }


    private void showBankError(EventParams args) {
        findViewById(R.id.ll_bank_info_area).setVisibility(View.VISIBLE);
        findViewById(R.id.img_bank_icon).setVisibility(View.GONE);
        // Code 610 gets its own message; every other arg1 value gets the retry message.
        if (args.arg1 == 610) {
            bankInfoText.setText("不支持的银行卡");
        } else {
            bankInfoText.setText("获取所属银行失败，请重试");
        }
        // Clearing bankInfo makes the next checkBankInfo send a fresh lookup and stops
        // submitWithdraw from accepting a type-12 submission.
        bankInfo = null;
    }

}
