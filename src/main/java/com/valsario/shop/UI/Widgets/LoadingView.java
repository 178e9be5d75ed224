/*
 * Shows one of several placeholder panels (empty, loading, failure, custom) inside a caller's
 * container in place of an anchor content view. The constructor inflates all four panels and adds
 * them to the container, and showState then picks which panel, the container, the anchor and an
 * optional extra view are visible. Tapping the empty or failure panel switches to the loading
 * state and calls the registered RetryListener. The text and margin setters change the shared
 * panel views, so their effect carries over to every later showState call.
 */
package com.valsario.shop.UI.Widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.dravilix.base.utils.DisplayUtils;

public class LoadingView {

    /**
     * Optional view shown only by state 5 and hidden by every other handled state; each branch
     * checks it for null first.
     */
    private View extraView;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyTextBelow;
    private View customView;
    private ImageView customImage;
    private TextView customText;
    private TextView customTextBelow;
    private View loadingView;
    private View failView;
    private TextView failText;
    private TextView failTextBelow;
    private ImageView failImage;

    /**
     * Content view that the panels replace; it is shown in state 3 and otherwise follows
     * keepAnchorVisible.
     */
    private View anchorView;
    /**
     * When true, the anchor stays visible in every handled state; when false, only state 3 shows
     * it.
     */
    private boolean keepAnchorVisible = false;

    private ViewGroup container;

    /**
     * Called after a tap on the empty or failure panel; while it is null those taps do nothing.
     */
    private RetryListener retryListener;
    private Context context;


    public interface RetryListener {
        void onRetry();
    }

    /**
     * The loading panel is inflated here and the other three in initViews, so all four exist
     * before any setter or showState call.
     */
    public LoadingView(Context context, ViewGroup container, View anchorView) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.yf_list_loading_view, null);
        initViews(context, container, anchorView);
    }

    /**
     * Adds the panels to the container in the order empty, loading, fail, custom; all start
     * visible until the first showState call.
     */
    private void initViews(Context context, ViewGroup container, View anchorView) {
        this.context = context;
        emptyView = LayoutInflater.from(context).inflate(R.layout.yf_list_loading_empty_view, null);
        customView = LayoutInflater.from(context).inflate(R.layout.yf_list_loading_standard_custom_view, null);
        failView = LayoutInflater.from(context).inflate(R.layout.yf_list_loading_failt_view, null);
        failText = (TextView) failView.findViewById(R.id.loading_fail_tv);
        failTextBelow = (TextView) failView.findViewById(R.id.loading_fail_tv_below);
        failImage = (ImageView) failView.findViewById(R.id.loading_fail_iv);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyTextBelow = (TextView) emptyView.findViewById(R.id.empty_text_below);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
        customImage = (ImageView)customView.findViewById(R.id.standard_custom_image);
        customText = (TextView)customView.findViewById(R.id.standard_custom_text);
        customTextBelow = (TextView)customView.findViewById(R.id.standard_custom_text_below);
        this.container = container;
        this.container.addView(emptyView);
        this.container.addView(loadingView);
        this.container.addView(failView);
        this.container.addView(customView);
        this.anchorView = anchorView;
        // An empty click listener still makes the custom panel clickable, so taps on it are
        // consumed and do not reach views underneath.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    // Switches to the loading panel before onRetry runs, so a state that onRetry
                    // sets synchronously (for example 2 on an immediate failure) replaces it.
                    showState(1);
                    retryListener.onRetry();
                }
            }
        });

        // Consumes taps on the loading panel so they neither retry nor pass through.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    showState(1);
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * 根据不同的状态显示不同的界面
     */
    public void showState(int state) {
        // Handled states are 0 empty, 1 loading, 2 failure, 3 content, 4 all hidden, 5 extra view,
        // 6 server-error failure and 7 custom; any other value leaves every view unchanged.
        switch (state) {
            case 0:
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;
            case 1:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;

            case 2:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                if (extraView != null) {

                    extraView.setVisibility(View.GONE);
                }
                break;
            // Content state: the container stays visible but all four panels are hidden, and the
            // anchor is shown whatever keepAnchorVisible says.
            case 3:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);

                if (anchorView != null) {
                    anchorView.setVisibility(View.VISIBLE);
                }

                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;
            // Hides the container itself, so the panels disappear along with it.
            case 4:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }

                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;

            case 5:
                if (extraView != null) {
                    extraView.setVisibility(View.VISIBLE);
                }

                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                break;

            // Writes the server-error strings into the shared failure texts; state 2 does not
            // reset them, so a later state 2 shows these same texts.
            case 6:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                failText.setText(context.getString(R.string.yf_common_err_server_error));
                failTextBelow.setText(context.getString(R.string.yf_common_err_server_error1));
                customView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;
            case 7:
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                customView.setVisibility(View.VISIBLE);
                if (anchorView != null) {
                    anchorView.setVisibility(keepAnchorVisible ? View.VISIBLE : View.GONE);
                }
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                break;
        }

    }


    /**
     * 文本颜色
     */
    public void setEmptyTextColors(int contentColor,int tipColor) {
        // Colours persist on the empty panel for later state 0 calls.
        emptyText.setTextColor(contentColor);
        emptyTextBelow.setTextColor(tipColor);
    }
    /**
     * The id is a drawable resource for the empty image; the title goes to the upper text and the
     * tip to the lower one.
     */
    public void setEmptyContent(int id,String title,String tip){
        emptyImage.setImageResource(id);
        emptyText.setText(title);
        emptyTextBelow.setText(tip);
    }

    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    /**
     * The value is in dp and converted by DisplayUtils; it is applied only to the empty and
     * failure panels, and the casts throw ClassCastException unless the container gave them
     * MarginLayoutParams.
     */
    public void setTopMargin(int i) {
        int ii = DisplayUtils.dpToPx(context,i);
        ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).setMargins(0,ii,0,0);
        ((ViewGroup.MarginLayoutParams) failView.getLayoutParams()).setMargins(0,ii,0,0);
    }

    /**
     * Colours apply to whatever text the failure panel shows, including the server-error text that
     * state 6 sets.
     */
    public void setFailTextColors(int contentColors,int tipColors) {
        failText.setTextColor(contentColors);
        failTextBelow.setTextColor(tipColors);

    }
    /**
     * Top margin of the loading panel is the converted value plus a fixed 50 dp, so
     * setLoadingMargin(20) gives the pixel size of 20 dp plus that of 50 dp.
     */
    public void setLoadingMargin(int i) {
        int ii = DisplayUtils.dpToPx(context,i);
        ((ViewGroup.MarginLayoutParams) loadingView.getLayoutParams()).setMargins(0, ii+DisplayUtils.dpToPxFloat(context,50.0F), 0, 0);

    }
}
