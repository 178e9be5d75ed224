/*
 * Binds TimeRange notices into rows that show a title and a creation time. DiscoverFragment fills
 * the adapter and opens each item's linkUrl when its row is tapped.
 */
package com.valsario.shop.UI.Activities.Main.Discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class NoticeAdapter extends BaseRecyclerViewAdapter<TimeRange> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // There is only one view type, so every notice row inflates the same layout.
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
        viewHolder.titleView.setText(data.title);
        // createTime is scaled by 1000 before formatting. For example, 1,600,000,000 becomes
        // 1,600,000,000,000. The 1000L literal makes the multiplication long, so the product
        // cannot wrap as an int product would.
        viewHolder.dateView.setText(DateUtils.formatTimestamp(data.createTime * 1000L, "yyyy.MM.dd HH:mm:ss"));
    }

    public class NoticeHolder extends BaseViewHolder {
        TextView titleView;
        TextView dateView;

        NoticeHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_notice_title);
            dateView = (TextView) findView(R.id.tv_notice_date);
            // Registers the row with the base adapter's click handling, which is how the
            // fragment's OnItemClickListener receives taps.
            attachClickHandler(itemView);
        }
    }
}
