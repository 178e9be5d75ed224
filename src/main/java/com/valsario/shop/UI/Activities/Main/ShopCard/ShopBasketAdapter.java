/*
 * Backs a shopping-basket list in which each row shows one OrderInfo with its chosen model's name,
 * size, price, cover image and a checkbox. Two independent selections are kept, one for normal
 * mode and one for edit mode. Each is a select-all flag plus a map of picked rows keyed by order
 * id, and editMode decides which pair every select, deselect, query and bind path uses. Price
 * display depends on the order's publish_area and on priceType, which is set from outside.
 * Changing the mode, the select-all flag or the price type redraws the list.
 */
package com.valsario.shop.UI.Activities.Main.ShopCard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopBasketAdapter extends BaseListViewAdapter<OrderInfo> {

    /**
     * Chooses which selection pair all selection methods and bindViewHolder use; only setEditMode
     * changes it.
     */
    private boolean editMode = false;
    /**
     * Normal-mode picks keyed by OrderInfo.id, so selecting the same id twice keeps one entry, the
     * later object. The map is not read while selectAllNormal is true; deselectItem fills it from
     * data when leaving select-all.
     */
    private Map<Long , OrderInfo> selectedItems = new HashMap<>();
    private boolean selectAllNormal = false;

    /**
     * Edit-mode counterpart of selectedItems and selectAllNormal; setEditMode(true) resets both,
     * so every edit session starts empty.
     */
    private Map<Long , OrderInfo> selectedItemsEdit = new HashMap<>();
    private boolean selectAllEdit = false;
    /**
     * Matched against GoodsPayPriceInfo.type in bindViewHolder, where only the values 0 and 3 have
     * a case in the switch.
     */
    private int priceType = 1;

    private AssetCalculator meAsset;

    public ShopBasketAdapter(Context context){
        super(context);
        // Looked up once from the application's plugin registry and used only to compute the
        // amount shown in contributeText.
        meAsset = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
    }

    @Override
    protected BaseListViewHolder createViewHolder(ViewGroup parent , int viewType ) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yf_adapter_shop_basket_item , parent , false);
        return new ViewHolder(itemView);
    }


    /**
     * Returns a new list on each call. Under select-all it copies the whole data list in adapter
     * order; otherwise it copies the active map's values, whose order follows HashMap iteration
     * rather than list position.
     */
    public List<OrderInfo> getSelectedItems(){
        List<OrderInfo> selectedList = new ArrayList<>();
        if(editMode){
            if(selectAllEdit){
                selectedList.addAll(data);
                return selectedList;
            }else{
                for(Map.Entry<Long , OrderInfo> entry : selectedItemsEdit.entrySet()){
                    selectedList.add(entry.getValue());
                }
                return selectedList;
            }
        }else{
            if(selectAllNormal){
                selectedList.addAll(data);
                return selectedList;
            }else{
                for(Map.Entry<Long , OrderInfo> entry : selectedItems.entrySet()){
                    selectedList.add(entry.getValue());
                }
                return selectedList;
            }
        }

    }


    /**
     * Redraws every row because the price text, colour and icon of rows with a zero publish_area
     * depend on this value.
     */
    public void setPriceType(int type){
        priceType = type;
        notifyDataSetChanged();
    }

    /**
     * Adds the order to the active mode's map without calling notifyDataSetChanged, so on-screen
     * rows change only through their own checkbox toggle or a later rebind. A null order is
     * ignored.
     */
    public void selectItem(OrderInfo card){
        if(card == null)
            return;
        if(editMode){
            selectedItemsEdit.put(card.id , card);
        }else{
            selectedItems.put(card.id , card);
        }
    }

    /**
     * Fills one row, and a null model leaves the recycled view as it was. Size, price and image
     * come only from the product model whose id equals product_model_id, so a row with no matching
     * model gets only its count, name and checkbox state.
     */
    @Override
    protected void bindViewHolder(BaseListViewHolder holder, final OrderInfo model, final int position) {
        if(model == null)
            return;
        ViewHolder viewHolder = (ViewHolder) holder;

        // Only the first row shows placeHolder; recycled views need the explicit GONE at every
        // other position.
        if(position == 0){
            viewHolder.placeHolder.setVisibility(View.VISIBLE);
        }else{
            viewHolder.placeHolder.setVisibility(View.GONE);
        }
        // A row is checked when the active mode is in select-all or its id is in the active map.
        // Both branches set the box, so a recycled view never keeps an old state.
        if(editMode){
            if(selectAllEdit || selectedItemsEdit.containsKey(model.id)){
                viewHolder.selectBox.setChecked(true);
            }else{
                viewHolder.selectBox.setChecked(false);
            }
        }else{
            if(selectAllNormal || selectedItems.containsKey(model.id)){
                viewHolder.selectBox.setChecked(true);
            }else{
                viewHolder.selectBox.setChecked(false);
            }
        }

        // Converts quantity to text; a bare int passed to setText would be read as a string
        // resource id.
        viewHolder.countText.setText(model.quantity + "");
        viewHolder.nameText.setText(model.product.title);

        // If several models share the matching id, each one rewrites the row and the last one
        // wins.
        for (GoodsModelInfo modelInfo: model.product.models){
            if(modelInfo != null && modelInfo.id == model.product_model_id){
                viewHolder.sizeText.setText(String.format(context.getString(R.string.yf_order_goods_size) , modelInfo.title));
                // A nonzero publish_area shows sale_price in yuan and clears the coin icon,
                // because the view may be recycled from a coin-priced row. contributeText is shown
                // only in this branch.
                if(model.publish_area != 0){
                    viewHolder.priceText.setTextColor(0xFFFF2D54);
                    viewHolder.priceText.setText(MoneyFormatter.formatYuan(modelInfo.sale_price));
                    viewHolder.priceText.setCompoundDrawables(null , null , null ,null);
                    viewHolder.contributeText.setVisibility(View.VISIBLE);
                    // The calculated amount is cast to int, which drops any fraction; for example,
                    // 12.9 becomes 12.
                    viewHolder.contributeText.setText("可获云贝:" + (int) meAsset.calculateAmount(modelInfo.sale_price , modelInfo.rebat));
                }else{
                    viewHolder.contributeText.setVisibility(View.GONE);
                    // The price comes from the pay_price entry whose type equals priceType,
                    // formatted to four decimals with a colour and coin icon chosen per type.
                    for (GoodsPayPriceInfo payPriceInfo : modelInfo.pay_price){
                        if(priceType == payPriceInfo.type){
                            // A match on any type other than 0 or 3 leaves the price text, colour
                            // and icon from the previous binding.
                            switch (priceType) {
                                case 0:
                                    viewHolder.priceText.setText(MoneyFormatter.formatFourDecimals(payPriceInfo.sale_price));
                                    viewHolder.priceText.setTextColor(0xFF5C5CEF);
                                    Drawable ktDrawable = context.getResources().getDrawable(R.drawable.coin_14);
                                    // setCompoundDrawables draws nothing unless bounds are set, so
                                    // the drawable is first sized to its minimum width and height.
                                    ktDrawable.setBounds(0, 0, ktDrawable.getMinimumWidth(), ktDrawable.getMinimumHeight());
                                    viewHolder.priceText.setCompoundDrawables(ktDrawable, null, null, null);
                                    break;
                                case 3:
                                    viewHolder.priceText.setText(MoneyFormatter.formatFourDecimals(payPriceInfo.sale_price));
                                    viewHolder.priceText.setTextColor(0xFFFF9700);
                                    Drawable ybtDrawable = context.getResources().getDrawable(R.drawable.l_coin_14);
                                    ybtDrawable.setBounds(0, 0, ybtDrawable.getMinimumWidth(), ybtDrawable.getMinimumHeight());
                                    viewHolder.priceText.setCompoundDrawables(ybtDrawable, null, null, null);
                                    break;
                            }
                        }
                    }
                }

                // Prefers the model's first image and falls back to the product's first image. If
                // neither exists, the cover is cleared.
                if(modelInfo.images != null && !modelInfo.images.isEmpty()){
                    String imageId = modelInfo.images.get(0);
                    ImageLoaderHelper.displayImage2(context , imageId , viewHolder.coverImage ,  ImageLoaderHelper.createCorner6Options(15 , 1 , 1));
                }else if (model.product.images != null && !model.product.images.isEmpty()){
                    String imageId = model.product.images.get(0);
                    ImageLoaderHelper.displayImage2(context , imageId , viewHolder.coverImage ,  ImageLoaderHelper.createCorner6Options(15 , 1 , 1));
                }else{
                    viewHolder.coverImage.setImageDrawable(null);
                }
            }
        }

    }


    /**
     * Sets the active mode's select-all flag. Turning it off also empties that mode's map so
     * nothing stays selected. Turning it on leaves the map as it is, since the flag alone checks
     * every row.
     */
    public void setSelectAll(boolean selectAll){
        if(editMode){
            selectAllEdit = selectAll;
            if(!selectAllEdit){
                selectedItemsEdit.clear();
            }
        }else{
            selectAllNormal = selectAll;
            if(!selectAllNormal)
                selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both maps without redrawing and without touching either select-all flag.
     */
    public void clearSelection(){
        selectedItemsEdit.clear();
        selectedItems.clear();
    }

    public void deselectItem(OrderInfo card){
        if(card == null)
            return;
        // Leaving select-all: mark every item selected first, then drop this one
        if(editMode){
            if(selectAllEdit){
                selectAllEdit = false;
                for(OrderInfo item : data){
                    if(item != null)
                        selectedItemsEdit.put(item.id , item);
                }
            }
            // Removing an id that is not in the map does nothing.
            selectedItemsEdit.remove(card.id);
        }else{
            if(selectAllNormal){
                selectAllNormal = false;
                for(OrderInfo item : data){
                    if(item != null)
                        selectedItems.put(item.id , item);
                }
            }
            selectedItems.remove(card.id);
        }
    }


    /**
     * Entering edit mode starts from an empty edit selection. Leaving it keeps the normal
     * selection and rebinds rows so they show it again.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        if(this.editMode){
            selectAllEdit = false;
            selectedItemsEdit.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Field initializers run after super(itemView) returns and before the constructor body, so
     * every view is already found when click handlers are attached.
     */
    private class ViewHolder extends BaseListViewAdapter.BaseListViewHolder {
        public LinearLayout contentArea = (LinearLayout) findView(R.id.ll_content_area);
        public View placeHolder = findView(R.id.view_place_holder);
        public CheckBox selectBox = (CheckBox) findView(R.id.cb_sel_item);

        public ImageView coverImage = (ImageView) findView(R.id.img_shop_basket_item_cover);
        public TextView nameText = (TextView) findView(R.id.tv_goods_name);
        public TextView sizeText = (TextView) findView(R.id.tv_goods_size);
        public TextView priceText = (TextView) findView(R.id.tv_goods_price);
        public TextView contributeText = (TextView) findView(R.id.tv_goods_contribute);

        public ImageView addButton = (ImageView) findView(R.id.img_add_count);
        public ImageView subButton = (ImageView) findView(R.id.img_sub_count);
        public TextView countText = (TextView) findView(R.id.tv_goods_count);


        public ViewHolder(View itemView){
            super(itemView);
            // These four views are handed to the base adapter's click handling; this adapter has
            // no click logic of its own for them.
            attachClickHandler(contentArea);
            attachClickHandler(selectBox);
            attachClickHandler(addButton);
            attachClickHandler(subButton);
        }

    }
}
