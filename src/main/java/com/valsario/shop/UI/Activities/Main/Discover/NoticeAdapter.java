package com.valsario.shop.UI.Activities.Main.Discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

/**
 * Adapter for the Discover notice list. Every row uses view type 0 and the
 * yf_adapter_discover_notice layout.
 */
public class NoticeAdapter extends BaseRecyclerViewAdapter<TimeRange> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // With a single view type, one holder class serves every row.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_discover_notice,parent,false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, TimeRange data) {
        if (data == null && (holder == null || !(holder instanceof NoticeHolder))){
            return;
        }
        NoticeHolder viewHolder = ((NoticeHolder)holder);
    }

    public class NoticeHolder extends BaseViewHolder {

        NoticeHolder(View itemView) {
            super(itemView);
            // The whole row is registered with the base adapter's click handling.
            attachClickHandler(itemView);
        }
    }
}
