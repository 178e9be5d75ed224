/*
 * Collects three identity photos (person, national card, hand-held), uploads each one through the
 * engine service, then submits them with the country, name and card id passed in the intent.
 * Tapping a photo area takes a fresh uid from the engine and stores it in that slot's id field.
 * The dialog passes it on to pendingBusiId, and the album or camera result is uploaded under that
 * id. The success event's busiId is then matched against the three slot ids to choose which URL
 * and ImageView it fills. The finish button is enabled only once all three URLs are set, and
 * pressing it sends the submission, whose success event closes the screen.
 */
package com.valsario.shop.UI.Activities.IdentityAuth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.errors.MimeTypes;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.log.LogHelper;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.FileUtils;
import com.dravilix.base.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgActivity extends BaseActivity implements EventCallback {

    private Button finishButton;
    private ImageView personImage;
    private ImageView nationalImage;
    private ImageView handImage;
    private LinearLayout personLayout;
    private LinearLayout nationalLayout;
    private LinearLayout handLayout;
    private TextView authHelpText;
    private EngineService engineManager;
    private EventManagerApi eventManager;

    /**
     * Set by onActivityResult after an upload is sent. onActivityResult runs before the activity
     * resumes, so onResumeFragments reads and clears this flag to show the progress dialog.
     */
    private boolean pendingUpload;
    private String frontImgUrl;
    private String backImgUrl;
    private String handImgUrl;
    /**
     * Slot ids start at -1 and get a new engine uid on every tap of their area. A success event
     * that still carries an older id matches no slot and leaves all three URLs unchanged.
     */
    private int personBusiId = -1;
    private int nationalBusiId = -1;
    private int handBusiId = -1;
    /**
     * The slot the next picked image belongs to. It is set from the dialog callback and read by
     * uploadImage, so only one upload target is tracked at a time.
     */
    private int pendingBusiId = -1;
    private String cardId;
    private String country;
    private String userName;
    private File cameraFile;

    private ImageSourceDialog selectDialog;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_finish:
                    // Sends the submission. markStopPending is what enables this button, and only
                    // when all three URLs are non-empty.
                    clearStopPending();

                    break;
                case R.id.rl_area_persion:
                    personBusiId = engineManager.getUid();
                    selectDialog.setExtraId(personBusiId);
                    selectDialog.show();
                    break;
                case R.id.rl_area_national:
                    nationalBusiId = engineManager.getUid();
                    selectDialog.setExtraId(nationalBusiId);
                    selectDialog.show();
                    break;
                case R.id.rl_area_hand:
                    handBusiId = engineManager.getUid();
                    selectDialog.setExtraId(handBusiId);
                    selectDialog.show();
                    break;
                case R.id.exit:
                    // nothing uploaded yet: leave without asking
                    if(StringUtils.isEmpty(frontImgUrl)
                            && StringUtils.isEmpty(backImgUrl)
                            && StringUtils.isEmpty(handImgUrl)) {
                        finish();
                        return;
                    }
                    // Once any photo has been uploaded, leaving needs confirmation, because the
                    // URLs live only in this activity's fields and are lost on finish.
                    OkCancelDialog dia = new OkCancelDialog(UploadImgActivity.this);
                    dia.setContent("现在退出将不会保留任何数据，再次进入需重新上传相关照片，是否确认退出？");
                    dia.setOkText("确认退出");
                    dia.setTitle("提示");
                    dia.setListener(new OkCancelDialog.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dia.show();
                    break;
            }
        }
    };

    /**
     * Sends an upload request for imgPath under pendingBusiId, asking for a compressed JPEG. The
     * outcome comes back later as events 70, 71 and 72 in onEvent2. On a JSONException the trace
     * is printed and the request is not sent.
     */
    private void uploadImage(String imgPath) {
        try {
            JSONObject[] result = BusinessParams.buildBusiParams(pendingBusiId, 130);
            result[1].put("upload_file_path"
                    , imgPath);
            result[1].put("upload_file_type", MimeTypes.JPEG);
            result[1].put("is_compress", true);
            // The fields were added to result[1], but result[0] is what gets serialized and sent.
            engineManager.dispatchJson(result[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables finish only when all three URLs are non-empty. For example, after the person and
     * hand uploads succeed but the national card has not, backImgUrl is still null and the button
     * stays disabled.
     */
    private void markStopPending() {
        finishButton.setEnabled(!StringUtils.isEmpty(frontImgUrl)
                && !StringUtils.isEmpty(backImgUrl) && !StringUtils.isEmpty(handImgUrl));
    }

    /**
     * Sends the final submission under a fresh engine uid, with the three uploaded URLs and the
     * intent extras. Success (1080) finishes the activity and failure (1081) shows its error code.
     * A JSONException skips the send without any message.
     */
    private void clearStopPending() {
        try {
            JSONObject[] result = BusinessParams.buildBusiParams(engineManager.getUid(), 270);
            result[1].put("country", country);
            result[1].put("name", userName);
            result[1].put("card_id", cardId);
            result[1].put("front_img", frontImgUrl);
            result[1].put("back_img", backImgUrl);
            result[1].put("hand_img", handImgUrl);
            engineManager.dispatchJson(result[0].toString());
        } catch (JSONException e) {
            //do nothing;
        }
    }

    @Override
    protected void initData() {
        // A missing extra is null, and JSONObject.put with a null value leaves that key out of the
        // submission.
        country = getIntent().getStringExtra("country");
        userName = getIntent().getStringExtra("name");
        cardId = getIntent().getStringExtra("card_id");

        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // releaseResources removes these same five codes, so any code added here must also be
        // unregistered there.
        eventManager.registerListener(71, this);   // upload succeeded
        eventManager.registerListener(72, this);   // upload failed
        eventManager.registerListener(70, this);   // upload progress
        eventManager.registerListener(1080, this); // auth submitted
        eventManager.registerListener(1081, this); // auth submit error
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_identity_img_auth);
        KeyboardAdjuster.assistActivity(this);

        authHelpText = (TextView) findViewById(R.id.tv_auth_help);
        finishButton = (Button) findViewById(R.id.btn_finish);
        int width = DisplayUtils.getScreenWidth(this);
        // Card images get a 16:9 box sized from the screen width minus 80dp. Integer division runs
        // before the multiply: on a 1080px screen where 80dp is 240px, (1080 − 240) / 16 = 52,
        // times 9 gives 468 rather than 472.5.
        int imgHeight = (width - DisplayUtils.dip2px(this, 80.0F)) / 16 * 9;

        personImage = (ImageView) findViewById(R.id.img_persion);
        personImage.getLayoutParams().height = imgHeight;
        nationalImage = (ImageView) findViewById(R.id.img_national);
        nationalImage.getLayoutParams().height = imgHeight;
        handImage = (ImageView) findViewById(R.id.img_hand);
        // The hand-held photo gets a square box of the same width, 840px in the example above.
        handImage.getLayoutParams().height = width - DisplayUtils.dip2px(this, 80.0F);
        personLayout = (LinearLayout) findViewById(R.id.ll_persion);
        nationalLayout = (LinearLayout) findViewById(R.id.ll_national);
        handLayout = (LinearLayout) findViewById(R.id.ll_hand);

        // Created once and reused for all three areas; the click handler sets its extra id before
        // each show.
        selectDialog = new ImageSourceDialog(this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1080, this);
        eventManager.unregisterListener(1081, this);
        eventManager.unregisterListener(71, this);
        eventManager.unregisterListener(72, this);
        eventManager.unregisterListener(70, this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.rl_area_persion).setOnClickListener(clickListener);
        findViewById(R.id.rl_area_national).setOnClickListener(clickListener);
        findViewById(R.id.rl_area_hand).setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        selectDialog.setListener(new ImageSourceDialog.OnSourceSelectedListener() {
            @Override
            public void onSelected(int source, int id) {
                // Both sources first copy the slot id into pendingBusiId so the later upload is
                // tagged with it. Request code 100 here and 1000 in openCamera must match the
                // cases in onActivityResult.
                switch (source) {
                    case 1: // from album
                        pendingBusiId = id;
                        UiUtils.openImageSelector(UploadImgActivity.this, 100, false);
                        break;
                    case 2: // from camera
                        pendingBusiId = id;
                        openCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker leaves pendingUpload false, so no progress dialog appears. For the
        // album, the Uri's path is used as the file path. For the camera, the image is read back
        // from AUTH_IMAGE_FILE, the file openCamera gave as EXTRA_OUTPUT.
        if(resultCode == RESULT_OK) {
            String img = "";
            switch (requestCode) {
                case 100:
                    Uri imgUri = data.getData();
                    if(imgUri == null) return;
                    img = imgUri.getPath();
                    LogHelper.logDebug("uploadimg", img);
                    break;
                case 1000:
                    img = StoragePaths.AUTH_IMAGE_FILE;
                    break;
                default:
                    return;
            }
            uploadImage(img);
            pendingUpload = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the user grants the camera permission requested in openCamera, the capture is
        // retried; a denial does nothing further.
        if(requestCode == 10000) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Without CAMERA permission, this requests it and returns, and onRequestPermissionsResult
     * calls back in here on grant. With it, the method creates AUTH_IMAGE_FILE and asks the camera
     * app to write there.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA
            }, 10000);

            return;
        }

        Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(getCameraImage.resolveActivity(getPackageManager()) != null) {
            FileUtils.createFile(StoragePaths.AUTH_IMAGE_FILE);
            cameraFile = new File(StoragePaths.AUTH_IMAGE_FILE);

            Uri imgUri = null;
            //改变量Uri
            if (Build.VERSION.SDK_INT >= 24) {
                getCameraImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imgUri = FileProvider.getUriForFile(this, "com.valsario.shop.fileProvider", cameraFile);
            } else {
                imgUri = Uri.fromFile(cameraFile);
            }

            // The capture starts only if the target file exists; otherwise a toast reports it.
            if (cameraFile != null && cameraFile.exists()) {
                getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(getCameraImage, 1000);
            } else {
                Toast.makeText(this, R.string.mis_error_image_not_exist,Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent2(int what, EventParams ep) {
        switch (what) {
            case 71: // upload succeeded
                LogHelper.logDebug("uploadimg", (String)ep.obj);
                UiUtils.showToast(this, "上传成功！");
                loadingDialog.dismiss();
                // Slots are checked hand, then national, then person. ep.obj is cast to String and
                // kept as that slot's URL, and the slot's placeholder layout is hidden before the
                // image is shown.
                if(handBusiId == ep.busiId) {
                    handLayout.setVisibility(View.GONE);
                    handImgUrl = (String)ep.obj;
                    ImageLoaderHelper.displayImage2(this
                            , handImgUrl, handImage, ImageLoaderHelper.createCorner8Options(15, 1, 1));
                } else if(nationalBusiId == ep.busiId) {
                    nationalLayout.setVisibility(View.GONE);
                    backImgUrl = (String)ep.obj;
                    ImageLoaderHelper.displayImage2(this
                            , backImgUrl, nationalImage, ImageLoaderHelper.createCorner8Options(15, 16, 9));
                } else if(personBusiId == ep.busiId) {
                    personLayout.setVisibility(View.GONE);
                    frontImgUrl = (String)ep.obj;
                    ImageLoaderHelper.displayImage2(this
                            , frontImgUrl, personImage, ImageLoaderHelper.createCorner8Options(15, 16, 9));
                }

                // Runs after every success, even when no slot matched.
                markStopPending();
                break;
            case 72: // upload failed
                UiUtils.showToast(this, "上传失败！");
                loadingDialog.dismiss();
                break;
            case 70: // upload progress
                // Progress arrives as a fraction; for example 0.456 shows as 45%, because the int
                // cast truncates.
                float persent = ep.getData().getFloat("progress", 0f);
                loadingDialog.setMessage("努力上传中" + (int)(persent * 100) + "%");
                break;
            case 1080: // auth submitted
                // The activity keeps no copy of the submitted data once it closes.
                finish();
                break;
            case 1081: // auth submit error
                UiUtils.showErrorCode(this, ep.arg1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Clearing the flag first means later resumes, such as returning from the background, do
        // not reopen the dialog. It cannot be canceled, so it stays up until event 71 or 72
        // dismisses it.
        if(pendingUpload) {
            pendingUpload = false;
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("努力上传中...");
            loadingDialog.show();
        }
    }
}
