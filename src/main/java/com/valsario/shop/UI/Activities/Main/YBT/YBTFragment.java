/*
 * Shows an embedded browser under a two-label header and switches the browser between two web
 * areas when the secondary label is tapped. createView inflates the layout, stores each label's
 * fixed text in the view's tag and loads the first area into the child browser fragment. initViews
 * then wires the visibility listener and the shared tab click listener. The click listener reads
 * both tags, swaps which text sits in the title and which in the subtitle, reloads the matching
 * URL and flips ybtSelected, so the flag and the header text must always change together.
 */
package com.valsario.shop.UI.Activities.Main.YBT;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.valsario.shop.UI.Views.Webview.BaseWebview.NFBrowserFragment;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

public class YBTFragment extends BaseFragment implements RefreshableVisibilityListener{

    private View rootView;
    private NFBrowserFragment browserFragment;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * True while the first area is loaded; it starts true because createView loads that area.
     */
    private boolean ybtSelected = true;


    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_ybt, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Tags keep each label's fixed text, so the click handler can rebuild both labels
        // correctly after any number of swaps, whatever text is shown at the time.
        titleView.setTag(getString(R.string.yf_valsario_ybt_exchange));
        subTitleView = (TextView) rootView.findViewById(R.id.tv_title_sub);
        subTitleView.setTag(getString(R.string.yf_valsario_llt_exchange));

        // The browser is a child fragment declared in the layout; if the lookup returns null, the
        // initial load is simply skipped.
        browserFragment = (NFBrowserFragment) getChildFragmentManager().findFragmentById(R.id.nf_browser);
        if (browserFragment != null) {
            browserFragment.loadUrl("https://m.shop.example/cn/ybArea");
        }
        return rootView;
    }

    @Override
    protected void initViews() {

        setVisibilityListener(this);

        titleView.setOnClickListener(tabClickListener);

        subTitleView.setOnClickListener(tabClickListener);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onReselected() {

    }

    @Override
    public void onAppear() {
        super.onAppear();
        StatusBarUtils.setLightStatusBarFallback(getActivity(), true);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the subtitle is handled; a tap on the title falls through to default and
                // does nothing.
                case R.id.tv_title_sub:
                    // subTitleView的Tag为该View上显示的内容，titleView的Tag为其自身显示内容
                    if (ybtSelected) {
                        // Example: from the start state the title shows the subtitle's tag plus
                        // the suffix and the subtitle shows the title's tag; the else branch puts
                        // both back.
                        titleView.setText(subTitleView.getTag() + "专区");

                        subTitleView.setText(titleView.getTag() + "");
                        browserFragment.loadUrl("https://m.shop.example/cn/lltArea");

                        ybtSelected = false;
                    } else {
                        titleView.setText(titleView.getTag() + "专区");

                        subTitleView.setText(subTitleView.getTag() + "");
                        browserFragment.loadUrl("https://m.shop.example/cn/ybArea");

                        ybtSelected = true;
                    }
                    break;
                default:
            }
        }
    };

}
