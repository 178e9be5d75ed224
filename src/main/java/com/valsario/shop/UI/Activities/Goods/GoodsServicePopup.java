/*
 * A dialog that lists up to three after-sales service lines for one product and writes a one-line
 * summary into a TextView supplied by the caller. initViews looks up the three item views and the
 * cancel view, and initListeners makes the cancel view dismiss the dialog. bindGoodsInfo picks the
 * texts by publish area first, then by the virtual flag, then by canreturn. It writes into the
 * fields set in initViews, so it must run after them.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.valsario.shop.UI.Views.TextView.TextViewLeftRod;

/**
 * 商品服务保障弹窗
 */

public class GoodsServicePopup extends BaseCustomDialog {
    private TextView cancelButton;
    private TextViewLeftRod serviceItem1;
    private TextViewLeftRod serviceItem2;
    private TextViewLeftRod serviceItem3;
    private GoodsInfo goodsInfo;

    public GoodsServicePopup(Context context){
        super(context, R.layout.yf_popup_window_goods_details_service);
    }

    @Override
    public void initViews() {
        cancelButton = (TextView)findViewById(R.id.tv_cancle);
        serviceItem1 = (TextViewLeftRod)findViewById(R.id.tv_service_item_1);
        serviceItem2= (TextViewLeftRod)findViewById(R.id.tv_service_item_2);
        serviceItem3 = (TextViewLeftRod)findViewById(R.id.tv_service_item_3);
    }

    /**
     * A null goodsInfo returns before any view is touched, so the popup items and tvService keep
     * whatever text they had.
     */
    public void bindGoodsInfo(GoodsInfo goodsInfo, TextView tvService){
        this.goodsInfo = goodsInfo;
        if(this.goodsInfo == null) return;
        if(this.goodsInfo.publish_area != GoodsInfo.PUBLISH_AREA_SPECIAL){
            if(this.goodsInfo.virtual){
                serviceItem1.setText("虚拟商品不支持退换货");
                tvService.setText("虚拟商品不支持退换货");
                serviceItem1.setVisibility(View.VISIBLE);
                serviceItem2.setText("支付成功后不可取消订单");
                serviceItem2.setVisibility(View.VISIBLE);
            }else{
                // One string feeds both the first popup item and the caller's summary, so the two
                // always match in the non-virtual case.
                String serviceText;

                if(this.goodsInfo.canreturn){
                    serviceText = "支持线下与商家协商退换货";
                    serviceItem1.setText(serviceText);
                }else{
                    serviceText = "不支持退货";
                    serviceItem1.setText(serviceText);
                }
                tvService.setText(serviceText);

                serviceItem1.setVisibility(View.VISIBLE);
                serviceItem2.setText("卖家未发货前可取消订单");
                serviceItem2.setVisibility(View.VISIBLE);
                serviceItem3.setText("取消订单，平台扣除的金额会以云贝方式赠与，并退还剩余货款到用户的钱包余额。");
                serviceItem3.setVisibility(View.VISIBLE);
            }
        }else{
            tvService.setText("兑换专区商品不支持退换货");
            serviceItem1.setText("兑换专区商品不支持退换货，售后请联系商品官方品牌售后服务");
            serviceItem1.setVisibility(View.VISIBLE);
            serviceItem2.setText("未发货前可以取消订单，取消订单会退还全部积分");
            serviceItem2.setVisibility(View.VISIBLE);
            serviceItem3.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        CancelClickListener clickListener = new CancelClickListener();
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * The id check means this listener acts only for the cancel view; any other view it is
     * attached to is ignored.
     */
    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 根据ID判断哪个按钮被点击
            switch (v.getId()) {
                case R.id.tv_cancle:
                    // 弹窗消失
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both overrides only forward to the base dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
