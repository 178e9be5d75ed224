/*
 * Shows the invite-friends screen: the logged-in user's award total and invited-friend count, plus
 * actions to copy an invite link, build a poster, and open the invite list or the rules. Requests
 * go out through the engine plugin as JSON. Replies come back as events to onEvent2, which writes
 * them into the text views and into the share text and poster URL fields. Listeners are registered
 * in initData and removed in releaseResources, so the six event codes must match between the two.
 * Income and friend count are requested when the screen opens and again after a login event.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.shop.ShopInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity implements EventCallback {
    private LoginService loginInfo;
    private EventManagerApi eventManager;
    private EngineService engineManager;
    private TextView awardText, friendsNumText, personText, coinUnitText;
    private TextView copyLinkButton;

    /**
     * These hold ids from engineManager.getUid() for the last request of each kind, and -1 means
     * none has been sent. friendCountRequestId and linkRequestId are compared with args.busiId to
     * filter replies.
     */
    private int awardRequestId = -1;
    private int friendCountRequestId = -1;
    private int linkRequestId = -1;
    /**
     * Holds the last count from a 3200 event. It is passed as the "num" extra when the invite list
     * screen is opened.
     */
    private int friendCount = 0;
    /**
     * This default share text is replaced by server text from a 3330 reply. When copied, the
     * register address is appended directly after it.
     */
    private String inviteText = "全球首家电商红利共享平台，购物、邀请好友、商品销售等都可获得平台积分“云贝”，持有的云贝可在平台消费购物，还可坐享每日现金红包奖励。现在注册即送50云贝，每邀请一人成功实名认证再送100云贝，上不封顶。";
    /**
     * Stays null until a 3330 reply with non-empty text arrives. The poster screen receives
     * whatever value it holds at tap time.
     */
    private String posterUrl;

    @Override
    protected void initData() {

        loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        // Each code registered here is unregistered in releaseResources, so adding a code here
        // needs a matching removal there.
        eventManager.registerListener(1012, this);
        eventManager.registerListener(3190, this);
        eventManager.registerListener(3191, this);
        eventManager.registerListener(3200, this);
        eventManager.registerListener(3201, this);
        eventManager.registerListener(3330, this);

    }

    @Override
    public void onEvent2(int eventCode, EventParams args) {
        switch (eventCode) {
            case 1012:
                // On a login event, arg1 of 0 shows the logged-in block and fetches income and
                // friend count again. Any other value shows the login prompt.
                if (args.arg1 == 0) {
                    setLoginVisibility(true);
                    requestIncome();
                    requestFriendCount();

                } else {
                    setLoginVisibility(false);
                }
                break;
            case 3190:
                // The award is written only when obj is a Double. Any other payload leaves the
                // current text as it is.
                if (args.obj instanceof Double) {
                    double income = (Double) args.obj;
                    awardText.setText(MoneyFormatter.formatFourDecimals
                            (income));
                }
                break;
            case 3191:
                // A 3191 event resets the award to zero, whichever request it answers.
                awardText.setText(MoneyFormatter.formatFourDecimals(0.0));
                break;
            case 3200:
                // 3200 events are not checked against friendCountRequestId, so a count from any
                // sender updates both the field and the text.
                friendCount = args.arg1;
                friendsNumText.setText(args.arg1 + "");
                break;
            case 3201:
                // A 3201 failure zeroes the count only when it answers this screen's latest count
                // request.
                if (friendCountRequestId == args.busiId) {
                    friendsNumText.setText("0");
                }
                break;
            case 3330:
                if (linkRequestId == args.busiId) {
                    ShopInfo shopInfo = (ShopInfo) args.obj;
                    // If the shop info is missing or its invite text is empty, the default text is
                    // kept and posterUrl is not changed, even when an image was sent.
                    if (shopInfo == null || StringUtils
                            .isEmpty(shopInfo.inviteText))
                        break;

                    // The reply's inviteText becomes the share text and its inviteImage becomes the
                    // poster image URL.
                    inviteText = shopInfo.inviteText;
                    posterUrl = shopInfo.inviteImage;
                }
                break;
        }
    }

    @Override
    protected void initView() {
        // The views are looked up before setLoginVisibility and the event handlers use them.
        // loginInfo is read here, so initData must already have set it.
        setContentView(R.layout.activity_invite_friends);
        awardText = (TextView) findViewById(R.id.tv_invite_friends_award);
        coinUnitText = (TextView) findViewById(R.id.tv_coin_unit);
        friendsNumText = (TextView) findViewById(R.id.tv_invite_friends_num);
        personText = (TextView) findViewById(R.id.tv_persion);
        UiUtils.applyFont(this, awardText);
        UiUtils.applyFont(this, coinUnitText);
        UiUtils.applyFont(this, friendsNumText);
        UiUtils.applyFont(this, personText);
        copyLinkButton = (TextView) findViewById(R.id.tv_invite_link_copy);
        setLoginVisibility(loginInfo.isLogin());
        requestIncome();
        requestFriendCount();
        // The invite link request has no login check, while requestIncome and requestFriendCount
        // return early when the user is logged out.
        requestInviteLink();
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1012, this);
        eventManager.unregisterListener(3190, this);
        eventManager.unregisterListener(3191, this);
        eventManager.unregisterListener(3200, this);
        eventManager.unregisterListener(3201, this);
        eventManager.unregisterListener(3330, this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.ll_goto_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once logged in, tapping the login prompt does nothing. Otherwise it starts the
                // login screen by its action string.
                if (loginInfo.isLogin()) {
                    return;
                }
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
                AppRouter.getInstance().startActivity(InviteFriendsActivity.this, intent,
                        null);
            }
        });
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginInfo.isLogin()) {
                    ClipboardManager cm = (ClipboardManager) getSystemService("clipboard");
                    // The clipboard text is the invite text followed immediately by the register
                    // address with the user ID, with no separator between them.
                    ClipData mClipData = ClipData.newPlainText(null, inviteText
                            + "https://m.mall.example/cn/register/" + loginInfo.getUserID());
                    cm.setPrimaryClip(mClipData);
                    UiUtils.showToast(InviteFriendsActivity.this, "邀请链接已复制到剪贴板，赶紧去分享给好友吧！");
                } else {
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
                    AppRouter.getInstance().startActivity(InviteFriendsActivity.this, intent,
                            null);
                }
            }
        });

        findViewById(R.id.tv_invite_create_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // When logged out, the poster button opens login instead. When logged in, it
                // passes posterUrl as "poster_img", and that value may still be null.
                if (!loginInfo.isLogin()) {
                    intent = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
                } else {
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InvitePosterActivity");
                    intent.putExtra("poster_img", posterUrl);
                }
                AppRouter.getInstance().startActivity(InviteFriendsActivity.this, intent, null);
            }
        });
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_goto_invite_persion_list).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                if (!loginInfo.isLogin()) {
                    return;
                }
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsListActivity");
                // friendCount is sent as "num" so the list header can show a count before the
                // list's own count request returns.
                intent.putExtra("num", friendCount);
                AppRouter.getInstance().startActivity(InviteFriendsActivity.this, intent, "");
            }
        });

        findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.getInstance().openUrlWithExtras(InviteFriendsActivity.this,
                        "https://m.mall.example/cn/inviteRule", null);
            }
        });
    }

    /**
     * Sends business code 530 with "type" 4 under a fresh request id. The extra field is put into
     * reqs[1], while only reqs[0] is serialized and dispatched. On a JSONException the trace is
     * printed and nothing is sent.
     */
    private void requestIncome() {
        if (!loginInfo.isLogin()) {
            return;
        }
        try {
            awardRequestId = engineManager.getUid();
            JSONObject[] reqs = BusinessParams.buildBusiParams(awardRequestId, 530);
            reqs[1].put("type", 4);
            engineManager.dispatchJson(reqs[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern with code 540 and no extra fields. The stored id filters 3201
     * failures.
     */
    private void requestFriendCount() {
        if (!loginInfo.isLogin()) {
            return;
        }
        try {
            friendCountRequestId = engineManager.getUid();
            JSONObject[] reqs = BusinessParams.buildBusiParams(friendCountRequestId, 540);
            engineManager.dispatchJson(reqs[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 660 with no login check. Its id is matched against 3330 replies to decide whether
     * to take the invite text and poster URL.
     */
    private void requestInviteLink() {
        try {
            linkRequestId = engineManager.getUid();
            JSONObject[] reqs = BusinessParams.buildBusiParams(linkRequestId, 660);
            engineManager.dispatchJson(reqs[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged out shows the login prompt, logged in the award and friends block with its arrow.
     */
    private void setLoginVisibility(boolean isVisible) {
        findViewById(R.id.ll_goto_login).setVisibility(isVisible ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_has_login).setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            findViewById(R.id.img_goto).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_goto).setVisibility(View.GONE);
        }
    }
}
