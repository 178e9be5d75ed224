/*
 * A two-pane category browser: top-level categories in a list, and the selected category's
 * sub-categories in a three-column grid under a title header. initData gets the engine and event
 * plugins and registers for events 3060 and 3061. releaseResources unregisters them. initView
 * builds both panes and requests the top-level categories with pid 0. Event 3060 fills the list
 * and shows the first category's children, and event 3061 puts one pane into its failure state.
 * Tapping a top-level entry swaps the grid contents, and tapping a grid entry opens
 * GoodsClassifyListActivity through the router with that category's id and title.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.order.OrderInfo2;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.Search.SearchActivity;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassifyActivity extends BaseCustomToolBarActivity implements EventCallback {
    private LoadMoreListView primaryListView;
    private GoodsCategoryAdapter primaryAdapter;
    private LoadingView primaryFilter;
    private RecyclerView categoryRecycler;
    private LoadingView secondaryFilter;
    private SecondCategoryAdapter secondAdapter;
    private View headerView;
    private TextView firstClassifyName;
    /**
     * Holds the uid of the latest category request; the result handlers here do not compare
     * against it.
     */
    private int requestId = -1;
    private EngineService engineManager;
    private EventManagerApi eventManager;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_goods_classify, null);
    }

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Both ids registered here are removed again in releaseResources.
        eventManager.registerListener(3060, this);
        eventManager.registerListener(3061, this);
    }

    @Override
    protected void initView(){
        super.initView();

        setHelpImageVisible(true);
        setHelpImage(R.drawable.home_search_s);

        primaryListView = (LoadMoreListView)findViewById(R.id.lv_primary_category);
        primaryAdapter = new GoodsCategoryAdapter(this);
        primaryListView.setAdapter(primaryAdapter);

        categoryRecycler = (RecyclerView)findViewById(R.id.rv_goods_classify_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 is the header, so it takes all 3 spans and sits alone on its
                // row; positions 1 and up take 1 span each, giving three cells per row.
                return position == 0 ? 3 : 1;
            }
        });
        categoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Views at an adapter position above 0 (after the header) get 4dp on each side and 24dp below.
                // Everything else gets no offset.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.bottom = DisplayUtils.dip2px(GoodsClassifyActivity.this, 24);
                    outRect.left = DisplayUtils.dip2px(GoodsClassifyActivity.this, 4);
                    outRect.right = DisplayUtils.dip2px(GoodsClassifyActivity.this, 4);
                }
            }
        });
        categoryRecycler.setLayoutManager(layoutManager);
        secondAdapter = new SecondCategoryAdapter(this);
        categoryRecycler.setAdapter(secondAdapter);

        headerView = View.inflate(this, R.layout.list_head_goods_categry, null);
        // Because the header is attached to the adapter, data items start at adapter position 1,
        // which is why the span lookup and the decoration treat position 0 as special.
        secondAdapter.setHeaderView(headerView, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstClassifyName= (TextView)headerView.findViewById(R.id.tv_goods_first_classify_name);

        LinearLayout rootLayout = (LinearLayout)findViewById(R.id.ll_root);
        // This wraps the top-level list container; state 1 is set before each request, 3 after
        // data arrives and 2 on failure.
        primaryFilter = new LoadingView(this, rootLayout, findViewById(R.id.ll_primary_category));
        primaryFilter.showState(1);

        LinearLayout categoryLayout = (LinearLayout)findViewById(R.id.ll_category);
        // The grid's wrapper only changes state when a failure event targets it.
        secondaryFilter = new LoadingView(this, categoryLayout, categoryRecycler);

        // pid 0 asks for the top-level categories.
        requestCategories(0);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        primaryAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<OrderInfo2>() {
            @Override
            public void onItemClick(View view, OrderInfo2 data, BaseListViewAdapter.BaseListViewHolder holder) {
                if (data == null) {
                    return;
                }
                // The clicked row is found by its data object, so setSelectedPosition receives the
                // list index of that entry.
                int selectedPosition = primaryAdapter.getPosition(data);
                primaryAdapter.setSelectedPosition(selectedPosition);
                // The grid is replaced with the clicked category's children, and the header shows
                // the clicked category's title.
                secondAdapter.setData(data.items);
                secondAdapter.notifyDataSetChanged();
                firstClassifyName.setText(data.title);
            }
        });

        secondAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<OrderInfo2>() {
            @Override
            public void onItemClick(View view, OrderInfo2 data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                Intent intent = new Intent("com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyListActivity");
                // The list activity reads these two extras in its initData.
                intent.putExtra("classify_id", data.id);
                intent.putExtra("classify_title", data.title);
                AppRouter.getInstance().startActivity(GoodsClassifyActivity.this, intent, "");
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3060, this);
        eventManager.unregisterListener(3061, this);
    }

    @Override
    public void onEvent2(int eventId, EventParams param) {
        switch (eventId) {
            case 3060:
                onCategoriesLoaded(param);
                break;
            case 3061:
                onFilterStateChanged(param);
                break;
        }
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {
        Intent intent = new Intent(this, SearchActivity.class);
        AppRouter.getInstance().startActivity(this, intent, "");
    }

    /**
     * Each call takes a new uid from the engine and builds the request for business code 450. pid
     * is written into the second object and the first object is serialized and dispatched. On a
     * JSONException only the stack trace is printed, so the list pane stays in state 1.
     */
    private void requestCategories(long pid) {
        primaryFilter.showState(1);
        try {
            requestId = engineManager.getUid();
            JSONObject[] container = BusinessParams.buildBusiParams(requestId, 450);
            container[1].put("pid", pid);
            engineManager.dispatchJson(container[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCategoriesLoaded(EventParams param) {
        List<OrderInfo2> categories = (List<OrderInfo2>)param.obj;
        // The list pane leaves its state-1 display before the adapter receives the data.
        primaryFilter.showState(3);
        primaryAdapter.setData(categories);
        primaryAdapter.notifyDataSetChanged();

        // For a non-empty result, the first category's children and title fill the grid; an empty
        // result leaves the grid and header untouched.
        if (!categories.isEmpty()) {
            OrderInfo2 category = categories.get(0);
            secondAdapter.setData(category.items);
            secondAdapter.notifyDataSetChanged();
            firstClassifyName.setText(category.title);
        }
    }

    private void onFilterStateChanged(EventParams param) {
        // arg1 为 0 表示一级分类加载失败
        LoadingView loadingView = param.arg1 == 0 ? primaryFilter : secondaryFilter;
        loadingView.showState(2);
    }
}
