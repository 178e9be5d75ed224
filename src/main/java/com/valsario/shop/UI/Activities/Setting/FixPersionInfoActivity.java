/*
 * Lets the logged-in user edit their nickname and avatar. initView fills the nickname, phone and
 * avatar from UserInfoService. Picking an image runs through onActivityResult, a
 * storage-permission check and a crop, then uploads the cropped file with a request built with
 * 130; event 71 stores the returned URL in avatarUrl. Saving dispatches a request built with 670
 * holding the name and avatarUrl; event 3340 triggers a refresh request and closes the screen, and
 * 3341 shows the error code. Replies are matched to requests by busiId against the uid stored when
 * each request was sent.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.errors.MimeTypes;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Views.inject.KeyboardAdjuster;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.log.LogHelper;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: FixPersionInfoActivity
 * @Description: 编辑个人信息
 */
public class FixPersionInfoActivity extends BaseCustomToolBarActivity implements EventCallback {

    //用户信息管理器
    private UserInfoService userInfoManager;
    //引擎管理器
    private EngineService engineManager;
    //事件管理器
    private EventManagerApi eventManager;
    /**
     * Kept between the gallery result and the crop, so the permission callback can start the crop
     * after access is granted.
     */
    private Uri pickedImageUri;
    //昵称编辑框
    private EditText nameEdit;
    //昵称清除按钮
    private Button nameEraser;
    //头像框
    private ImageView avatarView;
    //用户名
    private String username;
    //原始头像地址
    private String originalAvatarUrl;
    //头像地址
    private String avatarUrl;
    //修改资料请求标志
    private int requestId = -1;
    //上传图片请求标志
    private int uploadRequestId = -1;
    /**
     * Compared with the request code of activity results in onActivityResult.
     * UiUtils.openImageSelector is called with the literal 1, which has the same value.
     */
    private final int galleryRequestCode=1;
    /**
     * Shares the value 1 with galleryRequestCode without clashing, since permission results and
     * activity results arrive through separate callbacks.
     */
    private final int permissionRequestCode=1;


    @Override
    protected void initData() {
        userInfoManager = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Must match the unregister calls in releaseResources.
        eventManager.registerListener(3340, this);
        eventManager.registerListener(3341, this);
        eventManager.registerListener(71, this);
        eventManager.registerListener(72, this);
    }
    @Override
    public void onEvent2(int eventId, EventParams event) {
        switch (eventId) {
            //上传图片成功
            case 71:{
                // Only the reply to the latest upload is handled, and the upload code sends
                // event.obj back as a String URL. Both the success and failure cases dismiss the
                // loading dialog shown in handleCropResult.
                if (uploadRequestId == event.busiId){
                    LogHelper.logDebug("uploadimg",(String)event.obj);
                    UiUtils.showToast(this, "上传成功！");
                    loadingDialog.dismiss();
                    // Replaces the avatar to be saved; originalAvatarUrl keeps the old one for the
                    // change check in onCloseClicked.
                    avatarUrl = (String)event.obj;
                    ImageLoaderHelper.displayAvatar(this,avatarUrl ,avatarView);
                }
            }
            break;
            //上传图片失败
            case 72:{
                if (uploadRequestId == event.busiId){
                    UiUtils.showToast(this, "上传失败！");
                    loadingDialog.dismiss();
                }
            }
            break;
            //修改资料成功
            case 3340:{
                // requestId is set in updateProfile. The refresh is dispatched before finish, so
                // its reply arrives after this screen has closed.
                if(requestId == event.busiId) {
                    UiUtils.showToast(this, "修改成功");
                    refreshUserInfo();
                    finish();
                }
            }
            break;
            //修改资料失败
            case 3341:{
                if(requestId == event.busiId) {
                    UiUtils.showErrorCode(this, event.arg1);
                }
            }
            break;
        }

    }

    @Override
    protected void initView() {
        super.initView();

        KeyboardAdjuster.assistActivity(this);
        avatarView = (ImageView) findViewById(R.id.tv_avator);
        TextView telView = (TextView) findViewById(R.id.tv_set_persion_tel);
        nameEdit = (EditText) findViewById(R.id.et_set_persion_name);
        nameEraser = (Button) findViewById(R.id.erasure_set_name_info);
        // With no logged-in user the fields stay null and the nickname box starts empty.
        UserInfo loginUserInfo = userInfoManager.getLoginUserInfo();
        if (loginUserInfo != null) {
            username = loginUserInfo.username;
            // Both start from the stored avatar, so an untouched avatar counts as unchanged in
            // onCloseClicked.
            avatarUrl = originalAvatarUrl = loginUserInfo.avatar;
            nameEdit.setText(username);
            telView.setText(loginUserInfo.tel);
            ImageLoaderHelper.displayLargeAvatar(this,originalAvatarUrl,avatarView);
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3340, this);
        eventManager.unregisterListener(3341, this);
        eventManager.unregisterListener(71, this);
        eventManager.unregisterListener(72, this);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the base toolbar activity receives this view through
        // createContentView.
        return LinearLayout.inflate(this,R.layout.activity_fix_persion_info,null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.tv_avator).setOnClickListener(clickListener);
        findViewById(R.id.tv_save_btn).setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
        nameEdit.setOnFocusChangeListener(focusListener);
        nameEraser.setOnClickListener(clickListener);
        // The phone number cannot be edited; tapping it only shows a toast.
        findViewById(R.id.tv_set_persion_tel).setOnClickListener(clickListener);
    }

    /**
     * @Description: 资料有修改时弹出退出确认对话框，否则直接退出
     */
    @Override
    protected void onCloseClicked() {
        String nameString = nameEdit.getText().toString();
        // The dialog appears only when both the avatar URL and the typed name are non-empty and at
        // least one differs from the stored value. A changed name with the same avatar asks first.
        // A name cleared to "" closes at once, even though it differs.
        if (!StringUtils.isEmpty(avatarUrl) && !StringUtils.isEmpty(nameString)
                && (!username.equals(nameString) || !originalAvatarUrl.equals(avatarUrl))) {
            OkCancelDialog okCancelDialog = new OkCancelDialog(this);
            okCancelDialog.setContent("资料有编辑，现在退出将不会保留任何修改数据，请保存后再退出。");
            okCancelDialog.setOkText("确认退出");
            okCancelDialog.setTitle("提示");
            okCancelDialog.setListener(new OkCancelDialog.OkCancelCallback() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
            okCancelDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActionClicked() {

    }


    //监听点击动作
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            switch(view.getId()){
                //保存
                case R.id.tv_save_btn:
                    // An empty nickname is refused with a toast. Otherwise avatarUrl is sent as
                    // is, which is the stored URL unless an upload succeeded.
                    String nameString = nameEdit.getText().toString();
                    if (StringUtils.isEmpty(nameString)){
                        UiUtils.showToast(FixPersionInfoActivity.this,"昵称不能为空");
                    }else {
                        updateProfile(nameString,avatarUrl);
                    }
                    break;
                case R.id.tv_avator:
                    // The picked image comes back to onActivityResult.
                    UiUtils.openImageSelector(FixPersionInfoActivity.this, 1, false);
                    break;
                case R.id.erasure_set_name_info:
                    nameEdit.setText("");
                    nameEraser.setVisibility(View.GONE);
                    break;
                case R.id.tv_set_persion_tel:
                    UiUtils.showToast(FixPersionInfoActivity.this, "注册手机号不支持修改哦");
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener  = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only nameEdit has this listener attached in initListeners. For it, the eraser shows
            // only while the field is focused and non-empty.
            switch (v.getId()){
                case R.id.et_set_persion_name:
                    if(hasFocus){
                        if(!nameEdit.getText().toString().isEmpty()){
                            nameEraser.setVisibility(View.VISIBLE);
                        }
                    }else{
                        nameEraser.setVisibility(View.GONE);
                    }
                    break;
                case R.id.erasure_set_name_info:
                    nameEdit.setText("");
                    nameEraser.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private class NameTextWatcher implements TextWatcher{
        private EditText editText;

        NameTextWatcher(EditText editText){this.editText = editText;}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}

        @Override
        public void afterTextChanged(Editable s){
            // Updates only the eraser; unlike the password screen, there is no save-button gating
            // here.
            if(editText == nameEdit){
                if(nameEdit.getText().toString().isEmpty()){
                    nameEraser.setVisibility(View.GONE);
                }else{
                    nameEraser.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @Description: 修改用户名和头像
     */
    private void updateProfile(String username,String avatar) {
        try {
            // Stored before dispatch so that the 3340 or 3341 reply can be matched by busiId. The
            // parameter username shadows the field, so the stored name used by onCloseClicked is
            // unchanged.
            requestId = engineManager.getUid();
            JSONObject[] requestParams = BusinessParams.buildBusiParams(requestId, 670);
            requestParams[1].put("name", username);
            // The key names "name" and "avator" are sent exactly as written.
            requestParams[1].put("avator",avatar);
            engineManager.dispatchJson(requestParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 刷新用户信息
     */
    private void refreshUserInfo(){
        try {
            // Uses a fresh uid that is not stored, so its reply is not matched by this activity.
            JSONObject[] requestParams = BusinessParams.buildBusiParams(engineManager.getUid(), 260);
            engineManager.dispatchJson(requestParams[0].toString());
        } catch ( JSONException e) {

        }
    }

    private void handleCropResult(Intent result) {
        // resultUri is only checked for null. The upload names StoragePaths.AVATAR_CROP_FILE, not
        // resultUri, so it depends on the crop having written that file.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {

                  // Stored before dispatch so that events 71 and 72 can be matched. A newer upload
                  // replaces it, so replies to older uploads are ignored.
                  uploadRequestId = engineManager.getUid();
                  JSONObject[] requestParams = BusinessParams.buildBusiParams(uploadRequestId, 130);
                  requestParams[1].put("upload_file_path", StoragePaths.AVATAR_CROP_FILE);
                  requestParams[1].put("upload_file_type", MimeTypes.JPEG);
                  engineManager.dispatchJson(requestParams[0].toString());
                  loadingDialog.setMessage(getResources().getString(R.string.yf_my_perform_avatar_upload_loading));
                  loadingDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    //检查存储读取权限后裁剪所选图片
    public void openGallery(){
        // Starts the crop of pickedImageUri rather than opening a gallery. Without read permission
        // it asks first, and onRequestPermissionsResult starts the crop once access is granted.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }else{
            UiUtils.startCrop(this,pickedImageUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result){
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == galleryRequestCode){
                Uri uri = result.getData();
                // A result without data is ignored, so pickedImageUri keeps its previous value.
                if(uri == null) return;
                pickedImageUri = uri;
                openGallery();
            }else if(requestCode == 69){
                handleCropResult(result);
            }
        }else if(resultCode == 96){
            Throwable throwable = UCrop.getError(result);
            if(throwable != null){
                String error = throwable.getMessage();
                if(error != null){
                    error = error.toLowerCase();
                    if(error.contains("failed to recognize format")){
                        UiUtils.showToastResource(this,R.string.yf_my_perform_error_avatar_illegal);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            // permissionRequestCode is a final int set from a constant, which lets it serve as a
            // case label.
            case permissionRequestCode:{
                // Exactly one permission was requested, so a single granted entry is needed; a
                // denial shows a toast and no crop starts.
                if(grantResults.length == 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    UiUtils.startCrop(this,pickedImageUri);
                }else{
                    UiUtils.showToastResource(this, R.string.yf_common_no_work);
                }
            }
        }
    }
}
