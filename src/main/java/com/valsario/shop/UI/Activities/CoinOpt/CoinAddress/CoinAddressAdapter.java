/*
 * Binds CoinAddressInfo entries to rows of a list. createViewHolder inflates one row layout and
 * wraps it in a CoinAddressViewHolder. bindViewHolder then fills that holder's text views from the
 * entry at a given position. Each holder looks up its views once and passes the edit icon and the
 * info area to attachClickHandler.
 */
package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class CoinAddressAdapter extends BaseListViewAdapter<CoinAddressInfo> {

    public CoinAddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply to the row but the row is not
        // added to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yf_adapter_coin_address_list, parent, false);
        return new CoinAddressViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder holder, CoinAddressInfo data, int position) {
        // A null entry returns before any view is touched, so a reused row keeps the text it
        // showed last.
        if(data == null)
            return;

        CoinAddressViewHolder addressViewHolder = (CoinAddressViewHolder) holder;

        // Only position 0 shows the placeholder view. Every other row sets it to GONE, so it takes
        // no space and a reused first row does not carry it down the list.
        if(position == 0) {
            addressViewHolder.placeHolderView.setVisibility(View.VISIBLE);
        } else {
            addressViewHolder.placeHolderView.setVisibility(View.GONE);
        }
        addressViewHolder.nameView.setText(data.adddressName);
        addressViewHolder.detailsView.setText(data.addressLink);
    }




    private class CoinAddressViewHolder extends BaseListViewHolder {

        private TextView placeHolderView;
        private TextView nameView;
        private TextView detailsView;
        private LinearLayout infoArea;
        private ImageView editView;

        /**
         * Looks up all five views once per row. Only editView and infoArea are handed to
         * attachClickHandler; the text views get no click handling.
         */
        public CoinAddressViewHolder(View itemView) {
            super(itemView);

            placeHolderView = (TextView) findView(R.id.tv_place_holder);
            nameView = (TextView) findView(R.id.tv_address_name);
            detailsView = (TextView) findView(R.id.tv_address_details);
            // 主要区域
            infoArea = (LinearLayout) findView(R.id.ll_address_info_area);
            // 修改按钮
            editView = (ImageView)findView(R.id.img_edit_address);



            attachClickHandler(editView);
            attachClickHandler(infoArea);
        }



    }
}
