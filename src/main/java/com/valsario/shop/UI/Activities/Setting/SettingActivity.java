/*
 * Settings screen that shows the logged-in user's phone number in masked form and a fixed version
 * label, opens related editing screens on click, starts an update check, and logs out. Logging out
 * dispatches a JSON request through the engine with an id from engineManager.getUid() and waits
 * for event 1012. The screen closes only when that reply carries arg1 1 and the same id. The
 * update lifecycle object is created in initData, receives this screen's activity and permission
 * results, and is released with the event listener in releaseResources, so initData must run
 * before the other hooks.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Btn.BtnGotoView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.Upgrade.UpdateHost;
import com.valsario.shop.Upgrade.UpdateLifecycle;

/**
 * 设置Activity
 */

public class SettingActivity extends BaseCustomToolBarActivity implements EventCallback{

    // 事件子模块
    private EventManagerApi eventManager;
    // 引擎子模块
    private EngineService engineManager;
    // 用户信息
    private UserInfoService userInfoManager;

    // 当前手机号码
    private TextView curPhoneText;
    // 设置资金密码按钮
    private BtnGotoView capitalPasswordButton;
    // APP版本号
    private TextView appVersionText;

    /* 退出登录请求id */
    private int exitBusiId = -1;

    /** 检查更新 */
    private UpdateHost upgradeManager;
    /**
     * Shared by the update click, the two result forwarders and releaseResources; it stays null
     * until initData runs.
     */
    private UpdateLifecycle upgrader;

    @Override
    protected void initData() {
        // 获取子模块实例
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        userInfoManager = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");

        // 监听退出登录返回事件
        eventManager.registerListener(1012, this);
        /** 检查更新 */
        upgradeManager = (UpdateHost) ValsarioApplication.findPlugin("UPGRADE_MGR");
        // getLifecycle is called once here, and every later update call goes through the stored
        // upgrader rather than the host.
        upgrader = upgradeManager.getLifecycle();
        upgrader.attachContext(this);
        upgrader.setSilent(true);
    }

    /**
     * 事件回调函数
     *
     * @param eventId   事件id
     * @param params    事件参数
     */
    @Override
    public void onEvent2(int eventId, EventParams params) {
        switch (eventId) {
            case 1012:
                // exitBusiId starts at -1 and changes only when the exit button is tapped, so a
                // 1012 reply whose busiId differs is ignored; arg1 must also be 1 before the
                // screen closes.
                if ((1 == params.arg1) && (exitBusiId == params.busiId)) {
                    // 退出登录，返回
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        curPhoneText = (TextView) findViewById(R.id.tv_cur_iphone);
        capitalPasswordButton = (BtnGotoView) findViewById(R.id.btn_set_capital_password);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        // The version label is a fixed literal that replaces whatever text the layout gives it.
        appVersionText.setText("v1.0.24");

        // 显示手机号码
        BtnGotoView btnFixPersionInfo = (BtnGotoView) findViewById(R.id.btn_fix_persion_info);
        // Reads userInfoManager, which is set in initData, so initView fails if it runs first;
        // with no logged-in user both phone labels keep their layout text.
        UserInfo userInfo = userInfoManager.getLoginUserInfo();
        if (userInfo != null) {
            curPhoneText.setText(UiUtils.maskMiddle(userInfo.tel));
            btnFixPersionInfo.setRightText(UiUtils.maskMiddle(userInfo.tel));
        }
    }

    /**
     * 释放所有资源
     */
    @Override
    protected void releaseResources() {
        /** 检查更新 */
        upgrader.release();
        // Removes the same id and listener that initData registered, so this screen drops its
        // logout-reply listener on release.
        eventManager.unregisterListener(1012, this);

    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // All six rows share clickListener, which tells them apart by view id.
        findViewById(R.id.btn_fix_persion_info).setOnClickListener(clickListener);
        findViewById(R.id.btn_fix_login_password).setOnClickListener(clickListener);
        findViewById(R.id.btn_set_capital_password).setOnClickListener(clickListener);
        findViewById(R.id.tv_exit_login).setOnClickListener(clickListener);
        findViewById(R.id.btn_set_address).setOnClickListener(clickListener);
        findViewById(R.id.btn_set_update_app).setOnClickListener(clickListener);
    }

    @Override
    protected void onCloseClicked() {
        // Closing the screen has nothing to undo, so onActionClicked is empty.
        finish();
    }

    @Override
    protected void onActionClicked() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass gets the result first, then the same three values go to upgrader
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        /** 检查更新 */
        upgrader.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /** 检查更新 */
        upgrader.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 各种点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // intent stays null only on paths that return before the shared startActivity call at
            // the end.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_fix_persion_info: {
                    // 修改个人信息界面
                    intent = new Intent(SettingActivity.this, FixPersionInfoActivity.class);
                } break;
                case R.id.btn_fix_login_password: {
                    // 修改登录密码界面
                    intent = new Intent("com.valsario.shop.UI.Activities.Setting.FixPasswordActivity");
                } break;
                case R.id.btn_set_capital_password: {
                    // 设置修改资金密码界面
                    intent = new Intent("com.valsario.shop.UI.Activities.Setting.SettingCapitalActivity");
                } break;
                // Returns instead of breaking, because the update check opens no screen.
                case R.id.btn_set_update_app: {
                    // 检查更新
                    upgrader.checkUpdate();

                } return;
                case R.id.tv_exit_login: {
                    // 退出登录
                    exitBusiId = engineManager.getUid();
                    // The id is stored before dispatch so onEvent2 can match the reply; with a uid
                    // of 7 the message is {"busi_type":"211","busi_id":"7","busi_data":{}}, both
                    // numbers written as quoted strings.
                    engineManager.dispatchJson(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
                            211, exitBusiId));
                } return;

                case R.id.btn_set_address: {
                    // 管理收获地址界面
                    intent = new Intent("com.valsario.shop.UI.Activities.Address.AddressListActivity");
                } break;
                // Unknown ids return here, which keeps a null intent from reaching the router.
                default: return;
            }

            // Reached by the four screen-opening cases, each of which has set a non-null intent.
            AppRouter.getInstance().startActivity(SettingActivity.this, intent, "");
        }
    };

}
