package com.dravilix.base.widget.bannerInfinite;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/*
 * 实现思路&关键处理：
 * 1、在view pager的Adapter的getItemPosition方法中返回POSITION_NONE，这样每次都会销毁所有page。
 *    在notifyDataSetChanged方法中将getCount缓存到cachedCount。
 * 2、wrappedAdapter的count为0或1时，getCount中返回的count也是0或1，不循环。
 * 3、wrappedAdapter的count>1时，getCount返回+2，在首尾分别添加一个item，便可实现无限循环的需求。
 * 4、另提供toVirtualPosition和toRealPosition两个方法，根据虚拟的position和真实的position进行转换。
 */

/**
* Description: A (helper) adapter class that enables looping of a wrapped pager adapter.
 * This adapter will wrap another adapter and supplies data for the looping effect.
 * The wrapped adapter is not restricted and can be any valid pager adapter.
 * After you created the InfiniteLooperAdapter you have to attach it to the InfiniteLooperViewPager.
 */
public class InfiniteLooperAdapter extends PagerAdapter {

    private PagerAdapter wrappedAdapter;
    private int cachedCount = 0;

    /**
     * Instanciates a new InfiniteLooperAdapter.
     *
     * @param wrappedAdapter The pager adapter which will be wrapped.
     */
    public InfiniteLooperAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public int getRealCount(){
        return wrappedAdapter.getCount();
    }

    /**
     * Maps a virtual page to a wrapped index. With 3 real items, virtual 0 gives 2 (leading copy
     * of the last), virtual 1 to 3 give 0 to 2, and virtual 4 gives 0 (trailing copy of the
     * first). An empty wrapped adapter yields 0.
     */
    public int toRealPosition(int virtualPosition) {
        int realCount = getRealCount();
        if(realCount==0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so virtual 0 gives -1 here and is shifted into
        // range below.
        int position = (virtualPosition - 1) % realCount;
        if (position < 0) {
            position += realCount;
        }
        return position;
    }

    /**
     * Adds the leading padding page only when getCount adds padding, that is, with more than one
     * real item.
     */
    public int toVirtualPosition(int position) {
        return getRealCount()>1 ? position+1 : position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrappedAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // 0 or 1 items are shown as they are, without looping. Otherwise there is one extra page
        // at each end.
        return wrappedAdapter.getCount() <= 1 ? wrappedAdapter.getCount() : wrappedAdapter.getCount()+2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return wrappedAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return wrappedAdapter.isViewFromObject(arg0, arg1);
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }
}
