/*
 * Opens the asset record screen by type, 0 for YBT and 1 for the withdrawable balance, and checks
 * its list, its balance and the withdrawal gate. The gate is tried three ways: a seller who gets
 * the identity reminder, a buyer whose balance is edited below 100, and a buyer whose balance
 * passes and who reaches the withdrawal type screen. Dialogs are read as the latest one shown, so
 * each click that opens one comes right before the read.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Extract.ExtractTypeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AssetRecordActivityTest extends TestSupport {

    /**
     * Overloads the inherited open with the screen's action and the type extra set.
     */
    private static AssetRecordActivity open(int type) throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
        intent.putExtra("type", type);
        return open(intent);
    }

    @Test
    public void ybtRecordsShowTheBalanceAndFilterByType() throws Exception {
        login(BUYER);
        final AssetRecordActivity activity = open(0);
        final ListView list = activity.findViewById(R.id.listview);

        // The list holds five YBT records before filtering. The balance loads separately, so both
        // are waited on.
        waitFor(() -> rows(list) == 5);
        waitFor(() -> "5000.0000".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString()));

        // filter: 消费奖励 (transaction type 2), the second entry of the YBT grid
        activity.findViewById(R.id.tv_suspension_sel_record_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv_ybt_type);
        // The dialog's grid gets a layout pass so its children exist before getChildAt.
        layout(grid);
        assertEquals("消费奖励", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_ybt_record_type_name)).getText());
        grid.getChildAt(1).findViewById(R.id.ll_root).performClick();

        // Only one of the five records has the chosen type, so the list narrows to one row.
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void withdrawalGateAsksForIdentityCheckFirst() throws Exception {
        // The seller is the user who gets the identity reminder here, while the buyer in the later
        // tests goes past it.
        login(SELLER);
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
        // The server's data is edited so the balance of 3000 reads 99.5, which shows as ¥99.50 and
        // falls below the 100 the gate needs.
        startServer("\"kt\": 3000", "\"kt\": 99.5");
        login(BUYER);
        final AssetRecordActivity activity = open(1);
        waitFor(() -> "¥99.50".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString()));

        activity.findViewById(R.id.ll_ybt_coin_extract).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提现金额不足", ((TextView) dialog.findViewById(R.id.tv_prompt_title)).getText().toString());
        // Confirming the low-balance prompt opens a web screen with the rule article instead of
        // the withdrawal.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("https://m.shop.example/article/20",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void certifiedUserWithEnoughBalanceGoesOnToTheWithdrawalType() throws Exception {
        login(BUYER);
        final AssetRecordActivity activity = open(1);
        // The balance must be known before the tap, as the gate decides on it. ¥3000.00 passes
        // both the balance and the identity check.
        waitFor(() -> "¥3000.00".equals(
                ((TextView) activity.findViewById(R.id.tv_asset_num)).getText().toString()));

        activity.findViewById(R.id.ll_ybt_coin_extract).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // This start is matched by explicit component class, unlike the action-named screens
        // elsewhere.
        assertEquals(ExtractTypeActivity.class.getName(), started.getComponent().getClassName());
    }
}
