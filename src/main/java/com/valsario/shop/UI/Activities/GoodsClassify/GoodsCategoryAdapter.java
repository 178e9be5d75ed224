/*
 * Renders a list of OrderInfo2 entries as a category column in which one row at a time is
 * highlighted. The adapter keeps the highlighted index itself, and callers move it through
 * setSelectedPosition, which redraws every row so the old and new rows swap styles.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.Data.order.OrderInfo2;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class GoodsCategoryAdapter extends BaseListViewAdapter<OrderInfo2> {
    
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    
    public GoodsCategoryAdapter(Context context) {
        super(context);
    }
    
    @Override
    protected BaseListViewAdapter.BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_primary_category, parent, false);
        return new CategoryViewHolder(contentView);
    }
    
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row is what clears the old highlight; without it the previously selected
        // row would keep its white style.
        notifyDataSetChanged();
    }
    
    @Override
    protected void bindViewHolder(BaseListViewHolder holder, OrderInfo2 data, int position) {
        // A null entry returns early, so the row view keeps whatever text and colors it was last
        // bound with.
        if (data == null) {
            return;
        }
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.categoryName.setText(data.title);
        // Both branches set the background, side marker and text color. This way a row view bound
        // as selected at position 0 and later bound at position 3 gets all three reset to the grey
        // style.
        if (selectedPosition == position) {
            categoryViewHolder.background.setBackgroundColor(Color.WHITE);
            categoryViewHolder.selectedSide.setVisibility(View.VISIBLE);
            categoryViewHolder.categoryName.setTextColor(0xFF5C5CEF);
        } else {
            categoryViewHolder.background.setBackgroundColor(0xFFF1F1F4);
            categoryViewHolder.selectedSide.setVisibility(View.GONE);
            categoryViewHolder.categoryName.setTextColor(0xFF999999);
        }
    }
    
    private class CategoryViewHolder extends BaseListViewAdapter.BaseListViewHolder  {
        private RelativeLayout background;
        private TextView categoryName;
        private View selectedSide;
        
        public CategoryViewHolder(View view) {
            super(view);
            background = (RelativeLayout) findView(R.id.ll_bg);
            categoryName = (TextView) findView(R.id.tv_category_name);
            selectedSide = findView(R.id.view_sel_side);
            attachClickHandler(background);
        }
    }
}
