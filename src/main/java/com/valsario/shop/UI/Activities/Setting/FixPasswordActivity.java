/*
 * Lets the logged-in user change their password, confirmed by an SMS code. initData looks up the
 * engine, event and login-info plugins and registers for events 1001, 1000, 3, 1050 and 1051, and
 * releaseResources unregisters the same five. Asking for a code dispatches a request built with
 * 200 that carries the stored phone and area. Event 1001 then starts a 60-step countdown whose
 * ticks arrive as event 3 and relabel the code button. Submitting dispatches a request built with
 * 240 holding both passwords and the code; event 1050 closes the screen, and 1000 or 1051 show an
 * error.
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

public class FixPasswordActivity extends BaseActivity implements EventCallback{
    private EngineService engineManager;
    private EventManagerApi eventManager;
    //登录信息管理器
    private LoginService loginInfoManager;

    private EditText oldPasswordEdit;
    private Button oldPasswordEraser;
    private CheckBox oldPasswordShowCheck;
    private EditText newPasswordEdit;
    private Button newPasswordEraser;
    private CheckBox newPasswordShowCheck;
    private EditText verificationEdit;
    private Button verificationEraser;
    private TextView verificationButton;
    private Button finishButton;

    //请求事件标志
    private int requestId = -1;
    //倒计时标志
    private boolean isCountingDown = false;
    //短信已发送标志
    private boolean codeSent = false;

    /**
     * Each countdown tick first shows arg1 followed by a suffix string, so 60 gives "60" plus the
     * suffix with the button disabled. When arg1 reaches 1, that label is replaced by the plain
     * get-code text and the button is enabled again, so the last step never shows a number.
     */
    private void updateVerifyCountdown(EventParams event){
        verificationButton.setText(event.arg1 + getResources().getString(R.string.yf_common_get_verify_byoyomi));
        if(event.arg1 == 1){
            isCountingDown = false;
            verificationButton.setEnabled(true);
            verificationButton.setText(getResources().getString(R.string.yf_my_login_get_verify));
        }else {
            isCountingDown = true;
            verificationButton.setEnabled(false);
        }
    }

    //按钮点击事件
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // Clearing a field with setText("") also runs its PasswordTextWatcher, which hides the
            // eraser and rechecks the finish button. Setting the eraser to GONE here gives the
            // same result directly.
            switch(view.getId()){
                case R.id.btn_old_password_erasure:
                    oldPasswordEdit.setText("");
                    oldPasswordEraser.setVisibility(View.GONE);
                    break;
                case R.id.btn_new_password_erasure:
                    newPasswordEdit.setText("");
                    newPasswordEraser.setVisibility(View.GONE);
                    break;
                case R.id.erasure_verification:
                    verificationEdit.setText("");
                    verificationEraser.setVisibility(View.GONE);
                    break;
                case R.id.text_btn_get_verification:{
                    requestSmsCode();
                }
                break;
                case R.id.btn_finish:{
                    submitPasswordChange();
                }
                break;
                // The exit view and the back key both leave through exitWithResult.
                case R.id.exit:
                    exitWithResult();
                    break;
            }
        }
    };

    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked){
            // HideReturnsTransformationMethod shows the text plainly and
            // PasswordTransformationMethod masks it. Changing the method moves the cursor, so
            // setSelection puts it back at the end. The box's label flips to "hide" while plain
            // text is showing and to "show" while the text is masked.
            switch(view.getId()){
                case R.id.cb_old_password_show_plain_text:
                    //点击后保持焦点
                    oldPasswordEdit.requestFocus();
                    oldPasswordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
                    oldPasswordShowCheck.setText(getString(isChecked?R.string.yf_common_hide:R.string.yf_common_show));
                    break;
                case R.id.cb_new_password_show_plain_text:
                    newPasswordEdit.requestFocus();
                    newPasswordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                    newPasswordShowCheck.setText(getString(isChecked?R.string.yf_common_hide:R.string.yf_common_show));
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus){
            // An eraser is visible only while its field has focus and holds text. Losing focus
            // always hides it, so at most the focused field shows one.
            switch(v.getId()){
                case R.id.edit_old_password:
                    if(hasFocus){
                        if(!oldPasswordEdit.getText().toString().isEmpty()){
                            oldPasswordEraser.setVisibility(View.VISIBLE);
                        }
                    }else{
                        oldPasswordEraser.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_new_password:
                    if(hasFocus){
                        if(!newPasswordEdit.getText().toString().isEmpty()){
                            newPasswordEraser.setVisibility(View.VISIBLE);
                        }
                    }else{
                        newPasswordEraser.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edit_verification:
                    if(hasFocus){
                        if(!verificationEdit.getText().toString().isEmpty()){
                            verificationEraser.setVisibility(View.VISIBLE);
                        }
                    }else{
                        verificationEraser.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData(){
        // The plugin keys must match how the application registers these services. A missing
        // plugin would make the casts here yield null and the register calls below would fail.
        engineManager = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi)ValsarioApplication.findPlugin("EVENT_MGR");
        loginInfoManager = (LoginService)ValsarioApplication.findPlugin("LOGIN_INFO");
        // These ids must match releaseResources one for one. Otherwise the event manager would
        // keep calling back into a finished activity.
        eventManager.registerListener(1001, this);
        eventManager.registerListener(1000, this);
        eventManager.registerListener(3, this);
        eventManager.registerListener(1050, this);
        eventManager.registerListener(1051, this);
    }

    @Override
    public void onEvent2(int eventId, EventParams event){
        // Events arrive from the engine through the event manager. No busiId is checked here, so
        // any event with these ids is handled.
        switch(eventId){
            //倒计时刷新
            case 3:
                updateVerifyCountdown(event);
                break;
            //请求失败
            case 1000:
            // Both failure ids show the error code from arg1. Only 1000, the failure of the code
            // request, re-enables the code button, and only when no countdown is running, so a
            // failure cannot unlock the button in the middle of a countdown.
            case 1051:
                if(eventId == 1000 && !isCountingDown){
                    verificationButton.setEnabled(true);
                }
                UiUtils.showErrorCode(this, event.arg1);
                break;
            //验证码已发送
            case 1001:
                // A confirmed send starts the countdown rather than the request itself, so the
                // button stays disabled from the tap until the countdown ends.
                startVerifyCountdown();
                codeSent=true;
                UiUtils.showToastResource(this, R.string.yf_my_regist_get_verify_ok);
                break;
            //密码修改成功
            case 1050:
                UiUtils.showToastResource(this, R.string.yf_setting_fix_password_ok);
                // Closes without setResult, so the caller gets the default result and not the -2
                // from exitWithResult.
                finish();
                break;
        }
    }



    @Override
    protected void initView(){
        setContentView(R.layout.activity_fix_password);
        KeyboardAdjuster.assistActivity(this);
        oldPasswordEdit = (EditText)findViewById(R.id.edit_old_password);
        oldPasswordEraser = (Button)findViewById(R.id.btn_old_password_erasure);
        oldPasswordShowCheck = (CheckBox)findViewById(R.id.cb_old_password_show_plain_text);
        newPasswordEdit = (EditText)findViewById(R.id.edit_new_password);
        newPasswordEraser = (Button)findViewById(R.id.btn_new_password_erasure);
        newPasswordShowCheck = (CheckBox)findViewById(R.id.cb_new_password_show_plain_text);
        verificationEdit = (EditText)findViewById(R.id.edit_verification);
        verificationEraser = (Button)findViewById(R.id.erasure_verification);
        verificationButton = (TextView)findViewById(R.id.text_btn_get_verification);
        finishButton = (Button)findViewById(R.id.btn_finish);
        // Starts disabled; only updateFinishButton, run after each text change, can enable it.
        finishButton.setEnabled(false);
    }

    @Override
    protected void releaseResources(){
        eventManager.unregisterListener(1001, this);
        eventManager.unregisterListener(1000, this);
        eventManager.unregisterListener(3, this);
        eventManager.unregisterListener(1050, this);
        eventManager.unregisterListener(1051, this);
    }

    @Override
    protected void initListeners(){
        findViewById(R.id.exit).setOnClickListener(clickListener);
        oldPasswordEdit.addTextChangedListener(new PasswordTextWatcher(oldPasswordEdit));
        oldPasswordEdit.setOnFocusChangeListener(focusListener);
        oldPasswordShowCheck.setOnCheckedChangeListener(checkedListener);
        oldPasswordEraser.setOnClickListener(clickListener);
        newPasswordEdit.addTextChangedListener(new PasswordTextWatcher(newPasswordEdit));
        newPasswordEdit.setOnFocusChangeListener(focusListener);
        newPasswordShowCheck.setOnCheckedChangeListener(checkedListener);
        newPasswordEraser.setOnClickListener(clickListener);
        verificationEraser.setOnClickListener(clickListener);
        // The verification field shares the same watcher type, so typing a code also rechecks the
        // finish button, though the code is not one of the conditions there.
        verificationEdit.addTextChangedListener(new PasswordTextWatcher(verificationEdit));
        verificationEdit.setOnFocusChangeListener(focusListener);
        verificationButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
    }

    //点击返回按钮事件
    @Override
    public void onBackPressed(){
        exitWithResult();
    }

    //请求短信验证码
    private void requestSmsCode(){
        try {
            // Disabling first blocks repeated taps while the request is pending. The button is
            // enabled again when there is no login info, or by event 1000 once no countdown is
            // running.
            verificationButton.setEnabled(false);
            LoginInfo2 loginInfo2 = loginInfoManager.getLoginInfo();
            if (loginInfo2 == null) { verificationButton.setEnabled(true); return; }
            JSONObject[] requestParams = BusinessParams.buildBusiParams(engineManager.getUid(), 200);
            // Fields go into the second object of the pair returned by buildBusiParams, and the
            // first object is what gets dispatched.
            requestParams[1].put("iphone", loginInfo2.phone);
            requestParams[1].put("area", loginInfo2.area);
            engineManager.dispatchJson(requestParams[0].toString());
        } catch (JSONException e) {

        }
    }

    //提交密码修改
    private void submitPasswordChange(){
        // The text is sent as typed. The code field may be empty, and nothing checks codeSent
        // here; the server's reply comes back as event 1050 or 1051.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String verifyCode = verificationEdit.getText().toString();
        try {
            JSONObject[] requestParams = BusinessParams.buildBusiParams(engineManager.getUid(), 240);
            requestParams[1].put("reg_password_old", oldPassword);
            requestParams[1].put("reg_password_new", newPassword);
            requestParams[1].put("reg_code", verifyCode);

            engineManager.dispatchJson(requestParams[0].toString());
        } catch (JSONException e) {

        }
    }


    private void exitWithResult(){
        // -2 is the result the calling screen receives when the user leaves by the exit button or
        // the back key.
        setResult(-2);
        finish();
    }

    //开始验证码倒计时
    private void startVerifyCountdown(){
        // Stays disabled until updateVerifyCountdown sees a tick of 1.
        verificationButton.setEnabled(false);
        sendVerifyCode();
    }

    //启动60秒倒计时任务
    private void sendVerifyCode(){
        requestId = engineManager.getUid();
        // Builds the request text directly, with every value quoted as a string. With uid 42 it
        // produces {"busi_type":"1","busi_id":"42","busi_data":{"count":"60"}}, which asks the
        // engine to count down 60 times.
        engineManager.dispatchJson(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"count\":\"%d\"}}", 1, requestId, 60));
    }

    private void updateFinishButton(){
        // Both passwords need at least minLength characters. If minLength were 6, "abc12" keeps
        // the button disabled and "abc123" in both fields enables it. The isEmpty check also keeps
        // an empty field disabled when minLength is 0.
        int minLength = getResources().getInteger(R.integer.password_min_value);
        String oldPassword = oldPasswordEdit.getText().toString();
        if(oldPassword.isEmpty() || oldPassword.length() < minLength){
            finishButton.setEnabled(false);
            return;
        }
        String newPassword = newPasswordEdit.getText().toString();
        if(newPassword.isEmpty()|| newPassword.length() < minLength){
            finishButton.setEnabled(false);
            return;
        }
        finishButton.setEnabled(true);
    }

    /**
     * One instance is attached to each input field; the stored field tells it which eraser to
     * toggle.
     */
    private class PasswordTextWatcher implements TextWatcher{
        private EditText editText;

        PasswordTextWatcher(EditText editText){this.editText = editText;}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}

        @Override
        public void afterTextChanged(Editable s){
            // Matched by reference against the activity's fields, so an instance attached to any
            // other EditText changes no eraser but still rechecks the finish button.
            if(editText == oldPasswordEdit){
                if(!oldPasswordEdit.getText().toString().isEmpty()){
                    oldPasswordEraser.setVisibility(View.VISIBLE);
                }else{
                    oldPasswordEraser.setVisibility(View.GONE);
                }
            }else if(editText == newPasswordEdit){
                if(!newPasswordEdit.getText().toString().isEmpty()){
                    newPasswordEraser.setVisibility(View.VISIBLE);
                }else{
                    newPasswordEraser.setVisibility(View.GONE);
                }
            }else if(editText == verificationEdit){
                if(!verificationEdit.getText().toString().isEmpty()){
                    verificationEraser.setVisibility(View.VISIBLE);
                }else{
                    verificationEraser.setVisibility(View.GONE);
                }
            }
            updateFinishButton();
        }
    }
}
