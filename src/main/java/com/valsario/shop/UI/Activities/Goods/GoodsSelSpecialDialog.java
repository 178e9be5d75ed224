/*
 * A dialog that lets the user pick one payment type from a list of price options and reports the
 * choice. setData fills the adapter, setSelectedType pre-marks a type, and tapping a row moves the
 * mark. The OK button passes the marked type to the SpecialSelectListener and cancel calls
 * onCancel, and both then close the dialog.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class GoodsSelSpecialDialog extends BaseCustomDialog {
    private RecyclerView recyclerView;
    private GoodsSelSpecialAdapter adapter;
    private SpecialSelectListener listener;

    public GoodsSelSpecialDialog(Context context) {
        super(context, R.layout.yf_popup_window_goods_details_sel_species);
    }

    /**
     * Uses the adapter created in initViews, so this method and setData only work after the views
     * are set up. The refresh redraws the selected and unselected icons.
     */
    public void setSelectedType(int selectedType) {
        adapter.setSelectedType(selectedType);
        adapter.notifyDataSetChanged();
    }

    public void setListener(SpecialSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<GoodsPayPriceInfo> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_goods_sel_species);
        adapter = new GoodsSelSpecialAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initListeners() {
        OkCancelClickListener l = new OkCancelClickListener();
        findViewById(R.id.tv_cancle).setOnClickListener(l);
        findViewById(R.id.tv_ok).setOnClickListener(l);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsPayPriceInfo>() {
            @Override
            public void onItemClick(View view, GoodsPayPriceInfo item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Selection is kept by type, not by position, so every row that shares the tapped
                // type shows as selected.
                adapter.setSelectedType(item.type);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void show() {
        super.show();
    }

    public class OkCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancle:
                    if (listener != null) listener.onCancel();
                    break;
                case R.id.tv_ok:
                    // Reports the adapter's current type, which is still -1 if nothing was preset
                    // or tapped.
                    if (listener != null) listener.onSelect(adapter.getSelectedType());
                    break;
                default:
                    // Clicks from any other view return here, so the dialog stays open.
                    return;
            }
            dismiss();
        }
    }

    /**
     * Callbacks fire before dismiss, and only when a listener has been set.
     */
    public interface SpecialSelectListener {
        void onSelect(int type);
        void onCancel();
    }
}
