package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Extract.ExtractTypeActivity;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetRecordActivityTest {

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static AssetRecordActivity open(int type) {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
        intent.putExtra("type", type);
        return Robolectric.buildActivity(AssetRecordActivity.class, intent).setup().get();
    }

    @Test
    public void ybtRecordsShowTheBalanceAndFilterByType() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
        final AssetRecordActivity activity = open(0);
        final ListView list = activity.findViewById(R.id.listview);

        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 5));
        assertTrue(WalletTestSupport.await(() -> "5000.0000".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString())));

        // filter: 消费奖励 (transaction type 2), the second entry of the YBT grid
        activity.findViewById(R.id.tv_suspension_sel_record_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv_ybt_type);
        WalletTestSupport.layout(grid);
        assertEquals("消费奖励", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_ybt_record_type_name)).getText());
        grid.getChildAt(1).findViewById(R.id.ll_root).performClick();

        assertTrue(WalletTestSupport.await(() -> WalletTestSupport.rows(list) == 1));
    }

    @Test
    public void withdrawalGateAsksForIdentityCheckFirst() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000002");
        WalletTestSupport.loadUserInfo();
        AssetRecordActivity activity = open(1);

        activity.findViewById(R.id.ll_ybt_coin_extract).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("身份认证提醒", ((TextView) dialog.findViewById(R.id.tv_prompt_title)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("com.valsario.shop.UI.Activities.IdentityAuth.IdentityAuthActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withdrawalGateNeedsABalanceOf100() throws Exception {
        WalletTestSupport.startServer("\"kt\": 3000", "\"kt\": 99.5");
        WalletTestSupport.login("13800000001");
        WalletTestSupport.loadUserInfo();
        final AssetRecordActivity activity = open(1);
        assertTrue(WalletTestSupport.await(() -> "¥99.50".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString())));

        activity.findViewById(R.id.ll_ybt_coin_extract).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提现金额不足", ((TextView) dialog.findViewById(R.id.tv_prompt_title)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("https://m.shop.example/article/20",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void certifiedUserWithEnoughBalanceGoesOnToTheWithdrawalType() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
        WalletTestSupport.loadUserInfo();
        final AssetRecordActivity activity = open(1);
        assertTrue(WalletTestSupport.await(() -> "¥3000.00".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString())));

        activity.findViewById(R.id.ll_ybt_coin_extract).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ExtractTypeActivity.class.getName(), started.getComponent().getClassName());
    }
}
