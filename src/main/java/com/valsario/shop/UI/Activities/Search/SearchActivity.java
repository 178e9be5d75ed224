/*
 * Runs a goods search screen with a saved keyword history, four sort tabs and a paged two-column
 * result grid. A search can start from Enter in the box, a history tag, a sort tab, a retry or
 * pull-to-refresh. Each of these goes through loadPage, which sends a JSON request to the engine
 * and stores its id in requestId. Replies come back later as events 3390 (results) or 3391
 * (failure) and are used only when their busiId equals requestId, which is then reset to -1.
 * pageIndex, isLoadingMore and isLastPage decide whether a reply replaces goodsList or extends it.
 * initView reads configManager and goodsList, so initData has to run first.
 */
package com.valsario.shop.UI.Activities.Search;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Views.TabList.TagListView;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements EventCallback {
    private View layoutSearchHistory;

    private View contentLayout;
    private TextView synthesizeSortView;
    private TextView contributeSortView;
    private TextView priceSortView;
    private TextView salesSortView;
    private ImageButton priceUpButton;
    private ImageButton priceDownButton;

    private EditText searchEdit;
    private Button clearButton;
    private TagListView tagListView;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreFooter loadMoreHelper;
    protected LoadingView statusHelper;
    protected GoodsListAdapter goodsAdapter;
    protected List<GoodsInfo2> goodsList;
    
    /**
     * pageIndex counts from 1. doSearch and refresh set it back to 1, and loadMore increments it
     * before asking for the next page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;

    protected boolean isLastPage = false;
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;

    /**
     * -1 means no request is waiting for a reply. Any other value is the id of the request in
     * flight, and onEvent2 drops replies that carry a different busiId.
     */
    protected int requestId = -1;
    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    private ConfigService configManager;
    private final int defaultPageSize = 10;

    /**
     * The keyword starts as a non-empty default, so tapping a sort tab before anything is typed
     * still searches for that default.
     */
    private String searchKeyword = "华为";
    private String classifyTitle = "";

    /**
     * True means the next tap on the price tab switches to ascending. Every other tab sets it back
     * to true, so returning to price sorting always starts ascending.
     */
    private boolean isPriceDesc = true;
    /**
     * sortField and sortOrder are sent as the "sort" and "sequence" request fields. They start as
     * the same weight/desc pair that the synthesize tab sets.
     */
    private String sortField = "weight";
    private String sortOrder = "desc";

    /**
     * Puts the "#Sea#" separator between entries but not after the last one, matching the split
     * used by the history readers. For example, ["a","b","c"] gives "a#Sea#b#Sea#c" and an empty
     * list gives "".
     */
    private String joinHistory(List<String> list) {
        String ls = "";
        for (int i = 0; i < list.size(); i++) {
            ls += list.get(i);
            if (i != (list.size() - 1)) {
                ls += "#Sea#";
            }
        }
        return ls;
    }

    /**
     * Every tab goes back to grey and only the tapped one is recoloured. The cast holds because
     * each caller passes one of the four sort TextViews. The search then restarts from page 1 with
     * the sort fields the caller has just set.
     */
    private void highlightSortTab(View tempView) {
        synthesizeSortView.setTextColor(0xff333333);
        contributeSortView.setTextColor(0xff333333);
        priceSortView.setTextColor(0xff333333);
        salesSortView.setTextColor(0xff333333);

        TextView tv = (TextView) tempView;
        tv.setTextColor(0xff5c5cef);

        doSearch();
    }

    /**
     * History is stored as one "#Sea#"-joined string, newest first and capped at 10 entries. The
     * tags are then redrawn from the stored value.
     */
    private void saveSearchHistory(String key) {
        String searchHistoryConfig = configManager.getString("search_history", "");

        if (searchHistoryConfig.length() == 0) {
            configManager.putString("search_history", key);
        } else {
            List<String> searchHistoryList = new ArrayList<>();
            String[] searchHistoryArray = searchHistoryConfig.split("#Sea#");
            searchHistoryList.addAll(Arrays.asList(searchHistoryArray));

            // A repeated key moves to the front instead of appearing twice. For example, stored
            // "b#Sea#a" with key "a" becomes [b], then [a, b], and is saved as "a#Sea#b".
            if (searchHistoryList.contains(key)) {
                searchHistoryList.remove(key);
                searchHistoryList.add(0, key);
                searchHistoryConfig = joinHistory(searchHistoryList);
                configManager.putString("search_history", searchHistoryConfig);
            } else {
                // Below 10 entries the key is simply prepended to the stored string. At 10 entries
                // the last (oldest) one is dropped before the key goes in front, so the count
                // stays at 10.
                if (searchHistoryList.size() < 10) {
                    searchHistoryConfig = key + "#Sea#" + searchHistoryConfig;
                    configManager.putString("search_history", searchHistoryConfig);
                } else {
                    searchHistoryList.remove(searchHistoryList.size() - 1);
                    searchHistoryList.add(0, key);
                    searchHistoryConfig = joinHistory(searchHistoryList);
                    configManager.putString("search_history", searchHistoryConfig);
                }
            }
        }

        tagListView.setTags(configManager.getString("search_history", "").split("#Sea#"));
    }

    private void clearSearchHistory() {
        // An empty string is what every reader of search_history treats as no history. The shown
        // tags are removed too (setTags ignores an empty array).
        configManager.putString("search_history", "");
        tagListView.removeAllViews();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_erasure_search_edit:   //清除搜索框内容
                    searchEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                    break;
                case R.id.tv_close:     //关闭搜索界面
                    finish();
                    break;
                // The synthesize, contribute and sales tabs always sort descending and disable
                // both price arrows; only the price tab enables one of them.
                case R.id.tv_sort_synthesize://综合
                    sortField = "weight";
                    sortOrder = "desc";

                    priceUpButton.setEnabled(false);
                    priceDownButton.setEnabled(false);
                    isPriceDesc = true;
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_contribute://贡献排序
                    sortField = "rebat";
                    sortOrder = "desc";

                    priceUpButton.setEnabled(false);
                    priceDownButton.setEnabled(false);
                    isPriceDesc = true;
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_sales://销量排序
                    sortField = "total_sold_quantity";
                    sortOrder = "desc";

                    priceUpButton.setEnabled(false);
                    priceDownButton.setEnabled(false);
                    isPriceDesc = true;
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_price://售价排序
                    // Each tap on the price tab flips the order. The first tap (isPriceDesc true)
                    // sends "asc" and enables the up arrow; the next sends "desc" and enables the
                    // down arrow, and so on.
                    if (isPriceDesc) {   //升序排列
                        sortOrder = "asc";
                        priceUpButton.setEnabled(true);
                        priceDownButton.setEnabled(false);
                        isPriceDesc = false;
                    } else {
                        sortOrder = "desc";
                        priceUpButton.setEnabled(false);
                        priceDownButton.setEnabled(true);
                        isPriceDesc = true;
                    }
                    sortField = "sale_price";
                    highlightSortTab(v);
                    break;
                case R.id.lblSearchHistoryDel:     //清除搜索历史
                    // Deleting the history waits for confirmation. OK hides the history panel and
                    // clears both the stored string and the tags, while cancel changes nothing.
                    final OkCancelDialog okDialog = new OkCancelDialog(SearchActivity.this);
                    okDialog.setContent("");
                    okDialog.setOkText("删除");
                    okDialog.setTitle("确认删除全部历史记录？");
                    okDialog.setListener(new OkCancelDialog.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            layoutSearchHistory.setVisibility(View.GONE);
                            clearSearchHistory();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    okDialog.show();
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The clear button shows only while the box has focus and holds text; losing focus
            // always hides it.
            if (v.getId() == R.id.et_search) {
                if (!hasFocus) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    if (searchEdit.getText().toString().isEmpty()) {
                        return;
                    }
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void initData() {
        // classifyTitle is null when the launching intent lacks the "classify_title" extra.
        classifyTitle = getIntent().getStringExtra("classify_title");
        goodsList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager= (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        // Both event ids stay registered until releaseResources removes the same two.
        eventManager.registerListener(3390, this);
        eventManager.registerListener(3391,this);
    }

    protected void loadPage(int page, int pageSize) {
        // The footer is set to state 1 before sending, the same state onSearchResult gives it when
        // more pages remain.
        loadMoreHelper.setState(1);

        try {
            // Each request gets a fresh id, which lets onEvent2 tell the current reply apart from
            // a late reply to an earlier search or page.
            requestId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestId, 720);

            // The request fields are added to params[1], while params[0] is the object that is
            // serialized and dispatched.
            params[1].put("page", page);
            params[1].put("search_key", searchKeyword);
            params[1].put("sort", sortField);
            params[1].put("sequence", sortOrder);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
            // If building the JSON throws, nothing is dispatched and the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int id, EventParams args) {
        switch (id) {
            case 3390:
                // Resetting requestId marks that nothing is pending, which is what the loadMore
                // guard checks before it sends another page.
                if(args.busiId==requestId){
                    requestId = -1;
                    onSearchResult(args);
                }
                break;
            case 3391:
                if(args.busiId==requestId){
                    requestId = -1;
                    onSearchError(args);
                }
                break;
        }
    }

    protected void onSearchResult(EventParams args) {
        List<GoodsInfo2> mtmp = (List<GoodsInfo2>) args.obj;

        // A reply without a goods list is ignored, and the list, spinner and status views stay as
        // they were.
        if (mtmp == null) {
            return;
        }
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
        // A new search or refresh (isLoadingMore false) replaces the list, while a load-more reply
        // is appended to it. isLoadingMore is not cleared here; doSearch and the refresh listener
        // clear it.
        if (!isLoadingMore) {
            goodsList.clear();
        }

        // An arg2 of 1 marks this reply as the last page.
        if(args.arg2==1){
            isLastPage = true;
        }else {
            isLastPage = false;
        }
        if(mtmp.size()>0){
            goodsList.addAll(mtmp);
        }
        // With no goods at all, the grid is redrawn empty and the status view switches to state 0.
        if(goodsList.size()==0){
            goodsAdapter.notifyDataSetChanged();
            statusHelper.showState(0);
            return;
        }
        statusHelper.showState(3);
        // An empty page after earlier results means the end has been reached. The list did not
        // change, so no redraw is needed before returning.
        if (mtmp.size() == 0) {
            loadMoreHelper.setState(3);
            isLastPage = true;
            return;
        } else {
            // For example, page 1 brings 10 items with arg2 0, so the list holds 10 and the footer
            // stays in state 1. Page 2 then brings 4 items with arg2 1, so the list grows to 14,
            // the footer goes to state 3 and isLastPage stops further loadMore calls.
            if(isLastPage){
                loadMoreHelper.setState(3);
            }else {
                loadMoreHelper.setState(1);
            }
        }
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // The history panel is shown only when the stored history string is non-empty; its tags
        // come from splitting that string on "#Sea#".
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (Button) findViewById(R.id.btn_erasure_search_edit);

        tagListView = (TagListView) findViewById(R.id.tagview);
        layoutSearchHistory = findViewById(R.id.layoutSearchHistoryLocal);
        String searchHistoryConfig = configManager.getString("search_history", "");
        if (searchHistoryConfig.length() > 0) {
            layoutSearchHistory.setVisibility(View.VISIBLE);
            tagListView.setTags(searchHistoryConfig.split("#Sea#"));
        } else {
            layoutSearchHistory.setVisibility(View.GONE);
        }
        contentLayout = findViewById(R.id.ll_search_content);
        synthesizeSortView = (TextView) findViewById(R.id.tv_sort_synthesize);
        contributeSortView = (TextView) findViewById(R.id.tv_sort_contribute);
        priceSortView = (TextView) findViewById(R.id.tv_sort_price);
        salesSortView = (TextView) findViewById(R.id.tv_sort_sales);

        priceUpButton = (ImageButton) findViewById(R.id.img_price_up);
        priceDownButton = (ImageButton) findViewById(R.id.img_price_down);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        goodsAdapter = new GoodsListAdapter(this);
        goodsAdapter.setData(goodsList);
        recyclerView.setAdapter(goodsAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item (footer) spans the full row
                if (goodsAdapter.getItemCount() - 1 == position) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions sit in the left column and get a 14dp left inset; odd
                // ones sit in the right column and get a 14dp right inset. For example, position 0
                // is padded on the left and position 1 on the right, so only the grid's outer
                // edges get the inset.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = DisplayUtils.dpToPx(SearchActivity.this, 14.0F);
                } else {
                    outRect.right = DisplayUtils.dpToPx(SearchActivity.this, 14.0F);
                }
            }
        });

        FrameLayout rootGroup = (FrameLayout) findViewById(R.id.fl_parent);
        statusHelper = new LoadingView(this, rootGroup, refreshLayout);
        // The status view starts in state 1 and keeps it until a reply or an error sets another
        // state.
        statusHelper.showState(1);

        loadMoreHelper = new LoadMoreFooter(this, goodsAdapter);
        loadMoreHelper.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        // The footer starts in state 0 because no page has been requested yet.
        loadMoreHelper.setState(0);
    }

    protected void onSearchError(EventParams args) {
        // With nothing listed yet, the whole status view switches to state 2 and its retry runs
        // doSearch. Otherwise only the footer switches, and its retry reloads pageIndex, which
        // loadMore had already advanced, so the failed page is requested again. isLoadingMore
        // stays true, so that retry's reply is appended.
        if (goodsList.size() == 0) {
            statusHelper.showState(2);
        } else {
            loadMoreHelper.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        // arg1 carries the error code passed on to UiUtils for display.
        UiUtils.showErrorCode(this, args.arg1);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3390,this);
        eventManager.unregisterListener(3391,this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_close).setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(searchEdit));
        searchEdit.setOnKeyListener(new SearchKeyListener());
        searchEdit.setOnFocusChangeListener(focusListener);

        clearButton.setOnClickListener(clickListener);
        findViewById(R.id.lblSearchHistoryDel).setOnClickListener(clickListener);

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView textView, String tag) {
                // searchKeyword is set before setText, so the text watcher sees the same text and
                // returns early. The tag is not saved to history again, so its position in the
                // list is kept.
                searchKeyword = tag;
                searchEdit.setText(searchKeyword);
                layoutSearchHistory.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                doSearch();
            }
        });

        synthesizeSortView.setOnClickListener(clickListener);
        contributeSortView.setOnClickListener(clickListener);
        priceSortView.setOnClickListener(clickListener);
        salesSortView.setOnClickListener(clickListener);

        statusHelper.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                doSearch();
            }
        });
        loadMoreHelper.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Asks again for the current pageIndex, which is the page whose request last
                // failed.
                loadPage(pageIndex,pageSize);
            }
        });
        loadMoreHelper.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does the same reset as doSearch and also flags isRefreshing, so the next
                // reply replaces the list.
                isRefreshing = true;
                isLoadingMore = false;
                pageIndex = 1;
                isLastPage = false;
                loadPage(pageIndex,pageSize);
            }
        });

        // Both the adapter's load-more callback and the footer's show-more tap go through loadMore
        // and its guards, so a second trigger while a page is in flight does nothing.
        goodsAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-to-refresh is only enabled while the list is at its top
                if(!recyclerView.canScrollVertically(-1)){
                    // At the top, pull-to-refresh is turned back on only if it is off. Away from
                    // the top it is switched off, except while a refresh is still running.
                    if (refreshLayout.isEnabled()) {
                        return;
                    }else {
                        refreshLayout.setEnabled(true);
                    }
                }else {
                    if(refreshLayout.isEnabled()){
                        if(refreshLayout.isRefreshing()){
                            return;
                        }else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
            }
        });
        goodsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsInfo2>() {
            @Override
            public void onItemClick(View v, GoodsInfo2 model, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Taps on a position without a model, such as the footer row, are ignored.
                if (model==null) {
                    return;
                }

                // The detail screen is reached through an action-string intent, with the goods id
                // passed as the "id" extra.
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                intent.putExtra("id", model.id);
                AppRouter.getInstance().startActivity(SearchActivity.this,intent,"");
            }
        });
    }

    protected void loadMore() {
        // No paging happens before any results exist, after the last page, or while a request
        // is still awaiting its response.
        if (goodsList.size() == 0 || isLastPage || requestId != -1) {
            return;
        }
        isLoadingMore = true;
        pageIndex++;
        loadPage(pageIndex, pageSize);
    }

    /**
     * Starts a new result set, so the next reply replaces goodsList instead of being appended.
     */
    protected void doSearch(){
        isLoadingMore = false;
        isLastPage = false;
        pageIndex = 1;
        loadPage(pageIndex, pageSize);
    }

    /**
     * 搜索框文本监听
     */
    private class SearchTextWatcher implements TextWatcher {

        private EditText editText;

        SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Typing only updates searchKeyword; no request is sent until Enter. Text equal to the
            // current keyword returns early, so setText with the same keyword does nothing.
            // Clearing the box hides the clear button and shows the history panel again.
            if (editText == searchEdit) {
                if (searchKeyword.equals(searchEdit.getText().toString())) {
                    return;
                } else {
                    searchKeyword = searchEdit.getText().toString();
                }
                if (searchKeyword.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    if (layoutSearchHistory.getVisibility() != View.VISIBLE) {
                        layoutSearchHistory.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 搜索框Enter键监听
     */
    private class SearchKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled, so one press searches once. Returning false
            // leaves the event to the box's own handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {

                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // With an empty box, Enter only hides the keyboard. Otherwise the keyword is saved
                // to history, the results panel takes the place of the history panel and page 1 is
                // requested.
                if (searchEdit.getText().toString().length() > 0) {//发起搜索
                    searchKeyword = searchEdit.getText().toString();
                    saveSearchHistory(searchKeyword);
                    layoutSearchHistory.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    doSearch();
                }
            }
            return false;
        }
    }
}
