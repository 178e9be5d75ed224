/*
 * Full-screen image browser that pages through an ImageItem array and lets the user toggle each
 * image's selected flag. Callers pass the images through setImages before the views bind;
 * bindViews then builds the pager at the starting index and wires the check mark and commit
 * button. Selection changes are written into the given items, and the result goes out through
 * SelectionListener: onImagesSelected on commit, onBrowseCancelled when the fragment is removed
 * while a listener is still set. BrowseListener hears when the last page is reached and which
 * index was shown when the fragment is destroyed.
 */
package me.nereo.multi_image_selector;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.model.ImageItem;
import me.nereo.multi_image_selector.view.PhotoView;

/**
 * 图片预览功能
 */
public class PictureBrowseDialogFragment extends BaseDialogFragment {

	public interface BrowseListener {
		void onReachLast();

		void onBrowseClosed(int currentIndex);
	}

	public interface SelectionListener {
		void onImagesSelected(ImageItem[] images);

		void onBrowseCancelled(ImageItem[] images);
	}

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private int currentIndex;
	private TextView titleView;
	private TextView hintView;
	private ImageView checkMark = null;
	private Button commitButton = null;
	private View bottomLayout = null;
	private BrowseListener browseListener;
	private boolean showBottomBar = true;
	private ImageItem[] images;
	private List<Boolean> selectionStates = new ArrayList<Boolean>();
	private SelectionListener selectionListener = null;
	private int maxCount;

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View contextView = inflater.inflate(R.layout.mis_fragment_picture_browse,
				null);
		contextView.findViewById(R.id.imvPicBrowseBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		bottomLayout = contextView.findViewById(R.id.layoutPicBrowseBottom);
		viewPager = (ViewPager) contextView.findViewById(R.id.vpPicBrowse);
		checkMark = (ImageView) contextView.findViewById(R.id.checkmark);
		commitButton = (Button) contextView.findViewById(R.id.commit);
		if (!showBottomBar) {
			// 隐藏底部选择栏
			bottomLayout.setVisibility(View.GONE);
		}
		
		// Sets the button's label and enabled state from any items already given.
		updateCommitButton();
		return contextView;
	}

	/**
	 * Any message hides the hint view.
	 */
	private Handler hideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PictureBrowseDialogFragment.this.hintView
					.setVisibility(View.GONE);
		}
	};

	public void setImages(int currentIndex, ImageItem[] images, int maxCount) {
		this.currentIndex = currentIndex;
		this.images = images;
		// Example: 4 images with maxCount 9 keep 9; with maxCount 2 the image count 4 is used.
		this.maxCount = maxCount > images.length ? maxCount : images.length;
		// If a pager already exists it is given the adapter again so it shows the new array
		// starting at currentIndex.
		if (null != pagerAdapter) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentIndex);
		}
		// Appends one false entry per slot on every call.
		for (int i = 0; i < this.maxCount; ++i) {
			selectionStates.add(false);
		}
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void setupPager(final int startIndex) {
		pagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return null == images ? 0 : images.length;
			}

			@Override
			public Object instantiateItem(final ViewGroup container,
					final int position) {
				// Each page is inflated fresh and removed again in destroyItem; the page view
				// itself is the key object that isViewFromObject compares against.
				View imageLayout = LinearLayout.inflate(getContext(),
						R.layout.mis_item_pic_browse, null);
				final PhotoView photoView = (PhotoView) imageLayout
						.findViewById(R.id.imvItemPicBrowse);
				final View loadView = imageLayout
						.findViewById(R.id.imvItemPro);
				final View failView = imageLayout
						.findViewById(R.id.imvItemPicBrowseFail);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoView.enable();

				loadImage(photoView, loadView, failView, position);

				photoView
						.setTag(R.id.mis_glide_imagetag, Integer.valueOf(position));
				photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 未显示底部选择栏时，点击图片关闭预览
						if (!showBottomBar) {
							dismissDialog();
						}
					}
				});
				container.addView(imageLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return imageLayout;

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				refreshPage();

				// browseListener is told each time the last page is selected.
				if (position == (images.length - 1) && null != browseListener) {
					browseListener.onReachLast();
				}

				// 设置选中切换
				if (currentIndex >= 0 && currentIndex < images.length) {
					boolean isSelected = images[currentIndex].selected;
					checkMark
							.setImageResource(isSelected ? R.drawable.mis_btn_selected
									: R.drawable.mis_btn_unselected);
				}
			}
		});

		viewPager.setCurrentItem(startIndex);

		refreshPage();
	}

	private void loadImage(final PhotoView photoView, final View loadView,
			final View failView, final int position) {
		// Tapping the failure view hides it, shows the loading view again and retries the same
		// position.
		failView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				failView.setVisibility(View.GONE);
				loadView.setVisibility(View.VISIBLE);
				loadImage(photoView, loadView, failView, position);
			}
		});

		File imageFile = new File(images[position].path);
		// A missing file shows the failure view at once without starting a request.
		if (imageFile.exists()) {
			// Requests share one tag, so they can be paused or cancelled together through Picasso.
			Picasso.with(getContext()).load(imageFile)
					.error(R.drawable.mis_image_fail).tag("MultiImageSelectorFragment")
					.into(photoView, new Callback() {

						@Override
						public void onSuccess() {
							loadView.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							loadView.setVisibility(View.GONE);
							failView.setVisibility(View.VISIBLE);
						}
					});
		} else {
			loadView.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
		}
	}

	private void refreshPage() {
	}

	private void updateCommitButton() {
		if (null != images) {
			int selectedImageCount = 0;
			for (ImageItem item : images) {
				if (item.selected) {
					selectedImageCount++;
				}
			}
			// The label combines the done text with the number of items whose selected flag is
			// set, and the button is enabled only when at least one is.
			commitButton.setText(getString(R.string.mis_action_button_string,
					getString(R.string.mis_action_done), selectedImageCount));
			commitButton.setEnabled(selectedImageCount > 0);
		}
	}

	@Override
	protected void initData() {
		// Cleared in onCreate, before createContentView runs, so the views and adapter come from
		// this view creation.
		pagerAdapter = null;
		viewPager = null;
		titleView = null;
		hintView = null;
	}

	@Override
	protected void bindViews() {
		// Without images from setImages, no pager or click handlers are set up.
		if (null == images) {
			return;
		}

		setupPager(currentIndex);
		checkMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex >= 0 && currentIndex < images.length) {
					boolean isSelected = !images[currentIndex].selected;
					// The flag is written into the shared ImageItem, so the change shows in the
					// array passed to setImages and later handed to the listener.
					images[currentIndex].selected = isSelected;
					checkMark
							.setImageResource(isSelected ? R.drawable.mis_btn_selected
									: R.drawable.mis_btn_unselected);
					updateCommitButton();
				}
			}
		});
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != selectionListener) {
					selectionListener.onImagesSelected(images);
					// The listener is cleared before dismissing so that the removeFromActivity
					// override does not also report onBrowseCancelled.
					selectionListener = null;
					dismissDialog();
				}
			}
		});

	}

	@Override
	protected void releaseResources() {
		if (null != browseListener) {
			// Reports the page that was showing last.
			browseListener.onBrowseClosed(currentIndex);
		}
	}

	@Override
	protected void removeFromActivity() {
		super.removeFromActivity();
		// Whenever a listener is still set, which after a commit it is not, removal is reported as
		// a cancellation with the items' current flags.
		if (null != selectionListener) {
			selectionListener.onBrowseCancelled(images);
		}
	}

}
