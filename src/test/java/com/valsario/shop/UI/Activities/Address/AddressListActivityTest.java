/*
 * Tests the address list as a buyer in two modes: picking an address for an order, and editing
 * then deleting one through the add-address form. loaded waits for data, then forces a layout so
 * the rows exist as child views that can be read and clicked. The seed data holds 张三 as the
 * default address and 李四 with id 502.
 */
package com.valsario.shop.UI.Activities.Address;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressListActivityTest extends TestSupport.AsBuyer {
    private static final String LIST = "com.valsario.shop.UI.Activities.Address.AddressListActivity";
    private static final String ADD = "com.valsario.shop.UI.Activities.Address.AddAddressActivity";

    private static ListView loaded(Activity screen) throws Exception {
        final ListView list = screen.findViewById(R.id.listview);
        // The adapter also counts a load-more footer, so a count above 1 means at least one
        // address has arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Without a layout pass the ListView has no child views and getChildAt returns null.
        layout(screen.getWindow().getDecorView());
        return list;
    }

    @Test
    public void picksAnAddressForAnOrder() throws Exception {
        // With click_return set, tapping a row's info area ends the screen with that address
        // instead of opening it.
        Activity screen = open(new Intent(LIST).putExtra("click_return", true));

        ListView list = loaded(screen);
        // default address first
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_address_name));
        assertEquals("广东省深圳市南山区科技园科苑路 8 号", text(list.getChildAt(0), R.id.tv_address_details));
        assertEquals("李四", text(list.getChildAt(1), R.id.tv_address_name));

        list.getChildAt(1).findViewById(R.id.ll_address_info_area).performClick();

        assertTrue(screen.isFinishing());
        // The list returns the picked address with result 100 under address_data, the same key and
        // code the add form uses.
        assertEquals(100, shadowOf(screen).getResultCode());
        AddressInfo picked = shadowOf(screen).getResultIntent().getParcelableExtra("address_data");
        // 502 is the id of the second row, 李四.
        assertEquals(502, picked.id);
    }

    @Test
    public void editsAndDeletesAnAddressAfterConfirmation() throws Exception {
        final Activity screen = open(LIST);
        ListView list = loaded(screen);

        list.getChildAt(1).findViewById(R.id.img_edit_address).performClick();
        // The edit icon starts AddAddressActivity; the recorded intent is then opened as a real
        // form filled with that address.
        Intent edit = nextStarted(screen, ADD);
        Activity form = open(edit);
        assertEquals("李四", text(form.getWindow().getDecorView(), R.id.et_set_receiver));
        assertEquals("北京市北京市朝阳区", text(form.getWindow().getDecorView(), R.id.tv_address_area));
        // In edit mode the top-right button of the form is the delete action.
        assertEquals("删除", text(form.getWindow().getDecorView(), R.id.text_btn_ok));

        form.findViewById(R.id.text_btn_ok).performClick();
        // The delete goes through only after OK in the confirm dialog.
        dialog().findViewById(R.id.tv_ok).performClick();

        waitFor(form::isFinishing);
        // the list reloads on the delete
        waitFor(() -> list.getAdapter().getCount() == 2); // one address plus the load-more footer
        // The layout pass is redone so that the child views match the reloaded adapter.
        layout(screen.getWindow().getDecorView());
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_address_name));
    }
}
