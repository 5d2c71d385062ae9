/*
 * Shows one saved repair record passed in through the "record" Intent extra: its status, location,
 * type, contact details, photos and replies. onCreate maps the numeric status and type codes to
 * Chinese labels, and for statuses 2 and 3 it hides the reply area. showReplies renders the stored
 * replies, and addReplyView puts a newly posted reply at the top. onAction either opens a cancel
 * confirmation or sends the trimmed reply text through ReplySubmitTask. ReplySubmitTask,
 * ReplyTextWatcher and the dialog listener receive this activity and can reach its package-visible
 * fields.
 */
package com.dorsario.lock.repairs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.repairs.model.MendReplyModel;
import com.dorsario.lock.repairs.model.RepairRecordModel;

import java.util.List;

public class RepairDetailedActivity extends BaseActivity {

    private TextView statusText;
    private TextView locationText;
    private TextView houseText;
    private TextView typeText;
    private TextView nameText;
    private TextView phoneText;
    private TextView describeText;
    private TextView replyCountText;
    TextView replyText;

    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private ImageView picture4;

    private LinearLayout replyContainer;
    EditText replyEdit;
    Button submitButton;

    RepairRecordModel record;
    private BitmapDisplayConfig displayConfig;
    private com.lidroid.xutils.BitmapUtils bitmapUtils = null;

    /**
     * Creates the bitmap helper and its shared display config on the first call. Each call then
     * shows the view, uses RGB_565 and caps the decoded size at the screen size.
     */
    private void loadImage(String url, ImageView imageView) {

        if (bitmapUtils == null) {
            displayConfig = new BitmapDisplayConfig();
            bitmapUtils = new com.lidroid.xutils.BitmapUtils(this);
        }

        imageView.setVisibility(View.VISIBLE);
        displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
        PictureLoadListener listener = new PictureLoadListener(this);
        bitmapUtils.display(imageView, url, displayConfig, listener);
    }

    /**
     * Uses 0-based slots to match the index of the split picture list. Any index other than 0 to 3
     * falls back to picture1, so a fifth picture (index 4) loads over the first.
     */
    private ImageView getPictureView(int slot) {

        ImageView imageView = null;
        switch (slot) {
            case 0:
                imageView = picture1;
                break;
            case 1:
                imageView = picture2;
                break;
            case 2:
                imageView = picture3;
                break;
            case 3:
                imageView = picture4;
                break;
            default:
                imageView = picture1;
        }

        return imageView;
    }

    /**
     * 显示已有的回复信息
     */
    private void showReplies(RepairRecordModel record) {

        // When the reply list is null, nothing is added and the count label keeps its layout text.
        List<MendReplyModel> replies = record.getMendReply();
        if (replies != null) {

            LayoutInflater inflater = LayoutInflater.from(this);
            int count = replies.size();
            replyCountText.setText("(" + count + ")");

            for (int i = 0; i < count; i++) {

                MendReplyModel reply = replies.get(i);
                View view = inflater
                        .inflate(R.layout.repair_reply_list_item_layout,
                                null);
                TextView time = (TextView) view
                        .findViewById(R.id.reply_item_time);
                TextView content = (TextView) view
                        .findViewById(R.id.reply_item_content);
                // Reply times are in seconds and DateFormatter receives milliseconds, so
                // 1700000000 becomes 1700000000000.
                time.setText(DateFormatter.format(reply.getCreateDateTime() *
                        1000L));
                content.setText(reply.getContent());

                // Only replies written by the logged-in user get the ic_user face; every other
                // reply keeps the layout's default image.
                if (!TextUtils.isEmpty(reply.getReplyUserId()) && reply
                        .getReplyUserId().equals(AppApplication.getInstance().getLoginUserId())) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.reply_item_face);
                    imageView.setImageResource(R.drawable.ic_user);
                }
                replyContainer.addView(view);
            }
        }
    }

    /**
     * 添加一条回复
     */
    void addReplyView(MendReplyModel reply) {
        if (reply != null) {

            View view = LayoutInflater.from(this).inflate(R.layout
                    .repair_reply_list_item_layout, null);
            TextView time = (TextView) view.findViewById(R.id.reply_item_time);
            TextView content = (TextView) view.findViewById(R.id.reply_item_content);
            time.setText(DateFormatter.format(reply.getCreateDateTime() * 1000L));
            content.setText(reply.getContent());
            ImageView imageView = (ImageView) view.findViewById(R.id.reply_item_face);
            imageView.setImageResource(R.drawable.ic_user);
            replyContainer.addView(view, 0);
            replyCountText.setText("(" + (replyContainer.getChildCount()) + ")");
        }
    }

    /**
     * 显示取消申请对话框
     */
    private void showCancelDialog() {
        // The confirm listener receives this activity so it can send the cancellation once the
        // user agrees; the message asks whether to cancel the application.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否取消申请？");
        dialog.setOnConfirmListener(new CancelRequestListener(this));
        dialog.show();
    }

    /**
     * 显示图片
     */
    private void showPictures() {

        // Pictures are stored as a single string separated by semicolons. For example,
        // "a.jpg;b.jpg" splits into two entries, which load into picture1 and picture2.
        if (!TextUtils.isEmpty(record.getPictures())) {

            String[] pictures = record.getPictures().split(";");
            for (int i = 0; i < pictures.length; i++) {
                Log.i("lockapp", "pic -- " + i + " " + pictures[i]);
                loadImage(pictures[i], getPictureView(i));
            }
        }
    }

    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.edit_button:
                showCancelDialog();
                break;
            case R.id.reply_submit:
                // A reply that is empty or only whitespace is not sent.
                String content = replyEdit.getText().toString()
                                          .trim();
                if (!TextUtils.isEmpty(content)) {
                    new ReplySubmitTask(this, this).request(content);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_detailed_layout);
        setTitle3("报修详情");

        statusText = (TextView) findViewById(R.id.repair_status);
        locationText = (TextView) findViewById(R.id.repair_location);
        houseText = (TextView) findViewById(R.id.repair_location_detailed);
        typeText = (TextView) findViewById(R.id.repair_type);
        nameText = (TextView) findViewById(R.id.repair_name_text);
        phoneText = (TextView) findViewById(R.id.repair_phone_text);
        describeText = (TextView) findViewById(R.id.repair_describe_text);
        replyCountText = (TextView) findViewById(R.id.reply_number);
        replyText = (TextView) findViewById(R.id.reply_text);
        picture1 = (ImageView) findViewById(R.id.repair_picture1);
        picture2 = (ImageView) findViewById(R.id.repair_picture2);
        picture3 = (ImageView) findViewById(R.id.repair_picture3);
        picture4 = (ImageView) findViewById(R.id.repair_picture4);
        replyContainer = (LinearLayout) findViewById(R.id.reply_list_container);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyEdit.addTextChangedListener(new ReplyTextWatcher(this));
        submitButton = (Button) findViewById(R.id.reply_submit);

        // A record extra is required, because the switches below read it without a null check.
        record = (RepairRecordModel) getIntent()
                .getSerializableExtra("record");

        // Status 0 (applying) adds a right-hand "cancel application" action, 1 means processing, 2
        // completed and 3 cancelled. Completed and cancelled records hide the reply input area,
        // and any other value leaves the status text as set by the layout.
        switch (record.getStatus()) {
            case 0:
                statusText.setText("申请中");
                statusText.setTextColor(getResources().getColor(R.color.mend_code_0));
                setRightText("取消申请");
                break;
            case 1:
                statusText.setText("处理中");
                statusText.setTextColor(getResources().getColor(R.color.mend_code_1));
                break;
            case 2:
                statusText.setText("已完成");
                statusText.setTextColor(getResources().getColor(R.color.mend_code_2));
                findViewById(R.id.reply_container).setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText("已取消");
                statusText.setTextColor(getResources().getColor(R.color.mend_code_3));
                findViewById(R.id.reply_container).setVisibility(View.GONE);
                break;
        }

        locationText.setText(record.getVillageName());
        houseText.setText(record.getHouseName());
        // Type codes 1 to 4 mean water, electricity, gas and door lock, and 99 means other. Any
        // other code leaves the type text as set by the layout.
        switch (record.getMendType()) {
            case 1:
                typeText.setText("水");
                break;
            case 2:
                typeText.setText("电");
                break;
            case 3:
                typeText.setText("气");
                break;
            case 4:
                typeText.setText("门锁");
                break;
            case 99:
                typeText.setText("其他");
                break;
        }
        nameText.setText(record.getName());
        phoneText.setText(record.getPhone());
        describeText.setText(record.getDescribe());

        showReplies(record);
        showPictures();
    }
}
