/*
 * Lets the user report another user by picking a category, attaching up to nine pictures and
 * submitting them. The flow starts in onClick. The category buttons only record type. Commit
 * uploads any pictures on a background task and then sends the report. Uploading is two steps: one
 * request fetches a key and token per picture, then each file is posted as a multipart form. The
 * upload requests are stored in fields guarded by the fragment's monitor, so onDestroyView can
 * cancel them from the main thread. A successful report shows a popup, and the host activity
 * closes two seconds later.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SocialService;
import com.dorsario.lock.user.house.bean.UploadFileBean;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 举报
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener {

    /**
     * Key under which start() puts the reported user's id in the arguments bundle; onViewCreated
     * reads it back into mUserId.
     */
    private static final String REPORT_USER_ID = "REPORT_USER_ID";

    /**
     * Request code handed to the image chooser and passed back through onActivityResult.
     */
    private static final int REQUEST_PICK_PICTURE = 291;

    /**
     * Opens this fragment inside a title-bar host activity titled with the report string, carrying
     * userId in its arguments.
     */
    public static void start(Context context, String userId) {
        Bundle args = new Bundle();
        args.putString(REPORT_USER_ID, userId);
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.report), args, ReportFragment.class);
        context.startActivity(intent);
    }

    private ImageView addPicButton;
    private FlowLayout picContainer;
    private HaloButton commitButton;
    private PopupWindow reportPopup;

    /**
     * Kept between openImageChooser and onActivityResult; if it is null when a result arrives,
     * onActivityResult rebuilds it from imagePath.
     */
    private ImageChooserManager imageChooser;
    /**
     * Path returned by chooseImages, saved so a rebuilt chooser can be pointed at the same file.
     */
    private String imagePath;

    private SocialService reportService;

    private String mUserId;

    /**
     * Pictures in the order chosen, capped at nine. The order matters because uploadPendingImages
     * pairs entry i with the i-th set of upload parameters.
     */
    private List<PicItem> selectedPics = new ArrayList<>();

    /**
     * 0 means no category chosen and blocks commit; the four category buttons set it to 1 to 4.
     */
    private int type = 0;  //举报类型

    /**
     * Pending request for upload parameters. It is written on the background thread and read in
     * onDestroyView, always under the fragment's monitor.
     */
    private retrofit.Call uploadCall;
    /**
     * File uploads currently executing, guarded by the same monitor as uploadCall.
     */
    private ArrayList<Call> activeCalls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the arguments bundle that start() always supplies.
        reportService = ApiClient.getInstance().getSocialService();
        Bundle bundle = getArguments();
        mUserId = bundle.getString(REPORT_USER_ID);
        //设置图片选择器根缓存目录
        com.dorsario.component.imagechooser.api.ImageChooserConfig.setCacheDir(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        initViews(view);
    }

    public void initViews(View contentView) {
        addPicButton = (ImageView) contentView.findViewById(R.id.iv_add_pic);
        addPicButton.setOnClickListener(this);
        picContainer = (FlowLayout) contentView.findViewById(R.id.ll_pic_container);
        contentView.findViewById(R.id.pornographic_harass).setOnClickListener(this);
        contentView.findViewById(R.id.chat_harass).setOnClickListener(this);
        contentView.findViewById(R.id.advert_harass).setOnClickListener(this);
        contentView.findViewById(R.id.sensitive_harass).setOnClickListener(this);
        commitButton = (HaloButton) contentView.findViewById(R.id.btn_report_commint);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Category buttons only store a value; nothing is sent until the commit button is pressed.
        switch (v.getId()) {
            case R.id.iv_add_pic://添加图片
                openImageChooser(REQUEST_PICK_PICTURE);
                break;

            case R.id.pornographic_harass://色情骚扰
                type = 1;
                break;

            case R.id.chat_harass://聊天骚扰
                type = 2;
                break;

            case R.id.advert_harass://广告骚扰
                type = 3;
                break;

            case R.id.sensitive_harass://敏感词语
                type = 4;
                break;

            case R.id.btn_report_commint:
                // joinImageUrls returns an empty string exactly when no pictures are selected, so
                // this tests whether the list is empty.
                final boolean isNoPic = TextUtils.isEmpty(joinImageUrls());//没有图片

                // Checked before showing progress, so a rejected commit never opens the waiting
                // indicator.
                if (type == 0) {
                    TipUtils.show(getString(R.string.select_report_type), getContext());
                    return;
                }

                showWaitingProgress();
                if (isNoPic) {
                    submitReport();
                } else {
                    // uploadPendingImages blocks, so it runs as an RxTask off the main thread. A
                    // false result and an exception end the same way, with the retry tip. Pictures
                    // already marked uploaded keep that flag, so a retry skips them.
                    executeBkgTask(RxTask.create(() -> uploadPendingImages()),
                            v1 -> {
                                if (Boolean.TRUE.equals(v1)) {
                                    submitReport();
                                } else {
                                    dismissProgress();
                                    TipUtils.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
                                }
                            },
                            e -> {
                                dismissProgress();
                                TipUtils.show(getString(R.string.picture_upload_failed_please_try_again), getContext());
                            });
                }
                break;
        }
    }

    private void openImageChooser(int requestCode) {
        // A fresh manager per pick so the request code and listener match this call.
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);
        try {
            // Allows only the free slots: with 3 pictures selected the chooser may return 6 more.
            // A failure to launch is printed and nothing is added.
            imagePath = imageChooser.chooseImages(9 - selectedPics.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without touching the chooser.
        if (resultCode == Activity.RESULT_OK) {
            // Rebuilds the chooser with the path saved before launch when the field was lost.
            if (imageChooser == null) {
                imageChooser = new ImageChooserManager(this, requestCode, false);
                imageChooser.setListener(this);
                imageChooser.setFilePath(imagePath);
            }
            imageChooser.handleResult(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage, boolean b) {
        chosenImage.getFilePathOriginal();
        // The selected list and views are changed only inside this UI-thread runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Images without an original path are ignored.
                if (!TextUtils.isEmpty(chosenImage.getFilePathOriginal())) {
                    PicItem pic = new PicItem();
                    pic.chosenImage = chosenImage;
                    // The thumbnail path becomes a file URI. It is displayed through Glide and
                    // later turned back into the File that is uploaded. PicItem equality also
                    // rests on this string.
                    pic.imageUrl = "file://" + pic.chosenImage.getFileThumbnail();
                    selectedPics.add(pic);

                    // At nine pictures the add button is hidden; deleting any tile shows it again.
                    if (selectedPics.size() == 9) {
                        addPicButton.setVisibility(View.GONE);
                    }

                    // If the tile cannot be built or loaded, the error is printed but the item
                    // stays in selectedPics and will still be uploaded.
                    try {
                        ImageView imageView = createPicView(pic);
                        Glide.with(getActivity())
                                .load(pic.imageUrl)
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onError(String s) {

    }

    /**
     * Inflates a picture tile and inserts it at index childCount - 1, so the container's last
     * child stays last. It returns the inner image view for Glide to fill.
     */
    private ImageView createPicView(final PicItem pic) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.item_post_repair_pic, null);
        ImageView view = (ImageView) layout.findViewById(R.id.iv_repair_pic);
        final ImageView btn = (ImageView) layout.findViewById(R.id.iv_del_repair_pic);
        int size = getResources().getDimensionPixelSize(R.dimen.ic_1);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(size, size);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        picContainer.addView(layout, picContainer.getChildCount() - 1, params);
        btn.setVisibility(View.VISIBLE);
        btn.setTag(pic);
        // Deleting removes the item by equals, which compares imageUrl, and removes its tile from
        // the container.
        btn.setOnClickListener(v -> {
            selectedPics.remove(pic);
            picContainer.removeView(layout);
            addPicButton.setVisibility(View.VISIBLE);
        });
        return view;
    }

    /**
     * One chosen picture. key and uploaded are filled in by uploadPendingImages. equals and
     * hashCode use only imageUrl, so two items with the same thumbnail URI count as equal and
     * remove() drops the first.
     */
    private static final class PicItem {
        String imageUrl;

        ChosenImage chosenImage;
        String key;
        boolean uploaded;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PicItem picItem = (PicItem) o;

            return imageUrl != null ? imageUrl.equals(picItem.imageUrl) : picItem.imageUrl == null;

        }

        @Override
        public int hashCode() {
            return imageUrl != null ? imageUrl.hashCode() : 0;
        }
    }

    /**
     * Toggles the confirmation popup. On the showing branch it disables the commit button so the
     * report cannot be sent twice, then calls dismiss() to close the screen later.
     */
    private void showReportPopup() {
        if (reportPopup != null && reportPopup.isShowing()) {
            reportPopup.dismiss();
        } else {
            View ppw_layout = LayoutInflater.from(getContext()).inflate(R.layout.ppw_report, null);
            reportPopup = new PopupWindow(ppw_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            reportPopup.setTouchable(false);
            reportPopup.setFocusable(false);
            reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View ok = ppw_layout.findViewById(R.id.repair_ok);
            ok.setOnClickListener(v -> {
                reportPopup.dismiss();
            });
            commitButton.setClickable(false);
            reportPopup.showAtLocation(getActivity().getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);
            dismiss();
        }
    }

    /**
     * After 2000 ms, if the popup is still showing, closes it and finishes the host activity. If
     * the popup was closed earlier by its OK button or onDestroyView, the activity stays open.
     */
    private void dismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reportPopup != null && reportPopup.isShowing()) {
                    reportPopup.dismiss();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Blocking; it must run off the main thread. It returns true only when every selected picture
     * has been uploaded. It returns false early if the activity is gone or finishing.
     */
    private boolean uploadPendingImages() throws IOException, URISyntaxException {
        boolean allUploaded = false;

        // Requests one parameter set per selected picture, already-uploaded ones included, so
        // indexes line up with selectedPics.
        retrofit.Call<ResponseWrapper<ArrayList<UploadFileBean>>> uploadCall = reportService
                .getUploadParams("jpg", "social", selectedPics.size());

        synchronized (ReportFragment.this) {
            this.uploadCall = uploadCall;
        }

        retrofit.Response<ResponseWrapper<ArrayList<UploadFileBean>>> response = uploadCall.execute();

        synchronized (ReportFragment.this) {
            this.uploadCall = null;
        }

        // If the parameter request fails, nothing is uploaded and the check below decides. For
        // example, with two pictures, one of them uploaded earlier, the result is false.
        if (response.isSuccess() && response.body().isSuccess()) {
            for (int i = 0; i < selectedPics.size(); i++) {
                // Checked before each picture so a closed screen stops any further uploads.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return allUploaded;
                }
                final PicItem picItem = selectedPics.get(i);
                final UploadFileBean fileBean = response.body().data.get(i);

                // An item uploaded by an earlier attempt is skipped, though its parameter slot is
                // still used up.
                if (!picItem.uploaded) {
                    File file = new File(new URI(picItem.imageUrl));
                    RequestBody fileBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("file", "image.png",
                                    RequestBody.create(MediaType.parse("image/png"), file))
                            .addFormDataPart("key", fileBean.params.paramsKey)
                            .addFormDataPart("token", fileBean.params.paramsToken)
                            .build();

                    // Cloned so the three-minute read timeout applies only to this upload and not
                    // to the shared client.
                    OkHttpClient client = com.dorsario.lock.network.service.ApiClient.getInstance().getClient().clone();
                    client.setReadTimeout(3, TimeUnit.MINUTES);

                    Call call = client.newCall(new Request.Builder().url("https://upload.qiniu.com").post(fileBody).build());

                    // Registered before execute so onDestroyView can cancel it while it blocks,
                    // and removed once it returns.
                    synchronized (ReportFragment.this) {
                        activeCalls.add(call);
                    }

                    Response fileResult = call.execute();

                    synchronized (ReportFragment.this) {
                        activeCalls.remove(call);
                    }
                    // Only the status code is needed, so the body is closed at once to release the
                    // connection.
                    fileResult.body().close();

                    // A failed status leaves uploaded false, so the final check returns false and
                    // a retry sends this file again.
                    if (fileResult.isSuccessful()) {
                        picItem.uploaded = true;
                        // The key recorded is the one sent in the form; joinImageKeys later passes
                        // it to the report request.
                        picItem.key = fileBean.params.paramsKey;
                    }
                }
            }
        }

        // Recomputed over every item, so earlier uploads also count toward the result.
        allUploaded = true;
        for (int i = 0; i < selectedPics.size(); i++) {
            if (!selectedPics.get(i).uploaded) {
                allUploaded = false;
            }
        }

        return allUploaded;
    }

    /**
     * Used only to test whether any picture is selected; the URLs themselves are never sent.
     */
    private String joinImageUrls() {
        StringBuilder builder = new StringBuilder();
        final int size = selectedPics.size();

        for (int i = 0; i < size; i++) {
            PicItem picItem = selectedPics.get(i);
            builder.append(picItem.imageUrl);
            if (i < size - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Comma-joined upload keys in list order, for example "k1,k2"; empty when no pictures are
     * selected.
     */
    private String joinImageKeys() {
        StringBuilder builder = new StringBuilder();
        final int size = selectedPics.size();

        for (int i = 0; i < size; i++) {
            PicItem picItem = selectedPics.get(i);
            builder.append(picItem.key);
            if (i < size - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Sends the reported user id, the category from 1 to 4 and the key list. sendRequest routes
     * the outcome to one of the two handlers below.
     */
    private void submitReport() {
        sendRequest(reportService.reportUser(mUserId, type, joinImageKeys()),
                o -> onReportSubmitted(o),
                e -> onReportFailed(e));
    }

    private void onReportSubmitted(Object result) {
        dismissProgress();
        showReportPopup();
    }

    private void onReportFailed(Throwable e) {
        dismissProgress();
        // Every failure shows the same once-per-hour message, whatever its cause.
        TipUtils.show(getString(R.string.not_to_report_in_hour), getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup so it does not outlive the view.
        if (reportPopup != null && reportPopup.isShowing()) {
            reportPopup.dismiss();
        }
        // Cancels the pending parameter request and file uploads under the same monitor the
        // background thread uses when registering them.
        synchronized (ReportFragment.this) {
            if (uploadCall != null) {
                uploadCall.cancel();
            }
            for (Call call : activeCalls) {
                call.cancel();
            }
        }
    }

}
