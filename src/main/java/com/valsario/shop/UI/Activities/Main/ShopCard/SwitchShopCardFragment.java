/*
 * Hosts two ShopCardFragment pages in a view pager under a tab bar, created with pay and special
 * types 1 and 0, and shows an edit text above the selected page that toggles that page's edit
 * mode. Each page reports loading and edit-mode changes through a listener that updates its edit
 * text's visibility and label. Clicking the second tab opens a TypeSelectPopup, and the chosen
 * position is passed to the second page. setCenter and setDefaultTab take effect only if called
 * before createView. initViews uses the views and pages that createView builds.
 */
package com.valsario.shop.UI.Activities.Main.ShopCard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.TypeSelectPopup;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.valsario.shop.UI.Views.Tab.TabLayout;
import com.valsario.shop.UI.Views.UIModel.ShopCardTabView;
import com.valsario.shop.log.LogHelper;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.SimpleViewPager;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchShopCardFragment extends BaseFragment implements RefreshableVisibilityListener {
    private TabLayout tabLayout;
    private ShopCardTabView ktTabItem;
    private  ShopCardTabView ybtTabItem;
    private SimpleViewPager viewPager;
    private TextView ktEditView;
    private TextView ybtEditView;
    private TypeSelectPopup moreDialog;
    private ImageButton closeButton;
    private View rootView;

    private ShopCardFragment ktFragment;
    private ShopCardFragment ybtFragment;

    /**
     * When true, shows the close button, removes the filler view and centres the tab bar; it is
     * read only in createView.
     */
    private boolean isCenter = false;
    /**
     * Each flag holds the last loading state its page reported. An edit text is visible only while
     * its tab is selected and its flag is false, and both flags start true, so the edit texts
     * start hidden.
     */
    private boolean ktEditFinished = true;
    private boolean ybtEditFinished = true;

    private int defaultTab = 1;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_switch_shop_card , null);
        rootView = view;
        ktEditView = (TextView) view.findViewById(R.id.tv_edit_kt);
        ybtEditView = (TextView) view.findViewById(R.id.tv_edit_ybt);
        closeButton = (ImageButton) view.findViewById(R.id.close_activity);

        // INVISIBLE keeps the filler's space in the layout, while GONE in centred mode removes it.
        if(isCenter){
            closeButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_fill_place).setVisibility(View.GONE);
        }else{
            closeButton.setVisibility(View.GONE);
            view.findViewById(R.id.view_fill_place).setVisibility(View.INVISIBLE);
        }

        tabLayout = (TabLayout) view.findViewById(R.id.tab_card_list);
        // In centred mode the tab bar drops its margins and left alignment and is centred in its
        // parent; the cast assumes that parent is a RelativeLayout.
        if(isCenter){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            params.setMargins(0,0,0,0);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            tabLayout.setLayoutParams(params);

        }
        viewPager = (SimpleViewPager) view.findViewById(R.id.viewpager_framgment);
        // Pages are built only once per fragment instance, so a recreated view reuses them and
        // their state.
        if (ktFragment == null) {
            ktFragment = new ShopCardFragment();
            ktFragment.setPayType(1);
            ktFragment.setSpecialType(1);
        }
        if (ybtFragment == null) {
            ybtFragment = new ShopCardFragment();
            ybtFragment.setPayType(0);
            ybtFragment.setSpecialType(0);
        }

        // A limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        // Position 1 gives the second page, and any other position, including 0, gives the first.
        // The count of 2 matches the two tabs configured below.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                    default:
                        return ktFragment;
                    case 1:
                        return ybtFragment;

                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The starting page is chosen inversely: defaultTab 0 opens page 1, and any other value,
        // such as the default 1, opens page 0. Only the opened page's edit text can be shown.
        if(defaultTab == 0){
            ktEditView.setVisibility(View.GONE);
            ybtEditView.setVisibility(ybtEditFinished ? View.GONE : View.VISIBLE);
            viewPager.setCurrentItem(1);
        }else{
            ktEditView.setVisibility(ktEditFinished ? View.GONE : View.VISIBLE);
            ybtEditView.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
        }

        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.yf_stop_card_kt));
        titleList.add(getString(R.string.yf_stop_card_ybt));
        // The tabs are created from the pager's adapter here, so getTabAt(0) and getTabAt(1) below
        // return tabs only after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedIndicatorWidth(DisplayUtils.dp2px(getContext() , 20.0F));
        // On each selection only the chosen page's edit text can be visible, and only while that
        // page's loading flag is false; the other page's edit text is hidden.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogHelper.logDebug("SwitchShopCardFragment" , ""+tab.getPosition());
                if(tab.getPosition() == 0){
                    if(!ktEditFinished){
                        ktEditView.setVisibility(View.VISIBLE);
                    }else{
                        ktEditView.setVisibility(View.GONE);
                    }
                    ybtEditView.setVisibility(View.GONE);
                }else{
                    ktEditView.setVisibility(View.GONE);
                    if(!ybtEditFinished){
                        ybtEditView.setVisibility(View.VISIBLE);
                    }else{
                        ybtEditView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Custom tab views replace the default titles, and titleList supplies their text in page
        // order.
        ktTabItem = new ShopCardTabView(getContext());
        ktTabItem.setTabText(titleList.get(0));
        TabLayout.Tab tabKt = tabLayout.getTabAt(0);
        if (tabKt != null) {
            tabKt.setCustomView(ktTabItem);
        }

        // Only the second tab has a side icon, which is swapped while the popup is open.
        ybtTabItem = new ShopCardTabView(getContext());
        ybtTabItem.setRightDrawable(R.drawable.list_more);
        ybtTabItem.setTabText(titleList.get(1));
        TabLayout.Tab tabYbt = tabLayout.getTabAt(1);
        if (tabYbt != null) {
            tabYbt.setCustomView(ybtTabItem);
        }

        moreDialog = new TypeSelectPopup(getContext());
        // Offset the popup below the tab bar, plus the status bar when not centered
        if(isCenter){
            moreDialog.setPlaceHeight(DisplayUtils.dp2px(getContext() , 46.0F));
        }else{
            moreDialog.setPlaceHeight(DisplayUtils.dp2px(getContext() , 46.0F) + DisplayUtils.getStatusBarHeight(getContext()));
        }


        return view;
    }




    @Override
    protected void initData() {

    }

    public void setDefaultTab(int defaultTab){
        this.defaultTab = defaultTab;
    }

    private CloseListener closeListener;
    public void setCloseListener(CloseListener closeListener){
        this.closeListener = closeListener;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    /**
     * Attaches listeners to objects built in createView. Each page's loading callback stores its
     * flag but changes visibility only while that page's tab is selected; the tab listener applies
     * the stored flag on later switches.
     */
    @Override
    protected void initViews() {
        ktFragment.setListener(new ShopCardFragment.EditModeListener() {
            @Override
            public void onEditModeChanged(boolean editMode) {
                ktEditView.setText(editMode ? "完成" : "编辑");

            }

            @Override
            public void onLoadingChanged(boolean isFinished) {
                ktEditFinished = isFinished;
                if(tabLayout.getSelectedTabPosition() != 0)
                    return;
                if(isFinished)
                    ktEditView.setVisibility(View.GONE);
                else
                    ktEditView.setVisibility(View.VISIBLE);
            }
        });
        ybtFragment.setListener(new ShopCardFragment.EditModeListener() {
            @Override
            public void onEditModeChanged(boolean editMode) {
                ybtEditView.setText(editMode ? "完成" : "编辑");
            }

            @Override
            public void onLoadingChanged(boolean isFinished) {
                ybtEditFinished = isFinished;
                if(tabLayout.getSelectedTabPosition() != 1)
                    return;
                if(isFinished)
                    ybtEditView.setVisibility(View.GONE);
                else
                    ybtEditView.setVisibility(View.VISIBLE);
            }
        });
        // The edit texts only forward clicks, and their label changes when the page reports back
        // through onEditModeChanged.
        ktEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ktFragment.toggleEditMode();
            }
        });
        ybtEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ybtFragment.toggleEditMode();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(closeListener != null)
                    closeListener.onClose();
            }
        });

        // Tab clicks move the pager directly. The second tab opens the popup on every click, even
        // when already selected, and switches its icon until onDismiss2 restores it.
        ktTabItem.setCallback(new ShopCardTabView.Callback2() {
            @Override
            public void onTabClicked() {
                viewPager.setCurrentItem(0);
            }
        });

        ybtTabItem.setCallback(new ShopCardTabView.Callback2() {
            @Override
            public void onTabClicked() {
                viewPager.setCurrentItem(1);
                moreDialog.showAtTopCenter(rootView);
                ybtTabItem.setRightDrawable(R.drawable.list_more_up);
            }
        });

        moreDialog.setListener(new TypeSelectPopup.TypeSelectCallback() {
            @Override
            public void onSelected(int position) {
                // The popup position is passed directly as the second page's special type, and the
                // page is refreshed with it.
                ybtFragment.setSpecialTypeAndRefresh(position);
            }
            @Override
            public void onDismiss2() {
                ybtTabItem.setRightDrawable(R.drawable.list_more);
            }
        });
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
        // Requests a light status bar each time the fragment appears.
        StatusBarUtils.setLightStatusBarFallback(getActivity() , true);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();

    }

    /**
     * Implemented by the host to react to the close button, which is visible only in centred mode.
     */
    public static interface CloseListener{
        public void onClose();
    }
}
