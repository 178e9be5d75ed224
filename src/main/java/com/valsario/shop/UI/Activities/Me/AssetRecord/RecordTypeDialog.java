/*
 * Offers a three-column grid of record-type filters for one coin kind and reports the chosen type
 * code. showTypes fills the adapter with that kind's options, sets the title and resets the
 * selection to the first entry, "all" with code -1. Tapping an item marks it selected, passes its
 * typeCode to the listener and dismisses the dialog; the cancel view only dismisses. showTypes
 * uses titleView and typeAdapter, so initViews must have run before it is called.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeDialog extends BaseCustomDialog {

    /**
     * One filter option: label is what the grid shows, and typeCode is what the listener receives,
     * where -1 stands for all types.
     */
    public class RecordType {
        int typeCode;
        String label;
    }

    public interface OnRecordTypeSelectedListener {
        void onTypeSelected(int type);
    }

    private int selectedIndex = 0;
    private TextView cancelView, titleView;

    private RecyclerView typeList;
    private AssetRecordSelRecordTypeAdapter typeAdapter;

    /**
     * Set by setTypeSelectedListener and called from onItemClick with the tapped item's typeCode.
     */
    private OnRecordTypeSelectedListener typeTitleView;

    public RecordTypeDialog(Context context) {
        super(context, R.layout.yf_popup_window_sel_record_type);
    }


    @Override
    public void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.cancelView = (TextView) findViewById(R.id.tv_cancle);
        this.typeList = (RecyclerView) findViewById(R.id.rv_ybt_type);

        // Lays items out in three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        // Every item spans a single column, so the eight YBT options fill rows of 3, 3 and 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                    return 1;
            }
        });
        typeAdapter = new AssetRecordSelRecordTypeAdapter(context);
        typeList.setLayoutManager(gridLayoutManager);
        typeList.setAdapter(typeAdapter);
    }

    /**
     * coinType 0 and 3 get their own lists; any other value falls to the KT list and title.
     */
    public void showTypes(int coinType) {
        List<RecordType> types = new ArrayList<>();
        if (coinType == 0) {
            RecordType allType = new RecordType();
            allType.label = "全部";
            allType.typeCode = -1;
            RecordType rechargeType = new RecordType();
            rechargeType.label = "充值";
            rechargeType.typeCode = 0;
            RecordType drawType = new RecordType();
            drawType.label = "提现";
            drawType.typeCode = 1;
            RecordType consumeRewardType = new RecordType();
            consumeRewardType.label = "消费奖励";
            consumeRewardType.typeCode = 2;
            RecordType merchantRewardType = new RecordType();
            merchantRewardType.label = "商家奖励";
            merchantRewardType.typeCode = 3;
            RecordType inviteRewardType = new RecordType();
            inviteRewardType.label = "邀请奖励";
            inviteRewardType.typeCode = 4;
            RecordType activityRewardType = new RecordType();
            activityRewardType.label = "活动奖励";
            activityRewardType.typeCode = 5;
            RecordType userRewardType = new RecordType();
            userRewardType.label = "用户奖励";
            userRewardType.typeCode = 6;
            RecordType buyCHPType = new RecordType();
            buyCHPType.label = "商品消费";
            buyCHPType.typeCode = 9;
            RecordType refundType = new RecordType();
            refundType.label = "退款";
            refundType.typeCode = 10;

            // The YBT list holds eight entries in this order: all, then codes 2, 3, 4, 5, 6, 9 and
            // 10.
            types.add(allType);
            types.add(consumeRewardType);
            types.add(merchantRewardType);
            types.add(inviteRewardType);
            types.add(activityRewardType);

            types.add(userRewardType);
            types.add(buyCHPType);
            types.add(refundType);
            titleView.setText("筛选YBT收支记录");
        } else if (coinType == 3) {
            RecordType allType = new RecordType();
            allType.label = "全部";
            allType.typeCode = -1;
            RecordType buyType = new RecordType();
            buyType.label = "商品消费";
            buyType.typeCode = 2;
            RecordType refundType = new RecordType();
            refundType.label = "退款";
            refundType.typeCode = 4;

            // The LLT list holds three entries: all, 2 and 4.
            types.add(allType);
            types.add(buyType);
            types.add(refundType);
            titleView.setText("筛选LLT收支记录");

        } else {
            RecordType allType = new RecordType();
            allType.label = "全部";
            allType.typeCode = -1;
            RecordType rechargeType = new RecordType();
            rechargeType.label = "充值";
            rechargeType.typeCode = 0;
            RecordType drawType = new RecordType();
            drawType.label = "提现";
            drawType.typeCode = 1;
            RecordType redGiftType = new RecordType();
            redGiftType.label = "现金红包";
            redGiftType.typeCode = 2;
            RecordType buyType = new RecordType();
            buyType.label = "商品消费";
            buyType.typeCode = 3;
            RecordType placeOrderType = new RecordType();
            placeOrderType.label = "商品卖出";
            placeOrderType.typeCode = 4;
            RecordType refundType = new RecordType();
            refundType.label = "退款";
            refundType.typeCode = 5;
            // The KT list holds six entries: all, then codes 1 to 5 in order.
            types.add(allType);
            types.add(drawType);
            types.add(redGiftType);
            types.add(buyType);
            types.add(placeOrderType);
            types.add(refundType);
            titleView.setText("筛选KT收支记录");
        }

        // Index 0 is the all entry in every branch, so each call resets the highlighted choice to
        // all.
        typeAdapter.setSelectedType(0);
        typeAdapter.setData(types);
    }

    /**
     * -1全部  0 充值 1 提现
     * YBT：2 消费奖励 3 商家奖励 4 邀请奖励 5活动奖励 6 用户奖励 9商品消费 10 退款
     * KT：2 现金红包 3 商品消费 4商品卖出 5退款
     * LLT: 2 商品消费 4 退款
     * @param listener
     */
    public void setTypeSelectedListener(OnRecordTypeSelectedListener listener) {
        // Must be set before the user taps an item, because onItemClick calls it without a null
        // check.
        this.typeTitleView = listener;
    }

    @Override
    public void initListeners() {
        DialogClickListener clickListener = new DialogClickListener();
        // Only the cancel view is wired here. DialogClickListener also handles tv_ok, which no
        // code in this class registers.
        cancelView.setOnClickListener(clickListener);
        typeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecordType>() {
            @Override
            public void onItemClick(View view, RecordType item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // A null item is ignored. Otherwise the tapped item is marked by its position and
                // the grid is redrawn so the highlight moves; then the code is reported and the
                // dialog closes.
                if (item == null) return;
                int position = typeAdapter.getPosition(item);
                typeAdapter.setSelectedType(position);
                typeAdapter.notifyDataSetChanged();
                typeTitleView.onTypeSelected(item.typeCode);
                RecordTypeDialog.this.dismiss();
            }
        });
    }

    /**
     * This override and show only delegate to the base dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // tv_ok and tv_cancle both just dismiss; no type code is reported in either case.
            switch (v.getId()) {
                case R.id.tv_ok:
                case R.id.tv_cancle:
                    RecordTypeDialog.this.dismiss();
                    break;
            }
        }
    }

}
