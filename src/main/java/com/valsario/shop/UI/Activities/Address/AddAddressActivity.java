/*
 * Screen for adding a delivery address, or for editing one passed in the intent under
 * "address_data". Every edit to a text field and every region pick calls updateSubmitState, which
 * enables the finish button only when all fields pass its checks. submit sends request type 420,
 * and onEvent2 handles the replies: on 3030 it returns the saved AddressInfo with result code 100,
 * on 3031 it re-enables the form and shows the error. In edit mode the toolbar action opens
 * DeleteAddressDialog, and confirming it sends request type 421. initData must run before
 * initView, and initView before initListeners, because each uses what the previous one sets up.
 */
package com.valsario.shop.UI.Activities.Address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseCustomToolBarActivity implements EventCallback {
    private DeleteAddressDialog areaLoader;
    private EditText receiverEdit;
    private Button clearReceiverButton;
    private EditText phoneEdit;
    private Button clearPhoneButton;
    private TextView areaText;
    private EditText addressDetailEdit;
    private Button clearAddressButton;
    private CheckBox defaultCheckBox;
    private Button submitButton;
    /**
     * Address being edited. Null means a new address: no delete action is shown and no "id" goes
     * into the request.
     */
    private AddressInfo addressInfo;

    protected EngineService engineManager;
    protected EventManagerApi eventManager;

    /**
     * Id of the pending save request. Replies 3030 and 3031 carrying any other busiId are ignored.
     */
    private int requestId = -1;
    private int deleteRequestId = -1;

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(3030, this);
        eventManager.registerListener(3031, this);
        eventManager.registerListener(3032, this);
        eventManager.registerListener(3233, this);

        addressInfo = getIntent().getParcelableExtra("address_data");
    }

    @Override
    public void onEvent2(int eventId, EventParams eventParam) {
        switch (eventId) {
            case 3030:
                if (requestId != eventParam.busiId) {
                    return;
                }

                loadingDialog.dismiss();
                // This local shadows the field and holds the engine's saved copy, which is sent
                // back to the caller.
                AddressInfo addressInfo = (AddressInfo) eventParam.obj;
                Intent intent = new Intent();
                intent.putExtra("address_data", addressInfo);
                setResult(100, intent);
                finish();
                return;
            case 3031:
                // Save failed: re-enables the button and dismisses the dialog so the user can
                // retry, then shows the error code.
                if (requestId != eventParam.busiId) {
                    return;
                }

                submitButton.setEnabled(true);
                loadingDialog.dismiss();
                break;
            case 3032:
                // Closes the screen without comparing busiId.
                finish();
                return;
            case 3233:
                break;
            default:
                return;
        }

        UiUtils.showErrorCode(this, eventParam.arg1);
    }

    /**
     * A clear button is hidden when its field loses focus. It is shown on gaining focus only if
     * that field has text.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_set_receiver:
                    if (!hasFocus) {
                        clearReceiverButton.setVisibility(View.GONE);
                    } else {
                        if (receiverEdit.getText().toString().isEmpty()) {
                            return;
                        }
                        clearReceiverButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.et_set_phone:
                    if (!hasFocus) {
                        clearPhoneButton.setVisibility(View.GONE);
                    } else {
                        if (phoneEdit.getText().toString().isEmpty()) {
                            return;
                        }
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.et_set_address_details:
                    if (!hasFocus) {
                        clearAddressButton.setVisibility(View.GONE);
                    } else {
                        if (addressDetailEdit.getText().toString().isEmpty()) {
                            return;
                        }
                        clearAddressButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.erasure_set_receiver:
                    receiverEdit.setText("");
                    clearReceiverButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_phone:
                    phoneEdit.setText("");
                    clearPhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_address_details:
                    addressDetailEdit.setText("");
                    clearAddressButton.setVisibility(View.GONE);
                    break;
                case R.id.btn_finish:
                    submit();
                    break;
                case R.id.tv_address_area_sel:
                    areaPicker.selectAddress(province, city, area);
                    areaPicker.show();
                    break;
            }
        }
    };

    private class FieldTextWatcher implements TextWatcher {

        private EditText editText;

        FieldTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Shows or hides the matching clear button from the field's content, then re-checks
         * whether the form can be submitted.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (editText == receiverEdit) {
                if (!receiverEdit.getText().toString().isEmpty()) {
                    clearReceiverButton.setVisibility(View.VISIBLE);
                } else {
                    clearReceiverButton.setVisibility(View.GONE);
                }
            } else if (editText == phoneEdit) {
                if (!phoneEdit.getText().toString().isEmpty()) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            } else if (editText == addressDetailEdit) {
                if (!addressDetailEdit.getText().toString().isEmpty()) {
                    clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    clearAddressButton.setVisibility(View.GONE);
                }
            }

            updateSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Checks in order and disables the button at the first failure. The receiver must be
     * non-empty, the phone at least 8 characters, all three region parts set, and the details
     * non-empty. For example, phone "1234567" (7 characters) keeps the button disabled, while
     * "12345678" enables it once everything else is filled.
     */
    private void updateSubmitState() {
        if (StringUtils.isEmpty(receiverEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return;
        }

        String phone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 8) {
            submitButton.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city) || StringUtils.isEmpty(area)) {
            submitButton.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(addressDetailEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return;
        }

        submitButton.setEnabled(true);
    }

    /**
     * Repeats the emptiness checks and shows a toast for the first field that fails. The
     * phone-length rule exists only in updateSubmitState, which controls whether this button can
     * be pressed.
     */
    private void submit() {
        String receiver = receiverEdit.getText().toString();
        if (StringUtils.isEmpty(receiver)) {
            UiUtils.showToast(this, "收件人不能为空");
            return;
        }

        String phone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            UiUtils.showToast(this, "联系电话不能为空");
            return;
        }

        if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city) || StringUtils.isEmpty(area)) {
            UiUtils.showToast(this, "所在地址不能为空");
            return;
        }

        String addressDetail = addressDetailEdit.getText().toString();
        if (StringUtils.isEmpty(addressDetail)) {
            UiUtils.showToast(this, "详细地址不能为空");
            return;
        }

        boolean checked = defaultCheckBox.isChecked();

        try {
            // A new uid for each submit, so a reply to an earlier attempt is not taken for this
            // one.
            requestId = engineManager.getUid();
            // ds[0] is the request sent to the engine, ds[1] holds its parameters
            JSONObject[] ds = BusinessParams.buildBusiParams(requestId, 420);
            // Passing the existing id makes the request apply to the address being edited. A new
            // address is sent without it.
            if (null != addressInfo) {
                ds[1].put("id", addressInfo.id);
            }
            ds[1].put("reveiver", receiver);
            ds[1].put("phone", phone);
            ds[1].put("detault", checked);
            ds[1].put("province", province);
            ds[1].put("city", city);
            ds[1].put("area", area);
            ds[1].put("address", addressDetail);
            engineManager.dispatchJson(ds[0].toString());

            // The disabled button and non-cancelable dialog stop a second submit until onEvent2
            // handles 3030 or 3031 for this requestId.
            submitButton.setEnabled(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing for a new address. Otherwise it sends request 421 with the address id under a
     * fresh uid.
     */
    private void deleteAddress() {
        if (addressInfo == null) {
            return;
        }

        try {
            deleteRequestId = engineManager.getUid();
            JSONObject[] ds = BusinessParams.buildBusiParams(deleteRequestId, 421);
            ds[1].put("id", addressInfo.id);
            engineManager.dispatchJson(ds[0].toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Region parts chosen in SelectAddressDialog or prefilled from addressInfo. updateSubmitState
     * and submit both require all three.
     */
    public String province;
    public String city;
    public String area;
    private SelectAddressDialog areaPicker;

    @Override
    protected void initView() {
        super.initView();

        areaLoader = new DeleteAddressDialog(this);
        areaPicker = new SelectAddressDialog(this);

        receiverEdit = (EditText) findViewById(R.id.et_set_receiver);
        clearReceiverButton = (Button) findViewById(R.id.erasure_set_receiver);

        phoneEdit = (EditText) findViewById(R.id.et_set_phone);
        clearPhoneButton = (Button) findViewById(R.id.erasure_set_phone);

        areaText = (TextView) findViewById(R.id.tv_address_area);

        addressDetailEdit = (EditText) findViewById(R.id.et_set_address_details);
        clearAddressButton = (Button) findViewById(R.id.erasure_set_address_details);

        defaultCheckBox = (CheckBox) findViewById(R.id.cb_set_default_address_swich);

        submitButton = (Button) findViewById(R.id.btn_finish);
        submitButton.setEnabled(false);

        // Edit mode: turns the toolbar action into a delete button and copies the stored values
        // into the form and the region fields.
        if (addressInfo != null) {
            setOkButtonVisible(true);
            setOkButtonText("删除");
            okButton.setTextColor(getResources().getColor(R.color.colorTextApp23));

            receiverEdit.setText(addressInfo.receiver);
            phoneEdit.setText(addressInfo.tel);
            province = addressInfo.province;
            city = addressInfo.city;
            area = addressInfo.area;
            // The region parts are joined with no separator: "A", "B", "C" shows as "ABC".
            String areaAddress = addressInfo.province + addressInfo.city + addressInfo.area;
            areaText.setText(areaAddress);
            addressDetailEdit.setText(addressInfo.address_details);
            defaultCheckBox.setChecked(addressInfo.def);

            updateSubmitState();
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3030, this);
        eventManager.unregisterListener(3031, this);
        eventManager.unregisterListener(3032, this);
        eventManager.unregisterListener(3233, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_add_address, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.btn_finish).setOnClickListener(clickListener2);

        receiverEdit.addTextChangedListener(new FieldTextWatcher(receiverEdit));
        receiverEdit.setOnFocusChangeListener(focusListener);
        clearReceiverButton.setOnClickListener(clickListener2);

        phoneEdit.addTextChangedListener(new FieldTextWatcher(phoneEdit));
        phoneEdit.setOnFocusChangeListener(focusListener);
        clearPhoneButton.setOnClickListener(clickListener2);

        addressDetailEdit.addTextChangedListener(new FieldTextWatcher(addressDetailEdit));
        addressDetailEdit.setOnFocusChangeListener(focusListener);
        clearAddressButton.setOnClickListener(clickListener2);

        findViewById(R.id.tv_address_area_sel).setOnClickListener(clickListener2);

        // Confirming in the delete dialog sends the delete request.
        areaLoader.setListener(new DeleteAddressDialog.OnDeleteConfirmListener() {
            @Override
            public void onConfirm() {
                deleteAddress();
            }
        });
        areaPicker.setListener(new SelectAddressDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String selProvince, String selCity, String selArea) {
                province = selProvince;
                city = selCity;
                area = selArea;
                areaText.setText(selProvince + selCity + selArea);

                updateSubmitState();
            }
        });
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {
        areaLoader.show();
    }
}
