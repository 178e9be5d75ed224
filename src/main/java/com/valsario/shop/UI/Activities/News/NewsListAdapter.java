/*
 * Turns the activity's interleaved PageInfo entries into the two row kinds of a pinned-section
 * list: entries with page 2 become month headers, and all others become news rows showing full
 * date and time. getItemViewType picks the kind, createViewHolder inflates the matching layout,
 * bindViewHolder formats the TimeStamp's time into it, and isItemViewPinned marks only header rows
 * as pinned.
 */
package com.valsario.shop.UI.Activities.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsario.shop.Data.time.TimeStamp;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.ListView.PageInfo;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.dravilix.base.widget.PinnedSectionListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class NewsListAdapter extends BaseListViewAdapter<PageInfo> implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    
    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseListViewAdapter.BaseListViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseListViewAdapter.BaseListViewHolder holder;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new DateHeaderHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_list_news_date, parent, false));
                break;
            // Any view type other than TYPE_TITLE falls here, so only the two holder kinds are
            // ever created.
            default:
                holder = new NewsItemHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_list_news, parent, false));
        }
        return holder;
    }
    
    @Override
    protected void bindViewHolder(BaseListViewHolder holder, PageInfo item, int position) {
        if (holder == null || item == null) {
            return;
        }
        // A header and the row after it carry the same TimeStamp, so each header shows the month
        // of the first row beneath it.
        TimeStamp news = (TimeStamp) item.data;
        if (holder instanceof DateHeaderHolder) {
            ((DateHeaderHolder) holder).monthView.setText(DateUtils.formatTimestamp(news.time, "yyyy\u5e74MM\u6708"));
        } else {
            ((NewsItemHolder) holder).timeView.setText(DateUtils.formatTimestamp(news.time, "yyyy.MM.dd HH:mm:ss"));
        }
    }
    
    @Override
    public boolean isItemViewPinned(int viewType) {
        return viewType == TYPE_TITLE;
    }
    
    @Override
    public int getItemViewType(int position) {
        // items of kind 2 are month headers
        if (getItem(position).page == 2) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, because ListView requires view types
        // from 0 to count minus 1.
        return 2;
    }
    
    public class DateHeaderHolder extends BaseListViewAdapter.BaseListViewHolder {
        TextView monthView;
        DateHeaderHolder(View itemView) {
            super(itemView);
            monthView = (TextView) findView(R.id.tv_month);
            // Header rows hand taps to the adapter's click handling. NewsItemHolder below makes no
            // such call, so news rows do not.
            attachClickHandler(itemView);
        }
    }
    
    public class NewsItemHolder extends BaseListViewAdapter.BaseListViewHolder {
        TextView timeView;
        NewsItemHolder(View itemView) {
            super(itemView);
            timeView = (TextView) findView(R.id.tv_news_time);
        }
    }

}
