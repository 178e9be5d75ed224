/*
 * Shows CoinAddressInfo entries as selectable rows in a recycler list. Each row has a name, an
 * address line and a dot that marks the selected row. Every row uses view type 0 and the same
 * layout. bindDataViewHolder fills the holder and shows the dot only when the entry's position,
 * found through getPosition, equals selectedPosition. The class is marked deprecated, and its
 * protected constructor limits creation to this package or a subclass.
 */
package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

@Deprecated
public class CoinOptExtractSelAddressAdapter extends BaseRecyclerViewAdapter<CoinAddressInfo> {

    private int selectedPosition;


    @Override
    protected int getDataItemViewType(int position) {
        // There is a single row type, so createDataViewHolder always builds the same holder class.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the inherited context field rather than parent.getContext().
        return new ExtractSelAddressViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_ybt_record_sel_type, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, CoinAddressInfo data) {
        if(data == null)
            return;

        ExtractSelAddressViewHolder selAddressViewHolder = (ExtractSelAddressViewHolder) holder;
        selAddressViewHolder.nameView.setText(data.adddressName);
        // The position is looked up from the data item, because this bind method is not given one.
        int i = getPosition(data);
        if(i == selectedPosition) {
            selAddressViewHolder.dotView.setVisibility(View.VISIBLE);
        } else {
            selAddressViewHolder.dotView.setVisibility(View.GONE);
        }

        selAddressViewHolder.addressView.setText(data.addressLink);
    }

    protected CoinOptExtractSelAddressAdapter() {
        // Passes null to the base constructor.
        super(null);
    }


    private class ExtractSelAddressViewHolder extends BaseViewHolder {

        public TextView nameView;
        public ImageView dotView;

        public LinearLayout rootView;
        public TextView addressView;
        public ExtractSelAddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_ybt_record_type_name);
            dotView = (ImageView) findView(R.id.img_ybt_record_type_dot);
            rootView = (LinearLayout) findView(R.id.ll_root);
            addressView = (TextView) findView(R.id.tv_coin_address);

            // The address line is made visible when the holder is created, whatever the layout
            // declares, so every row shows its address.
            addressView.setVisibility(View.VISIBLE);


            // The whole row root is the click target, not the dot or the text.
            attachClickHandler(rootView);

        }
    }
}
