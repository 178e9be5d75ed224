/*
 * Login screen that checks the area code, phone number and password locally, then sends them
 * through the engine plugin as a JSON business request and waits for event-manager callbacks to
 * close the screen or show an error. initData looks up the engine and event plugins and registers
 * for three event IDs, which releaseResources unregisters. initView binds the views and restores
 * the last saved user id and area code. initListeners wires the shared click, focus and check
 * listeners, plus text watchers that keep the erase buttons and the login button's enabled state
 * in step with the input. A country picker fragment is shown over a container and removed through
 * its close callback, and the registration and reset screens open through the app router for a
 * result.
 */
package com.valsario.shop.UI.Activities.Account;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.contact.ContactInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.PhoneValidator;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements EventCallback {
	private EditText userId;
	private Button idErasure;
	private EditText password;
	private Button pwErasure;
	private CheckBox plainText;
	private TextView title;
	private TextView tvSelCountry;
	/**
	 * Created once in initView and reused: showCountryPicker adds this instance and the listener's
	 * onClose removes it.
	 */
	private SelCountryFragment selCountryFragment;

	private EngineService engineMgr;
	private EventManagerApi eventMgr;

	/**
	 * Built in the constructor before any view exists; they touch view fields only when fired,
	 * which happens after initView and initListeners.
	 */
	private View.OnClickListener clickListener;
	private View.OnFocusChangeListener focusListener;
	private CompoundButton.OnCheckedChangeListener stateListener;

	public LoginActivity() {
		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves every clickable view, so the view ID picks the branch; IDs
				// not listed here are ignored.
				switch (v.getId()) {
					case R.id.exit:
						LoginActivity.this.finish();
						break;
					case R.id.btn_login:
						LoginActivity.this.attemptLogin();
						break;
					case R.id.forget_password:
						LoginActivity.this.openForgetPassword();
						break;
					case R.id.erasure_password:
						password.setText("");
						pwErasure.setVisibility(View.GONE);
						break;
					case R.id.erasure_iphone_id:
						userId.setText("");
						idErasure.setVisibility(View.GONE);
						break;
					case R.id.ll_regist_area:
						clearStopPending();
						break;
					case R.id.tv_sel_county:
						showCountryPicker();
						break;
				}

			}

		};
		this.focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A field's erase button shows only while that field has focus and holds text;
				// losing focus always hides it.
				switch (v.getId()) {
					case R.id.edit_iphone_id:
						if (!hasFocus) {
							idErasure.setVisibility(View.GONE);
							break;
						}
						if (!userId.getText().toString().isEmpty()) {
							idErasure.setVisibility(View.VISIBLE);
						}

						break;
					case R.id.edit_password:
						if (!hasFocus) {
							pwErasure.setVisibility(View.GONE);
							break;
						}
						if (!password.getText().toString().isEmpty()) {
							pwErasure.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		};
		this.stateListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
					case R.id.show_plain_text:
						// Focus moves to the password so the cursor placement below lands there;
						// the check state picks visible or masked text, and the label switches to
						// the opposite action.
						password.requestFocus();
						if (isChecked) {
							password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						} else {
							password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}

						String pwText = password.getText().toString();
						// Puts the cursor after the last character, e.g. at 8 for an 8-character
						// password, because swapping the transformation can move it.
						password.setSelection(pwText.length());
						plainText.setText(LoginActivity.this.getString(isChecked ? R.string.yf_common_hide : R.string.yf_common_show));
						break;
				}
			}
		};
	}

	private void requestLogin(String area, String phone, String password) {
		try {
			// The area, phone and password go into the second returned object, while the first is
			// the one serialized and dispatched; a JSONException from any put skips the dispatch
			// without notice.
			JSONObject[] busiParams = BusinessParams.buildBusiParams(engineMgr.getUid(), 210);
			busiParams[1].put("area", area);
			busiParams[1].put("tel", phone);
			busiParams[1].put("password", password);

			String busiReq = busiParams[0].toString();

			engineMgr.dispatchJson(busiReq);
		} catch (JSONException ex) {
		}

	}

	private void markStopPending() {
		// Login stays disabled while either field is empty, the password is shorter than
		// password_min_value, or the user id is shorter than iphone_min_value; e.g. with a minimum
		// of 6, a 5-character password disables it.
		int pwdMinValue = this.getResources().getInteger(R.integer.password_min_value);
		int pwdMaxValue = this.getResources().getInteger(R.integer.iphone_min_value);

		if ((userId.getText().toString().isEmpty()) || (password.getText().toString().isEmpty()) || (password.getText().toString().length() < pwdMinValue)
				|| (userId.getText().toString().length() < pwdMaxValue)) {
			findViewById(R.id.btn_login).setEnabled(false);
		} else {
			findViewById(R.id.btn_login).setEnabled(true);
		}
	}

	private void clearStopPending() {
		// This and openForgetPassword open the same action and differ by reg_type (0 here, 1
		// there) and request code (2 here, 1 there); onActivityResult reads back only code 2.
		Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity");
		intent.putExtra("reg_type", 0);
		AppRouter.getInstance().navigateForResult(this, intent, 2, null);
	}

	private void openForgetPassword() {

		Intent intent = new Intent("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity");
		intent.putExtra("reg_type", 1);
		AppRouter.getInstance().navigateForResult(this, intent, 1, null);
	}

	private void attemptLogin() {
		// The label's text is sent as the area code, so it must hold just the code set by the
		// picker or restored in initView.
		String areaCode = tvSelCountry.getText().toString();
		String phone = userId.getText().toString();
		if (!PhoneValidator.isValidPhone(areaCode, phone)) {
			UiUtils.showToastResource(this, R.string.yf_my_error_tip_iphone_error);
			return;
		}

		String pass = password.getText().toString();
		if (pass.isEmpty()) {
			UiUtils.showToastResource(this, R.string.yf_my_error_tip_password_no_empty);
			return;
		}

		// The dialog is shown after dispatch; onEvent2 dismisses it on 1010 or 1011, and because
		// it is cancelable the user can close it if neither event arrives.
		requestLogin(areaCode, phone, pass);
		loadingDialog.setMessage(getResources().getString(R.string.yf_my_login_wait_loading));
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	private void showCountryPicker() {
		// Flushes pending transactions so isAdded reflects an earlier commit, which keeps the same
		// fragment from being added twice.
		getSupportFragmentManager().executePendingTransactions();
		if (selCountryFragment.isAdded()) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
		ft.add(R.id.fl_container_sel_country, selCountryFragment);
		ft.commit();
	}


	// ********************************************** 页面生命周期 ***************************************************


	@Override
	protected void initData() {
		engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
		eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");

		// These IDs match the cases in onEvent2 and are unregistered again in releaseResources.
		eventMgr.registerListener(1012, this);
		eventMgr.registerListener(1010, this);
		eventMgr.registerListener(1011, this);
	}

	@Override
	public void onEvent2(int eventID, EventParams params) {

		switch (eventID) {
			case 1010:
				loadingDialog.dismiss();
				UiUtils.showToastResource(this, R.string.yf_my_login_ok);
				finish();
				break;
			case 1012:
				// Only an arg1 of 0 gets past this check, and then the caller receives RESULT_OK;
				// any non-zero value, 1 included, leaves the screen open.
				if (params.arg1 == 1 || params.arg1 != 0) {
					break;
				}
                setResult(RESULT_OK);
                finish();
				break;
			case 1011:
				loadingDialog.dismiss();
				// Shows the code carried in arg1 and keeps the screen open for another attempt.
				UiUtils.showErrorCode(this, params.arg1);
				break;
			default:
				break;
		}

	}

	@Override
	protected void initView() {
		this.setContentView(R.layout.activity_login);
		KeyboardAdjuster.assistActivity(this);
		userId = ((EditText) findViewById(R.id.edit_iphone_id));
		idErasure = ((Button) findViewById(R.id.erasure_iphone_id));

		password = ((EditText) findViewById(R.id.edit_password));
		pwErasure = ((Button) findViewById(R.id.erasure_password));

		plainText = ((CheckBox) findViewById(R.id.show_plain_text));

		title = ((TextView) findViewById(R.id.tv_titleTop));
		tvSelCountry = ((TextView) findViewById(R.id.tv_sel_county));

		// Prefills from saved config: the last user id (empty if none) and the last area (+86 if
		// none), with the cursor placed after the id.
		ConfigService cfgMgr = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
		String phone = cfgMgr.getString("login_user_id", "");
		String areaCode = cfgMgr.getString("login_user_area", "+86");
		userId.setText(phone);
		userId.setSelection(phone.length());
		tvSelCountry.setText(areaCode);

		title.setText(getResources().getString(R.string.yf_my_login));

		selCountryFragment = new SelCountryFragment();
	}

	@Override
	protected void releaseResources() {
		eventMgr.unregisterListener(1012, this);
		eventMgr.unregisterListener(1010, this);
		eventMgr.unregisterListener(1011, this);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.exit).setOnClickListener(this.clickListener);
		findViewById(R.id.btn_login).setOnClickListener(this.clickListener);
		findViewById(R.id.forget_password).setOnClickListener(this.clickListener);
		findViewById(R.id.erasure_password).setOnClickListener(this.clickListener);
		findViewById(R.id.erasure_iphone_id).setOnClickListener(this.clickListener);
		password.addTextChangedListener(new InputWatcher(password));
		password.setOnFocusChangeListener(this.focusListener);
		userId.addTextChangedListener(new InputWatcher(userId));
		userId.setOnFocusChangeListener(this.focusListener);
		plainText.setOnCheckedChangeListener(this.stateListener);
		findViewById(R.id.ll_regist_area).setOnClickListener(this.clickListener);
		tvSelCountry.setOnClickListener(this.clickListener);

		selCountryFragment.setListener(new SelCountryFragment.OnCountrySelectedListener() {
			@Override
			public void onCountrySelected(ContactInfo selInfo) {
				// The label takes the entry's areaCode field, which attemptLogin later sends as
				// the area.
				tvSelCountry.setText(selInfo.areaCode);
			}

			@Override
			public void onClose() {
				// Undoes showCountryPicker's add, so a later tap can add the same instance again.
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out);
				ft.remove(selCountryFragment);
				ft.commit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only the registration request (code 2) with result code 1 and a non-empty tel
		// extra; e.g. a 10-digit tel fills the id field with the cursor at 10.
		if (requestCode == 2) {
			if (resultCode == 1 && data != null) {
				String phone = data.getStringExtra("tel");
				if ((phone != null) && (phone.length() > 0)) {
					userId.setText(phone);
					userId.setSelection(phone.length());
				}
			}
		}
	}

	/**
	 * Shared by both fields, with target choosing which erase button to update; unlike the focus
	 * listener, it shows the button whenever the text is non-empty, focused or not.
	 */
	private class InputWatcher implements TextWatcher {

		private EditText target;

		InputWatcher(EditText target) {
			this.target = target;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (target == password) {
				if (!password.getText().toString().isEmpty()) {
					pwErasure.setVisibility(View.VISIBLE);
				} else {
					pwErasure.setVisibility(View.GONE);
				}
			} else if (target == userId) {
				if (!userId.getText().toString().isEmpty()) {
					idErasure.setVisibility(View.VISIBLE);
				} else {
					idErasure.setVisibility(View.GONE);
				}

			}
			// Runs after every edit to either field, so the login button's enabled state always
			// matches the current input.
			markStopPending();
		}
	}
}
