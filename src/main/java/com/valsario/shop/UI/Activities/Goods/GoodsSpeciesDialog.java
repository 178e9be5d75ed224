/*
 * A dialog for choosing a goods model and a quantity before confirming, adding to the cart or
 * buying, depending on dialogType. setGoodsInfo loads the models into a grid, picks its column
 * layout from the title widths and records the default model. show restores the saved model and
 * count, labels the OK button and draws the model's cover and prices. Tapping a model selects it
 * and resets the count to 1, and the minus and plus controls keep the count between 1 and 100
 * within stock. OK hands the count, model and type to the listener and stores the choice as the
 * default for the next show.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class GoodsSpeciesDialog extends BaseCustomDialog {
    private TextView cancelView, okView;
    private ImageView coverImage;
    private TextView priceText, rebateText, ybtPriceText;
    private LinearLayout specialPriceLayout, ktPriceLayout;
    private RecyclerView speciesRecycler;
    private GoodsSizeAdapter sizeAdapter;

    private LinearLayout countSubLayout, countAddLayout;
    private ImageView countSubIcon;
    private TextView countText;

    /**
     * Takes 0, 1 or 2. show picks the OK label from it, and OK checks stock only for 1 and 2.
     */
    private int dialogType = 0;
    private SpeciesSelectListener listener;
    /**
     * savedCount, savedSizeId and defaultModel survive between openings and are restored by show.
     * count and selectedModel hold the live choice while the dialog is open.
     */
    private int savedCount = 0;
    private int count;
    private long savedSizeId = 0;
    private GoodsModelInfo selectedModel;
    private GoodsModelInfo defaultModel;

    /**
     * Span size of each item in the three-column grid: 1 puts three items on a row, and 3 gives
     * each item a full row.
     */
    private int spanCount = 1;
    /**
     * A non-zero value shows ktPriceLayout, and zero shows specialPriceLayout.
     */
    private int publishArea = 1;
    /**
     * The pay_price type whose sale price fills ybtPriceText. Only 0 and 3 are styled.
     */
    private int priceType = 0;
    private AssetCalculator assetInfo = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");

    public GoodsSpeciesDialog(Context context) {
        super(context, R.layout.yf_popup_window_goods_details_species);
    }

    private void showModel(GoodsModelInfo model) {
        if (model == null) return;
        // The first image is the cover. With no images, an empty path is passed to the loader.
        String cover = (model.images == null || model.images.isEmpty()) ? "" : model.images.get(0);
        ImageLoaderHelper.displayImage3(context, cover, coverImage);

        if (publishArea != 0) {
            ktPriceLayout.setVisibility(View.VISIBLE);
            specialPriceLayout.setVisibility(View.GONE);
        } else {
            ktPriceLayout.setVisibility(View.GONE);
            specialPriceLayout.setVisibility(View.VISIBLE);
        }
        // A single pass fills two things: the type-1 entry gives the yuan price and the rebate,
        // and the entry that matches priceType gives the coin price.
        for (GoodsPayPriceInfo payInfo : model.pay_price) {
            if (payInfo.type == 1) {
                priceText.setText(MoneyFormatter.formatYuan(payInfo.sale_price));
                // The cast truncates the predicted value, so 12.7 shows as 12.
                rebateText.setText((int) payInfo.predict_ybt + "");
            }

            if (payInfo.type == priceType) {
                switch (priceType) {
                    case 3:
                        ybtPriceText.setTextColor(0xffff9700);
                        ybtPriceText.setText(MoneyFormatter.formatTwoDecimals(payInfo.sale_price) + "");
                        Drawable drawable = context.getResources().getDrawable(R.drawable.l_coin_14);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first. Without this the icon would have zero
                        // size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ybtPriceText.setCompoundDrawables(drawable, null, null, null);
                        break;
                    case 0:
                        ybtPriceText.setTextColor(0xff5c5cef);
                        ybtPriceText.setText(MoneyFormatter.formatTwoDecimals(payInfo.sale_price) + "");
                        Drawable drawable2 = context.getResources().getDrawable(R.drawable.coin_14);
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        ybtPriceText.setCompoundDrawables(drawable2, null, null, null);
                        break;
                }
            }
        }
    }

    private boolean checkStock(int count) {
        // Only models with is_limit are checked. With vendibility_quantity 5, a count of 6 shows a
        // stock toast and returns false, while 5 passes.
        if (selectedModel != null && selectedModel.is_limit && count > selectedModel.vendibility_quantity) {
            UiUtils.showToast(context, "商品库存数量不足");
            return false;
        }
        return true;
    }

    @Override
    public void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);
        coverImage = (ImageView) findViewById(R.id.img_goods_cover);
        priceText = (TextView) findViewById(R.id.tv_goods_model_price);
        rebateText = (TextView) findViewById(R.id.tv_goods_model_rebat);
        ybtPriceText = (TextView) findViewById(R.id.tv_goods_model_ybt_price);
        specialPriceLayout = (LinearLayout) findViewById(R.id.ll_special_price);
        ktPriceLayout = (LinearLayout) findViewById(R.id.ll_kt_price);
        speciesRecycler = (RecyclerView) findViewById(R.id.rv_goods_species);
        speciesRecycler.setNestedScrollingEnabled(false);

        // Three columns. The span lookup reads spanCount on every layout, so a later change in
        // setGoodsInfo takes effect on the next layout pass.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });

        speciesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is added only when three items share a row.
                if (spanCount != 1) return;

                // Position modulo 3 gives the column. Column 0 (left) gets 8dp on its right, 1
                // (middle) gets 4dp on each side, and 2 (right) gets 8dp on its left, so position
                // 5 is in the right column.
                int index = parent.getChildAdapterPosition(view) % 3;
                if (index == 1) {
                    outRect.left = DisplayUtils.dipToPx(context, 4.0F);
                    outRect.right = DisplayUtils.dipToPx(context, 4.0F);
                } else if (index == 0) {
                    outRect.right = DisplayUtils.dipToPx(context, 8.0F);
                } else {
                    outRect.left = DisplayUtils.dipToPx(context, 8.0F);
                }
            }
        });
        sizeAdapter = new GoodsSizeAdapter(context);

        speciesRecycler.setLayoutManager(gridLayoutManager);
        speciesRecycler.setAdapter(sizeAdapter);

        countSubLayout = (LinearLayout) findViewById(R.id.ll_count_sub);
        countSubIcon = (ImageView) findViewById(R.id.img_count_sub);
        countAddLayout = (LinearLayout) findViewById(R.id.ll_count_add);
        countText = (TextView) findViewById(R.id.tv_count);
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Needs the views and the adapter from initViews. A null goodsInfo or a null model list leaves
     * the dialog unchanged.
     */
    public void setGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo == null) return;
        if (goodsInfo.models == null) return;

        publishArea = goodsInfo.publish_area;

        for (GoodsModelInfo model : goodsInfo.models) {
            if (model == null || model.title == null) continue;
            Paint paint = new Paint();
            paint.setTextSize(DisplayUtils.dipToPx(context, 14.0F));
            Rect rect = new Rect();
            paint.getTextBounds(model.title, 0, model.title.length(), rect);

            // For example, a 1080px screen at density 3 leaves 1080 - 336 = 744px. A 200px title
            // plus 48px gives 248 * 3 = 744, which still fits, while a 201px title switches to 3.
            // Once it is 3, this code never sets spanCount back to 1.
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int dp16 = DisplayUtils.dipToPx(context, 16.0F);
            int indent = DisplayUtils.dipToPx(context, 112.0F);

            // One item per row once a title no longer fits into a third of the row
            if (spanCount != 3 && (rect.left + rect.width() + dp16) * 3 > screenWidth - indent) {
                spanCount = 3;
            }
            // The matching model becomes the default and is drawn at once.
            if (model.id == goodsInfo.defmodel) {
                defaultModel = model;
                showModel(defaultModel);
            }
        }

        // show highlights this id, and the count starts again at 1 for each new goods.
        savedSizeId = goodsInfo.defmodel;
        sizeAdapter.setData(goodsInfo.models);
        savedCount = 1;
    }

    public void setListener(SpeciesSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void initListeners() {
        CountClickListener countClickListener = new CountClickListener();
        cancelView.setOnClickListener(countClickListener);
        okView.setOnClickListener(countClickListener);
        countSubLayout.setOnClickListener(countClickListener);
        countAddLayout.setOnClickListener(countClickListener);
        findViewById(R.id.view_hodel_place).setOnClickListener(countClickListener);

        sizeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsModelInfo>() {
            @Override
            public void onItemClick(View view, GoodsModelInfo item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // A tap changes only the live selection and resets the count to 1 with the minus
                // icon disabled. The saved choice changes only on OK.
                if (item == null) return;
                sizeAdapter.setSelectedId(item.id);
                sizeAdapter.notifyDataSetChanged();

                count = 1;
                countSubIcon.setImageResource(R.drawable.product_less_dis);
                countText.setText(count + "");

                selectedModel = item;
                showModel(item);
            }
        });
    }

    public void setSavedCount(int savedCount) {
        this.savedCount = savedCount;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public void show() {
        super.show();
        switch (dialogType) {
            case 0:
                okView.setText("确定");
                break;
            case 1:
                okView.setText("加入购物车");
                break;
            case 2:
                okView.setText("购买");
                break;
        }
        // Restoring from the saved fields here drops any unconfirmed choice left from an earlier
        // opening.
        selectedModel = defaultModel;
        count = savedCount;
        sizeAdapter.setSelectedId(savedSizeId);
        sizeAdapter.notifyDataSetChanged();
        countText.setText(count + "");
        // The disabled minus icon marks that the count cannot go below 1.
        countSubIcon.setImageResource(count <= 1 ? R.drawable.product_less_dis : R.drawable.product_less);
        showModel(selectedModel);
    }

    /**
     * Redraws defaultModel, so a priceType set after show is reflected.
     */
    public void refreshModel() {
        showModel(defaultModel);
    }

    public class CountClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancle:
                    if (listener != null) listener.onCancel();
                    dismiss();
                    break;
                case R.id.tv_ok:
                    // For add-to-cart and buy, the listener is called only if the stock check
                    // passes. The default type skips the check and also keeps the count for the
                    // next opening.
                    switch (dialogType) {
                        case 1:
                        case 2:
                            if (checkStock(count) && listener != null) listener.onConfirm(count, selectedModel, dialogType);
                            break;
                        default:
                            if (listener != null) listener.onConfirm(count, selectedModel, dialogType);
                            savedCount = count;
                            break;
                    }
                    // In each branch, the current selection becomes the saved one and the dialog
                    // closes.
                    savedSizeId = sizeAdapter.getSelectedId();
                    defaultModel = selectedModel;
                    dismiss();
                    break;
                // Closes without calling onCancel.
                case R.id.view_hodel_place:
                    dismiss();
                    break;
                case R.id.ll_count_sub:
                    // The count never goes below 1, and reaching 1 disables the minus icon.
                    if (count <= 1)
                        return;
                    count--;
                    if (count <= 1) {
                        countSubIcon.setImageResource(R.drawable.product_less_dis);
                    }
                    countText.setText(count + "");
                    break;
                case R.id.ll_count_add:
                    // The count is capped at 100, and the next value must pass the stock check. At
                    // 3 with 3 in stock, checkStock(4) fails and the count stays 3.
                    if (count >= 100)
                        return;
                    if (!checkStock(count + 1))
                        return;
                    count++;
                    if (count > 1) {
                        countSubIcon.setImageResource(R.drawable.product_less);
                    }
                    countText.setText(count + "");
                    break;
            }
        }
    }

    /**
     * type is the dialogType at the moment OK was pressed.
     */
    public interface SpeciesSelectListener {
        void onConfirm(int count, GoodsModelInfo model, int type);

        void onCancel();
    }
}
