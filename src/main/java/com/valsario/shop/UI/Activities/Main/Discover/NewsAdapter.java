/*
 * Binds TimeStamp items into one row layout, each row showing its time formatted down to the
 * second; DiscoverFragment supplies the list through setData.
 */
package com.valsario.shop.UI.Activities.Main.Discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.time.TimeStamp;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class NewsAdapter extends BaseRecyclerViewAdapter<TimeStamp> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // There is only one view type, so every data row uses the same layout.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_discover_news,parent,false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, TimeStamp data) {
        // A holder of any other class is skipped, leaving that row unbound.
        if (holder == null || !(holder instanceof NewsHolder)){
            return;
        }
        NewsHolder viewHolder = ((NewsHolder)holder);
        // data.time goes to the formatter unscaled, whereas NoticeAdapter multiplies createTime by
        // 1000 first.
        viewHolder.timeView.setText(DateUtils.formatTimestamp(data.time, "yyyy.MM.dd HH:mm:ss"));
    }

    public class NewsHolder extends BaseViewHolder {
        TextView timeView;

        NewsHolder(View itemView) {
            super(itemView);
            timeView = (TextView) findView(R.id.tv_news_time);
            // Hooks the whole row into the base adapter's click dispatch, which delivers
            // OnItemClickListener callbacks.
            attachClickHandler(itemView);
        }
    }
}
