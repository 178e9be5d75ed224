/*
 * Lets the user pick a withdrawal type from two fixed rows, codes 10 and 12, and opens
 * ExtractInputActivity with the chosen code as its int "type" extra. The choice is held in
 * ExtractTypeAdapter: a row click stores the tapped item's type and redraws the list, and the next
 * button reads it back. Like the input screen, it closes on events 3410 and 3420, which are
 * registered in initData and removed in releaseResources.
 */
package com.valsario.shop.UI.Activities.Extract;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Order.OrderStatusInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExtractTypeActivity extends BaseCustomToolBarActivity implements EventCallback {
    private RecyclerView payTypeList;
    private Button nextButton;
    private ExtractTypeAdapter adapter;

    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    private ConfigService configManager;

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        // These two codes must match the unregister calls in releaseResources.
        eventManager.registerListener(3410, this);
        eventManager.registerListener(3420, this);
    }

    @Override
    public void onEvent2(int what, EventParams args) {
        switch (what) {
            case 3410:
            case 3420:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        payTypeList = (RecyclerView) findViewById(R.id.rv_pay_type_list);
        adapter = new ExtractTypeAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        payTypeList.setLayoutManager(linearLayoutManager);
        payTypeList.setAdapter(adapter);
        payTypeList.setFocusable(false);
        payTypeList.setNestedScrollingEnabled(false);

        // type is sent on as "type"; the codes must match the 10 and 12 handled by
        // ExtractInputActivity.
        List<OrderStatusInfo> data = new ArrayList<OrderStatusInfo>();
        OrderStatusInfo info1 = new OrderStatusInfo();
        info1.type = 10;
        info1.name = "支付宝";
        info1.icon = R.drawable.icon_ali_b;
        data.add(info1);

        OrderStatusInfo info2 = new OrderStatusInfo();
        info2.type = 12;
        info2.name = "银行卡";
        info2.icon = R.drawable.icon_bank_b;
        data.add(info2);

        // Row 10 starts selected, so pressing next without tapping a row opens the input screen
        // for type 10.
        adapter.setSelectedType(10);
        adapter.setData(data);
        adapter.notifyDataSetChanged();

        // nextButton and adapter are assigned here, so initListeners must run after initView.
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3410, this);
        eventManager.unregisterListener(3420, this);
    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_extract_type, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setOnClickListener(clickListener);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<OrderStatusInfo>() {
            @Override
            public void onItemClick(View view, OrderStatusInfo item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // A null item or holder is ignored, and the selection stays as it was.
                if (item == null || holder == null) {
                    return;
                }
                adapter.setSelectedType(item.type);
                // The whole list is refreshed because both the old and the new selected rows need
                // rebinding.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    goToNextPage();
                    break;
            }
        }
    };


    private void goToNextPage() {
        Intent intent = null;
        // Returns the code set last; for example, after a tap on the type-12 row it returns 12,
        // and the intent carries "type" 12.
        int type = adapter.getSelectedType();
        switch (type) {
            case 12:
                intent = new Intent(this, ExtractInputActivity.class);
                intent.putExtra("type", 12);
                break;
            case 10:
                intent = new Intent(this, ExtractInputActivity.class);
                intent.putExtra("type", 10);
                break;
            // Any other code, such as the adapter's starting 0, opens nothing.
            default:
                return;
        }
        AppRouter.getInstance().startActivity(this, intent, "");
    }


}
