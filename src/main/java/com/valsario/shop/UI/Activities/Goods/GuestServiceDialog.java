/*
 * A customer-service dialog that shows the goods' contact name, masked phone, email and QQ, and
 * lets the user call the phone or copy the email or QQ number to the clipboard. setGoodsInfo
 * replaces the default contact fields and fills the labels. Calling first checks the CALL_PHONE
 * permission; when it is missing, it asks for it with request code 17, and onPermissionResult
 * places the call once that request is granted.
 */
package com.valsario.shop.UI.Activities.Goods;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;
import com.valsario.shop.UI.Views.TextView.TextViewLeftRod;
import com.valsario.shop.UI.Widgets.UiUtils;

public class GuestServiceDialog extends BaseCustomDialog {
    /**
     * These defaults are used until setGoodsInfo supplies the goods' contact details.
     */
    private String phone = "075500000000";
    private String email = "service@shop.example";
    private String qq = "100000000";
    private TextView cancelView;
    private TextViewLeftRod nameText, telText, mailText, qqText;
    private GoodsInfo goodsInfo;

    public GuestServiceDialog(Context context) {
        super(context, R.layout.yf_popup_window_goods_details_guest_service);
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer. A SecurityException, thrown when
     * CALL_PHONE is not granted, is caught and printed, and nothing else happens.
     */
    private void callPhone(String phoneId){
        Intent phoneIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneId));
        try {
            context.startActivity(phoneIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request and
     * returns false, so the caller must not dial yet. The cast requires the dialog's context to be
     * an Activity.
     */
    private boolean checkCallPermission() {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.CALL_PHONE}, 17);
            return false;
        }
        return true;
    }

    @Override
    public void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        nameText = (TextViewLeftRod) findViewById(R.id.tv_goods_contant_name);
        telText = (TextViewLeftRod) findViewById(R.id.tv_goods_contant_tel);
        mailText = (TextViewLeftRod) findViewById(R.id.tv_goods_contant_mail);
        qqText = (TextViewLeftRod) findViewById(R.id.tv_goods_contant_qq);
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used in checkCallPermission is handled, and only a granted first
        // result dials. A denied or empty result does nothing.
        if (requestCode == 17) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(phone);
            }
        }
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo == null) return;
        this.goodsInfo = goodsInfo;
        phone = this.goodsInfo.contact_phone;
        email = this.goodsInfo.contact_email;
        qq = this.goodsInfo.contact_qq;

        // Relies on the label views found in initViews. The phone label shows the masked number,
        // while the phone field keeps the full number used for dialing.
        CharSequence strName = String.format(context.getString(R.string.yf_goods_contant_name), goodsInfo.contact_name);
        nameText.setText(strName);

        CharSequence strPhone = String.format(context.getString(R.string.yf_goods_contant_phone), UiUtils.maskMiddle(phone));
        telText.setText(strPhone);

        CharSequence strMail = String.format(context.getString(R.string.yf_goods_contant_mail), email);
        mailText.setText(strMail);

        CharSequence strQQ = String.format(context.getString(R.string.yf_goods_contant_qq), qq);
        qqText.setText(strQQ);
    }

    @Override
    public void initListeners() {
        GuestServiceClickListener l = new GuestServiceClickListener();
        cancelView.setOnClickListener(l);
        findViewById(R.id.tv_call_phone).setOnClickListener(l);
        findViewById(R.id.tv_mail_copy).setOnClickListener(l);
        findViewById(R.id.tv_qq_copy).setOnClickListener(l);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void show() {
        super.show();
    }

    public class GuestServiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancle:
                    dismiss();
                    break;
                case R.id.tv_call_phone:
                    // Without the permission this only starts the request, and the call is placed
                    // later from onPermissionResult.
                    if (checkCallPermission()) {
                        callPhone(phone);
                    }
                    break;
                case R.id.tv_mail_copy:
                    ClipboardManager cbMail = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    // The clip label is null, so only the text is copied, followed by a
                    // confirmation toast.
                    cbMail.setPrimaryClip(ClipData.newPlainText(null, email));
                    UiUtils.showToast(context, "已复制email");
                    break;
                case R.id.tv_qq_copy:
                    ClipboardManager cbQQ = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    cbQQ.setPrimaryClip(ClipData.newPlainText(null, qq));
                    UiUtils.showToast(context, "已复制QQ号码");
                    break;
            }
        }
    }
}
