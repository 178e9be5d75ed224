/*
 * Runs one screen for both phone-number sign-up (reg_type 0) and password reset (reg_type 1). It
 * talks to an engine plugin by dispatching JSON requests and receives the results as numbered
 * events through an event-manager plugin. Setup loads an image code, and the user must enter a
 * phone number and that image code before requesting an SMS code; a successful send starts an
 * engine-driven countdown that keeps the request button disabled. Text watchers recompute which
 * buttons are enabled after every edit, and the finish button sends either the registration or the
 * reset request. Request ids from engineManager.getUid() are kept in fields so that several event
 * handlers ignore replies to older requests.
 */
package com.valsario.shop.UI.Activities.Account;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.contact.ContactInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.PhoneValidator;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.BitmapUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistStepOneActivity extends BaseActivity implements EventCallback {

    /**
     * regType is 0 for registration and 1 for password reset, read from the "reg_type" extra; it
     * picks the title, the hidden sections and which request btn_finish sends.
     */
    private int regType;
    private EditText phoneEdit;
    private ImageView verifyImage;
    private EditText imgCodeEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit, zjPasswordEdit;
    private TextView getCodeText;
    private TextView captionText, titleTopText, registErrorText, helpText;
    private Button eraseImgCodeButton, erasePhoneButton, eraseSmsCodeButton, eraseZjPasswordButton;
    private TextView passwordTipText, zjPasswordTipText;
    private Button erasePasswordButton;
    private CheckBox showPasswordBox, showZjPasswordBox;
    private TextView countryText;
    private Button finishButton;
    private SelCountryFragment countryFragment;
    /**
     * Each id holds the engine uid of the latest request of its kind; onEvent2 ignores replies
     * whose busiId differs. -1 means nothing has been sent yet.
     */
    private int countdownId = -1, sendCodeId = -1, imgCodeId = -1, findPasswordId = -1;
    private String title;
    /**
     * Read from an integer resource in initView; the image code must have exactly this length, so
     * it is not only an upper bound.
     */
    private int icoVerifyMaxLength;
    private int phoneMinLength;
    private int passwordMinLength;
    private EngineService engineManager;
    private EventManagerApi eventManager;
    /**
     * countingDown is true while updateCountdown reports a count above 1; updateGetCodeButton
     * keeps the get-code button off while it is set.
     */
    private boolean protocolVisible, countingDown = false;
    private LinearLayout zjLayout;
    private View protocolLayout;
    private String password = "", phoneCache = "", codeCache = "";
    private boolean codeSent = false;
    /**
     * imgCodeKey ties the shown image code to the SMS request: markStopPending sets it and puts it
     * in the image URL, and requestVerifyCode sends it back as "key".
     */
    private long imgCodeKey = 0;

    @Override
    protected void initData() {
        // When the extra is absent it defaults to 0, so the screen opens in registration mode.
        regType = getIntent().getIntExtra("reg_type", 0);
        password = getIntent().getStringExtra("password");
        // Both plugins are looked up by name and cast; every request and reply in this activity
        // goes through them.
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // This list of event ids must stay identical to the one in releaseResources. An id left
        // registered keeps delivering events to a closed activity, and one left out is never
        // handled.
        eventManager.registerListener(3, this);
        eventManager.registerListener(1000, this);
        eventManager.registerListener(1001, this);
        eventManager.registerListener(1030, this);
        eventManager.registerListener(1031, this);
        eventManager.registerListener(1040, this);
        eventManager.registerListener(1041, this);
        eventManager.registerListener(60, this);
        eventManager.registerListener(61, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist_step_one);
        icoVerifyMaxLength = getResources().getInteger(R.integer.ico_verify_max_value);
        phoneMinLength = getResources().getInteger(R.integer.iphone_min_value);
        passwordMinLength = getResources().getInteger(R.integer.password_min_value);
        // One fragment instance is reused: showCountrySelector adds it and onClose removes it,
        // each time the picker opens and closes.
        countryFragment = new SelCountryFragment();
        KeyboardAdjuster.assistActivity(this);
        countryText = (TextView) findViewById(R.id.tv_sel_county);
        phoneEdit = (EditText) findViewById(R.id.edit_iphone_id);
        phoneEdit.setSelection(0);
        verifyImage = (ImageView) findViewById(R.id.img_ico_verify);
        imgCodeEdit = (EditText) findViewById(R.id.edit_img_verification);
        eraseImgCodeButton = (Button) findViewById(R.id.erasure_img_verification);
        smsCodeEdit = (EditText) findViewById(R.id.edit_verification);
        erasePhoneButton = (Button) findViewById(R.id.erasure_iphone_id);
        eraseSmsCodeButton = (Button) findViewById(R.id.erasure_verification);
        getCodeText = (TextView) findViewById(R.id.text_btn_get_verification);
        passwordTipText = (TextView) findViewById(R.id.tv_password_tip);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        erasePasswordButton = (Button) findViewById(R.id.erasure_password);
        showPasswordBox = (CheckBox) findViewById(R.id.show_plain_text);
        zjLayout = (LinearLayout) findViewById(R.id.ll_area_zj);
        zjPasswordTipText = (TextView) findViewById(R.id.tv_zjpassword_tip);
        zjPasswordEdit = (EditText) findViewById(R.id.edit_zjpassword);
        eraseZjPasswordButton = (Button) findViewById(R.id.erasure_zjpassword);
        showZjPasswordBox = (CheckBox) findViewById(R.id.show_plain_text_zjpassword);
        finishButton = (Button) findViewById(R.id.btn_finish);
        captionText = (TextView) findViewById(R.id.tv_caption);
        titleTopText = (TextView) findViewById(R.id.tv_titleTop);
        protocolLayout = findView(R.id.ll_protocol);
        helpText = (TextView) findView(R.id.tv_help);
        registErrorText = (TextView) findView(R.id.tv_erro_reg);
        // Only values 0 and 1 set the title, protocolVisible and texts. Registration keeps the
        // second password area and preloads the error text for a phone that already exists; reset
        // hides that area and relabels the password field as the new password.
        switch (regType) {
            case 0:
                title = getResources().getString(R.string.yf_my_regist);
                registErrorText.setText(getResources().getString(R.string.yf_my_regist_get_verify_fail_tel_exist));
                protocolVisible = true;
                finishButton.setText(R.string.yf_my_regist);
                break;
            case 1:
                title = getResources().getString(R.string.yf_my_regist_find_code);
                helpText.setText(getResources().getString(R.string.yf_my_regist_find_code_inputnew));
                helpText.setVisibility(View.VISIBLE);
                protocolVisible = false;
                finishButton.setText(R.string.yf_common_ok);
                passwordTipText.setText(R.string.yf_my_regist_new_password);
                zjLayout.setVisibility(View.GONE);
                break;
        }
        if (!title.isEmpty()) {
            captionText.setText(title);
            titleTopText.setText(title);
        }
        if (!protocolVisible) {
            protocolLayout.setVisibility(View.GONE);
        }
        // The finish button stays disabled until updateSubmitButton finds every required field
        // filled.
        finishButton.setEnabled(false);
        // Loads the first image code as soon as the views exist, so the user can type it before
        // asking for an SMS code.
        markStopPending();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.exit).setOnClickListener(buttonClickListener);
        finishButton.setOnClickListener(buttonClickListener);
        countryText.setOnClickListener(buttonClickListener);
        // Each field gets its own InputWatcher holding that field, so afterTextChanged can tell
        // the fields apart.
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        phoneEdit.setOnFocusChangeListener(focusChangeListener);
        erasePhoneButton.setOnClickListener(buttonClickListener);
        verifyImage.setOnClickListener(buttonClickListener);
        eraseImgCodeButton.setOnClickListener(buttonClickListener);
        imgCodeEdit.addTextChangedListener(new InputWatcher(imgCodeEdit));
        imgCodeEdit.setOnFocusChangeListener(focusChangeListener);
        smsCodeEdit.addTextChangedListener(new InputWatcher(smsCodeEdit));
        smsCodeEdit.setOnFocusChangeListener(focusChangeListener);
        getCodeText.setOnClickListener(buttonClickListener);
        eraseSmsCodeButton.setOnClickListener(buttonClickListener);
        erasePasswordButton.setOnClickListener(buttonClickListener);
        showPasswordBox.setOnCheckedChangeListener(checkedChangeListener);
        passwordEdit.addTextChangedListener(new InputWatcher(passwordEdit));
        passwordEdit.setOnFocusChangeListener(focusChangeListener);
        eraseZjPasswordButton.setOnClickListener(buttonClickListener);
        showZjPasswordBox.setOnCheckedChangeListener(checkedChangeListener);
        zjPasswordEdit.addTextChangedListener(new InputWatcher(zjPasswordEdit));
        zjPasswordEdit.setOnFocusChangeListener(focusChangeListener);
        findView(R.id.tv_open_protocol).setOnClickListener(buttonClickListener);
        // The picker reports the chosen entry and also asks to be closed; closing removes the
        // fragment with a slide-down animation.
        countryFragment.setListener(new SelCountryFragment.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(ContactInfo contactInfo) {
                // The field shows the chosen entry's areaCode. That text is later sent as "area"
                // and used to validate the phone number.
                countryText.setText(contactInfo.areaCode);
            }

            @Override
            public void onClose() {
                // The same instance is removed, so a later showCountrySelector can add it again.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                fragmentTransaction.remove(countryFragment);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3, this);
        eventManager.unregisterListener(1000, this);
        eventManager.unregisterListener(1001, this);
        eventManager.unregisterListener(1030, this);
        eventManager.unregisterListener(1031, this);
        eventManager.unregisterListener(1040, this);
        eventManager.unregisterListener(1041, this);
        eventManager.unregisterListener(60, this);
        eventManager.unregisterListener(61, this);
    }

    /**
     * Back behaves like the exit button and returns result -2.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * One watcher class serves five fields. It keeps each field's erase button shown only while
     * that field has text, and it refreshes the get-code button when the phone or the image code
     * changes. It always runs updateSubmitButton last, so the finish button follows every edit.
     */
    private class InputWatcher implements TextWatcher {
        private EditText target;

        InputWatcher(EditText editText) {
            target = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (target == phoneEdit) {
                if (phoneEdit.getText().toString().isEmpty()) {
                    erasePhoneButton.setVisibility(View.GONE);
                } else {
                    erasePhoneButton.setVisibility(View.VISIBLE);
                }
                updateGetCodeButton();
                // Editing the phone hides registErrorText, so an error shown for one number does
                // not stay after the number changes.
                registErrorText.setVisibility(View.GONE);
            } else if (target == imgCodeEdit) {
                if (imgCodeEdit.getText().toString().isEmpty()) {
                    eraseImgCodeButton.setVisibility(View.GONE);
                } else {
                    eraseImgCodeButton.setVisibility(View.VISIBLE);
                }
                updateGetCodeButton();
            } else if (target == smsCodeEdit) {
                if (smsCodeEdit.getText().toString().isEmpty()) {
                    eraseSmsCodeButton.setVisibility(View.GONE);
                } else {
                    eraseSmsCodeButton.setVisibility(View.VISIBLE);
                }
            } else if (target == passwordEdit) {
                if (passwordEdit.getText().toString().isEmpty()) {
                    erasePasswordButton.setVisibility(View.GONE);
                } else {
                    erasePasswordButton.setVisibility(View.VISIBLE);
                }
            } else if (target == zjPasswordEdit) {
                if (zjPasswordEdit.getText().toString().isEmpty()) {
                    eraseZjPasswordButton.setVisibility(View.GONE);
                } else {
                    eraseZjPasswordButton.setVisibility(View.VISIBLE);
                }
            }
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Routes all clicks by view id. Erase buttons clear their field and hide themselves, and
     * btn_finish sends registration when regType is 0 and a password reset otherwise.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.erasure_img_verification:
                    imgCodeEdit.setText("");
                    eraseImgCodeButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_iphone_id:
                    phoneEdit.setText("");
                    erasePhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_verification:
                    smsCodeEdit.setText("");
                    eraseSmsCodeButton.setVisibility(View.GONE);
                    break;
                // Tapping the image fetches a new one and replaces imgCodeKey, so a code typed for
                // the old image no longer matches the key sent with the next SMS request.
                case R.id.img_ico_verify:
                    markStopPending();
                    break;
                case R.id.text_btn_get_verification:
                    requestVerifyCode(regType);
                    break;
                case R.id.tv_sel_county:
                    showCountrySelector();
                    break;
                case R.id.exit:
                    exitPage();
                    break;
                case R.id.btn_finish:
                    if (regType == 0) {
                        submitRegister();
                    } else {
                        submitResetPassword();
                    }
                    break;
                case R.id.erasure_password:
                    passwordEdit.setText("");
                    erasePasswordButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_zjpassword:
                    zjPasswordEdit.setText("");
                    eraseZjPasswordButton.setVisibility(View.GONE);
                    break;
                // Opens the in-app browser through AppRouter with an action string, passing the
                // URL, title and page kind as extras.
                case R.id.tv_open_protocol:
                    Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                    intent.putExtra("url", "https://m.shop.example/cn/rule");
                    intent.putExtra("title", getString(R.string.yf_app_protocol));
                    intent.putExtra("browser_page", 2);
                    AppRouter.getInstance().startActivity(RegistStepOneActivity.this, intent, null);
                    break;
            }
        }
    };

    /**
     * Shows a field's erase button only while that field has focus and holds text. Losing focus
     * always hides it, even when text is left in the field.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                case R.id.edit_img_verification:
                    if (b) {
                        if (!imgCodeEdit.getText().toString().isEmpty()) {
                            eraseImgCodeButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        eraseImgCodeButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_iphone_id:
                    if (b) {
                        if (!phoneEdit.getText().toString().isEmpty()) {
                            erasePhoneButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        erasePhoneButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_verification:
                    if (b) {
                        if (!smsCodeEdit.getText().toString().isEmpty()) {
                            eraseSmsCodeButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        eraseSmsCodeButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_password:
                    if (b) {
                        if (!passwordEdit.getText().toString().isEmpty()) {
                            erasePasswordButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        erasePasswordButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_zjpassword:
                    if (b) {
                        if (!zjPasswordEdit.getText().toString().isEmpty()) {
                            eraseZjPasswordButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        eraseZjPasswordButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Switches a password field between plain and masked text. Focus moves to the field first, and
     * the cursor goes back to the end because swapping the transformation method can move it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.show_plain_text:
                    passwordEdit.requestFocus();
                    if (b) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    // The label names the next action: hide while the text is shown, show while it
                    // is masked.
                    showPasswordBox.setText(b ? getString(R.string.yf_common_hide) : getString(R.string.yf_common_show));
                    break;
                case R.id.show_plain_text_zjpassword:
                    zjPasswordEdit.requestFocus();
                    if (b) {
                        zjPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        zjPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    zjPasswordEdit.setSelection(zjPasswordEdit.getText().length());
                    showZjPasswordBox.setText(b ? getString(R.string.yf_common_hide) : getString(R.string.yf_common_show));
                    break;
            }
        }
    };

    /**
     * Handles engine replies by event id. The busiId checks tie a reply to the latest request of
     * that kind; 1030 and 1031 have no such check because submitRegister keeps no id.
     */
    @Override
    public void onEvent2(int i, EventParams eventParams) {
        switch (i) {
            case 1030:
                UiUtils.showToastResource(this, R.string.yf_common_regist_ok);
                // LoginActivity takes result 1 with "tel" (request code 2) to fill in the new phone.
                setResult(1, new Intent().putExtra("tel", phoneEdit.getText().toString()));
                finish();
                break;
            case 3:
                updateCountdown(eventParams);
                break;
            case 1000:
                // 1000: the SMS-code request failed. arg1 is the error code shown to the user, and
                // the button is enabled again for a retry; code 541 also reloads the image code
                // with a new key.
                if (sendCodeId == eventParams.busiId) {
                    if (541 == eventParams.arg1) markStopPending();
                    UiUtils.showErrorCode(this, eventParams.arg1);
                    getCodeText.setEnabled(true);
                }
                break;
            case 1001:
                // 1001: the SMS code was sent, so the button is locked and the countdown from 60
                // starts.
                if (sendCodeId == eventParams.busiId) {
                    disableGetCode();
                    codeSent = true;
                    UiUtils.showToastResource(this, R.string.yf_my_regist_get_verify_ok);
                }
                break;
            case 1031:
                UiUtils.showErrorCode(this, eventParams.arg1);
                break;
            case 1040:
                // 1040 finishes the screen whether or not the id matches; the success toast
                // appears only for this screen's own reset request.
                if (findPasswordId == eventParams.busiId) {
                    UiUtils.showToastResource(this, R.string.yf_my_find_password_ok);
                }
                finish();
                break;
            case 1041:
                if (findPasswordId == eventParams.busiId) {
                    UiUtils.showErrorCode(this, eventParams.arg1);
                }
                break;
            case 60:
                // Event 60 carries the image data as a String in obj, and BitmapUtils.toBitmap
                // turns it into the picture.
                if(imgCodeId == eventParams.busiId){
                    String data = (String) eventParams.obj;
                    verifyImage.setImageBitmap(BitmapUtils.toBitmap(data));
                }
                break;
            case 61:
                if(imgCodeId == eventParams.busiId){
                }
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(int type) {
        // Validation covers only the phone and the image code; the SMS code and password lengths
        // are enforced by updateSubmitButton.
        if (!validateInput()) {
            return;
        }
        // Disabled at once so repeat taps cannot send duplicates. Reply 1000 enables it again, and
        // 1001 keeps it off for the countdown.
        getCodeText.setEnabled(false);
        String area = countryText.getText().toString();
        String iphone = phoneEdit.getText().toString();
        String ico = imgCodeEdit.getText().toString();
        // Types 0 and 1 pass through unchanged; any other value is sent as 0.
        int typeReq = 0;
        if (type == 0) {
            typeReq = 0;
        } else if (type == 1) {
            typeReq = 1;
        }
        try {
            // The new uid replaces sendCodeId, so a late reply to an earlier request no longer
            // matches and is ignored.
            sendCodeId = engineManager.getUid();
            // Business type 200. The fields are written into element 1, and element 0 is
            // serialized and dispatched.
            JSONObject[] paramsJson = BusinessParams.buildBusiParams(sendCodeId, 200);
            paramsJson[1].put("iphone", iphone);
            paramsJson[1].put("area", area);
            paramsJson[1].put("ico", ico);
            paramsJson[1].put("key", String.valueOf(imgCodeKey));
            paramsJson[1].put("type", typeReq);
            engineManager.dispatchJson(paramsJson[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown(EventParams eventParams) {
        // arg1 is the remaining count: at 60 the button reads 60 followed by the suffix string. At
        // 1 the countdown is over, the normal label comes back, and the button is enabled only if
        // the phone is long enough.
        getCodeText.setText(eventParams.arg1 + getResources().getString(R.string.yf_common_get_verify_byoyomi));
        if (eventParams.arg1 == 1) {
            countingDown = false;
            // At the final count only the phone length decides; for example, with a minimum of 11,
            // a 10-digit number leaves the button disabled.
            if (phoneEdit.getText().toString().length() >= phoneMinLength) {
                getCodeText.setEnabled(true);
            } else {
                getCodeText.setEnabled(false);
            }
            getCodeText.setText(getResources().getString(R.string.yf_my_login_get_verify));
        } else {
            countingDown = true;
            getCodeText.setEnabled(false);
        }
    }

    /**
     * 请求图形验证码
     */
    private void requestImageCode(String url, String path) {
        // Sends business type 120 with the image URL and a storage directory. The reply arrives as
        // event 60 or 61 tagged with imgCodeId, and a newer call makes replies to older ones
        // mismatch.
        try {
            imgCodeId = engineManager.getUid();
            JSONObject[] paramsJson = BusinessParams.buildBusiParams(imgCodeId, 120);
            paramsJson[1].put("url", url);
            paramsJson[1].put("path", path);
            engineManager.dispatchJson(paramsJson[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动触发获取图形验证码
     */
    private void markStopPending() {
        // The current time serves as the key. The same value goes into the image URL and later
        // into the "key" field of requestVerifyCode, so both refer to the same image.
        imgCodeKey = TimeUtils.currentTime();
        requestImageCode("https://account.shop.example/v1/imgcode/get?key=" + imgCodeKey, StoragePaths.VER_IMAGE_DIR);
    }

    /**
     * 对输入内容进行规则验证
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure: empty phone, phone rejected by
        // PhoneValidator for the shown area code, empty image code, then an image code of the
        // wrong length. id stays 0 when all pass, and a positive string resource id picks the
        // toast.
        String country = countryText.getText().toString();
        String iphone = phoneEdit.getText().toString();
        int id = 0;
        if (StringUtils.isEmpty(iphone)) {
            id = R.string.yf_my_error_tip_iphone_no_empty;
        } else if (!PhoneValidator.isValidPhone(country, iphone)) {
            id = R.string.yf_my_error_tip_iphone_error;
        } else {
            String ico = imgCodeEdit.getText().toString();
            if (StringUtils.isEmpty(ico)) {
                id = R.string.yf_my_error_tip_ico_verify_empty;
            } else if (ico.length() != icoVerifyMaxLength) {
                id = R.string.yf_my_error_tip_ico_verify_error;
            }
        }
        if (id > 0) {
            UiUtils.showToastResource(this, id);
            return false;
        }
        return true;
    }

    /**
     * 提交注册信息
     */
    private void submitRegister() {
        if (!validateInput()) {
            return;
        }
        String area = countryText.getText().toString();
        String iphone = phoneEdit.getText().toString();
        String pw = passwordEdit.getText().toString();
        String zjpw = zjPasswordEdit.getText().toString();
        String code = smsCodeEdit.getText().toString();
        try {
            // Business type 230. The uid is not stored, so replies 1030 and 1031 are handled
            // without an id check.
            JSONObject[] paramsJson = BusinessParams.buildBusiParams(engineManager.getUid(), 230);
            paramsJson[1].put("reg_tel", iphone);
            paramsJson[1].put("reg_tle_area", area);
            paramsJson[1].put("reg_code", code);
            paramsJson[1].put("reg_password", pw);
            paramsJson[1].put("reg_zj_password", zjpw);
            paramsJson[1].put("from_inviteid", 0);
            engineManager.dispatchJson(paramsJson[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 提交重置密码信息
     */
    private void submitResetPassword() {
        if (!validateInput()) {
            return;
        }
        String iphone = phoneEdit.getText().toString();
        String code = smsCodeEdit.getText().toString();
        String area = countryText.getText().toString();
        String pw = passwordEdit.getText().toString();
        try {
            // findPasswordId lets the 1040 and 1041 handlers recognise this request. The payload
            // is business type 231 and carries no second password.
            findPasswordId = engineManager.getUid();
            JSONObject[] paramsJson = BusinessParams.buildBusiParams(findPasswordId, 231);
            paramsJson[1].put("reg_tel", iphone);
            paramsJson[1].put("reg_tle_area", area);
            paramsJson[1].put("reg_code", code);
            paramsJson[1].put("reg_password", pw);
            engineManager.dispatchJson(paramsJson[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 退出注册页面
     */
    private void exitPage() {
        // Result -2 differs from the result 1 set on successful registration, so the caller can
        // tell the two outcomes apart.
        setResult(-2);
        finish();
    }

    /**
     * 获取验证码事件回调后重置倒计时UI
     */
    private void disableGetCode() {
        // Called only from the send-code success reply (1001).
        getCodeText.setEnabled(false);
        startCountdown();
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Builds the JSON by hand rather than through BusinessParams: busi_type 1, the new
        // countdownId and a count of 60, all as quoted strings, e.g.
        // {"busi_type":"1","busi_id":"42","busi_data":{"count":"60"}}. updateCountdown, fed by
        // event 3, then reads the remaining count.
        countdownId = engineManager.getUid();
        engineManager.dispatchJson(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"count\":\"%d\"}}",
                1, countdownId, 60));
    }

    /**
     * 更新获取验证码按钮的状态
     */
    private void updateGetCodeButton() {
        // Starts disabled and is enabled only when the phone reaches phoneMinLength, the image
        // code has exactly icoVerifyMaxLength characters and no countdown is running. During a
        // countdown, valid input still leaves it off.
        getCodeText.setEnabled(false);
        if (phoneEdit.getText().toString().length() >= phoneMinLength && imgCodeEdit.getText().toString().length() == icoVerifyMaxLength && !countingDown) {
            getCodeText.setEnabled(true);
        }
    }

    /**
     * 更新提交注册信息按钮的状态
     */
    private void updateSubmitButton() {
        // Disabled first and enabled only after every check passes. The phone must reach
        // phoneMinLength, the image and SMS codes must be non-empty, and the password must be at
        // least passwordMinLength long.
        finishButton.setEnabled(false);
        if (phoneEdit.getText().toString().isEmpty()
                || phoneEdit.getText().toString().length() < phoneMinLength
                || imgCodeEdit.getText().toString().isEmpty()
                || smsCodeEdit.getText().toString().isEmpty()
                || passwordEdit.getText().toString().isEmpty()
                || passwordEdit.getText().toString().length() < passwordMinLength) {
            return;
        }
        // Reset mode stops here. With a minimum of 6, for example, an empty zjPasswordEdit does
        // not block it because that area is hidden; registration also needs the second password at
        // that length.
        if (regType != 0) {
            finishButton.setEnabled(true);
            return;
        }
        if (zjPasswordEdit.getText().toString().isEmpty()
                || zjPasswordEdit.getText().toString().length() < passwordMinLength) {
            return;
        }
        finishButton.setEnabled(true);
    }

    /**
     * 显示国家选择
     */
    private void showCountrySelector() {
        // Runs queued transactions first, so isAdded also sees a commit still pending from an
        // earlier tap; without this, a quick second tap could add the same fragment twice.
        getSupportFragmentManager().executePendingTransactions();
        if (countryFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
        fragmentTransaction.add(R.id.fl_container_sel_country, countryFragment);
        fragmentTransaction.commit();
    }
}
