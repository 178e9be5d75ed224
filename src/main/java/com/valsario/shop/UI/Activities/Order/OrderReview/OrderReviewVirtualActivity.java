/*
 * Shows the review screen for a virtual order and passes the user on to payment. The content view
 * is inflated from its own layout, and initView then looks up the text views in it. The ship-total
 * and unit labels also get the app font through UiUtils. Tapping the pay button starts the pay
 * screen through AppRouter, using an intent built from an action string.
 */
package com.valsario.shop.UI.Activities.Order.OrderReview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.UiUtils;

public class OrderReviewVirtualActivity extends BaseCustomToolBarActivity {

    private TextView goodsName;
    private TextView goodsSize;
    private TextView goodsCount;
    private TextView totalPrice;
    private TextView contributionValue;

    private TextView shipTotal;
    private TextView unit;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();

        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        goodsSize = (TextView) findViewById(R.id.tv_goods_size);
        goodsCount = (TextView) findViewById(R.id.tv_goods_count);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        contributionValue = (TextView) findViewById(R.id.tv_contribution_value);

        shipTotal = (TextView) findViewById(R.id.tv_ship_total);
        unit = (TextView) findViewById(R.id.tv_unit);

        // Only these two labels get the custom font; the other text views keep what the layout
        // gives them.
        UiUtils.applyFont(this,shipTotal);
        UiUtils.applyFont(this,unit);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected View createContentView() {
        // Inflating with a null parent means the root element's own XML layout parameters are not
        // applied at this point.
        return LayoutInflater.from(this).inflate(R.layout.activity_order_review_virtual, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The pay button is the only view given clickListener, so its switch handles just that one
        // id.
        findViewById(R.id.tv_pay).setOnClickListener(clickListener);
    }

    /**
     * 关闭界面
     */
    @Override
    protected void onCloseClicked() {
        // Closing this screen finishes it at once.
        finish();
    }

    @Override
    protected void onActionClicked() {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pay:
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
                    AppRouter.getInstance().startActivity(OrderReviewVirtualActivity.this,intent,"");
                    break;
            }
        }
    };
}
