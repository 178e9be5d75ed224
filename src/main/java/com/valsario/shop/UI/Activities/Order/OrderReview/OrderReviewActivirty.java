/*
 * Shows an order confirmation screen for either a list of orders passed in or a single goods item.
 * It totals their prices, lets the user pick an address and submits the order through the engine
 * service. initData reads the intent extras and registers this activity for nine event codes.
 * initView builds the order list, computes the totals and sends three requests: address list, pay
 * info and cache start. onEvent2 passes a reply on only when its busiId equals the id saved for
 * that request. publishAreaType picks yuan pricing (non-zero) or special-currency pricing (zero),
 * and specialType picks which currency.
 */
package com.valsario.shop.UI.Activities.Order.OrderReview;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetState;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReviewActivirty extends BaseCustomToolBarActivity
        implements View.OnTouchListener, EventCallback {

    /**
     * Plugins looked up by key in initData; every request is dispatched through engineManager and
     * every reply arrives through eventManager.
     */
    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    private ConfigService configManager;
    private AssetCalculator assetInfoManager;

    private TextView shipNameView;
    private TextView shipPhoneView;
    private TextView shipDetailsView;

    private RecyclerView orderListView;
    private OrderReviewAdapter adapter;

    private EditText remarksView;

    private TextView totalPriceView;
    private TextView contributionView;

    //pay options
    private TextView shipTotalView;
    private TextView unitRmbView;
    private TextView unitSpecialView;

    //pay type
    private TextView payTypeView;
    private TextView surplusKtView;

    /**
     * Sent as address_id on submit; while null, the pay button only shows a toast.
     */
    private AddressInfo selectedAddress;

    /**
     * Orders from the "sel_order" extra; when null, initView builds one order from selectedGoods,
     * goodsModelId and goodsQuantity instead.
     */
    private ArrayList<OrderInfo> selectedOrders;

    private GoodsInfo selectedGoods;
    private long goodsModelId;
    private int goodsQuantity;

    /**
     * Each holds the id from engineManager.getUid() for the latest request of its kind, and
     * onEvent2 compares each reply's busiId against it; -1 until that request is sent.
     */
    private int addressBusiId = -1;
    private int submitBusiId = -1;
    private int payInfoBusiId = -1;
    private int cacheBusiId = -1;

    /**
     * Zero selects special-currency pricing and any other value yuan pricing; defaults to 1 when
     * the intent lacks the extra.
     */
    private int publishAreaType;
    /**
     * pay_price type summed in computeTotals and used for currency icons, labels and pay_type;
     * only 0 and 3 get currency-specific handling.
     */
    private int specialType = 1;

    /**
     * Accumulated by computeTotals during initView and read again by refreshTotalText,
     * submitOrder, the balance check and the pay screen intent.
     */
    private double totalPrice = 0;
    private double totalContribution = 0;
    /**
     * totalPrice divided by exchangeRate, recomputed by refreshTotalText in yuan mode and sent as
     * amount on submit.
     */
    private double payAmount = 0;

    /**
     * Filled from the asset summary reply; refreshTotalText replaces a rate of zero or less with 1
     * before dividing.
     */
    private double exchangeRate = 1.0;
    private double balanceKt = 0;
    private double balanceYbt = 0;
    private double balanceLlt = 0;

    /**
     * Set from the asset switch list; until that reply enables it, tapping the pay type area only
     * shows a toast.
     */
    private boolean payAllowed = false;

    /**
     * Makes the address the selected one and shows it; a null address is ignored, leaving the
     * previous selection and views as they were.
     */
    private void showAddress(AddressInfo address){

        if(address == null){
            return;
        }

        selectedAddress = address;

        findViewById(R.id.ll_area_no_address).setVisibility(View.GONE);
        findViewById(R.id.ll_area_has_address).setVisibility(View.VISIBLE);

        shipNameView.setText(address.receiver);
        shipPhoneView.setText(address.tel);
        // Parts are joined with no separator, in province, city, area, details order.
        String details = address.province + address.city + address.area + address.address_details;

        shipDetailsView.setText(details);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the remarks field can scroll, the parent is told not to intercept, so drags scroll
        // the text instead of the outer layout.
        if (v.getId() == R.id.et_remarks && isRemarksScrollable(remarksView)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Lifting the finger hands touch interception back to the parent.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false lets the EditText still handle the event itself.
        return false;
    }

    /**
     * Handles the address reply. The request asks for page 1 with page size 1, so the first
     * address becomes the default.
     */
    private void onAddressListLoaded(EventParams args){
        List<AddressInfo> addrList = (List<AddressInfo>)args.obj;

        // A null or empty list clears the selection and swaps in the no-address area, whose click
        // opens the add-address screen.
        if(addrList == null || addrList.isEmpty()){
            selectedAddress = null;
            findViewById(R.id.ll_area_no_address).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_area_has_address).setVisibility(View.GONE);
            return;
        }

        AddressInfo address = addrList.get(0);
        if(address == null){
            return;
        }

        showAddress(address);
    }

    /**
     * Sums over all orders for the model whose id equals product_model_id; orders without a
     * product are skipped. Each order adds rebat times sale_price times quantity to
     * totalContribution, and the first pay_price of type specialType adds its sale_price times
     * quantity to totalPrice. Example: quantity 2, model sale_price 10, rebat 0.1 adds 2 to the
     * contribution, and a matching pay price of 8 adds 16 to the total.
     */
    private void computeTotals(List<OrderInfo> orderList){

        if(orderList == null){
            return;
        }

        for(OrderInfo order : orderList){
            if(order.product == null){
                continue;
            }

            for(GoodsModelInfo model : order.product.models){
                if(model == null){
                    continue;
                }

                if(order.product_model_id != model.id){
                    continue;
                }

                totalContribution += model.rebat * model.sale_price * order.quantity;

                for(GoodsPayPriceInfo pay : model.pay_price){

                    if(pay.type == specialType){
                        totalPrice += pay.sale_price * order.quantity;
                        break;
                    }
                }
            }
        }

        // Special mode shows four decimals; types 3 and 0 get their own text colour and coin icon,
        // and any other type keeps the text without an icon.
        if(publishAreaType == 0){
            totalPriceView.setText(MoneyFormatter.formatFourDecimals(totalPrice));
            Drawable drawable = null;

            switch(specialType){

                case 3:{
                    totalPriceView.setTextColor(0xFFFF9700);
                    drawable = getResources().getDrawable(R.drawable.l_coin_14);
                    break;
                }

                case 0:{
                    totalPriceView.setTextColor(0xFF5C5CEF);
                    drawable = getResources().getDrawable(R.drawable.coin_14);
                    break;
                }
            }

            if(drawable == null){
                return;
            }
            // setCompoundDrawables draws only within bounds already set, so bounds are taken from
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            totalPriceView.setCompoundDrawables(drawable, null, null, null);

        }else{

            // Yuan mode shows the total in yuan and the contribution after
            // assetInfoManager.convertAmount, always with the coin_14 icon.
            totalPriceView.setText(MoneyFormatter.formatYuan(totalPrice));
            contributionView.setText(MoneyFormatter.formatFourDecimals(assetInfoManager.convertAmount(totalContribution)));

            Drawable drawable = getResources().getDrawable(R.drawable.coin_14);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contributionView.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * scrollY_length is the text layout height minus the visible content height (view height less
     * the compound paddings). Example: layout 300, view 120, paddings 10 and 10 gives 200, and
     * scrollY 0 returns true since 0 < 199. Text shorter than the view gives a negative length, so
     * scrollY 0 returns false. A length of exactly zero returns false at once.
     */
    private boolean isRemarksScrollable(EditText remarks){

        int scrollY = remarks.getScrollY();
        // 计算文本的高度- (控件的高度-内边距)
        int scrollY_length = remarks.getLayout().getHeight() -
                (remarks.getHeight()
                        - remarks.getCompoundPaddingTop()
                        - remarks.getCompoundPaddingBottom());

        if (scrollY_length == 0){
            return false;
        }

        if (scrollY > 0 || scrollY < scrollY_length - 1){
            return true;
        }

        return false;
    }

    /**
     * Scans the switch list for entries of type 1, and the last such entry's recharge flag decides
     * payAllowed; a list without one leaves it unchanged.
     */
    private void onAssetSwitches(EventParams args){

        ArrayList<AssetState> assetList = (ArrayList<AssetState>)args.obj;

        if(assetList == null){
            return;
        }

        for(AssetState asset : assetList){
            // switch code 1 controls whether paying from the asset is allowed
            if(asset != null && asset.type == 1){
                payAllowed = asset.recharge;
            }
        }
    }

    /**
     * Stores the exchange rate and the three balances from the pay info reply.
     */
    private void onAssetSummary(EventParams args){

        AssetInfo assetInfo = (AssetInfo)args.obj;

        if(assetInfo == null){
            return;
        }

        exchangeRate = assetInfo.exchangeRate;
        balanceKt = assetInfo.ktBalance;
        balanceYbt = assetInfo.ybtBalance;
        balanceLlt = assetInfo.lltBalance;

        if(publishAreaType != 0){
            // The current text of payTypeView is used as a format pattern with the currency label
            // inserted; yuan mode shows the KT balance.
            payTypeView.setText(String.format(payTypeView.getText().toString(), "KT"));
            surplusKtView.setText(MoneyFormatter.formatFourDecimals(balanceKt));

        }else{
            // Special mode shows the balance that matches specialType, 0 or 3; other types leave
            // both views untouched.
            switch(specialType){
                case 0:{
                    payTypeView.setText(String.format(payTypeView.getText().toString(), "云贝"));
                    surplusKtView.setText(MoneyFormatter.formatFourDecimals(balanceYbt));
                    break;
                }

                case 3:{
                    payTypeView.setText(String.format(payTypeView.getText().toString(), "LLT"));
                    surplusKtView.setText(MoneyFormatter.formatFourDecimals(balanceLlt));
                    break;
                }
            }
        }

        // Runs after exchangeRate is updated, so payAmount reflects the latest rate.
        refreshTotalText();
    }

    /**
     * Failure reply for the pay info request: zeroes only the KT balance and shows it after a
     * label; the special balances keep their values.
     */
    private void onBalanceReset(EventParams args){
        balanceKt = 0.0f;
        surplusKtView.setText("可用余额" + MoneyFormatter.formatFourDecimals(balanceKt));
    }

    /**
     * Yuan mode: payAmount = totalPrice / exchangeRate, so a total of 100 at rate 4 gives 25, and
     * the total is shown with two decimals. Special mode shows the total with four decimals and
     * leaves payAmount alone.
     */
    private void refreshTotalText(){

        if(publishAreaType != 0){

            // Guards the division below against a zero or negative rate by falling back to 1.
            if(exchangeRate <= 0){
                exchangeRate = 1.0f;
            }

            payAmount = totalPrice / exchangeRate;

            shipTotalView.setText(MoneyFormatter.formatTwoDecimals(totalPrice));

        }else{
            shipTotalView.setText(MoneyFormatter.formatFourDecimals(totalPrice));
        }
    }

    /**
     * Builds order_ids from the passed orders and a single order_goods entry from selectedGoods;
     * whichever source is absent gives an empty array. Fields go into params[1] and params[0] is
     * dispatched as JSON.
     */
    private void submitOrder(){

        JSONArray orders = new JSONArray();
        if(selectedOrders != null) {
            for (OrderInfo info : selectedOrders) {
                orders.put(info.id);
            }
        }

        JSONArray models = new JSONArray();
        if(selectedGoods != null){
            try {
                JSONObject model = new JSONObject();
                model.put("product_id", selectedGoods.id);
                model.put("product_model_id", goodsModelId);
                model.put("quantity", goodsQuantity);
                models.put(model);
            }catch(JSONException e){
            }
        }

        try {
            // A fresh id per submit, so onEvent2 handles only the reply to the latest submit.
            submitBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(
                    submitBusiId, 491);

            params[1].put("order_ids", orders);
            params[1].put("order_goods", models);
            // Needs a selected address; the pay button checks this before calling here.
            params[1].put("address_id", selectedAddress.id);

            // Yuan mode recomputes payAmount first and sends pay_type 1 with the converted amount.
            if(publishAreaType != 0) {
                refreshTotalText();
                params[1].put("pay_type", 1);
                params[1].put("amount", payAmount);
            }else{
                // Special mode sends pay_type equal to specialType for 0 or 3 (no pay_type for
                // other types) and the unconverted totalPrice.
                switch(specialType){
                    case 0:
                        params[1].put("pay_type", 0);
                        break;
                    case 3:
                        params[1].put("pay_type", 3);
                        break;
                }
                params[1].put("amount", totalPrice);
            }

            params[1].put("note", remarksView.getText().toString());

            engineManager.dispatchJson(params[0].toString());

        } catch (JSONException e) {
        }
    }

    /**
     * Reply arrives as event 3080 (onAssetSummary) or 3081 (onBalanceReset), matched by
     * payInfoBusiId.
     */
    private void requestPayInfo(){
        try {
            payInfoBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(payInfoBusiId, 465);
            engineManager.dispatchJson(params[0].toString());

        } catch (JSONException e) {}
    }

    /**
     * Reply arrives as event 3270 or 3271 and goes to onAssetSwitches, matched by cacheBusiId.
     */
    private void requestStartCache(){
        JSONObject[] startCache = null;
        try {
            cacheBusiId = engineManager.getUid();
            startCache = BusinessParams.buildBusiParams(
                    cacheBusiId, 610);

            startCache[1].put("start_cache", true);
            engineManager.dispatchJson(startCache[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plugins are looked up before listeners are registered; releaseResources unregisters the same
     * nine codes.
     */
    @Override
    protected void initData() {
        engineManager = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi)ValsarioApplication.findPlugin("EVENT_MGR");
        configManager = (ConfigService)ValsarioApplication.findPlugin("CFG_MGR");
        assetInfoManager = (AssetCalculator)ValsarioApplication.findPlugin("ASSET_INFO");

        eventManager.registerListener(3040, this);
        eventManager.registerListener(3030, this);
        eventManager.registerListener(3032, this);
        eventManager.registerListener(3120, this);
        eventManager.registerListener(3121, this);
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);
        eventManager.registerListener(3270, this);
        eventManager.registerListener(3271, this);

        // A null "sel_order" extra switches initView to single-goods mode using the goods,
        // model_id and count extras.
        selectedOrders = getIntent().getParcelableArrayListExtra("sel_order");
        selectedGoods = (GoodsInfo)getIntent().getParcelableExtra("goods");
        goodsModelId = getIntent().getLongExtra("model_id", 0L);
        goodsQuantity = getIntent().getIntExtra("count", 0);

        publishAreaType = getIntent().getIntExtra("publish_area_type", 1);
        // The field's default of 1 is kept when the intent has no special_type extra.
        specialType = getIntent().getIntExtra("special_type", specialType);
    }

    /**
     * Reads intent-derived fields, so it relies on initData having run first.
     */
    @Override
    protected void initView() {
        super.initView();

        shipNameView = (TextView)findViewById(R.id.tv_ship_address_name);
        shipPhoneView = (TextView)findViewById(R.id.tv_ship_address_phone);
        shipDetailsView = (TextView)findViewById(R.id.tv_ship_address_details);

        orderListView = (RecyclerView)findViewById(R.id.rv_order_list);
        adapter = new OrderReviewAdapter(this);
        // The adapter needs the pay type before data is set, since it picks each row's price by
        // it.
        adapter.setPayType(specialType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        orderListView.setLayoutManager(layoutManager);
        orderListView.setAdapter(adapter);
        orderListView.setFocusable(false);//取消RecyclerView自动获取焦点
        orderListView.setNestedScrollingEnabled(false);

        totalPriceView = (TextView)findViewById(R.id.tv_total_price);
        contributionView = (TextView)findViewById(R.id.tv_contribution_value);

        remarksView = (EditText)findViewById(R.id.et_remarks);
        remarksView.setOnTouchListener(this);

        shipTotalView = (TextView)findViewById(R.id.tv_ship_total);
        unitRmbView = (TextView)findViewById(R.id.tv_unit_rmb);
        unitSpecialView = (TextView)findViewById(R.id.tv_unit_specail);

        UiUtils.applyFont(this, shipTotalView);
        UiUtils.applyFont(this, unitRmbView);
        UiUtils.applyFont(this, unitSpecialView);

        // Yuan mode hides the pay type area. Special mode shows the pay type area and hides the
        // ll_get_ybt_area instead.
        View appGetYbtTypeArea = null;

        if(publishAreaType != 0) {

            unitRmbView.setVisibility(View.VISIBLE);
            unitSpecialView.setVisibility(View.GONE);

            appGetYbtTypeArea = findViewById(R.id.ll_pay_type_area);

        }else{

            unitRmbView.setVisibility(View.GONE);
            unitSpecialView.setVisibility(View.VISIBLE);

            switch(specialType){

                case 0:
                    unitSpecialView.setText(R.string.app_name_ybt);
                    break;

                case 3:
                    unitSpecialView.setText(R.string.app_name_llt);
                    break;
            }

            findViewById(R.id.ll_pay_type_area).setVisibility(View.VISIBLE);
            appGetYbtTypeArea = findViewById(R.id.ll_get_ybt_area);
        }

        appGetYbtTypeArea.setVisibility(View.GONE);

        payTypeView = (TextView)findViewById(R.id.tv_pay_type);
        surplusKtView = (TextView)findViewById(R.id.tv_surplus_kt);

        // Both the passed-order case and the single-goods case end in one list, so totals and the
        // adapter handle them the same way.
        List<OrderInfo> orderList = null;
        if(selectedOrders != null) {
            adapter.setData(selectedOrders);
            orderList = selectedOrders;

        }else{

            orderList = new ArrayList<>();
            OrderInfo orderInfo = new OrderInfo();

            orderInfo.product = selectedGoods;
            orderInfo.quantity = goodsQuantity;
            orderInfo.product_model_id = goodsModelId;

            orderList.add(orderInfo);
            adapter.setData(orderList);
        }

        // Totals are computed before the requests, whose replies later fill the address, balances
        // and shipTotalView.
        computeTotals(orderList);
        adapter.notifyDataSetChanged();

        requestAddressList();
        requestPayInfo();
        requestStartCache();
    }

    /**
     * Mirrors the nine registrations in initData, so this activity stops receiving events after
     * release.
     */
    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3040, this);
        eventManager.unregisterListener(3030, this);
        eventManager.unregisterListener(3032, this);
        eventManager.unregisterListener(3120, this);
        eventManager.unregisterListener(3121, this);
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
        eventManager.unregisterListener(3270, this);
        eventManager.unregisterListener(3271, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_order_review, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.ll_area_no_address).setOnClickListener(clickListener);
        findViewById(R.id.ll_area_has_address).setOnClickListener(clickListener);
        findViewById(R.id.ll_pay_type_area).setOnClickListener(clickListener);
        findViewById(R.id.tv_pay).setOnClickListener(clickListener);
    }

    /**
     * Asks for one address (page 1, size 1); the reply comes back as event 3040.
     */
    protected void requestAddressList(){
        try {
            addressBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(addressBusiId, 430);
            params[1].put("page", 1);
            params[1].put("page_SIZE", 1);
            engineManager.dispatchJson(params[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    /**
     * Result code 100 carries the chosen address in "address_data"; any other result code is
     * ignored, and requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 100){
            AddressInfo address = (AddressInfo)data.getParcelableExtra("address_data");
            showAddress(address);
        }
    }

    /**
     * Both address areas fall through to the navigateForResult call at the end with request code
     * 10; the other cases return before reaching it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = null;
            switch(v.getId()){

                case R.id.ll_area_has_address:{

                    // The click_return flag is passed so the list screen returns the picked
                    // address.
                    intent = new Intent("com.valsario.shop.UI.Activities.Address.AddressListActivity");
                    intent.putExtra("click_return", true);
                    break;
                }

                case R.id.ll_area_no_address:{
                    intent = new Intent("com.valsario.shop.UI.Activities.Address.AddAddressActivity");
                    break;
                }

                // Opens the asset record screen for specialType only when payAllowed is set;
                // otherwise a toast is shown.
                case R.id.ll_pay_type_area:
                    if(!payAllowed){
                        UiUtils.showToastResource(OrderReviewActivirty.this, R.string.yf_common_available);
                        return;
                    }

                    Intent intentRecord = new Intent("com.valsario.shop.UI.Activities.Me.AssetRecord.AssetRecordActivity");
                    intentRecord.putExtra("type", specialType);
                    AppRouter.getInstance().startActivity(OrderReviewActivirty.this,
                            intentRecord, "");
                    return;

                // Requires an address. In special mode the balance for specialType must be
                // non-zero and at least totalPrice: a balance of 15 against a total of 16 is
                // refused. Yuan mode submits without a balance check here.
                case R.id.tv_pay:{
                    if(selectedAddress == null){
                        UiUtils.showToast(OrderReviewActivirty.this, "还没有选择一个有效的收货地址");
                        return;
                    }

                    if(publishAreaType == 0){
                        switch(specialType){
                            case 0:{
                                if(balanceYbt == 0 || balanceYbt < totalPrice){
                                    UiUtils.showToast(OrderReviewActivirty.this, "可用支付余额不足");
                                    return;
                                }
                                break;
                            }

                            case 3:{
                                if(balanceLlt == 0 || balanceLlt < totalPrice){
                                    UiUtils.showToast(OrderReviewActivirty.this, "可用支付余额不足");
                                    return;
                                }
                                break;
                            }
                        }
                    }

                    submitOrder();
                    return;
                }

                default:
                    return;
            }

            AppRouter.getInstance().navigateForResult(OrderReviewActivirty.this, intent,
                    10, "");
        }
    };

    /**
     * Each case handles a reply only when its busiId matches the id of this screen's own request.
     */
    @Override
    public void onEvent2(int action, EventParams obj) {

        switch(action){

            case 3040:{
                if(obj.busiId == addressBusiId){
                    onAddressListLoaded(obj);
                }
                break;
            }

            case 3080:{
                if(obj.busiId == payInfoBusiId){
                    onAssetSummary(obj);
                }
                break;
            }

            case 3081:{
                if(obj.busiId == payInfoBusiId){
                    onBalanceReset(obj);
                }
                break;
            }

            // Submit success: obj.obj carries the new order ids. Yuan mode opens the pay selection
            // screen; special mode opens the pay screen with pay_type (here 0) and special_type.
            case 3120:{

                if(obj.busiId == submitBusiId){
                    long[] orderIds = (long[])obj.obj;

                    Intent intent = null;
                    if(publishAreaType != 0){
                        intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
                        intent.putExtra("order_list", orderIds);

                    }else{
                        intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
                        intent.putExtra("order_list", orderIds);
                        intent.putExtra("pay_type", publishAreaType);
                        intent.putExtra("special_type", specialType);
                    }

                    intent.putExtra("order_amount", totalPrice);
                    AppRouter.getInstance().startActivity(OrderReviewActivirty.this, intent, "");

                    // finish is posted one second later on the thread's looper, after the next
                    // screen has been started.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            }

            case 3121:{
                if(obj.busiId == submitBusiId){

                    // Error 583 shows a toast and closes the screen; any other code is shown
                    // through showErrorCode and the screen stays open.
                    if(obj.arg1 == 583){
                        UiUtils.showToast(this, "商品发生变化，请重新添加购买");
                        finish();
                        return;
                    }
                    UiUtils.showErrorCode(OrderReviewActivirty.this, obj.arg1);
                }
                break;
            }

            // Both codes go to onAssetSwitches, which ignores a null list.
            case 3270:
            case 3271:{

                if(obj.busiId == cacheBusiId){
                    onAssetSwitches(obj);
                }
                break;
            }
        }
    }
}
