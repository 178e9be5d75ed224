/*
 * Builds a shareable invite poster from an optional background image, taken from the "poster_img"
 * extra, and a QR code of the user's register address. On tap, it captures the poster area as a
 * bitmap, writes it to a file and offers that file through a send chooser. initData sets
 * loginInfo, and initView reads it for the user ID, so initData must run first.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.QrCodeUtils;
import com.dravilix.base.utils.BitmapUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.ViewUtils;

import java.io.File;

public class InvitePosterActivity extends BaseActivity {
    private LoginService loginInfo;

    private void sharePoster() {
        // The bitmap is taken from the views as they look at tap time, so a background image that
        // is still loading is left out of the capture.
        Bitmap bitmap = ViewUtils.captureView(getViewById(R.id.rl_poster_area));
        BitmapUtils.saveToFile(bitmap, StoragePaths.SHARE_POSTER_FILE, 100);
        // The file is exposed through a content URI from the FileProvider authority and handed to
        // the receiver as EXTRA_STREAM. Its type is declared as image/jpeg.
        Uri uri = FileProvider.getUriForFile(this, "com.valsario.shop.fileProvider",
                new File(StoragePaths.SHARE_POSTER_FILE));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    protected void initData() {
        loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_poster);
        String posterImg = getIntent().getStringExtra("poster_img");
        ImageView imgBackground = (ImageView) findViewById(R.id.img_background);
        // Without a poster URL, the layout's own background stays.
        if (!StringUtil.isEmpty(posterImg))
            ImageLoaderHelper.displayImage3(this, posterImg, imgBackground);

        String code = "https://m.mall.example/cn/register/" + loginInfo.getUserID();
        // Width and height are both 52 dp converted to pixels, so the QR bitmap is square. At a
        // density of 3, for example, each side is 156 px.
        int qrcodeSize = DisplayUtils.dp2px(this, 52.0F);
        Bitmap qrcode = QrCodeUtils.createQrBitmap(code, qrcodeSize, qrcodeSize);
        ImageView imgInviteCode = (ImageView) findViewById(R.id.img_invite_code);
        imgInviteCode.setImageBitmap(qrcode);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.getInstance().openUrlWithExtras(InvitePosterActivity.this,
                        "https://m.mall.example/cn/inviteRule", null);
            }
        });
        findViewById(R.id.tv_invite_share_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePoster();
            }
        });
    }
}
