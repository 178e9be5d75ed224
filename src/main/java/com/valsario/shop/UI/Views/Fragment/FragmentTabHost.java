/*
 * Drives a bottom tab bar built from a RadioGroup, swapping fragments in one container so that tab
 * index i shows fragments.get(i). The constructor records one id per tab, wires click listeners
 * and shows the first fragment. Tab clicks funnel into switchTabById, which
 * TabChangeListener.onBeforeTabChange can veto. It updates the checked toggles, hides the current
 * fragment, adds or shows the next, and sends appear and disappear events to
 * RefreshableVisibilityListener fragments. Clicking the selected tab calls onReselected instead.
 */
package com.valsario.shop.UI.Views.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dravilix.base.utils.Log;

import java.util.List;

public class FragmentTabHost implements View.OnClickListener {

	// 当前选中的按钮
	private ToggleButton currentButton;
	// 所有Fragment
	private List<Fragment> fragments = null;
	// 底栏各按钮对应的Id
	private int[] buttonIds;
	// Fragment容器
	private int containerId;
	// Activity
	private FragmentActivity activity;
	private RadioGroup radioGroup;
	private TabChangeListener listener;
	private int currentIndex = 0;
	private long lastSwitchTime = 0;

	public FragmentTabHost(FragmentActivity activity,
			List<Fragment> alFragment, RadioGroup radioGroup, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		this.fragments = alFragment;
		this.radioGroup = radioGroup;
		
		// A RelativeLayout tab stores its first child's id, and both get tabClickListener; other
		// children keep their own id and report to this class's onClick. Three RelativeLayout tabs
		// whose first children have ids A, B, C give buttonIds {A, B, C}.
		int buttonCount = radioGroup.getChildCount();
		buttonIds = new int[buttonCount];
		for (int i = 0; i < buttonCount; ++i) {
			View v = radioGroup.getChildAt(i);
			if (v instanceof RelativeLayout) {
				v.setOnClickListener(tabClickListener);
				RelativeLayout layout = (RelativeLayout) v;
				layout.getChildAt(0).setOnClickListener(tabClickListener);
				buttonIds[i] = layout.getChildAt(0).getId();
			} else
			{
				v.setOnClickListener(this);
				buttonIds[i] = v.getId();
			}
		}
		initFirstTab();
	}

	private void onTabReselected(View v) {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof RefreshableVisibilityListener) {
			RefreshableVisibilityListener listen = (RefreshableVisibilityListener) fragment;
			listen.onReselected();
		}
	}

	private FragmentTransaction beginTransaction(int currentindex) {
		return activity.getSupportFragmentManager()
				.beginTransaction();
	}

	private void initFirstTab() {
		FragmentTransaction fragmentTransaction = beginTransaction(currentIndex);
		// Needs a non-empty fragment list; commitAllowingStateLoss lets this commit go through
		// even after the activity's state was saved.
		Fragment nextFragment = fragments.get(currentIndex);

		fragmentTransaction.add(containerId, nextFragment);
		fragmentTransaction.show(nextFragment);
		fragmentTransaction.commitAllowingStateLoss();
		if (nextFragment instanceof BaseFragment) {
			((BaseFragment) nextFragment).notifyVisible();
		}
		for (int i = 0; i < buttonIds.length; ++i) {
			// Only index 0 is acted on, and the casts require the first RadioGroup child to be a
			// RelativeLayout whose first child is a ToggleButton.
			if (i == 0) {
				currentButton = (ToggleButton) ((RelativeLayout) radioGroup
						.getChildAt(i)).getChildAt(0);
				currentButton.setChecked(true);
			}
		}
	}

    private int toFragmentIndex(int tabindex) {
        return tabindex;
	}
	
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View childs = v;
			// A click on a tab's layout is resolved to its first child, so it compares against
			// currentButton like a direct toggle click.
			if (childs instanceof RelativeLayout) {
				RelativeLayout layout = (RelativeLayout) childs;
				childs = layout.getChildAt(0);
			}

			if (childs.equals(currentButton)) {
				Log.d("FragmentTagHost", "mButtonClickListener->already open!never mind!");
				// Re-checks the toggle, since a click on a ToggleButton flips its state, keeping
				// the selected tab checked.
				currentButton.setChecked(true);
				onTabReselected(childs);
			} else {
				lastSwitchTime = 0;
				int checkedId = childs.getId();
				switchTabById(checkedId);
			}
		}
	};
	
    private void switchTabById(int checkedId) {
        for (int index = 0; index < buttonIds.length; ++index) {
            // The loop continues after a match, so each index whose id equals checkedId is
            // processed; checkedId B from the example gives index 1.
            if (checkedId == buttonIds[index]) {
                Log.d("FragmentTagHost", "onCheckedChanged->checkedId=" + (index));

                boolean bChange = true;
                if (listener != null) {
                    bChange = listener.onBeforeTabChange(radioGroup, checkedId, index);
                }
                View child = radioGroup.getChildAt(index);
                ToggleButton checked;
                // A tab can be a bare ToggleButton or a group holding one; its first ToggleButton
                // child is used, and a tab with none is ignored.
                if (child instanceof ToggleButton) {
                    checked = (ToggleButton) radioGroup.getChildAt(index);
                } else {
                    final ViewGroup group = (ViewGroup) child;
                    View mChild;
                    checked = null;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        mChild = group.getChildAt(i);
                        if (mChild instanceof ToggleButton) {
                            checked = (ToggleButton) mChild;
                            break;
                        }
                    }
                }
                if (checked == null) {
                    return;
                }
                // On a veto both toggles are set back so the previous tab stays the selected one.
                if (!bChange) {
                    currentButton.setChecked(true);
                    checked.setChecked(false);
                    return;
                }
                currentButton.setChecked(false);
                checked.setChecked(true);
                currentButton = checked;

                FragmentTransaction fragmentTransaction = beginTransaction(index);
                Fragment nextFragment = fragments.get(toFragmentIndex(index));
                // Looked up before currentIndex changes, so this is the tab being left.
                Fragment currentFragment = getCurrentFragment();

                if (currentFragment instanceof RefreshableVisibilityListener) {
                    RefreshableVisibilityListener currentListener = (RefreshableVisibilityListener) currentFragment;
                    currentListener.onDisappear();
                }

                // Runs committed but pending transactions first, so isAdded reflects earlier
                // commits such as the first tab's.
                activity.getSupportFragmentManager().executePendingTransactions();
                // An added fragment only gets onAppear when it implements
                // RefreshableVisibilityListener; a newly added BaseFragment is marked visible and
                // appears once resumed.
                if (nextFragment.isAdded()) {
                    if (nextFragment instanceof RefreshableVisibilityListener) {
                        RefreshableVisibilityListener listen = (RefreshableVisibilityListener) nextFragment;
                        listen.onAppear();
                    }
                } else {
                    fragmentTransaction.add(containerId, nextFragment);

                    if (nextFragment instanceof BaseFragment) {
                        ((BaseFragment) nextFragment).notifyVisible();
                    }
                }

                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.show(nextFragment);
                fragmentTransaction.commit();

                currentIndex = index;
                if (listener != null) {
                    listener.onTabChanged(radioGroup, checkedId, index);
                }
            }
        }
    }

	

	public Fragment getCurrentFragment() {
		return fragments.get(toFragmentIndex(currentIndex));
	}

	public void setCurrentTab(int index) {
		// Out-of-range indexes are ignored; valid ones take the same path as a click, veto
		// included.
		if (index >= 0 && index < buttonIds.length) {
			int tabId = buttonIds[index];
			switchTabById(tabId);
		}
	}

	public void setListener(TabChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Serves tabs that are not RelativeLayouts: it reports the clicked view's id with index 0
		// and switches no fragment.
		if (listener != null) {
			listener.onTabChanged(radioGroup, v.getId(), 0);
		}
	}

	public interface TabChangeListener {
		void onTabChanged(RadioGroup radioGroup, int checkedId, int index);
		boolean onBeforeTabChange(RadioGroup radioGroup, int checkedId, int index);
	}
}
