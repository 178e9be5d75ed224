/*
 * Backs a list widget with a list of items of type T and leaves view creation and binding to
 * subclasses. getView builds a holder through createViewHolder the first time a row view is
 * needed, keeps it as that view's tag, and reads it back when the view is reused. It then records
 * the row position in the holder and calls bindViewHolder with the item. Child views registered
 * with attachClickHandler carry their holder under a tag key and pass clicks to it; the holder
 * passes them to this adapter, which looks up the item at the holder's recorded position and calls
 * the item listeners.
 */
package com.dravilix.base.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener {

    /**
     * setData stores the caller's list reference, so later changes to that list show through
     * getCount and getItem.
     */
    protected List<T> data;

    protected Context context;

    private View emptyView;

    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;

    public BaseListViewAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener){
        this.itemLongClickListener = listener;
    }

    /**
     * Only stores the list and updates the empty view; the caller still has to call
     * notifyDataSetChanged for rows to redraw.
     */
    public void setData(List<T> data) {
        this.data = data;
        if(emptyView != null) {
            // The empty view is shown when the new list is null or has no items, and hidden
            // otherwise.
            emptyView.setVisibility(data != null && data.size()>0 ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null instead of throwing for a missing list or any out-of-range position; with 3
        // items, position 3 or -1 gives null, so bindViewHolder can receive null.
        return data != null && data.size()>0 && position>=0 && position<data.size() ? data.get(position) : null;
    }

    public int getPosition(T item){
        if(data == null){
            return -1;
        }
        // Matching uses equals; if the item occurs more than once, indexOf gives the first index,
        // and -1 means absent or no list.
        return data.contains(item) ? data.indexOf(item) : -1;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item that moves to another row gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder vh = null;
        if(convertView == null){
            vh = createViewHolder(parent, getItemViewType(position));
            // If the subclass returns no holder, null is handed back to the list widget.
            if(vh == null){
                return null;
            }
            convertView = vh.itemView;
            // The holder is the view's plain tag, which lets a recycled convertView give back the
            // same holder; child views use the separate tag_view_holder key instead.
            convertView.setTag(vh);
        }else{
            vh = (BaseListViewHolder)convertView.getTag();
        }
        // Refreshed on every bind because a recycled view now shows another row, and click
        // handling reads this field later.
        vh.position = position;
        vh.setClickListener(this);
        vh.setLongClickListener(this);
        Log.d("BaseListViewAdapter","getView  position = "+position);
        bindViewHolder(vh, getItem(position), position);

        return convertView;
    }

    protected abstract BaseListViewHolder createViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(BaseListViewHolder holder, T data, int position);

    @Override
    public void onClick(View v) {
        // Only views registered through attachClickHandler carry a holder under this key; any
        // other view yields null and the click is ignored.
        Object obj = v.getTag(R.id.tag_view_holder);
        Log.d("BaseListViewAdapter", "onClick obj: " + obj);
        if(obj != null && obj instanceof BaseListViewHolder) {
            if(itemClickListener != null) {
                BaseListViewHolder vh = (BaseListViewHolder) obj;
                // The item is fetched at click time from the holder's last bound position, so it
                // reflects the current list and is null if that position no longer exists.
                T data = getItem(vh.position);
                itemClickListener.onItemClick(v, data, vh);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag(R.id.tag_view_holder);
        Log.d("BaseListViewAdapter", "onClick obj: " + obj);
        if(obj != null && obj instanceof BaseListViewHolder) {
            if(itemLongClickListener != null) {
                BaseListViewHolder vh = (BaseListViewHolder) obj;
                T data = getItem(vh.position);
                // The long press is consumed here, so it does not also end as a normal click.
                itemLongClickListener.onItemLongClick(v, data, vh);
                return true;
            }
        }
        // Consumed only when a listener ran; otherwise the press still ends in a normal click.
        return false;
    }

    public static class BaseListViewHolder
            implements
            View.OnClickListener
            ,View.OnLongClickListener
    {
        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;

        protected View itemView;
        public BaseListViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Stays -1 until getView binds the holder to a row.
         */
        private int position = -1;

        private void setClickListener(View.OnClickListener listener){
            this.clickListener = listener;
        }

        private void setLongClickListener(View.OnLongClickListener listener){
            this.longClickListener = listener;
        }

        /**
         * Unchecked cast: if the caller assigns the result to the wrong view type, a
         * ClassCastException appears at that assignment.
         */
        protected <VT extends View> VT findView(int viewId){
            return (VT)itemView.findViewById(viewId);
        }

        /**
         * Subclasses call this for each child that should report clicks; the tag lets the adapter
         * find this holder again from the clicked view.
         */
        protected void attachClickHandler(View v){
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
            // Returns the adapter's answer, so with no long-click listener set the press is not
            // consumed.
            if(longClickListener != null){
                return longClickListener.onLongClick(v);
            }
            return false;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, BaseListViewHolder viewHolder);
    }

    public interface OnItemLongClickListener<T>{
        void onItemLongClick(View view, T data, BaseListViewHolder viewHolder);
    }

}
