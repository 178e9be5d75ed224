/*
 * Binds each AddressInfo to a row of the address list, inflated from yf_adapter_address_list, on
 * top of BaseListViewAdapter. createViewHolder inflates the row and wraps it in AddressViewHolder,
 * which looks up its child views once. bindViewHolder then fills those views for each position.
 * Clicks on the edit icon and on the info area are registered through attachClickHandler, so the
 * item click listener set on the adapter receives both and tells them apart by view id.
 */
package com.valsario.shop.UI.Activities.Address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class AddressAdapter extends BaseListViewAdapter<AddressInfo> {


    public AddressAdapter(Context context){
        super(context);
    }


    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the list while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_address_list, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    protected void bindViewHolder(BaseListViewHolder vh, AddressInfo data, int position) {
        if(data == null){
            return;
        }

        AddressViewHolder holder = (AddressViewHolder)vh;
        // Rows are recycled, so the placeholder must be hidden again on every other position, not
        // only shown on the first.
        if(position == 0){
            //第一项添加占位view
            holder.placeholderText.setVisibility(View.VISIBLE);
        }else{
            holder.placeholderText.setVisibility(View.GONE);
        }

        int colorId;
        // Both branches set the tag visibility because a recycled row may have shown the default
        // tag before. The shared colorId keeps the phone line the same colour as the name.
        if(data.def){
            //默认地址
            holder.defaultTag.setVisibility(View.VISIBLE);
            colorId = R.color.colorTextApp23;
            holder.nameText.setTextColor(context.getResources().getColor(colorId));
        }else{
            holder.defaultTag.setVisibility(View.GONE);
            colorId = R.color.colorTextApp0;
            holder.nameText.setTextColor(context.getResources().getColor(colorId));
        }
        holder.phoneText.setTextColor(context.getResources().getColor(colorId));

        holder.nameText.setText(data.receiver);
        holder.phoneText.setText(data.tel);
        // The four parts are joined with no separator: province A, city B, area C and details D
        // give ABCD.
        String details = data.province + data.city + data.area + data.address_details;
        holder.detailsText.setText(details);
    }


    private class AddressViewHolder extends BaseListViewAdapter.BaseListViewHolder{

        private TextView placeholderText;
        private TextView defaultTag;
        private TextView nameText;
        private TextView phoneText;
        private TextView detailsText;
        private LinearLayout infoArea;
        private ImageView editButton;

        public AddressViewHolder(View itemView){
            super(itemView);

            placeholderText = (TextView)findView(R.id.tv_place_holder);
            defaultTag = (TextView)findView(R.id.tv_default_tip);
            nameText = (TextView)findView(R.id.tv_address_name);
            phoneText = (TextView)findView(R.id.tv_address_phone);
            detailsText = (TextView)findView(R.id.tv_address_details);
            infoArea = (LinearLayout) findView(R.id.ll_address_info_area);
            editButton = (ImageView)findView(R.id.img_edit_address);


            attachClickHandler(editButton);
            attachClickHandler(infoArea);
        }
    }

}
