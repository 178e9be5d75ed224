/*
 * Form for setting the capital password, with two password fields and a verification code field,
 * each with a clear button, plus show/hide toggles for the two passwords. Every text change
 * refreshes that field's clear button and recomputes whether submit is enabled from lengths stored
 * in resources. Getting a code sends a request through the engine; event 1001 then dispatches a
 * countdown request of 60, event 3 ticks update the get-code button, events 1000 and 1061 show an
 * error code, and event 1060 reports success and closes. Listeners are registered in initData and
 * removed in releaseResources, and initListeners needs the views found in initView.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginInfo2;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCapitalActivity extends BaseActivity implements EventCallback {

    // 事件子模块
    private EventManagerApi eventManager;
    // 引擎子模块
    private EngineService engineManager;
    // 登录信息子模块
    private LoginService loginInfoManager;

    /* 请求流水号 */
    private int requestSerial = -1;
    /* 是否获取验证码倒计时中 */
    private boolean codeCountingDown = false;
    private String pendingText = "";
    private String pendingValue = "";
    /* 验证码是否已经发送 */
    private boolean codeSent = false;

    // 旧密码输入框
    private EditText oldPasswordInput;
    // 清除旧密码输入框文本按钮
    private Button oldPasswordClearButton;
    // 显示旧密码开关
    private CheckBox oldPasswordShowBox;

    // 新密码输入框
    private EditText newPasswordInput;
    // 清除新密码输入框文本按钮
    private Button newPasswordClearButton;
    // 显示新密码开关
    private CheckBox newPasswordShowBox;

    // 验证码输入框
    private EditText verificationInput;
    // 清除验证码输入框文本按钮
    private Button verificationClearButton;
    // 获取验证码按钮
    private TextView getCodeButton;

    // 提交按钮
    private Button submitButton;

    /**
     * 倒计时处理
     */
    private void showCountdown(EventParams params) {
        // The tick count is written first, so arg1 59 shows 59 followed by the suffix string; when
        // arg1 is 1 that text is replaced at once by the get-code label.
        getCodeButton.setText(params.arg1 + getResources()
                .getString(R.string.yf_common_get_verify_byoyomi));
        // Only a tick of 1 ends the countdown; any other value keeps the button disabled and marks
        // a countdown as running, which the 1000 error path checks before enabling the button
        // again.
        if (1 == params.arg1) {
            codeCountingDown = false;
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getResources()
                    .getString(R.string.yf_my_login_get_verify));
        }
        else {
            codeCountingDown = true;
            getCodeButton.setEnabled(false);
        }
    }

    // 各种点击监听器
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the exit icon, the three clear buttons, the get-code button and
            // submit, and tells them apart by view id.
            switch (v.getId()) {
                // 发送验证码
                case R.id.text_btn_get_verification: {
                    // 发送获取验证码
                    requestVerificationCode();
                } break;
                // 清除旧密码
                case R.id.btn_old_password_erasure: {
                    // 清空旧密码输入框的文本
                    oldPasswordInput.setText("");
                    // 旧密码清除按钮隐藏
                    oldPasswordClearButton.setVisibility(View.GONE);
                } break;
                // 清除新密码
                case R.id.btn_new_password_erasure: {
                    // 清空新密码输入框的文本
                    newPasswordInput.setText("");
                    // 新密码清除按钮隐藏
                    newPasswordClearButton.setVisibility(View.GONE);
                } break;
                // 清空验证码输入框的文本
                case R.id.erasure_verification: {
                    // As with the two password cases, setText("") also fires ClearButtonWatcher,
                    // which hides the same button and turns submit off because the field is now
                    // empty.
                    verificationInput.setText("");
                    verificationClearButton.setVisibility(View.GONE);
                } break;
                // 返回
                case R.id.exit: {
                    // Exit and the back key both go through cancelAndFinish, so they leave the
                    // same result code.
                    cancelAndFinish();
                } break;
                // 提交按钮
                case R.id.btn_finish: {
                    submitCapitalPassword();
                } break;
                default: break;
            }
        }
    };

    // 各种显示/隐藏密码开关监听器
    private CompoundButton.OnCheckedChangeListener showPasswordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the two password toggles are given this listener, so the switch has no default
            // case.
            switch (buttonView.getId()) {
                // Focus is taken first so the cursor placed at the end below shows in this field.
                case R.id.cb_old_password_show_plain_text: {
                    // 获取旧密码焦点
                    oldPasswordInput.requestFocus();

                    // 设置旧密码文本框是否可见
                    if (isChecked) {
                        oldPasswordInput.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    } else {
                        oldPasswordInput.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                    }

                    // 把旧密码光标移至末尾
                    oldPasswordInput.setSelection(oldPasswordInput.getText().length());

                    // 设置文本
                    oldPasswordShowBox.setText(isChecked ?
                            getString(R.string.yf_common_hide) : getString(R.string.yf_common_show));
                } break;
                // Same steps as the old-password toggle, applied to the new-password field and its
                // box.
                case R.id.cb_new_password_show_plain_text: {
                    // 获取新密码焦点
                    newPasswordInput.requestFocus();

                    // 设置新密码文本框是否可见
                    if (isChecked) {
                        newPasswordInput.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    } else {
                        newPasswordInput.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                    }

                    // 把新密码光标移至末尾
                    newPasswordInput.setSelection(newPasswordInput.getText().length());

                    // 设置文本
                    newPasswordShowBox.setText(isChecked ?
                            getString(R.string.yf_common_hide) : getString(R.string.yf_common_show));
                } break;
            }
        }
    };

    // 各种获取焦点变化监听器
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A clear button shows only while its field is focused and not empty; the break inside
            // the empty check leaves the switch without changing visibility.
            switch (v.getId()) {
                case R.id.edit_old_password: {
                    if (hasFocus) {
                        // 判断输入框是否为空，为空就直接返回
                        if (oldPasswordInput.getText().toString().isEmpty()) {
                            break;
                        }
                        oldPasswordClearButton.setVisibility(View.VISIBLE);
                    } else {
                        oldPasswordClearButton.setVisibility(View.GONE);
                    }
                } break;

                case R.id.edit_new_password: {
                    if (hasFocus) {
                        // 判断输入框是否为空，为空就直接返回
                        if (newPasswordInput.getText().toString().isEmpty()) {
                            break;
                        }
                        newPasswordClearButton.setVisibility(View.VISIBLE);
                    } else {
                        newPasswordClearButton.setVisibility(View.GONE);
                    }
                } break;

                case R.id.edit_verification: {
                    if (hasFocus) {
                        // 判断输入框是否为空，为空就直接返回
                        if (verificationInput.getText().toString().isEmpty()) {
                            break;
                        }
                        verificationClearButton.setVisibility(View.VISIBLE);
                    } else {
                        verificationClearButton.setVisibility(View.GONE);
                    }
                } break;

            }
        }
    };

    // 发送获取验证码请求
    private void requestVerificationCode() {
        // A JSONException from the puts is caught and dropped, and nothing is dispatched in that
        // case.
        try {
            // The button is disabled before the login check. When getLoginInfo returns null, it is
            // enabled again and no request is sent.
            getCodeButton.setEnabled(false);

            // 获取登录信息
            LoginInfo2 loginInfo = loginInfoManager.getLoginInfo();
            if (null == loginInfo) {
                getCodeButton.setEnabled(true);
                return;
            }

            // 发送获取验证码请求
            JSONObject[] p = BusinessParams.buildBusiParams(engineManager.getUid(), 200);
            p[1].put("iphone", loginInfo.phone);
            p[1].put("area", loginInfo.area);
            p[1].put("type", 2);
            engineManager.dispatchJson(p[0].toString());
        } catch (JSONException e) {}
    }

    private void cancelAndFinish() {
        // -2 is the result code for both the exit icon and the back key.
        setResult(-2);
        finish();
    }

    // 开始发送验证码倒计时
    private void startCountdown() {
        // Called from the 1001 handler; the button stays disabled until a tick of 1 arrives in
        // showCountdown.
        getCodeButton.setEnabled(false);
        sendVerificationRequest();
    }

    // 发送验证码倒计时请求
    private void sendVerificationRequest() {
        // Each countdown takes a new id into requestSerial; with a uid of 12 the message is
        // {"busi_type":"1","busi_id":"12","busi_data":{"count":"60"}}.
        requestSerial = engineManager.getUid();
        engineManager.dispatchJson(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"count\":\"%d\"}}",
                1, requestSerial, 60));
    }

    // 提交资金密码
    private void submitCapitalPassword() {
        // 判断两次输入的密码是否不同
        String oldPW = oldPasswordInput.getText().toString();
        String newPW = newPasswordInput.getText().toString();
        // The request goes out only when both password fields hold exactly the same text, and
        // newPW is the value sent.
        if (!oldPW.equals(newPW)) {
            UiUtils.showToastResource(this, R.string.yf_common_set_capital_two_password_no_equals);
            return;
        }

        // 获取验证码
        String captcha = verificationInput.getText().toString();

        // No length check is repeated here, since submit is enabled only after updateSubmitState
        // passes; the code is sent as typed.
        try {
            // 发送设置资金密码请求
            JSONObject[] p = BusinessParams.buildBusiParams(engineManager.getUid(), 250);
            p[1].put("capital_password", newPW);
            p[1].put("capital_code", captcha);
            engineManager.dispatchJson(p[0].toString());
        } catch (JSONException e) {}
    }

    // 更新按钮提交状态
    private void updateSubmitState() {
        // 判断密码长度与验证码长度，都符合规则就可以提交了
        int passwordLen = getResources().getInteger(R.integer.password_min_value);
        // Both password fields use the same minimum; if password_min_value were 6, "abc12" (5
        // chars) keeps submit off while "abc123" moves on to the next check. The isEmpty test
        // still rejects an empty field if the resource is 0.
        String password = oldPasswordInput.getText().toString();
        if (password.isEmpty() || (password.length() < passwordLen)) {
            submitButton.setEnabled(false);
            return;
        }

        password = newPasswordInput.getText().toString();
        if (password.isEmpty() || (password.length() < passwordLen)) {
            submitButton.setEnabled(false);
            return;
        }

        // The code field's lower bound comes from tel_code_max_value, so a code shorter than that
        // value keeps submit disabled and one of that length or longer passes.
        int codeLen = getResources().getInteger(R.integer.tel_code_max_value);
        String code = verificationInput.getText().toString();
        if (code.isEmpty() || (code.length() < codeLen)) {
            submitButton.setEnabled(false);
            return;
        }

        // 都符合规则了，就可以提交了
        submitButton.setEnabled(true);
    }

    // 输入框文本变化时更新清除按钮与提交按钮状态
    private class ClearButtonWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; afterTextChanged compares it by identity to pick
         * which clear button to update.
         */
        private EditText watchedInput;
        ClearButtonWatcher(EditText input) {
            watchedInput = input;
        }
        /**
         * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
         * left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 旧密码输入框
            if (watchedInput == oldPasswordInput) {
                if (!oldPasswordInput.getText().toString().isEmpty()) {
                    // 密码清除按钮显示
                    oldPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    // 密码清除按钮隐藏
                    oldPasswordClearButton.setVisibility(View.GONE);
                }
            } else if (watchedInput == newPasswordInput) {
                if (!newPasswordInput.getText().toString().isEmpty()) {
                    // 密码清除按钮显示
                    newPasswordClearButton.setVisibility(View.VISIBLE);
                } else {
                    // 密码清除按钮隐藏
                    newPasswordClearButton.setVisibility(View.GONE);
                }
            } else if (watchedInput == verificationInput) {
                if (!verificationInput.getText().toString().isEmpty()) {
                    // 清除按钮显示
                    verificationClearButton.setVisibility(View.VISIBLE);
                } else {
                    // 清除按钮隐藏
                    verificationClearButton.setVisibility(View.GONE);
                }
            }

            // Runs for a change in any of the three fields, so each edit re-checks all three
            // before submit is enabled.
            updateSubmitState();
        }
    };

    @Override
    protected void initData() {
        // 获取子模块实例
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        loginInfoManager = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");

        // 注册监听事件
        eventManager.registerListener(1001, this);
        eventManager.registerListener(1000, this);
        eventManager.registerListener(3, this);
        eventManager.registerListener(1060, this);
        eventManager.registerListener(1061, this);
    }

    @Override
    public void onEvent2(int eventId, EventParams params) {
        // Handles the five ids registered in initData; any other id falls to the empty default.
        switch (eventId) {
            // 处理验证码倒计时
            case 3: {
                showCountdown(params);
            } break;

            // 处理错误码
            case 1000:
            case 1061: {
                // Events 1000 and 1061 share this handler, with arg1 carrying the code passed to
                // showErrorCode. A failed code request (1000) enables the button again unless a
                // countdown runs.
                if (1000 == eventId && !codeCountingDown) {
                    getCodeButton.setEnabled(true);
                }
                UiUtils.showErrorCode(this, params.arg1);
            } break;

            // 验证码已发送
            case 1001: {
                // startCountdown dispatches the count request of 60, and showCountdown then
                // handles the event 3 ticks.
                startCountdown();
                codeSent = true;
                UiUtils.showToastResource(this, R.string.yf_my_regist_get_verify_ok);
            } break;

            // 资金密码设置成功
            case 1060: {
                UiUtils.showToastResource(this, R.string.yf_setting_set_capital_password_ok);
                // Finishes without setResult, unlike cancelAndFinish, so the caller gets Android's
                // default result code here.
                finish();
            } break;
            default: {
            } break;
        }
    }

    @Override
    protected void initView() {
        // Views must be found here before initListeners attaches to them, and loginInfoManager
        // from initData must already be set.
        setContentView(R.layout.activity_set_capital_password);
        KeyboardAdjuster.assistActivity(SettingCapitalActivity.this);

        // 获取旧密码输入框
        oldPasswordInput = (EditText) findViewById(R.id.edit_old_password);
        // 获取旧密码清除按钮
        oldPasswordClearButton = (Button) findViewById(R.id.btn_old_password_erasure);
        // 获取显示旧密码开关
        oldPasswordShowBox = (CheckBox) findViewById(R.id.cb_old_password_show_plain_text);

        // 获取新密码输入框
        newPasswordInput = (EditText) findViewById(R.id.edit_new_password);
        // 新密码清除按钮
        newPasswordClearButton = (Button) findViewById(R.id.btn_new_password_erasure);
        // 获取显示新密码开关
        newPasswordShowBox = (CheckBox) findViewById(R.id.cb_new_password_show_plain_text);

        // 获取验证码输入框
        verificationInput = (EditText) findViewById(R.id.edit_verification);
        // 验证码清除按钮
        verificationClearButton = (Button) findViewById(R.id.erasure_verification);
        // 获取验证码按钮
        getCodeButton = (TextView) findViewById(R.id.text_btn_get_verification);
        // 获取登录信息

        LoginInfo2 loginInfo = loginInfoManager.getLoginInfo();

        // Without login info the hint keeps its layout value.
        if(null != loginInfo){
            verificationInput.setHint("发送至尾号"+UiUtils.lastFour(loginInfo.phone));
        }
        // 提交按钮
        submitButton = (Button) findViewById(R.id.btn_finish);
        // Submit starts disabled and is enabled only from updateSubmitState, which runs on text
        // changes.
        submitButton.setEnabled(false);
    }

    @Override
    protected void releaseResources() {
        // 注销监听事件
        eventManager.unregisterListener(1001, this);
        // Mirrors the five registrations in initData, so each listener added there is removed.
        eventManager.unregisterListener(1000, this);
        eventManager.unregisterListener(3, this);
        eventManager.unregisterListener(1060, this);
        eventManager.unregisterListener(1061, this);
    }

    @Override
    protected void initListeners() {
        // exit 图标
        findViewById(R.id.exit).setOnClickListener(buttonClickListener);

        // 旧密码
        oldPasswordInput.addTextChangedListener(new ClearButtonWatcher(oldPasswordInput));
        // Each EditText gets its own ClearButtonWatcher holding that field, while the focus and
        // click listeners are shared and switch on view id.
        oldPasswordInput.setOnFocusChangeListener(focusChangeListener);
        oldPasswordShowBox.setOnCheckedChangeListener(showPasswordListener);
        oldPasswordClearButton.setOnClickListener(buttonClickListener);

        // 新密码
        newPasswordInput.addTextChangedListener(new ClearButtonWatcher(newPasswordInput));
        newPasswordInput.setOnFocusChangeListener(focusChangeListener);
        newPasswordShowBox.setOnCheckedChangeListener(showPasswordListener);
        newPasswordClearButton.setOnClickListener(buttonClickListener);

        // 验证码
        verificationClearButton.setOnClickListener(buttonClickListener);
        verificationInput.addTextChangedListener(new ClearButtonWatcher(verificationInput));
        verificationInput.setOnFocusChangeListener(focusChangeListener);
        getCodeButton.setOnClickListener(buttonClickListener);

        // 提交按钮
        submitButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back goes only through cancelAndFinish and sets the
        // same -2 result as the exit icon.
        cancelAndFinish();
    }
}
