/*
 * Lets the user edit name, age and sex, replace the head image, and send the changes to the
 * server. onCreate binds the views and draws the head image, and onResume refills the form from
 * the application's cached UserInfo. onAction handles clicks. Picking a photo starts at
 * showPhotoMenu and continues through onActivityResult, which crops the image, shows it as a
 * circular drawable and saves it to headImageFile. On confirm, a non-null headImageFile routes to
 * uploadPhoto; otherwise submitUserInfo posts the text fields.
 */
package com.dorsario.lock.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.dorsario.baselib.util.StringHelper;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.ui.login.ChangePwdUi;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.CircleBitmapDrawable;
import com.elrario.remotecontrol.photo.ImagePicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UserActivity extends BaseActivity {

    PopupWindow popupWindow;
    /**
     * Carries the picked image's URI between onActivityResult calls: cases 0, 1 and 3 set or use
     * it for cropping, and case 2 decodes the image it points to.
     */
    Uri photoUri;
    private EditText ageEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private ImageView headImageView;
    private EditText nameEdit;
    private TextView phoneView;
    /**
     * Stays null until saveHeadImage stores a cropped image. On confirm it decides between
     * uploading the photo and posting only the text fields.
     */
    private File headImageFile;
    String loginName = null;
    /**
     * Filled by onResume from UserInfo and by onAction from the radio buttons. It keeps its last
     * value when neither button is checked.
     */
    String sex = null;
    String age = null;
    String oldName = null;
    String name = null;

    /**
     * Decodes the full image behind the URI through the ContentResolver and closes the stream even
     * if decoding throws. Returns null when the URI cannot be opened (the IOException is printed)
     * or when BitmapFactory cannot decode the data.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        ContentResolver cr = this.getContentResolver();
        try {
            InputStream in = cr.openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to SmartDoor/images/head_img.jpg under external
     * storage, overwriting the previous image, and returns that file. A null bitmap only creates
     * the file if it is absent. A write failure returns null, which leaves headImageFile empty.
     */
    private File saveHeadImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "/SmartDoor/images/");
        if (!dir.exists()) dir.mkdirs();

        File file = new File(dir.getAbsolutePath() + "/head_img.jpg");

        if (bitmap == null)
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        else
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        return file;
    }


    /**
     * Posts the profile without the photo. The same four values go into both paramMap and the
     * RequestParams body, and ParamsBuilder.build's result is what is sent. Age is "0" when left
     * blank, and sex may be null if it was never set.
     */
    final void submitUserInfo(String name, String age, String sex) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AppApplication.getInstance().getLoginUserId());
        paramMap.put("name", name);
        paramMap.put("age", age);
        paramMap.put("sex", sex);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", AppApplication.getInstance().getLoginUserId());
        params.addBodyParameter("name", name);
        params.addBodyParameter("age", age);
        params.addBodyParameter("sex", sex);
        params = ParamsBuilder.build(getBaseContext(), paramMap, params);
        HttpClient client = new HttpClient(this);
        client.send("https://api.smartdoor.example/UserInfo/UserCompleteInfo", params, new UpdateInfoCallback(this));
    }

    /**
     * @category 加载头像
     */
    private void loadHeadImage() {
        // The circular launcher icon is set first, so a placeholder shows when there is no cached
        // user or photo URL, and while the remote image loads.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        CircleBitmapDrawable mDrawable = new CircleBitmapDrawable(bitmap, 360, 0);
        headImageView.setImageDrawable(mDrawable);
        UserInfo info = AppApplication.getInstance().getUserInfo();
        if (info != null) {
            String photoUrl = info.getPhotoUrl();
            if (photoUrl != null && !"".equals(photoUrl)) {
                BitmapUtils bitmapUtils = new BitmapUtils(this);
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                // RGB_565 stores two bytes per pixel instead of four, and the size is capped at
                // the screen size, which keeps the decoded head image small in memory.
                config.setBitmapConfig(Bitmap.Config.RGB_565);
                config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
                bitmapUtils.display(headImageView, photoUrl, config, new LoadHeadCallback(this));
            }
        }
    }

    /**
     * @category 上传头像
     */
    private void uploadPhoto() {
        Map<String, Object> paramMap;
        RequestParams bizParams;
        RequestParams aesParams;
        HttpClient client;

        showLoadingDialog(R.string.submiting);
        String userId = AppApplication.getInstance().getLoginUserId();

        bizParams = new RequestParams();
        // The saved JPEG travels as a multipart file part, and paramMap carries only userId. Name,
        // age and sex are not sent by this request.
        bizParams.addBodyParameter("picFile", headImageFile, "image/jpeg");
        bizParams.addBodyParameter("userId", userId);

        paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);

        aesParams = ParamsBuilder.build(this, paramMap, bizParams);
        client = new HttpClient(this, true);
        client.send("https://api.smartdoor.example/UserInfo/UpdatePhotoUrl", aesParams, new UploadPhotoCallback(this));
    }

    private void showPhotoMenu() {
        View contentView = LayoutInflater.from(UserActivity.this).inflate(
                R.layout.activity_user_popup_photo, null);
        // The popup spans the whole display, so its background layout covers the screen and a tap
        // on it goes to DismissPopupListener.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        int mHeight = getWindowManager().getDefaultDisplay().getHeight();

        popupWindow = new PopupWindow(contentView, mWidth, mHeight);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.CITYPOPWIN);

        RelativeLayout layoutPhoto = (RelativeLayout) contentView
                .findViewById(R.id.activity_user_photo_rl);
        Button cameraButton = (Button) contentView.findViewById(R.id.take_photo_btn);
        Button albumButton = (Button) contentView
                .findViewById(R.id.select_photo_from_album_btn);
        Button cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
        layoutPhoto.setOnClickListener(new DismissPopupListener(this));

        cameraButton.setOnClickListener(new CameraClickListener(this));

        albumButton.setOnClickListener(new AlbumClickListener(UserActivity.this));

        cancelButton.setOnClickListener(new CancelClickListener(this));
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles clicks on the head image, the confirm button, the change-password row and the phone
     * row. Both rows send a logged-out user to LoginUi instead.
     */
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.activity_user_head_image:
                showPhotoMenu();
                break;
            case R.id.confirm_btn:
                // A blank age becomes "0": input of "  " trims to "" and is sent as "0". The name
                // is trimmed before its emptiness check, so a name made only of spaces is
                // rejected.
                age = ageEdit.getText().toString().trim();
                if (TextUtils.isEmpty(age))
                    age = "0";
                name = nameEdit.getText().toString().trim();
                if (maleRadio.isChecked()) {
                    sex = "1";
                } else if (femaleRadio.isChecked()) {
                    sex = "0";
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入名称");
                    return;
                }
                // With a pending photo, only uploadPhoto runs at this point.
                if (headImageFile == null)
                    submitUserInfo(name, age, sex);
                else
                    uploadPhoto();
                break;
            case R.id.change_pwd_layout: {
                if (AppApplication.getInstance().isLoggedIn())
                    startActivity(new Intent(UserActivity.this, ChangePwdUi.class));
                else
                    startActivity(new Intent(UserActivity.this, LoginUi.class));
            }
            break;
            case R.id.user_phone_layout: {
                if (AppApplication.getInstance().isLoggedIn())
                    startActivityForResult(new Intent(UserActivity.this, UpdatePhoneActivity.class), 22);
                else
                    startActivity(new Intent(UserActivity.this, LoginUi.class));
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is checked before RESULT_OK and regardless of requestCode. A result code of 0x16
        // (decimal 22, the value passed as request code for UpdatePhoneActivity) sets
        // NewWodeActivity.needsRefresh and shows the cached login name unformatted, unlike
        // onResume.
        if (resultCode == 0x16) {
            NewWodeActivity.needsRefresh = true;
            phoneView.setText(AppApplication.getInstance().getUserInfo().getLogin_Name());
        } else if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 0:
                    photoUri = data.getData();
                    ImagePicker.getInstance().cropImage(this, photoUri);
                    break;
                // Resolves the returned URI to a file path through ImagePicker and crops a file
                // URI, while photoUri keeps the original URI.
                case 1:
                    photoUri = data.getData();
                    String filePath = ImagePicker.getInstance().getPath(UserActivity.this, photoUri);
                    File file = new File(filePath);
                    ImagePicker.getInstance().cropImage(UserActivity.this, Uri.fromFile(file));
                    break;
                // Decodes whatever photoUri holds at this point. Only a successful decode updates
                // the view and headImageFile, so a failed decode keeps the previous photo.
                case 2:
                    Bitmap bitmap = loadBitmap(photoUri);
                    if (bitmap != null) {
                        headImageView.setImageDrawable(new CircleBitmapDrawable(bitmap, 360, 0));
                        headImageFile = saveHeadImage(bitmap);
                    }
                    break;
                case 3:
                    try {
                        ImagePicker.getInstance().cropImage(UserActivity.this, photoUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ageEdit = (EditText) findViewById(R.id.old_pwd_edit);
        maleRadio = (RadioButton) findViewById(R.id.genderRadio1);
        femaleRadio = (RadioButton) findViewById(R.id.genderRadio2);
        setRightText(R.string.submit);
        setTitle2(R.string.person_info);
        headImageView = (ImageView) findViewById(R.id.activity_user_head_image);
        nameEdit = (EditText) findViewById(R.id.old_user_edit);
        phoneView = (TextView) findViewById(R.id.phone_text);
        // Must come after headImageView is bound, because loadHeadImage draws into it.
        loadHeadImage();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the cached UserInfo overwrites any edits typed before the
        // activity was paused.
        super.onResume();
        if (AppApplication.getInstance().getUserInfo() != null) {
            UserInfo info = AppApplication.getInstance().getUserInfo();
            if ("0".equals(info.getSex())) {
                femaleRadio.setChecked(true);
            } else if ("1".equals(info.getSex())) {
                maleRadio.setChecked(true);
            }
            // This second check decides the final state: any sex other than "0", including null,
            // checks the male button.
            sex = info.getSex();
            if ("0".equals(sex))
                femaleRadio.setChecked(true);
            else
                maleRadio.setChecked(true);
            // String concatenation turns a null age into the text "null".
            ageEdit.setText(info.getAge() + "");
            age = info.getAge();
            oldName = info.getName();
            loginName = info.getLogin_Name();
            name = info.getName();
            String phone = info.getLogin_Name();
            // This local shadows the field. The field keeps the raw login name, while the view
            // shows the text from StringHelper.formatPhone.
            String loginName = StringHelper.formatPhone(phone);
            phoneView.setText(loginName);
            nameEdit.setText(info.getName());
        }
    }
}
