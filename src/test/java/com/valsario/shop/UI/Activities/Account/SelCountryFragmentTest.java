/*
 * Checks the country picker on login and registration: tapping the area-code label, typing a
 * filter and picking a row writes "+" and that row's code into the label.
 */
package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SelCountryFragmentTest extends TestSupport {

    @Test
    public void typingFiltersAndPickingFillsTheAreaCode() throws Exception {
        Activity login = open("com.valsario.shop.UI.Activities.Account.LoginActivity");
        // Filtering by digits works: "852" finds the Hong Kong row, which sets +852.
        pick(login, R.id.tv_sel_county, "852", "中国香港 Hong Kong");
        assertEquals("+852", text(login, R.id.tv_sel_county));

        Activity regist = open("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity");
        // A lowercase English name still finds the Japan row, whose code is 81.
        pick(regist, R.id.tv_sel_county, "japan", "日本 Japan");
        assertEquals("+81", text(regist, R.id.tv_sel_county));
    }
}
