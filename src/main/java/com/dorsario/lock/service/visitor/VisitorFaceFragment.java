/*
 * Lets the user pick one face photo for a visitor, upload it, and return the uploaded URL to the
 * screen that launched it. The start method puts an item index into the arguments, and that index
 * comes back in the result. Tapping the face or one of the select controls checks camera
 * permission, asks for it if needed, and then opens an image chooser. The chooser's activity
 * result goes to handleResult and then to onImageChosen. onImageChosen rejects anything that is
 * not jpg or jpeg and passes the rest to showFace. showFace compresses oversized files and
 * otherwise displays the photo and sets faceFile. Submit uploads faceFile, and the OK button of
 * the success dialog sets the result and finishes.
 */
package com.dorsario.lock.service.visitor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.OnBackListener;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserConfig;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.imagechooser.api.ImageFileUtils;
import com.dorsario.component.statusbar.StatusBarUtil;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.R;
import com.dorsario.lock.databinding.VisitorFaceBinding;
import com.dorsario.lock.key.dialog.FaceDialog;
import com.dorsario.lock.network.RequestBodies;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.service.visitor.util.FaceImageUtil;
import com.dorsario.lock.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class VisitorFaceFragment extends BaseFragment implements View.OnClickListener,ImageChooserListener,EasyPermissions.PermissionCallbacks {

    private VisitorFaceBinding binding;

    /**
     * Original path of the accepted image; while it is non-empty, tapping the face opens a preview
     * instead of the chooser.
     */
    private String facePath;

    private View view;
    //已选图片路径
    private String chosenPath;

    /**
     * URL returned by a successful upload; setResultAndExit sends it back to the caller.
     */
    private String faceUrl;

    /**
     * File that submit uploads; while it is null, submit only shows a toast asking for a photo.
     */
    private File faceFile;
    /**
     * Item index read from the arguments and echoed back under the same key in the result; it
     * stays -1 until onCreateView reads it.
     */
    private int index = -1;




    private ImageChooserManager imageChooser;

    /**
     * Puts key under "extra.faceitem" and launches for a result, so the URL and index come back to
     * the calling fragment's onActivityResult with requestCode.
     */
    public static void start(BaseFragment fragment, int requestCode,int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.faceitem",key);
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), bundle, VisitorFaceFragment.class);
        fragment.startActivityForResult(intent, requestCode);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_face, container, false);
        view = binding.getRoot();
        binding.setClickListener(this);
        //设置上传图片缓存地址
        ImageChooserConfig.setCacheFolder(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        // Assumes arguments are present, as they are when the fragment is launched through start.
        index = getArguments().getInt("extra.faceitem");
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppTitleBar titleBar = (AppTitleBar) getActivity().findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitleText("人脸照片");
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.applyTitleStyle();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
        titleBar.setOnBackListener(new OnBackListener() {
            @Override
            public boolean onBack() {
                // Finishes without calling setResult, so the caller receives a cancelled result.
                getActivity().finish();
                return false;
            }
        });
        // Pads the root view by the status bar height so the content starts below the status bar.
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);

    }

    /**
     * 打开图片选择
     *
     * @param requestCode
     */
    private void openImageChooser(int requestCode) {
        // Creates a new manager on every call, replacing any earlier one, and registers this
        // fragment for the chosen-image callbacks.
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setImageChooserListener(this);
        try {
            // Keeps the path returned by choose so that onActivityResult can rebuild a manager for
            // it if imageChooser is null by then.
            chosenPath = imageChooser.choose(1);

        } catch (Exception e) {
            e.printStackTrace();
            TipUtils.show("无法打开图片选择", getContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //人脸图
            case R.id.img_face:
                if (!TextUtils.isEmpty(facePath)) {
                    //已有人脸
                    VisitorImagePreview.start(getActivity(), facePath, true);
                } else {
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                        // Request code 296 is not 701 or 702, so its result reaches the chooser
                        // branch in onActivityResult.
                        openImageChooser(296);
                    } else {
                        // Uses request code 100; when permission is granted, onPermissionsGranted
                        // opens the chooser whatever the request code is.
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 100, Manifest.permission.CAMERA)
                                .build());
                    }
                }
                break;
            case R.id.tv_visitor_submit:
                if(faceFile != null) {
                    //上传人脸
                    uploadFace(faceFile);
                } else {
                    Toast.makeText(getContext(),"请上传人脸照片",Toast.LENGTH_LONG).show();
                }
                break;
                //上传人脸图
            case R.id.visitor_face_select:

            case R.id.visitor_face_text:
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                    openImageChooser(296);
                } else {

                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 100, Manifest.permission.CAMERA)
                            .build());
                }

                break;
            default:
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled chooser, are ignored and leave the
        // current photo as it is.
        if (resultCode == Activity.RESULT_OK) {
            // Codes 701 and 702 never reach the chooser; every other code, including 296, is
            // handed to it.
            switch (requestCode) {
                case 701:
                    break;
                case 702:
                    data.getBooleanExtra("footprint.Concern", false);
                    break;
                default:
                    // Rebuilds a manager when none exists, pointing it at the path saved when the
                    // chooser was opened.
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this, requestCode, false);
                        imageChooser.setImageChooserListener(this);
                        imageChooser.setFilePath(chosenPath);
                    }
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this, requestCode, false);
                        imageChooser.setImageChooserListener(this);
                        imageChooser.setFilePath(chosenPath);
                    }
                    // The outcome arrives through the listener set on the manager, in
                    // onImageChosen or onError.
                    imageChooser.handleResult(requestCode, data);
                    dismissProgress();
                    break;

            }
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage, boolean isOriginal) {
        // Moves to the UI thread before showing a toast or loading the image into views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the thumbnail path case-insensitively for ".jpg" or ".jpeg" anywhere in
                // the path; for example, "IMG_1.JPG" passes and "a.png" is rejected.
                if (!chosenImage.getFileThumbnail().toLowerCase().contains(".jpg") && !chosenImage.getFileThumbnail().toLowerCase().contains(".jpeg")) {
                    Toast.makeText(getContext(), "照片格式必须是jpg或jpeg", Toast.LENGTH_LONG).show();
                    facePath = null;
                } else {
                    facePath = chosenImage.getFilePathOriginal();
                    // Displays and uploads the original file, not the thumbnail.
                    showFace(new File(facePath));
                }
            }
        });
    }

    @Override
    public void onError(String s) {

    }

    /**
     * Compresses through Luban in the background and reports through the listener below. Luban
     * leaves files under 100 KB uncompressed (ignoreBy), and the output is written to the
     * directory built from the file name.
     */
    public void compressImage(File file) {
        // Compression skips empty paths and GIFs; a compressed file still over the limit is rejected
        // rather than compressed again.
        top.zibin.luban.Luban.with(getActivity()).load(file.getPath()).ignoreBy(100).setTargetDir(ImageFileUtils.buildTargetPath(file.getName()))
                .filter(new top.zibin.luban.CompressionPredicate() {
                    @Override
                    public boolean apply(String s) {
                        return !TextUtils.isEmpty(s) && (!s.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // faceFile is set only after compression succeeds; on error or an
                        // oversized result it is cleared.
                        if (FaceImageUtil.getFileSize(file.getPath(), 2) > 1024) {
                            faceFile = null;
                            TipUtils.show("照片过大，请重新选择", getContext());
                            return;
                        }
                        // This file is already within the limit, so showFace takes its display
                        // branch and does not compress it again.
                        faceFile = file;
                        showFace(faceFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        faceFile = null;
                        TipUtils.show("照片压缩失败，请重新选择", getContext());
                    }
                }).launch();
    }
    /**
     * 显示人脸图片
     *
     */
    private void showFace(File file) {
        // A file over the 1024 limit goes to compression first, and compression's success path
        // calls back here; a file within the limit is shown at once.
        if (FaceImageUtil.getFileSize(file.getPath(), 2) > 1024) {
            compressImage(file);
        } else {
            faceFile = file;
            // Shows the default avatar until the file has loaded.
            Glide.with(this).load(faceFile.getPath()).placeholder(R.drawable.default_avatar_l).into(binding.imgFace);
            // Changes the button label to a re-upload prompt once a photo is shown.
            binding.visitorFaceText.setText("重新上传");
        }
    }
    /**
     * 上传人脸图片
     */
    private void uploadFace(File file) {



        showProgress("上传中");
        // Posts the file to BASE_URL plus the upload path. flatMap parses the response body into a
        // ResponseWrapper, and sendRequest passes the success action an UploadBean.
        sendRequest(RequestBodies.uploadFile(ApiClient.BASE_URL + "/VSMO/Common/File/Upload", file, MediaType.parse("image/*"), null).flatMap(new Func1<Response, Observable<ResponseWrapper<UploadBean>>>() {
            @Override
            public Observable<ResponseWrapper<UploadBean>> call(Response response) {
                try {
                    Reader reader = response.body().charStream();
                    try {
                        ResponseWrapper<UploadBean> bean = JsonUtil.getGson()
                                .fromJson(reader, new TypeToken<ResponseWrapper<UploadBean>>(){}.getType());
                        return Observable.just(bean);
                    } finally {
                        // Closes the reader whether parsing succeeds or throws.
                        Util.closeQuietly(reader);
                    }
                } catch (IOException ex) {
                    // Turns a read failure into an Rx error, which reaches the error action below.
                    return Observable.error(ex);
                }
            }
        }), new Action1<UploadBean>(){
            @Override
            public void call(UploadBean bean) {
                dismissProgress();
                // Treats the upload as a success only if it returned a non-empty fileUrl.
                if(bean != null && !TextUtils.isEmpty(bean.fileUrl)){
                    faceUrl = bean.fileUrl;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FaceDialog faceDialog1 = new FaceDialog(getContext());
                            faceDialog1.setContentView(R.layout.dialog_visitor_face);
                            faceDialog1.findViewById(R.id.btn_ok).setOnClickListener(view -> {
                                faceDialog1.dismiss();
                                // Sets the result before finishing, so the caller receives the URL
                                // and index.
                                setResultAndExit();
                                getActivity().finish();
                            });
                            faceDialog1.show();
                        }
                    });

                } else {
                    dismissProgress();
                    TipUtils.show("上传失败", getContext());
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                TipUtils.show("上传失败", getContext());
                error.printStackTrace();
                dismissProgress();
            }
        });

    }
    /**
     * Only sets the activity result; the caller is responsible for finishing.
     */
    private void setResultAndExit(){

        Intent intent = new Intent();
        intent.putExtra("extra.faceurl",faceUrl);
        intent.putExtra("extra.faceitem",index);
        getActivity().setResult(Activity.RESULT_OK,intent);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any grant opens the chooser with code 296, whatever requestCode was.
        openImageChooser(296);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, only a message is shown and the chooser stays closed.
        MessageDialog.show(getActivity(), "请开启摄像头的权限，否则无法使用相关功能");
    }
}
