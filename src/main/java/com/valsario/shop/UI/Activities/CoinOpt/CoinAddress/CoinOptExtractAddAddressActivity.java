/*
 * Lets the user add a withdrawal address for one coin type, or edit or delete an address passed in
 * by the caller, by sending requests to the engine and waiting for matching events. initData reads
 * the coin type and the optional existing address from the launching intent and registers for four
 * event types; initView fills the form from that address, so it relies on initData having run
 * first. Text watchers and focus listeners keep the clear buttons and the submit button in step
 * with the two fields. Save and delete each store a fresh uid as the request id, and onEvent2 acts
 * only on events carrying that id.
 */
package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Activity.KeyboardUtils;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置添加提现地址界面
 */
public class CoinOptExtractAddAddressActivity extends BaseCustomToolBarActivity implements EventCallback {
    /**
     * Looked up from the application's plugin registry in initData; used to register and
     * unregister this activity for the four event types.
     */
    private EventManagerApi eventManager;
    /**
     * Supplies request ids through getUid and sends the JSON requests built in submitAddress and
     * deleteAddress.
     */
    private EngineService engineManager;
    private EditText addressNameEdit;
    private Button addressNameClearButton;
    private EditText addressLinkEdit;
    private Button addressLinkClearButton;
    private Button submitButton;

    //Data
    private int saveBusiId = -1;
    /**
     * Request id of the latest delete. It starts at -1, as saveBusiId does for saves, so no event
     * can match before a request has been sent.
     */
    private int deleteBusiId = -1;
    /**
     * Read from the "coin_type" extra, 0 when absent, and sent as address_type with every save.
     */
    private int coinType = 0;
    /**
     * Null when adding a new address. When set, the form is prefilled, the delete action is shown,
     * and its id goes into both save and delete requests.
     */
    private CoinAddressInfo addressInfo;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        coinType = intent.getIntExtra("coin_type", 0);
        // May be null: the list screen's add button starts this activity without this extra.
        addressInfo = intent.getParcelableExtra("address_info");

        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        // Each registration here is removed in releaseResources. Every event of these types
        // reaches onEvent2, which then filters by request id.
        eventManager.registerListener(2080, this);//add address
        eventManager.registerListener(2081, this);
        eventManager.registerListener(2084, this);//delete address
        eventManager.registerListener(2085, this);
    }

    @Override
    public void onEvent2(int eventType, EventParams eventParams) {
        // Success and failure events come in pairs, one pair for save and one for delete. Each
        // branch first checks busiId, so events answering earlier or unrelated requests are
        // ignored. Example: submitAddress stores id 17. An event 2080 with busiId 17 re-enables
        // the button, closes the loading dialog and finishes. One with busiId 16 is dropped.
        switch (eventType) {
            case 2080:
                if (eventParams.busiId == saveBusiId) {
                    submitButton.setEnabled(true);
                    loadingDialog.dismiss();
                    finish();
                }
                break;
            case 2081: //request address.save error
                if (eventParams.busiId == saveBusiId) {
                    // Re-enables the button that submitAddress disabled, so the user can retry
                    // after seeing the error code from arg1.
                    submitButton.setEnabled(true);
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, eventParams.arg1);
                }
                break;
            case 2084:
                if (eventParams.busiId == deleteBusiId) {
                    loadingDialog.dismiss();
                    finish();
                }
                break;
            case 2085: //request delete error
                if (eventParams.busiId == deleteBusiId) {
                    loadingDialog.dismiss();
                    UiUtils.showErrorCode(this, eventParams.arg1);
                }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        KeyboardAdjuster.assistActivity(this);

        addressNameEdit = (EditText) findViewById(R.id.tv_coin_extract_address_name);
        addressNameClearButton = (Button) findViewById(R.id.erasure_coin_extract_address_name);
        addressLinkEdit = (EditText) findViewById(R.id.et_set_coin_extract_address_link);
        addressLinkClearButton = (Button) findViewById(R.id.erasure_set_coin_extract_address_link);
        submitButton = (Button) findViewById(R.id.btn_finish);

        // Edit mode: the fields show the stored name and link, and submit starts enabled because
        // both are filled. The toolbar action button becomes the delete trigger handled in
        // onActionClicked.
        if(addressInfo != null) {
            addressNameEdit.setText(addressInfo.adddressName);
            addressLinkEdit.setText(addressInfo.addressLink);
            submitButton.setEnabled(true);

            setOkButtonText("删除");
            setOkButtonVisible(true);
        }
    }

    @Override
    protected void releaseResources() {
        // Mirrors the four registrations made in initData.
        eventManager.unregisterListener(2080, this);
        eventManager.unregisterListener(2081, this);
        eventManager.unregisterListener(2084, this);
        eventManager.unregisterListener(2085, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_coin_extract_add_new_address, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each watcher keeps its own field, so afterTextChanged can tell which clear button to
        // toggle. One focus listener and one click listener serve both fields and switch on view
        // id.
        addressNameEdit.addTextChangedListener(new AddressTextWatcher(addressNameEdit));
        addressNameEdit.setOnFocusChangeListener(focusListener);
        addressNameClearButton.setOnClickListener(clickListener3);
        addressLinkEdit.addTextChangedListener(new AddressTextWatcher(addressLinkEdit));
        addressLinkEdit.setOnFocusChangeListener(focusListener);
        addressLinkClearButton.setOnClickListener(clickListener3);
        // The submit button also goes through clickListener3, which sends its id on to
        // submitAddress.
        findViewById(R.id.btn_finish).setOnClickListener(clickListener3);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so closing through onCloseClicked or after a successful save or
        // delete also hides the keyboard.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onActionClicked() {
        // Asks for confirmation before deleting. Only onOk sends the delete request; cancel does
        // nothing. The action button is made visible only in edit mode.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setContent("确认删除该账户地址？");
        dialog.setOkText("确认");
        dialog.setTitle("删除确认");
        dialog.setListener(new OkCancelDialog.OkCancelCallback() {
            @Override
            public void onOk() {
                deleteAddress();
            }

            @Override
            public void onCancel() {}
        });
        dialog.show();
    }

    /**
     * Shows a field's clear button only while that field has focus and holds text, and losing
     * focus hides it. Example: focusing an empty name field leaves its button hidden; typing then
     * shows it through the text watcher.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.tv_coin_extract_address_name:
                    if (!hasFocus) {
                        addressNameClearButton.setVisibility(View.GONE);
                        return;
                    }
                    if (addressNameEdit.getText().toString().isEmpty()) {
                        return;
                    }
                    addressNameClearButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.et_set_coin_extract_address_link:
                    if (!hasFocus) {
                        addressLinkClearButton.setVisibility(View.GONE);
                        return;
                    }
                    if (addressLinkEdit.getText().toString().isEmpty()) {
                        return;
                    }

                    addressLinkClearButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Clearing a field also hides its clear button directly. setText("") fires that field's
     * watcher, which disables submit because one field is now empty.
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.erasure_coin_extract_address_name:
                    addressNameEdit.setText("");
                    addressNameClearButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_set_coin_extract_address_link:
                    addressLinkEdit.setText("");
                    addressLinkClearButton.setVisibility(View.GONE);
                    break;
                case R.id.btn_finish:
                    submitAddress();
                    break;
            }
        }
    };

    /**
     * Submit is enabled only when both fields are non-empty as typed, before any trimming.
     * Example: name "a" with link "" leaves it disabled; name "a" with link " " enables it.
     */
    private void updateSubmitEnabled() {
        String addressNameText = addressNameEdit.getText().toString();
        String addressLinkText = addressLinkEdit.getText().toString();
        if (StringUtils.isEmpty(addressNameText) || StringUtils.isEmpty(addressLinkText)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Bound to one field. After each edit it toggles that field's clear button and then
     * re-evaluates the submit button from both fields.
     */
    private class AddressTextWatcher implements TextWatcher {
        private EditText editText;

        AddressTextWatcher(EditText e) {
            editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == addressNameEdit) {
                if (!addressNameEdit.getText().toString().isEmpty()) {
                    addressNameClearButton.setVisibility(View.VISIBLE);
                } else {
                    addressNameClearButton.setVisibility(View.GONE);
                }
            } else if (editText == addressLinkEdit) {
                if (!addressLinkEdit.getText().toString().isEmpty()) {
                    addressLinkClearButton.setVisibility(View.VISIBLE);
                } else {
                    addressLinkClearButton.setVisibility(View.GONE);
                }
            }
            updateSubmitEnabled();
        }
    }

    /**
     * Disables submit and shows a loading dialog that can't be cancelled, so the same request
     * can't be sent twice. onEvent2 undoes both when the matching 2080 or 2081 event arrives.
     */
    private void submitAddress() {
        submitButton.setEnabled(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Name and link are trimmed before sending, so leading and trailing spaces never reach the
        // request.
        String strName = addressNameEdit.getText().toString().trim();
        String strLink = addressLinkEdit.getText().toString().trim();
        try {
            // Stored before dispatch, so onEvent2 can recognise the response event by this id.
            saveBusiId = engineManager.getUid();
            // Fields are written into element 1, while element 0 is what gets serialized and
            // dispatched.
            JSONObject[] busiParams = BusinessParams.buildBusiParams(saveBusiId, 370);
            busiParams[1].put("address_type", coinType);
            busiParams[1].put("address_name", strName);
            busiParams[1].put("address_link", strLink);
            // address_id is included only when editing an existing entry; a new address has none.
            if(addressInfo != null) {
                busiParams[1].put("address_id", addressInfo.id);
            }
            engineManager.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same request pattern as submitAddress, with request code 372 and only the
     * address id. The dialog stays open until event 2084 or 2085 arrives with deleteBusiId.
     */
    private void deleteAddress() {
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        try {
            deleteBusiId = engineManager.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(deleteBusiId, 372);
            if(addressInfo != null) {
                busiParams[1].put("address_id", addressInfo.id);
            }
            engineManager.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
