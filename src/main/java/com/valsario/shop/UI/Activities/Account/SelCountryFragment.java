/*
 * Shows a searchable list of countries for the user to pick from. On creation and on each text
 * change or Enter press, searchCountry sends request type 220 with the current text as "key". The
 * reply comes back as event 1020, and onEvent2 puts its list into CountryAdapter only if its
 * busiId matches the latest requestId. A tapped row's ContactInfo goes to the
 * OnCountrySelectedListener, which is then told to close. initData looks up the engine and event
 * managers and registers for 1020, and releaseResources removes that registration.
 */
package com.valsario.shop.UI.Activities.Account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search list that shows each ContactInfo as its country and countryEn. It queries the engine with
 * params built from 220 and hands the tapped entry to the listener.
 */
public class SelCountryFragment extends BaseFragment implements EventCallback {

    private EngineService engineManager;
    private EventManagerApi eventManager;
    private View rootView;
    private EditText searchEdit;
    private Button clearButton;
    private OnCountrySelectedListener listener;
    private LoadMoreListView countryList;
    private CountryAdapter adapter;
    /**
     * Id of the most recent search, or -1 before the first. Each new search replaces it, so
     * replies to earlier searches stop matching and are dropped.
     */
    private int requestId = -1;
    /**
     * Last text the watcher acted on. It starts empty, so an edit that leaves the box empty again
     * sends no request.
     */
    private String keyword = "";

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_sel_country, null);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        clearButton = (Button) rootView.findViewById(R.id.btn_erasure_search_edit);

        searchEdit.addTextChangedListener(new SearchTextWatcher(searchEdit));
        clearButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new SearchKeyListener());
        rootView.findViewById(R.id.tv_close).setOnClickListener(clickListener);

        countryList = (LoadMoreListView) rootView.findViewById(R.id.listview_county);
        adapter = new CountryAdapter(getContext());
        countryList.setAdapter(adapter);

        searchCountry("");
        return rootView;
    }

    /**
     * Takes a fresh uid for every call, so only the newest query's reply is accepted. If filling
     * the params throws JSONException, the error is printed and no request is sent.
     */
    private void searchCountry(String keyword) {
        try {
            requestId = engineManager.getUid();
            // ds[0] is the request sent to the engine, ds[1] holds its parameters
            JSONObject[] ds = BusinessParams.buildBusiParams(requestId, 220);
            ds[1].put("key", keyword);
            engineManager.dispatchJson(ds[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class SearchKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                hideKeyboard();
                if (searchEdit.getText().toString().length() > 0) {
                    String keyword = searchEdit.getText().toString();
                    searchCountry(keyword);
                }
            }
            return false;
        }
    }

    /**
     * Uses the activity window's decor view token to close the soft keyboard. It returns early
     * when the fragment is not attached to an activity.
     */
    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(1020, this);

        hideKeyboard();
    }

    @Override
    protected void initViews() {
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<ContactInfo>() {
            @Override
            public void onItemClick(View item, ContactInfo data, BaseListViewAdapter.BaseListViewHolder holder) {
                if (listener != null && data != null) {
                    listener.onCountrySelected(data);
                    listener.onClose();
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1020, this);

        hideKeyboard();
    }

    class CountryAdapter extends BaseListViewAdapter<ContactInfo> {
        private Context context;

        public CountryAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_sel_country_list, parent, false));
        }

        @Override
        protected void bindViewHolder(BaseListViewHolder holder, ContactInfo data, int position) {
            if (data == null || holder == null) {
                return;
            }

            CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
            // Row text is the two names joined by one space: country "A" with countryEn "B" shows
            // "A B".
            countryViewHolder.countryName.setText(data.country + " " + data.countryEn);
        }

        @Override
        public void setData(List<ContactInfo> data) {
            super.setData(data);
        }

        public class CountryViewHolder extends BaseListViewHolder {
            TextView countryName;

            public CountryViewHolder(View itemView) {
                super(itemView);
                countryName = (TextView) findView(R.id.tv_country_name);

                attachClickHandler(itemView);
            }
        }
    }

    @Override
    public void onEvent2(int eventId, EventParams eventParam) {
        switch (eventId) {
            case 1020:
                // Drops replies to older searches. For example, typing "a" (id 5) and then "ab"
                // (id 6) means a late reply for 5 is ignored.
                if (eventParam.busiId != requestId) {
                    return;
                }

                List<ContactInfo> countryList = (List<ContactInfo>) eventParam.obj;
                // A null list leaves the rows already shown.
                if (countryList != null) {
                    adapter.setData(countryList);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_close:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.btn_erasure_search_edit:
                    // Setting the text to empty fires SearchTextWatcher, which resets keyword and
                    // reloads the full list.
                    searchEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private class SearchTextWatcher implements TextWatcher {

        private EditText editText;

        SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == searchEdit) {
                if (keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                keyword = searchEdit.getText().toString();

                if (keyword.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    searchCountry("");
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchCountry(searchEdit.getText().toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Callbacks from the fragment to its host. onClose is called right after onCountrySelected and
     * also when the close text is tapped.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(ContactInfo contactInfo);

        void onClose();
    }

    public void setListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }
}
