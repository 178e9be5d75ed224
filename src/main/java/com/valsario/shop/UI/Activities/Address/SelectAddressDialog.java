/*
 * Dialog that embeds a province, city and district picker and reports the chosen names through
 * OnAddressSelectedListener. initViews creates the picker, passes it 14.0F and three colour
 * resources, registers a callback and adds the picker's view into ll_content. selectAddress uses
 * the object returned by pickerView.a(), so it must be called after initViews has created the
 * picker. The picker callback, not the OK button, delivers a selection and closes the dialog.
 */
package com.valsario.shop.UI.Activities.Address;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

import java.util.List;

public class SelectAddressDialog extends BaseCustomDialog {

    private TextView cancelButton;
    private TextView okButton;
    private OnAddressSelectedListener listener;
    private com.smarttop.library.widget.a pickerView;
    private LinearLayout contentLayout;

    public SelectAddressDialog(Context context) {
        super(context, R.layout.yf_popup_window_sel_address);
    }

    @Override
    public void initViews() {
        okButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content);

        pickerView = new com.smarttop.library.widget.a(context);
        pickerView.a(14.0F);
        pickerView.c(R.color.colorTextApp23);
        pickerView.a(R.color.colorTextApp0);
        pickerView.b(R.color.colorTextApp23);
        pickerView.a(new com.smarttop.library.widget.b() {
            @Override
            public void a(com.smarttop.library.a.c province, com.smarttop.library.a.a city, com.smarttop.library.a.b district, com.smarttop.library.a.d street) {
                // A selection is reported only when a listener is set and province, city and
                // district are all non-null; the fourth argument is ignored. Each name passed is
                // that object's b field, and the dialog closes after the listener returns.
                if (listener == null || province == null || city == null || district == null) {
                    return;
                }
                listener.onAddressSelected(province.b, city.b, district.b);
                dismiss();
            }
        });
        View pickerRootView = pickerView.b();
        contentLayout.addView(pickerRootView);
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Pre-selects a saved address by matching names level by level. Each list is scanned for the
     * first entry whose b equals the given name, and the next level is looked up with the matched
     * entry's a field. When a level has no match, the deeper levels are skipped and stay null.
     */
    public void selectAddress(String proviceName, String cityName, String districtName) {
        com.smarttop.library.db.a.a database = pickerView.a();
        List<com.smarttop.library.a.c> provinces = database.a();
        com.smarttop.library.a.c selectedPrivance = null;
        int provinceIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            com.smarttop.library.a.c province = provinces.get(i);
            // equals is called on the entry's b, so a null proviceName never matches and no
            // exception is thrown here.
            if (province.b.equals(proviceName)) {
                selectedPrivance = province;
                provinceIndex = i;
                break;
            }
        }

        com.smarttop.library.a.a selectedCity = null;
        int cityIndex = 0;
        if (selectedPrivance != null) {
            List<com.smarttop.library.a.a> cities = database.a(selectedPrivance.a);
            for (int i = 0; i < cities.size(); i++) {
                com.smarttop.library.a.a city = cities.get(i);
                if (city.b.equals(cityName)) {
                    selectedCity = city;
                    cityIndex = i;
                    break;
                }
            }
        }
        com.smarttop.library.a.b selectedDistrict = null;
        int districtIndex = 0;
        if (selectedCity != null) {
            List<com.smarttop.library.a.b> districts = database.b(selectedCity.a);
            for (int i = 0; i < districts.size(); i++) {
                com.smarttop.library.a.b district = districts.get(i);
                if (district.b.equals(districtName)) {
                    selectedDistrict = district;
                    districtIndex = i;
                    break;
                }
            }
        }
        // Each unmatched level passes an empty string with index 0, and the fourth pair is always
        // null and 0. Example: a province found at index 3 with no matching city gives
        // (province.c, 3, "", 0, "", 0, null, 0).
        pickerView.a(selectedPrivance != null ? selectedPrivance.c : "", provinceIndex
                , selectedCity != null ? selectedCity.c : "", cityIndex
                , selectedDistrict != null ? selectedDistrict.c : "", districtIndex
                , null, 0);
    }


    @Override
    public void initListeners() {
        // The same handler is set on both buttons, but it acts only on tv_cancle, so clicks on the
        // OK button match no case.
        CancelClickListener clickListener = new CancelClickListener();
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_cancle:
                    //取消
                    dismiss();
                    break;
            }
        }
    }


    public interface OnAddressSelectedListener {
        void onAddressSelected(String proviceName, String cityName, String districtName);
    }


}
