/*
 * Hosts the four bottom tabs and reacts to login-related events from the event manager. initView
 * builds the tab host, asks for storage, camera and audio permissions, and then reads the launch
 * intent to open the recent-session list or a notified chat. Events 6 and 1012 are registered in
 * initData and removed in releaseResources; both can send the user back to the first tab. The tab
 * host consults onBeforeTabChange, so the fourth tab opens only for a logged-in user.
 */
package com.valsario.shop.UI.Activities.Main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.IM.session.SessionStarter;
import com.valsario.shop.UI.Activities.Main.Home.HomeFragment;
import com.valsario.shop.UI.Activities.Main.Me.MeFragment;
import com.valsario.shop.UI.Activities.Main.ShopCard.SwitchShopCardFragment;
import com.valsario.shop.UI.Activities.Main.YBT.YBTFragment;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Fragment.FragmentTabHost;
import com.valsario.shop.UI.Views.toast.CustomToast;
import com.valsario.shop.UI.Widgets.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements EventCallback, FragmentTabHost.TabChangeListener {

    private EngineService engineManager;
    private EventManagerApi eventManager;
    private LoginService loginInfo;

    private RadioGroup tabGroup;
    private FragmentTabHost fragmentSwitcher;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Requested together in clearStopPending; the same array goes to the result printout there.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * 根据启动intent打开最近会话列表或对应会话
     */
    private void markStopPending() {
        Intent intent = getIntent();
        // 是否要打开最近会话列表
        if (intent.hasExtra("is_open_session_list")) {
            // The notification branch below runs only when is_open_session_list is present and
            // false.
            if(getIntent().getBooleanExtra("is_open_session_list", false)){
                Intent sessionListIntent = new Intent("com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity");
                AppRouter.getInstance().startActivityInternal(this,sessionListIntent,false,false, "");
            } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                // 打开通知对应的会话
                IMMessage imMessage = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // Session types other than P2P and Team start nothing.
                switch (imMessage.getSessionType()) {
                    case P2P:
                        SessionStarter.startP2PSession(this, imMessage.getSessionId());
                        break;
                    case Team:
                        SessionStarter.startTeamSession(this, imMessage.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void clearStopPending() {
        // Request code 100 tags this request; onRequestPermissionsResult hands the answer back to
        // MPermission.
        MPermission.printMPermissionResult(true, this, permissions);
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(permissions)
                .request();
    }

    @Override
    protected void initData() {
        loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager.registerListener(1012, this);
        eventManager.registerListener(6, this);
    }

    @Override
    public void onEvent2(int id, EventParams params) {
        switch (id) {
            // Event 6 returns to the first tab, shows a toast and dispatches business type 211
            // under a fresh engine id. With getUid returning 42, the payload is
            // {"busi_type":"211","busi_id":"42","busi_data":{}}, with both numbers sent as quoted
            // strings.
            case 6:
                // 登录凭证过期
                fragmentSwitcher.setCurrentTab(0);
                CustomToast.makeText(this, getResources().getString(R.string.yf_common_token_expired), 0).show();
                engineManager.dispatchJson(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}",
                        Integer.valueOf(211), Integer.valueOf(engineManager.getUid())));
                break;
            case 1012:
                // Only arg1 equal to 1 sends the user to login; other values do nothing.
                if(params.arg1 == 1){
                    fragmentSwitcher.setCurrentTab(0);
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
                    AppRouter.getInstance().startActivity(MainActivity.this, intent, null);
                }
                break;
        }
    }

    @Override
    public boolean onBeforeTabChange(RadioGroup tabGroup, int oldIdx, int newIdx) {
        // Index 3 is MeFragment, the fourth fragment added in initView. Returning false tells the
        // tab host not to switch while the login screen opens.
        if (newIdx == 3 && !loginInfo.isLogin()) {
            Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
            AppRouter.getInstance().startActivity(MainActivity.this, intent, "");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.btm_menu_group);

        Fragment fragment1 = new HomeFragment();
        Fragment fragment2 = new YBTFragment();
        Fragment fragment3 = new SwitchShopCardFragment();
        Fragment fragment4 = new MeFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        // The list order fixes the tab indexes used elsewhere: 0 is HomeFragment and 3 is
        // MeFragment.
        fragmentSwitcher = new FragmentTabHost(this, fragments, tabGroup, R.id.framge_container);
        fragmentSwitcher.setListener(this);

        // 授权
        clearStopPending();
        // 处理启动intent
        markStopPending();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1012, this);
        eventManager.unregisterListener(6, this);
    }

    @Override
    public void onTabChanged(RadioGroup hostGroup, int oldIdx, int newIdx) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to whichever tab fragment is current, whatever the request code.
        fragmentSwitcher.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2,000 ms exit. Example: a press at 10,000 ms stores that time and
        // shows the toast. A press at 11,500 ms (1,500 later) finishes. A press at 12,500 ms
        // (2,500 later) shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            lastBackPressTime = System.currentTimeMillis();
            UiUtils.showToastResource(this, R.string.yf_common_double_exit);
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermission, which handles the request made with code 100.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
