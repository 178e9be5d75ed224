/*
 * Shows the logged-in user's identity-verification status and lets an unverified user enter a name
 * and ID number, pick a country and move on to an image-upload screen. initView reads the cached
 * login user and picks a panel through showAuthState. Events then keep it current: 1080 triggers a
 * user-info request to the engine, and 1070 delivers a UserInfo whose status flag redraws the
 * panels. Text watchers keep the clear buttons and the submit button in step with the two inputs.
 * initView uses userInfoManager, which initData assigns, so initData must run first.
 */
package com.valsario.shop.UI.Activities.IdentityAuth;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Data.contact.ContactInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.Account.SelCountryFragment;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuthActivity extends BaseActivity implements EventCallback {
    /**
     * These plugin services are looked up by name in initData and used until releaseResources.
     */
    private EngineService engineManager;
    private EventManagerApi eventManager;
    private UserInfoService userInfoManager;

    /**
     * Created in initView and reused each time. markStopPending adds it as an overlay, and the
     * listener's onClose removes it.
     */
    private SelCountryFragment countryFragment;


    /**
     * showAuthState keeps at most one of these three panels visible, based on the status flag.
     */
    private LinearLayout noAuthContent;//未认证
    private LinearLayout hasAuthContent;//已认证
    private LinearLayout authFailContent;//认证失败

    private TextView personIdText;
    private TextView userNameText;
    private TextView areaText;
    private TextView authTimeText;
    private TextView authHelpText;
    private TextView countyText;

    private EditText userNameEdit;
    private Button userNameClearButton;
    private EditText personIdEdit;
    private Button personIdClearButton;
    private Button finishButton;

    // 时间单位秒
    private void showAuthState(int flag, UserInfo user) {
        // The flag values mean: -1 shows the entry form; 0 means submitted and awaiting review; 1
        // means verified, with details shown; 2 means failed, with the reason and a retry link.
        // Any other value leaves the panels as they were.
        switch (flag) {
            case -1:
                noAuthContent.setVisibility(View.VISIBLE);
                hasAuthContent.setVisibility(View.GONE);
                authFailContent.setVisibility(View.GONE);
                authHelpText.setText(R.string.yf_setting_identity_auth_help);
                authHelpText.setTextColor(0xFF666666);
                break;
            case 0:
                noAuthContent.setVisibility(View.GONE);
                hasAuthContent.setVisibility(View.GONE);
                authFailContent.setVisibility(View.VISIBLE);
                // The pending state reuses the failure panel but hides the reason and retry link,
                // so only the yellow help text tells it apart.
                findViewById(R.id.tv_reason).setVisibility(View.GONE);
                findViewById(R.id.tv_replay_auth).setVisibility(View.GONE);
                authHelpText.setText("身份信息已提交，等待审核");
                authHelpText.setTextColor(0xFFF5A623);
                break;
            case 1:
                // A null user returns before any panel changes, because the verified details are
                // read from it.
                if (user == null) {
                    return;
                }
                noAuthContent.setVisibility(View.GONE);
                hasAuthContent.setVisibility(View.VISIBLE);
                authFailContent.setVisibility(View.GONE);
                String personformat = getString(R.string.yf_setting_identity_user_code_format);
                personIdText.setText(String.format(personformat, user.user_id));
                String userNameformat = getString(R.string.yf_setting_identity_user_name_format);
                userNameText.setText(String.format(userNameformat, user.card_name));
                String area = getString(R.string.yf_setting_identity_user_area_format);
                areaText.setText(String.format(area, user.card_country));
                // The stored time is in seconds, and the 1000l literal makes the product a long in
                // milliseconds. For example, 86400 seconds becomes 86,400,000 ms, with no int
                // overflow for large values.
                String time = StringUtils.formatDate(user.card_certinfos_time * 1000l, "yyyy.MM.dd HH:mm");
                String authTimeFormat = getString(R.string.yf_setting_identity_user_time_format);
                authTimeText.setText(String.format(authTimeFormat, time));

                authHelpText.setText(R.string.yf_setting_identity_has);
                authHelpText.setTextColor(0xFF666666);
                break;
            case 2:
                if (user == null) {
                    return;
                }
                noAuthContent.setVisibility(View.GONE);
                hasAuthContent.setVisibility(View.GONE);
                authFailContent.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_reason).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_replay_auth).setVisibility(View.VISIBLE);
                authHelpText.setText("认证失败");
                authHelpText.setTextColor(0xFFFF2D54);
                TextView deny = (TextView) findViewById(R.id.tv_reason);
                // The failure reason shown comes straight from the user record.
                deny.setText(user.reason);
                break;
            default:
                break;
        }
    }


    /**
     * Opens the country picker as an overlay fragment. Pending transactions run first so that
     * isAdded also reflects a commit still queued; a quick double tap would otherwise try to add
     * the same fragment twice.
     */
    private void markStopPending() {
        getSupportFragmentManager().executePendingTransactions();
        if (countryFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The same animation is passed for enter and exit; removal sets its own in onClose.
        fragmentTransaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
        fragmentTransaction.add(R.id.fl_container_sel_country, countryFragment);
        fragmentTransaction.commit();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every clickable view in the screen is routed here and told apart by view id.
            switch (v.getId()) {
                case R.id.exit:
                    finish();
                    break;
                case R.id.btn_erasure_user_name://删除用户名
                    // Clearing the text also fires AuthInputWatcher, which re-runs the
                    // submit-button check, so the button is disabled after a clear.
                    userNameEdit.setText("");
                    userNameClearButton.setVisibility(View.GONE);

                    break;
                case R.id.btn_erasure_persion_id://删除用户身份证号码
                    personIdEdit.setText("");
                    personIdClearButton.setVisibility(View.GONE);
                    break;
                case R.id.btn_finish://认证
                    submitIdentity();
                    break;
                case R.id.tv_sel_county_btn:
                    markStopPending();
                    break;
                case R.id.tv_replay_auth://重新认证
                    // Retry shows the empty form again; passing null is allowed because case -1
                    // never reads the user.
                    showAuthState(-1, null);
                    break;
                case R.id.tv_order_after_sale_busi_copy_mail://拷贝邮箱
                    // Copies the fixed support address to the clipboard, then confirms with a
                    // toast.
                    ClipboardUtils.copyText(IdentityAuthActivity.this, "service@mail.example");
                    UiUtils.showToastResource(IdentityAuthActivity.this, R.string.yf_business_copy_email_success);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Enables submit only when both name and ID number are non-blank by StringUtils.isBlank. The
     * chosen country plays no part in this check.
     */
    private void clearStopPending() {
        boolean empty1 = StringUtils.isBlank(userNameEdit.getText().toString());
        countyText.getText().toString();
        boolean empty2 = StringUtils.isBlank(personIdEdit.getText().toString());
        if (empty1 || empty2) {
            finishButton.setEnabled(false);
        } else {
            finishButton.setEnabled(true);
        }
    }


    /**
     * Reads the country, name and ID number from the screen and, after an optional format check,
     * starts the upload screen with them.
     */
    private void submitIdentity() {
        String str = countyText.getText().toString();
        String userNameText = userNameEdit.getText().toString();
        String identity = this.personIdEdit.getText().toString();
        // The ID format is checked only when the country text is exactly "中国" (China); any other
        // country goes straight on.
        if (str.equals("中国")) {
            // Accepts 15 digits, 18 digits, or 17 digits followed by x or X. For example,
            // "12345678901234567X" passes, while a 16-digit string fails and shows the format
            // toast without navigating.
            Pattern pattern = Pattern.compile("^\\d{15}$|^\\d{18}$|^\\d{17}[xX]$");
            Matcher matcher = pattern.matcher(identity);

            //判断身份证格式
            if (!matcher.matches()) {
                UiUtils.showToast(this, "身份证号码格式错误");
                return;
            }

        }
        // The next screen is named by an action string and gets the inputs as extras country, name
        // and card_id.
        Intent intent = new Intent("com.valsario.shop.UI.Activities.IdentityAuth.UploadImgActivity");
        intent.putExtra("country", str);
        intent.putExtra("name", userNameText);
        intent.putExtra("card_id", identity);
        AppRouter.getInstance().startActivity(IdentityAuthActivity.this, intent, "");
    }


    /**
     * One watcher is made per input field. It keeps the field it was given so afterTextChanged
     * knows which clear button to toggle.
     */
    private class AuthInputWatcher implements TextWatcher {
        private EditText editText;

        AuthInputWatcher(EditText edit) {
            editText = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field is compared by reference against the two EditText fields; a watcher made
            // for any other view only re-runs the submit check.
            if (editText == userNameEdit) {
                if (!userNameEdit.getText().toString().isEmpty()) {
                    userNameClearButton.setVisibility(View.VISIBLE);
                } else {
                    userNameClearButton.setVisibility(View.GONE);
                }
            } else if (editText == personIdEdit) {
                if (!personIdEdit.getText().toString().isEmpty()) {
                    personIdClearButton.setVisibility(View.VISIBLE);
                } else {
                    personIdClearButton.setVisibility(View.GONE);
                }
            }
            // Runs after every edit to either field, so the submit button always matches the
            // current contents.
            clearStopPending();
        }
    }

    private void requestUserInfo() {
        try {
            // Builds the request from the engine's uid and code 260, then sends only the first
            // JSON object to the engine. A JSONException ends the method with nothing sent.
            JSONObject[] list = BusinessParams.buildBusiParams(engineManager.getUid(),260);
            String json = list[0].toString();
            engineManager.dispatchJson(json);
        } catch (JSONException e) {

        }
    }

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        userInfoManager = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");
        // The same three ids are unregistered in releaseResources.
        eventManager.registerListener(1080, this);
        eventManager.registerListener(1081, this);
        eventManager.registerListener(1070, this);
    }

    @Override
    public void onEvent2(int eventId, EventParams params) {
        if (eventId == 1080) {
            requestUserInfo();
        } else if (eventId == 1070) {
            // Event 1070 carries the user in params.obj. A null user is ignored, so the panels
            // keep their previous state.
            UserInfo user = (UserInfo) params.obj;
            if (user == null) {
                return;
            }
            showAuthState(user.certinfos_flag, user);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_identity_auth);
        KeyboardAdjuster.assistActivity(this);
        // The fragment is created here, so initListeners, which sets its listener, must run after
        // initView.
        countryFragment = new SelCountryFragment();

        noAuthContent = (LinearLayout) findViewById(R.id.ll_no_auth_content);
        hasAuthContent = (LinearLayout) findViewById(R.id.ll_has_auth_content);
        authFailContent = (LinearLayout) findViewById(R.id.ll_has_auth_doing_fail);

        authHelpText = (TextView) findViewById(R.id.tv_auth_help);
        personIdText = (TextView) findViewById(R.id.tv_has_persion_id);
        userNameText = (TextView) findViewById(R.id.tv_has_user_name);
        areaText = (TextView) findViewById(R.id.tv_has_area);
        authTimeText = (TextView) findViewById(R.id.tv_has_auth_time);


        countyText = (TextView) findViewById(R.id.tv_sel_county);
        userNameEdit = (EditText) findViewById(R.id.edit_user_name);
        userNameClearButton = (Button) findViewById(R.id.btn_erasure_user_name);
        personIdEdit = (EditText) findViewById(R.id.edit_persion_id);
        personIdClearButton = (Button) findViewById(R.id.btn_erasure_persion_id);
        finishButton = (Button) findViewById(R.id.btn_finish);

        // The cached login user is used without a null check, unlike the event path in onEvent2.
        UserInfo user = userInfoManager.getLoginUserInfo();
        showAuthState(user.certinfos_flag, user);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1080, this);
        eventManager.unregisterListener(1081, this);
        eventManager.unregisterListener(1070, this);
    }

    @Override
    protected void initListeners() {

        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_sel_county_btn).setOnClickListener(clickListener);
        userNameEdit.addTextChangedListener(new AuthInputWatcher(userNameEdit));
        personIdEdit.addTextChangedListener(new AuthInputWatcher(personIdEdit));
        userNameClearButton.setOnClickListener(clickListener);
        personIdClearButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        findViewById(R.id.tv_replay_auth).setOnClickListener(clickListener);
        findViewById(R.id.tv_order_after_sale_busi_copy_mail).setOnClickListener(clickListener);


        // Picking a country writes its name into the country text that submitIdentity later reads.
        // Closing removes the picker with the push-down-out animation.
        countryFragment.setListener(new SelCountryFragment.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(ContactInfo info) {
                countyText.setText(info.country);
            }

            @Override
            public void onClose() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
                fragmentTransaction.remove(countryFragment);
                fragmentTransaction.commit();
            }
        });
    }
}
