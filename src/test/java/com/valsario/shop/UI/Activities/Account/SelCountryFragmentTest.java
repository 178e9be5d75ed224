package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;

import com.valsario.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valsario.shop.UI.Activities.Account.AccountTestKit.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelCountryFragmentTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void typingFiltersAndPickingFillsTheAreaCode() throws Exception {
        Activity login = start("com.valsario.shop.UI.Activities.Account.LoginActivity").get();
        pick(login, R.id.tv_sel_county, "852", "中国香港 Hong Kong");
        assertEquals("+852", text(login, R.id.tv_sel_county));

        Activity regist = start("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity").get();
        pick(regist, R.id.tv_sel_county, "japan", "日本 Japan");
        assertEquals("+81", text(regist, R.id.tv_sel_county));
    }
}
