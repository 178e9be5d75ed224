/*
 * Recycler adapter that lists plain strings, each shown as a name with a dot image. The row whose
 * position equals selectedType shows the dot and every other row hides it. The adapter is built
 * with a null data source and attaches the base class's click handling to each row's root layout.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class OrderListDialogAdapter extends BaseRecyclerViewAdapter<String> {
    protected OrderListDialogAdapter() {
        super(null);
    }

    private int selectedType;

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new RecordTypeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.yf_adapter_ybt_record_sel_type, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, String bean) {
        if (bean == null) {
            return;
        }
        RecordTypeViewHolder recordTypeViewHolder = (RecordTypeViewHolder) holder;
        recordTypeViewHolder.nameText.setText(bean);
        // The row's position comes from getPosition(bean), not from the holder; with two equal
        // strings both rows get the position of the matching entry that getPosition returns.
        if (getPosition(bean) == selectedType) {
            recordTypeViewHolder.dotImage.setVisibility(View.VISIBLE);
        } else {
            recordTypeViewHolder.dotImage.setVisibility(View.GONE);
        }
    }

    /**
     * Instance field initializers run right after super(itemView) returns, so the three views are
     * already looked up when the constructor body attaches the click handler to rootLayout.
     */
    private class RecordTypeViewHolder extends BaseViewHolder {

        /**
         * View holder for a record item
         *
         * @param itemView item view
         */
        public RecordTypeViewHolder(View itemView) {
            super(itemView);
            attachClickHandler(rootLayout);
        }

        public TextView nameText = (TextView) findView(R.id.tv_ybt_record_type_name);
        public ImageView dotImage = (ImageView) findView(R.id.img_ybt_record_type_dot);
        public LinearLayout rootLayout = (LinearLayout) findView(R.id.ll_root);
    }
}
