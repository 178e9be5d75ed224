/*
 * A RecyclerView that lets the user drag left past the end of a horizontal list to pull out the
 * adapter's footer. On release past a threshold, it notifies a listener to load more.
 * onInterceptTouchEvent takes move events once the list cannot scroll further right. onTouchEvent
 * turns the leftward drag from downX into a footer width through pullFooter, which sets PULLING or
 * READY. On release handleRelease either folds the footer back with resetFooter or calls
 * triggerRefresh, which notifies the listener and animates the footer to startRefreshWidth before
 * folding back. The loading flag, set in triggerRefresh and cleared near the end of the collapse,
 * blocks new pulls in between.
 */
package com.valsario.shop.UI.Views.RecycleView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valsario.shop.UI.Widgets.AppLogger;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

@SuppressWarnings("unused")
public class PullLeftLoadRecyclerView extends RecyclerView {

    private Context context;

    /**
     * 刷新监听
     */
    private OnPullListener pullListener;

    /**
     * downX is recorded on ACTION_DOWN in onInterceptTouchEvent and follows the finger while the list
     * can still scroll and the footer is not pulled. The drag distance in onTouchEvent is measured
     * from it.
     */
    private int downX;
    private int interceptX;
    private int downY;
    private int interceptY;
    private float lastX;

    private boolean canIntercept = true;
    /**
     * 是否在加载中
     */
    private boolean loading = false;
    /**
     * 记录开始刷新时的footer的大小
     */
    private float startRefreshWidth = 120;


    /**
     * Checked before intercepting and before pulling; it does not stop a footer already pulled
     * from being released on ACTION_UP.
     */
    private boolean pullToLoadMoreEnable = true;

    /*
    保存当前是否正在滑动
     */
    private boolean pulling = false;

    /**
     * 从右边拉开下拉刷新的模式.
     */
    private static final int PULL_FROM_RIGHT_TO_LEFT = 49;

    /**
     * 从左边拉开下拉刷新的模式.
     */
    private static final int PULL_FROM_LEFT_TO_RIGHT = 50;

    /**
     * 默认拉动刷新的模式.
     */
    public int pullModel = PULL_FROM_RIGHT_TO_LEFT;
    /**
     * 底部footer的宽度
     */
    private int footerWidth;

    public PullLeftLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 触发接口刷新的回调
     */
    private void triggerRefresh() {
        if (pullListener != null) {
            final BaseFooterView footerView = getFooterView();
            // The listener gets the footer before the expand animation, so loading can start while
            // the footer settles.
            pullListener.onPullTriggered(footerView);
        }
        // Set before the animation starts so drags and releases are ignored until the footer folds
        // back.
        loading = true;

//        基于footer视图和startRefreshWidth的比值就行动画，参数1.0,其实就相当于startRefreshWidth值就是一个百分比，
//        让footer展开一个固定的比例
        ValueAnimator animator = ObjectAnimator.ofFloat(1f, startRefreshWidth / footerWidth);
        // Animates a factor from 1 to startRefreshWidth / footerWidth; multiplied by footerWidth
        // it moves the footer from its released width to the threshold. Example: released at 200px
        // with threshold 120, the factor runs 1 to 0.6, i.e. 200px to 120px.
        animator.setDuration(100);
        animator.addUpdateListener(expandUpdateListener);
        animator.addListener(expandListener);
        animator.start();
    }

    /*
      前背動畫
     */
    private ValueAnimator.AnimatorUpdateListener expandUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (float) animation.getAnimatedValue();
            // footerWidth still holds the released width here; it is changed only when this
            // animation ends.
            getFooterView().setViewWidth(footerWidth * currentValue);
        }
    };

    private Animator.AnimatorListener expandListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The footer shows REFRESHING at the threshold width, then folds back, which clears
            // loading for the next pull.
            getFooterView().setNowState(BaseFooterView.STATE.REFRESHING);
            // The following collapse then scales down from the width just reached.
            footerWidth = (int) startRefreshWidth;
            resetFooter();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 動畫執行完畢后的監聽
     */
    private AnimatorListenerAdapter collapseListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Folding back ends in PULLING so the footer shows its pull prompt for the next drag.
            getFooterView().setNowState(BaseFooterView.STATE.PULLING);
        }
    };

    private ValueAnimator.AnimatorUpdateListener collapseUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (float) animation.getAnimatedValue();
            // Interpolates between the footer's base width and footerWidth: factor 1 gives
            // footerWidth, 0 the base. Example with base 0 and footerWidth 120: factor 0.5 gives
            // 60px.
            getFooterView().setViewWidth(getFooterView().getBaseWidth() + (footerWidth - getFooterView().getBaseWidth()) * currentValue);
            // Near the end the footer is forced to 2px and loading is cleared, which lets a new
            // drag begin before collapseListener resets the state.
            if (currentValue <= 0.1) {
                getFooterView().setViewWidth(2);
                loading = false;
            }
        }
    };

    /*
        重置footer視圖,開始一個折畳動畫去收回footerview
     */
    private void resetFooter() {
        // Ends at 0.06, below the 0.1 cutoff in collapseUpdateListener, so the final frames take
        // that branch.
        ValueAnimator animator = ObjectAnimator.ofFloat(1f, 0.060f);
        animator.setDuration(150);
        animator.addUpdateListener(collapseUpdateListener);
        animator.addListener(collapseListener);
        animator.start();
    }

    /**
     * 加载更多中,底部左边滑动的footer,根据滑动距离设置footer的不同状态,达到滑动改变footer
     * 的文字的切换等效果.
     *
     * @param moveWidth 滑动距离
     */
    private void pullFooter(float moveWidth) {
        // The drag is damped to 60%: with the default 120px threshold, a 200px drag gives exactly
        // 120 and turns the footer READY.
        moveWidth = 0.6f * moveWidth;
        getFooterView().setViewWidth(moveWidth);
        if (moveWidth < startRefreshWidth) {
            getFooterView().setNowState(BaseFooterView.STATE.PULLING);
        } else {
            getFooterView().setNowState(BaseFooterView.STATE.READY);
        }
    }


    private void init(Context context) {
        this.context = context;
    }

    /**
     * 获得adapter中已经设置好的footer
     */
    private BaseFooterView getFooterView() {
        // Returns null without a BaseRecyclerViewAdapter whose footer is a BaseFooterView; touch
        // handling checks hasFooterView before using it.
        if (getAdapter() != null && getAdapter() instanceof BaseRecyclerViewAdapter) {
            BaseRecyclerViewAdapter mAdapter = (BaseRecyclerViewAdapter) getAdapter();
            View footerView = mAdapter.getFooterView();
            if (footerView instanceof BaseFooterView) {
                return (BaseFooterView) footerView;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * 判断是否设置了footerView
     */
    private boolean hasFooterView() {
        return getAdapter() != null && getAdapter() instanceof BaseRecyclerViewAdapter
                && ((BaseRecyclerViewAdapter) getAdapter()).getFooterView() instanceof BaseFooterView;
    }

    /**
     * 根据用户所设置的模式,处理释放手指后的部分动画效果.
     */
    private void handleRelease() {
        BaseFooterView baseFooterView = getFooterView();
        // A release counts as past the threshold when pullFooter last showed READY, so the
        // footer's own extra width is not counted.
        boolean ready = baseFooterView.state == BaseFooterView.STATE.READY;
        // Left-to-right mode notifies the listener directly and always folds back, without the
        // expand animation or the loading flag; right-to-left expands through triggerRefresh only
        // when READY.
        switch (pullModel) {
            case PULL_FROM_LEFT_TO_RIGHT:
                if (ready) {
                    if (pullListener != null) {
                        pullListener.onPullTriggered(baseFooterView);
                    }
                }
                resetFooter();
                break;
            case PULL_FROM_RIGHT_TO_LEFT:
                if (!ready) {
                    resetFooter();
                } else {
                    triggerRefresh();
                }

                break;
            default:
                break;
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unpulled and records the point the drag distance is measured
                // from.
                canIntercept = true;
                interceptStarted = false;
                pulling = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                canIntercept = true;
                interceptStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!interceptStarted) {
                    interceptStarted = true;
                    interceptX = (int) ev.getX();
                    interceptY = (int) ev.getY();
                }

                // Once the list shows its right end, returning true takes the rest of the gesture
                // from the children so onTouchEvent can pull the footer.
                if (!canScrollHorizontally(1) && pullToLoadMoreEnable) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    boolean interceptStarted = false;

    private int activePointer = -1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                break;
            case MotionEvent.ACTION_UP:
                // Release acts only when this gesture pulled the footer and no expand or collapse
                // is holding loading.
                if (!loading && hasFooterView() && pulling) {
                    // The measured width at release is what triggerRefresh and resetFooter animate
                    // from.
                    footerWidth = getFooterView().getWidth();
                    handleRelease();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                AppLogger.logInfo("PullLoadMoreRecyclerView", "canScrollHorizontally(1)= " + canScrollHorizontally(1));
                if (!canScrollHorizontally(1)) {
                    AppLogger.logInfo("PullLoadMoreRecyclerView", "loading= " + loading + ",pullToLoadMoreEnable = " +
                            pullToLoadMoreEnable + ",haveFooterView() = " + hasFooterView());
                    if (!loading && pullToLoadMoreEnable && hasFooterView()) {
                        // 滑动距离
                        lastX = ev.getX();
                        // Negative when the finger is left of downX: down at 500 and now at 300
                        // gives -200, so the footer is pulled by 200 before damping.
                        float deltaX = lastX - downX;
                        if (deltaX >= 0) {
                            // A rightward or zero move leaves the footer as it is and falls
                            // through to normal scrolling.
                            break;
                        } else {
                            pulling = true;
                            pullFooter(-deltaX);
                            // Returning true skips RecyclerView's own handling so the list does
                            // not scroll while the footer is pulled.
                            return true;
                        }
                    } else {
                        // While loading, disabled or without a footer, the move gets normal
                        // RecyclerView handling.
                        return super.onTouchEvent(ev);
                    }
                } else if (!pulling) {
                    // Until the footer is pulled, the pull distance is measured from where the
                    // list reached its end; a pulled footer that widens the list keeps its start.
                    downX = (int) ev.getX();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture folds a pulled footer back without notifying the listener.
                if (!loading && hasFooterView() && pulling) {
                    footerWidth = getFooterView().getWidth();
                    resetFooter();
                }
                pulling = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 对需要监听的事件进行监听,实现拉动加载更多的效果.
     */
    public interface OnPullListener {
        /**
         * 当拉动加载更多的手势触发的时候回调该方法.
         *
         * @param footView 底部footer视图
         */
        void onPullTriggered(BaseFooterView footView);
    }

    public void setOnPullListener(OnPullListener pullListener) {
        // Called from triggerRefresh, or in left-to-right mode directly from handleRelease.
        this.pullListener = pullListener;
    }

    /**
     * 设置刷新模式,两种模式,从左边滑动刷新和从右边滑动刷新.不设置的情况下处于默认从右边滑动刷新.
     *
     * @param pullModel {@link #PULL_FROM_LEFT_TO_RIGHT} {@link #PULL_FROM_RIGHT_TO_LEFT}
     */
    public void setPullModel(int pullModel) {
        // Only the two private mode constants are handled on release; the default is
        // right-to-left.
        this.pullModel = pullModel;
    }

    /**
     * 设置开启拉动加载更多功能的开关.该开关默认处于打开状态,如果需要不加载更多功能,将其关闭.
     *
     * @param pullToLoadMoreEnable 是否开启拉动加载更多
     */
    public void setPullToLoadMoreEnable(boolean pullToLoadMoreEnable) {
        // Off stops new interception and footer pulling; a footer pulled earlier in the gesture is
        // still released normally.
        this.pullToLoadMoreEnable = pullToLoadMoreEnable;
    }

    /**
     * 设置拉动加载更多松开手的时候设置开始动画触发的大小.
     *
     * @param startRefreshWidth 触发的大小
     */
    public void setStartRefreshWidth(float startRefreshWidth) {
        // Threshold in pixels. It is compared with the scaled drag while pulling, which sets the
        // READY state that release acts on.
        this.startRefreshWidth = startRefreshWidth;
    }
}
