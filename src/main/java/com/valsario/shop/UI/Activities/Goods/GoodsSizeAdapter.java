/*
 * Adapter for the grid of goods models in the species dialog. It shows each model's title as a
 * chip and highlights the one whose id equals selectedId. The dialog sets the id and refreshes the
 * list, and taps on the title reach the base adapter's item-click listener.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class GoodsSizeAdapter extends BaseRecyclerViewAdapter<GoodsModelInfo> {
    /**
     * Starts at -1, and the dialog's show replaces it with the saved model id.
     */
    private long selectedId = -1;

    public GoodsSizeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    public long getSelectedId() {
        return selectedId;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new SizeViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_goods_details_species, parent, false));
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder vh, GoodsModelInfo item) {
        if (item == null) {
            return;
        }

        SizeViewHolder holder = (SizeViewHolder) vh;
        holder.nameText.setText(item.title);
        // Both branches set the background and the colour because holders are recycled. Without
        // the else branch a chip could keep the highlighted look.
        if (selectedId == item.id) {
            holder.nameText.setBackgroundResource(R.drawable.border_corner_6_5c5cef);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.border_corner_6_f1f1f4_2);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorTextApp2));
        }
    }

    private class SizeViewHolder extends BaseViewHolder {
        private TextView nameText = (TextView) findView(R.id.tv_goods_species);

        public SizeViewHolder(View itemView) {
            super(itemView);

            // Only the title view is registered, so the title is the tap target that triggers item
            // clicks.
            attachClickHandler(nameText);
        }
    }
}
