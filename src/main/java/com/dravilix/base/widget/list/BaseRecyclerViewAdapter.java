/*
 * Adapts a list of T to a RecyclerView with an optional header at position 0 and an optional
 * footer at the last position. When a header is present, adapter position p maps to data index p -
 * 1. createHolder wraps the stored header or footer view in a plain holder, and for any other type
 * asks the subclass for a holder and wires its click listeners to this adapter. onBindViewHolder
 * fires the load-more listener when the last position is bound, skips header and footer, then
 * binds the item and records its data index in the holder. Clicks flow from registered child views
 * through their holder back here, and from here to the item listeners.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener  {

    protected List<T> data;

    protected View headerView;
    protected View footerView;

    protected Context context;

    /**
     * The footer counts as a row only when this flag is true and a footer view is set; the flag
     * also gates the load-more callback.
     */
    protected boolean hasFooter = false;

    protected OnLoadMoreListener loadMoreListener;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;

    public BaseRecyclerViewAdapter(Context context){
        this.context = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }


    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener){
        this.itemLongClickListener = listener;
    }

    public void setData(List<T> data) {
        this.data = data;
        if(emptyView != null) {
            emptyView.setVisibility(data != null && data.size()>0 ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * The given height becomes the view's layout height and its width fills the parent; passing
     * null removes the header row. Nothing is redrawn until the caller notifies the adapter.
     */
    public void setHeaderView(View view, int height){
        if(view != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
            view.setLayoutParams(lp);
        }
        this.headerView = view;
    }

    public void setFooterView(View view, int height){
        if(view != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            view.setLayoutParams(lp);
        }
        this.footerView = view;
    }

    /**
     * Like setFooterView, but the caller also chooses the width instead of filling the parent.
     */
    public void setFooterViewSized(View view, int width, int height) {
        if(view != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(lp);
        }
        this.footerView = view;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public View getFooterView(){
        return  footerView;
    }

    /**
     * Takes a data index, not an adapter position, and returns null for a missing list or an index
     * out of range.
     */
    public T getItem(int pos){
        return data != null && data.size()>0 && pos>=0 && pos<data.size() ? data.get(pos) : null;
    }

    public int getPosition(T item){
        if(data == null){
            return -1;
        }
        // Matching uses equals; with duplicates the first index is returned, and -1 means absent
        // or no list.
        return data.contains(item) ? data.indexOf(item) : -1;
    }

    /**
     * Example: 5 items with a header and a footer gives 7 when hasFooter is true and 6 when it is
     * false.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if(data != null) {
            count += data.size();
        }
        if(headerView != null){
            count++;
        }
        if(footerView != null && hasFooter){
            count++;
        }
        return count == 0 ? count : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with no items and both extra rows present, position 0 is
        // the header and position 1 the footer.
        if(position == 0 && headerView != null) {
            return DefaultItemViewType.HEADER_VIEW;
        }else if(position == getItemCount()-1 && footerView != null && hasFooter) {
            return DefaultItemViewType.FOOTER_VIEW;
        }
        // The subclass receives the raw adapter position, which still includes the header offset.
        return getDataItemViewType(position);
    }

    /**
     * Values returned here must differ from HEADER_VIEW and FOOTER_VIEW, or createHolder would
     * build a header or footer holder for a data row.
     */
    protected abstract int getDataItemViewType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected abstract BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        Log.d("BaseRecyclerViewAdapter", "onCreateViewHolder viewType: " + viewType);
        if (viewType == DefaultItemViewType.HEADER_VIEW) {
            // The holder wraps the single header view stored by setHeaderView.
            return new HeaderViewHolder(headerView);
        } else if (viewType == DefaultItemViewType.FOOTER_VIEW) {
            return new FooterViewHolder(footerView);
        }

        BaseViewHolder vh = createDataViewHolder(parent, viewType);
        // Only data holders get listeners; header and footer holders are left without them.
        vh.setClickListener(this);
        vh.setLongClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        int headerCount = headerView != null ? 1 : 0;
        int footerCount = headerCount;
        if(footerView != null && hasFooter){
            footerCount++;
        }
        // Example: header, footer with hasFooter true, and 3 items gives a count of 5 and
        // footerCount 2; 5 - 2 = 3 > 0, so binding position 4 calls onLoadMore. It runs on each
        // bind of that last position, including re-binds.
        if (loadMoreListener != null && hasFooter && getItemCount()-footerCount>0 && position == getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
        // Header and footer have no item to bind.
        if(itemViewType == DefaultItemViewType.HEADER_VIEW || itemViewType == DefaultItemViewType.FOOTER_VIEW){
            return;
        }
        // With a header, adapter position 3 maps to data index 2; without one, the two are the
        // same.
        int dataPosition = headerView != null ? position - 1 : position;
        T data = getItem(dataPosition);
        // Positions without an item are not bound.
        if(data == null){
            return;
        }
        BaseViewHolder vh = ((BaseViewHolder)holder);
        // Stores the data index rather than the adapter position, so click lookups through getItem
        // need no header correction.
        vh.position = dataPosition;
        bindDataViewHolder(vh,data);
    }

    protected abstract void bindDataViewHolder(BaseViewHolder holder, T data);

    @Override
    public void onClick(View v) {
        // Only views registered through attachClickHandler carry a holder under this key; other
        // views are ignored.
        Object obj = v.getTag(R.id.tag_view_holder);
        Log.d("BaseRecyclerViewAdapter", "onClick obj: " + obj);
        if(obj != null && obj instanceof BaseViewHolder) {
            if(itemClickListener != null) {
                BaseViewHolder vh = (BaseViewHolder) obj;
                // The item is read at click time from the holder's last bound data index and can
                // be null if the list has changed.
                T data = getItem(vh.position);
                itemClickListener.onItemClick(v, data, vh);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag(R.id.tag_view_holder);
        Log.d("BaseRecyclerViewAdapter", "onClick obj: " + obj);
        if(obj != null && obj instanceof BaseViewHolder) {
            if(itemLongClickListener != null) {
                BaseViewHolder vh = (BaseViewHolder) obj;
                T data = getItem(vh.position);
                // The listener's return value decides whether the long press is consumed.
                return itemLongClickListener.onItemLongClick(v, data, vh);
            }
        }
        return false;
    }
    /***
     * 默认的视图Type Id
     */
    public static class DefaultItemViewType{
        /**
         * View types reserved for header and footer; subclasses must keep their own types
         * different from both.
         */
        public static final int HEADER_VIEW = -30481;
        public static final int FOOTER_VIEW = -30482;
    }


    /***
     * 默认的布局holder
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder
            implements
                View.OnClickListener
            ,View.OnLongClickListener
    {

        /**
         * Data index from the last bind, not the adapter position; -1 before the first bind.
         */
        public int position = -1;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;

        private void setClickListener(View.OnClickListener listener){
            this.clickListener = listener;
        }

        private void setLongClickListener(View.OnLongClickListener listener){
            this.longClickListener = listener;
        }

        protected <VT extends View> VT findView(int viewId){
            return (VT)itemView.findViewById(viewId);
        }

        /**
         * Subclasses call this for each child that should report clicks; the tag is how the
         * adapter finds this holder again.
         */
        public void attachClickHandler(View v){
            v.setTag(R.id.tag_view_holder, this);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                clickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(longClickListener != null){
                // Returns the adapter's answer, so with no item long-click listener the press is
                // not consumed.
                return longClickListener.onLongClick(v);
            }
            return false;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, BaseViewHolder viewHolder);
    }

    public interface OnItemLongClickListener<T>{
        boolean onItemLongClick(View view, T data, BaseViewHolder viewHolder);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View emptyView;


}
