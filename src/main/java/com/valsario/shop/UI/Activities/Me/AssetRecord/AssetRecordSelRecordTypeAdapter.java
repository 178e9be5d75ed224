/*
 * Binds the record-type rows of the filter dialog: each row shows the type's label and a dot that
 * marks the selected row. bindDataViewHolder compares selectedType with the value getPosition
 * returns for the item, so selectedType holds that value rather than a type code. setSelectedType
 * only stores the value, and rows show the change the next time they are bound.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class AssetRecordSelRecordTypeAdapter extends BaseRecyclerViewAdapter<RecordTypeDialog.RecordType> {

    /**
     * -1 until a selection is stored, so no dot is shown unless getPosition returns -1.
     */
    private int selectedType = -1;

    public AssetRecordSelRecordTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // A single row layout is used, so every item has view type 0.
        return 0;
    }

    @Override
    protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_adapter_ybt_record_sel_type, parent, false));
    }

    @Override
    protected void bindDataViewHolder(BaseViewHolder holder, RecordTypeDialog.RecordType data) {
        if (data == null) {
            return;
        }

        ViewHolder vh = (ViewHolder) holder;
        vh.nameView.setText(data.label);

        int type = getPosition(data);
        if (selectedType == type) {
            vh.dotView.setVisibility(View.VISIBLE);
        } else {
            vh.dotView.setVisibility(View.GONE);
        }
    }

    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    private class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

        public LinearLayout rootLayout;
        public TextView nameView;
        public ImageView dotView;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) findView(R.id.ll_root);
            nameView = (TextView) findView(R.id.tv_ybt_record_type_name);
            dotView = (ImageView) findView(R.id.img_ybt_record_type_dot);

            // The whole row, not only the label, is passed to the base class's attachClickHandler.
            attachClickHandler(rootLayout);
        }
    }

}
