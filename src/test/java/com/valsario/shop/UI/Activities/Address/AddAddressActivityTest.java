/*
 * Tests the add-address form as a logged-in buyer, with a fresh form opened before each test.
 * pickRegion drives the region dialog, where one list serves province, city and district: each tap
 * replaces its rows with the next level, and the dialog closes after the third pick. The success
 * test checks that finish stays disabled until a region is set and that the saved address comes
 * back with result 100. The other test walks the empty-field messages in the order the form checks
 * them.
 */
package com.valsario.shop.UI.Activities.Address;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddAddressActivityTest extends TestSupport.AsBuyer {
    private static final String ADD = "com.valsario.shop.UI.Activities.Address.AddAddressActivity";

    private Activity form;

    @Before
    public void setUp() throws Exception {
        form = open(ADD);
    }

    /** Opens the region picker and taps the three names, as a user does. */
    private void pickRegion(String... names) throws Exception {
        form.findViewById(R.id.tv_address_area_sel).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup content = picker.findViewById(R.id.ll_content);
        // The list is found by position, as the third child of the first child of ll_content, so a
        // change to the dialog layout breaks this lookup.
        ListView rows = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                // Each row's name is read by reflection from its public field b; getField throws
                // if the row type has no such field.
                Field b = row.getClass().getField("b");
                if (name.equals(b.get(row))) {
                    // There is no break, so with duplicate names the last matching row is the one
                    // tapped.
                    position = i;
                }
            }
            assertTrue(name + " is offered", position >= 0);
            // The index is passed as both position and id; after the tap, the same list shows the
            // next level.
            rows.performItemClick(null, position, position);
        }
        // After the district is tapped, the dialog must have closed itself.
        assertFalse(picker.isShowing());
    }

    @Test
    public void addsAnAddressPickedWithTheRegionPicker() throws Exception {
        type(form, R.id.et_set_receiver, "王五");
        type(form, R.id.et_set_phone, "13700000007");
        type(form, R.id.et_set_address_details, "天河路 100 号");
        // Receiver, phone and details alone do not enable finish, because the region is still
        // missing.
        assertFalse(form.findViewById(R.id.btn_finish).isEnabled());

        pickRegion("广东省", "广州市", "天河区");

        // The area label joins the three names with no separator.
        assertEquals("广东省广州市天河区", text(form.getWindow().getDecorView(), R.id.tv_address_area));
        assertTrue(form.findViewById(R.id.btn_finish).isEnabled());
        form.findViewById(R.id.btn_finish).performClick();

        waitFor(form::isFinishing);
        assertEquals(100, shadowOf(form).getResultCode());
        AddressInfo added = shadowOf(form).getResultIntent().getParcelableExtra("address_data");
        // A positive id shows the server saved the address; the area field holds only the
        // district.
        assertTrue(added.id > 0);
        assertEquals("天河区", added.area);
    }

    @Test
    public void emptyFieldsShowTheirMessages() throws Exception {
        // Each tap reports only the first missing field, in this order: receiver, phone, region,
        // details.
        form.findViewById(R.id.btn_finish).performClick();
        assertEquals("收件人不能为空", lastToast());

        type(form, R.id.et_set_receiver, "王五");
        form.findViewById(R.id.btn_finish).performClick();
        assertEquals("联系电话不能为空", lastToast());

        type(form, R.id.et_set_phone, "13700000007");
        form.findViewById(R.id.btn_finish).performClick();
        assertEquals("所在地址不能为空", lastToast());

        pickRegion("北京市", "北京市", "海淀区");
        form.findViewById(R.id.btn_finish).performClick();
        assertEquals("详细地址不能为空", lastToast());
        assertFalse(form.isFinishing());
    }
}
