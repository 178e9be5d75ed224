/*
 * Makes a new holder when the banner adapter has no recycled view.
 */
package com.valsario.shop.UI.Views.Banner.holder;

public interface ViewHolderFactory<VH extends ViewHolder> {
    VH createViewHolder();
}
