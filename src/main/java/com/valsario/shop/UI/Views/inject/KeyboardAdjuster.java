/*
 * Resizes an activity's content view when the soft keyboard opens or closes, so the view fits the
 * part of the window left uncovered. assistActivity builds an instance that registers a global
 * layout listener on the first child of the content frame. On each layout pass the listener
 * measures the visible display frame again; when that height changed, it sets the view's layout
 * height and requests a new layout. The activity's content must already be set when assistActivity
 * is called, and the constructor also replaces the window background.
 */
package com.valsario.shop.UI.Views.inject;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.valsario.shop.R;

/**
 * 解决Android软件盘挡住输入框问题
 */
public class KeyboardAdjuster {

    /**
     * Last visible height acted on; because it starts at 0, the first layout pass always adjusts.
     */
    private int usableHeightPrevious;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private boolean firstLayout = true;
    /**
     * Height recorded on the first layout pass and restored whenever the keyboard is judged
     * hidden.
     */
    private int contentHeight;
    private int extraOffset;

    private KeyboardAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        // This fires on every layout of the tree, including the layouts this class starts with
        // requestLayout; the usableHeightPrevious check keeps those from repeating the adjustment.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (firstLayout) {
                    contentHeight = contentView.getHeight();
                    firstLayout = false;
                }

                adjustContentForKeyboard();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        //替换为临时背图
        Window window = activity.getWindow();
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pic_login_bg));

    }

    private void adjustContentForKeyboard() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {

            // 整个Window高度（用户区和背景区）
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference= rootViewHeight - usableHeightNow;
            // The keyboard counts as shown when more than a quarter of the root height is covered.
            // For example, root 1920 and visible 1000 give 920 > 480, so the content height
            // becomes 1000. Visible 1850 gives only 70, so contentHeight is restored.
            if (heightDifference > (rootViewHeight/4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= 19)
                    contentLayoutParams.height = rootViewHeight-heightDifference + extraOffset;
                else
                    contentLayoutParams.height = rootViewHeight-heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = contentHeight;
            }
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assistActivity(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
