/*
 * Runs the learning screen for a fixed layout of 21 keys, each tied to an integer code from 1 to
 * 21. onCreate must call bindViews before mapKeys, because bindViews creates the maps and button
 * fields that mapKeys fills. It then marks as studied every key whose code the static remote
 * already holds. onResume resolves the Bluetooth device and sends a connect command. A key tap
 * highlights that key and sends a learn command through the same shared telecontrol and handler,
 * and the complete action stores the remote through BoxRepository and closes the screen.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 布局样式2
 * 
 */
public class NewStudyStyle_2_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Both hidden buttons are looked up only so that bindViews can set them GONE.
     */
    private Button hiddenButton1;
    private Button hiddenButton2;
    private TextView toggleLabel;
    /**
     * The three panels are flipped by a tv_toggle tap: the first two are shown together while the
     * third is hidden, or the other way round.
     */
    private LinearLayout primaryPanel;
    private LinearLayout secondaryPanel;
    private LinearLayout alternatePanel;

    /**
     * One ImageButton per key code; the number in each name matches the code that mapKeys and
     * onClick use for it, so key12Button is code 12.
     */
    ImageButton key1Button, key9Button, key3Button, key4Button, key6Button, key5Button, key2Button, key10Button, key11Button, key7Button,
            key8Button, key12Button, key13Button, key14Button, key15Button, key16Button, key17Button, key18Button, key19Button, key20Button,
            key21Button;
    /**
     * Holds the command string last built for the telecontrol. It is cleared and rebuilt before
     * each learn or connect send, and an empty result stops the send.
     */
    private String connectionToken = null;
    // 当前选中的控制码
    int selectedKey = -1;
    int previousKey = -1;

    // 保存所有按键
    Map<Integer, View> keyViews = null;
    // 存储按键映射关系
    public static Map<Integer, String> keyNames = null;
    // 按键按下动画
    private AnimationDrawable pressAnimation;
    // 按键录入情况
    static Map<Integer, Boolean> keyStudied = null;
    /**
     * Set by launch before the activity starts and read in onCreate and onAction, so the
     * RemoteInfo travels through this static rather than the Intent; a later launch replaces it.
     */
    static RemoteInfo remote;
    /**
     * Gates beginStudy: while false, a key tap only shows the not-connected toast and nothing is
     * sent.
     */
    boolean connected = false;
    /**
     * Records which command was sent last: 81 with each learn command and 84 with each connect
     * command, the same value passed as the last argument of sendCommand.
     */
    int requestCode;

    /**
     * Resolved in onResume from the address in deviceSession. Because it is static, it keeps the
     * last valid device across instances, and both beginStudy and onResume read its address.
     */
    public static BluetoothDevice remoteDevice;
    // 绑定设备
    public static DeviceInfo deviceSession;

    /**
     * 打开学习界面
     */
    public static void launch(Context context, RemoteInfo rm) {
        // Stored before startActivity so that onCreate, which runs later, already sees it.
        remote = rm;
        Intent intent = new Intent(context, NewStudyStyle_2_Activity.class);
        context.startActivity(intent);
    }

    // 按键高亮处理
    private void highlightKey(ImageButton keyButton) {
        // Walks every registered key. The tapped key gets the green press animation started, and
        // each other key is reset to its idle background only if it is not yet studied, so learned
        // keys keep the pressed style set in onCreate. For example, tapping key 3 while key 12 is
        // studied animates key 3 and leaves key 12 alone; key 2 is reset to the key drawable and
        // the rest to the normal round style.
        for (Map.Entry<Integer, View> entry : keyViews.entrySet()) {
            ImageButton k = (ImageButton) entry.getValue();
            if (k == keyButton) {
                k.setBackgroundResource(R.anim.anim_press_green);
                // The background set from the animation resource is cast to AnimationDrawable so
                // that it can be started.
                pressAnimation = (AnimationDrawable) k.getBackground();
                pressAnimation.start();
            } else {
                // get is unboxed without a null check, so every code in keyViews needs an entry in
                // keyStudied; mapKeys gives all 21 codes one.
                if (!keyStudied.get(entry.getKey())) {
                    // Key 2 has its own idle drawable; every other key shares the round normal
                    // style.
                    if (k == key2Button) {
                        k.setBackgroundResource(R.drawable.key);
                    } else {
                        k.setBackgroundResource(R.drawable.round_button_normal_style);
                    }
                }
            }
        }
    }

    /**
     * start study
     * 
     */
    private void beginStudy(int keyCode) {
        // Returns before selectedKey or requestCode are touched, so a refused tap leaves the
        // previous request state as it was.
        if (!connected) {
            ToastUtil.show(this, getString(R.string.not_connected_device));
            return;
        }

        // requestCode and selectedKey are set before the send, so they already describe the learn
        // request in flight.
        requestCode = 81;
        selectedKey = keyCode;
        connectionToken = null;
        // The learn command is built from the address of the device resolved in onResume, so
        // remoteDevice must already be set when a key is tapped.
        connectionToken = CommandBuilder.buildLearnCommand(this, remoteDevice.getAddress());

        // The shared telecontrol is created on demand because it may not exist yet.
        if (AppApplication.getInstance().getTelecontrol() == null) {
            AppApplication.getInstance().createTelecontrol();
        }

        // The handler is registered again on every send, so the telecontrol holds this screen's
        // handler at send time even if another screen replaced it in between.
        AppApplication.getInstance().getTelecontrol().setHandler(connectionHandler);

        // Sends only when the command string is non-empty and the telecontrol exists. Otherwise
        // the send-failed toast is shown, and requestCode and selectedKey keep the values set
        // above.
        if (!TextUtils.isEmpty(connectionToken) && AppApplication.getInstance().getTelecontrol() != null) {
            AppApplication.getInstance().getTelecontrol().sendCommand(NewStudyStyle_2_Activity.this, remoteDevice, connectionToken, 81);
        } else {
            ToastUtil.show(NewStudyStyle_2_Activity.this, getString(R.string.send_failed));
        }
    }

    /**
     * Every lookup goes through the keys_style_2 container view. The three maps are created here,
     * so this must run before mapKeys and before any tap reaches highlightKey. keyNames and
     * keyStudied are static, so each new instance replaces the maps of an earlier one.
     */
    @SuppressLint("UseSparseArrays")
    private void bindViews() {
        View view = findViewById(R.id.keys_style_2);

        key1Button = (ImageButton) view.findViewById(R.id.ib_style2_1);
        key1Button.setOnClickListener(this);
        key9Button = (ImageButton) view.findViewById(R.id.ib_style2_9);
        key9Button.setOnClickListener(this);

        key2Button = (ImageButton) view.findViewById(R.id.ib_style2_2);
        key2Button.setOnClickListener(this);

        key3Button = (ImageButton) view.findViewById(R.id.ib_style2_3);
        key3Button.setOnClickListener(this);
        key4Button = (ImageButton) view.findViewById(R.id.ib_style2_4);
        key4Button.setOnClickListener(this);
        key6Button = (ImageButton) view.findViewById(R.id.ib_style2_6);
        key6Button.setOnClickListener(this);
        key5Button = (ImageButton) view.findViewById(R.id.ib_style2_5);
        key5Button.setOnClickListener(this);
        key10Button = (ImageButton) view.findViewById(R.id.ib_style2_10);
        key10Button.setOnClickListener(this);
        key11Button = (ImageButton) view.findViewById(R.id.ib_style2_11);
        key11Button.setOnClickListener(this);
        key7Button = (ImageButton) view.findViewById(R.id.ib_style2_7);
        key7Button.setOnClickListener(this);
        key8Button = (ImageButton) view.findViewById(R.id.ib_style2_8);
        key8Button.setOnClickListener(this);

        keyNames = new HashMap<Integer, String>();
        keyStudied = new HashMap<Integer, Boolean>();
        keyViews = new HashMap<Integer, View>();
        key12Button = (ImageButton) view.findViewById(R.id.ib_style2_12);
        key12Button.setOnClickListener(this);
        key13Button = (ImageButton) view.findViewById(R.id.ib_style2_13);
        key13Button.setOnClickListener(this);
        key14Button = (ImageButton) view.findViewById(R.id.ib_style2_14);
        key14Button.setOnClickListener(this);
        key15Button = (ImageButton) view.findViewById(R.id.ib_style2_15);
        key15Button.setOnClickListener(this);
        key16Button = (ImageButton) view.findViewById(R.id.ib_style2_16);
        key16Button.setOnClickListener(this);
        key17Button = (ImageButton) view.findViewById(R.id.ib_style2_17);
        key17Button.setOnClickListener(this);
        key18Button = (ImageButton) view.findViewById(R.id.ib_style2_18);
        key18Button.setOnClickListener(this);
        key19Button = (ImageButton) view.findViewById(R.id.ib_style2_19);
        key19Button.setOnClickListener(this);
        key20Button = (ImageButton) view.findViewById(R.id.ib_style2_20);
        key20Button.setOnClickListener(this);
        key21Button = (ImageButton) view.findViewById(R.id.ib_style2_21);
        key21Button.setOnClickListener(this);

        toggleLabel = (TextView) view.findViewById(R.id.tv_toggle);
        toggleLabel.setOnClickListener(this);
        primaryPanel = (LinearLayout) view.findViewById(R.id.ll_style_2_1);
        secondaryPanel = (LinearLayout) view.findViewById(R.id.ll_style_2_2);
        alternatePanel = (LinearLayout) view.findViewById(R.id.ll_style_2_3);

        hiddenButton1 = (Button) view.findViewById(R.id.btn_style_2_hidden_1);
        hiddenButton2 = (Button) view.findViewById(R.id.btn_style_2_hidden_2);

        // GONE removes the two hidden buttons from the layout, so they take up no space.
        hiddenButton1.setVisibility(View.GONE);
        hiddenButton2.setVisibility(View.GONE);
    }

    /**
     * Every code starts as unstudied, and onCreate then flips some to true from the remote.
     * keyViews ties each code to the button whose onClick case passes the same code, for example 9
     * to key9Button, and highlightKey relies on that to find the tapped button.
     */
    private void mapKeys() {
        keyStudied.put(1, false);
        keyStudied.put(9, false);
        keyStudied.put(2, false);
        keyStudied.put(3, false);
        keyStudied.put(4, false);
        keyStudied.put(6, false);
        keyStudied.put(5, false);
        keyStudied.put(10, false);
        keyStudied.put(11, false);
        keyStudied.put(7, false);
        keyStudied.put(8, false);
        keyStudied.put(12, false);
        keyStudied.put(13, false);
        keyStudied.put(14, false);
        keyStudied.put(15, false);
        keyStudied.put(16, false);
        keyStudied.put(17, false);
        keyStudied.put(18, false);
        keyStudied.put(19, false);
        keyStudied.put(20, false);
        keyStudied.put(21, false);

        keyViews.put(1, key1Button);
        keyViews.put(9, key9Button);
        keyViews.put(2, key2Button);
        keyViews.put(3, key3Button);
        keyViews.put(4, key4Button);
        keyViews.put(6, key6Button);
        keyViews.put(5, key5Button);
        keyViews.put(10, key10Button);
        keyViews.put(11, key11Button);
        keyViews.put(7, key7Button);
        keyViews.put(8, key8Button);
        keyViews.put(12, key12Button);
        keyViews.put(13, key13Button);
        keyViews.put(14, key14Button);
        keyViews.put(15, key15Button);
        keyViews.put(16, key16Button);
        keyViews.put(17, key17Button);
        keyViews.put(18, key18Button);
        keyViews.put(19, key19Button);
        keyViews.put(20, key20Button);
        keyViews.put(21, key21Button);
    }

    /**
     * Handles only tv_complete, which inserts the static remote as a new row. An id above 0 counts
     * as success and closes the screen; 0 or less leaves the screen open with the failure toast.
     */
    public void onAction(View view) {
        switch (view.getId()) {
        case R.id.tv_complete:
            BoxRepository boxRepository = new BoxRepository(this);
            long id = boxRepository.insertRemote(remote);
            if (id > 0) {
                ToastUtil.show(this, getString(R.string.local_remote_controller_add_success));
                finish();
            } else {
                ToastUtil.show(this, getString(R.string.local_remote_controller_add_failed));
            }
            break;
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs; this is the handler given
     * to the telecontrol in beginStudy and onResume.
     */
    @SuppressLint("HandlerLeak")
    private Handler connectionHandler = new StudyStyle2Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up the key views.
        setContentView(R.layout.activity_new_study_style_2);
        setTitle2(R.string.caption_activity_new_study);
        // bindViews must come first, because mapKeys writes into the maps and reads the button
        // fields that bindViews creates.
        bindViews();
        mapKeys();

        // Marks each key whose code the remote already stores as studied and gives it the pressed
        // style, so highlightKey later leaves it alone. The digit codes map to 12 to 21 (key1Code
        // to 12, key9Code to 20, key0Code to 21) and the named codes to 1 to 11. For example, a
        // remote with only an ok code marks code 2 and key2Button.
        if (remote != null) {
            setTitle3(remote.getName());
            if (!TextUtils.isEmpty(remote.getKey1Code())) {
                keyStudied.put(12, true);
                key12Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey2Code())) {
                keyStudied.put(13, true);
                key13Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey3Code())) {
                keyStudied.put(14, true);
                key14Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey4Code())) {
                keyStudied.put(15, true);
                key15Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey5Code())) {
                keyStudied.put(16, true);
                key16Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey6Code())) {
                keyStudied.put(17, true);
                key17Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey7Code())) {
                keyStudied.put(18, true);
                key18Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey8Code())) {
                keyStudied.put(19, true);
                key19Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey9Code())) {
                keyStudied.put(20, true);
                key20Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getKey0Code())) {
                keyStudied.put(21, true);
                key21Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }

            if (!TextUtils.isEmpty(remote.getDyCode())) {
                keyStudied.put(1, true);
                key1Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getMenuCode())) {
                keyStudied.put(9, true);
                key9Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getOkCode())) {
                keyStudied.put(2, true);
                key2Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getTopCode())) {
                keyStudied.put(3, true);
                key3Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            // Left is code 5 and down is code 4, matching the ib_style2_5 and ib_style2_4 buttons
            // in onClick.
            if (!TextUtils.isEmpty(remote.getLeftCode())) {
                keyStudied.put(5, true);
                key5Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getDownCode())) {
                keyStudied.put(4, true);
                key4Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getRightCode())) {
                keyStudied.put(6, true);
                key6Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getYlJiaCode())) {
                keyStudied.put(10, true);
                key10Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getYlJianCode())) {
                keyStudied.put(11, true);
                key11Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getFzCode())) {
                keyStudied.put(7, true);
                key7Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
            if (!TextUtils.isEmpty(remote.getBackCode())) {
                keyStudied.put(8, true);
                key8Button.setBackgroundResource(R.drawable.round_button_pressed_style);
            }
        } else {
            // With no remote, every key stays unstudied and a fixed title string is shown instead
            // of a name.
            setTitle3(getString(R.string.remote_controller_screen_number_1));
        }
    }

    @Override
    public void onClick(View v) {
        // Each key case highlights its button first and then passes its code to beginStudy, so the
        // highlight shows even when beginStudy refuses for lack of a connection.
        switch (v.getId()) {
        case R.id.ib_style2_1:
            highlightKey(key1Button);
            beginStudy(1);
            break;

        case R.id.ib_style2_9:
            highlightKey(key9Button);
            beginStudy(9);
            break;
        case R.id.ib_style2_2:
            highlightKey(key2Button);
            beginStudy(2);
            break;
        case R.id.ib_style2_3:
            highlightKey(key3Button);
            beginStudy(3);
            break;
        case R.id.ib_style2_4:
            highlightKey(key4Button);
            beginStudy(4);
            break;
        case R.id.ib_style2_5:
            highlightKey(key5Button);
            beginStudy(5);
            break;
        case R.id.ib_style2_6:
            highlightKey(key6Button);
            beginStudy(6);
            break;

        case R.id.ib_style2_7:
            highlightKey(key7Button);
            beginStudy(7);
            break;
        case R.id.ib_style2_8:
            highlightKey(key8Button);
            beginStudy(8);
            break;
        case R.id.ib_style2_10:
            highlightKey(key10Button);
            beginStudy(10);
            break;
        case R.id.ib_style2_11:
            highlightKey(key11Button);
            beginStudy(11);
            break;

        case R.id.ib_style2_12:
            highlightKey(key12Button);
            beginStudy(12);
            break;
        case R.id.ib_style2_13:
            highlightKey(key13Button);
            beginStudy(13);
            break;
        case R.id.ib_style2_14:
            highlightKey(key14Button);
            beginStudy(14);
            break;
        case R.id.ib_style2_15:
            highlightKey(key15Button);
            beginStudy(15);
            break;
        case R.id.ib_style2_16:
            highlightKey(key16Button);
            beginStudy(16);
            break;
        case R.id.ib_style2_17:
            highlightKey(key17Button);
            beginStudy(17);
            break;
        case R.id.ib_style2_18:
            highlightKey(key18Button);
            beginStudy(18);
            break;
        case R.id.ib_style2_19:
            highlightKey(key19Button);
            beginStudy(19);
            break;
        case R.id.ib_style2_20:
            highlightKey(key20Button);
            beginStudy(20);
            break;
        case R.id.ib_style2_21:
            highlightKey(key21Button);
            beginStudy(21);
            break;
        // panelExpanded starts false, so the first tap takes the first branch: it shows the first
        // two panels and hides the third.
        case R.id.tv_toggle: {
            if (!panelExpanded) {
                primaryPanel.setVisibility(View.VISIBLE);
                secondaryPanel.setVisibility(View.VISIBLE);
                alternatePanel.setVisibility(View.GONE);
                panelExpanded = true;
            } else {
                primaryPanel.setVisibility(View.GONE);
                secondaryPanel.setVisibility(View.GONE);
                alternatePanel.setVisibility(View.VISIBLE);
                panelExpanded = false;
            }
        }
            break;
        default:
            break;
        }
    }

    private boolean panelExpanded = false;

    @Override
    protected void onResume() {
        
                  // Takes the bound device info from the application when one is set; otherwise
                  // the static deviceSession from an earlier visit is reused.
                  if(AppApplication.getInstance().getTelecontrolCallback()!=null){
                      deviceSession = AppApplication.getInstance().getTelecontrolCallback();
                  }    
                  // An invalid address leaves remoteDevice as it was; if none was resolved
                  // before, the connect below is skipped.
                  if (BluetoothAdapter.checkBluetoothAddress(deviceSession.getAddress())) {
                	// getRemoteDevice returns a BluetoothDevice for a valid address without
                	// discovery, and that device replaces the static remoteDevice.
                	remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceSession.getAddress());
                } else {
                    ToastUtil.show(this, getString(R.string.incorrect_bluetooth_address));
                    if (remoteDevice == null) {
                        // super.onResume must still be called before this early return, because
                        // the framework throws if an activity's onResume skips it.
                        super.onResume();
                        return;
                    }
                }
        
       
        // On the normal path super.onResume runs here, after the device has been resolved.
        super.onResume();
            
         // The same lazy creation and handler registration as in beginStudy, so this screen's
         // handler is in place before the connect command goes out.
         if (AppApplication.getInstance().getTelecontrol() == null) {
                AppApplication.getInstance().createTelecontrol();
            }

            AppApplication.getInstance().getTelecontrol().setHandler(connectionHandler);

            // requestCode 84 marks a connect request. Unlike a learn request, the connect command
            // is sent without the connected check.
            requestCode = 84;
            connectionToken = null;
            connectionToken = CommandBuilder.buildConnectCommand(this, remoteDevice.getAddress());

            // An empty command string shows the send-failed toast and sends nothing.
            if (!TextUtils.isEmpty(connectionToken)) {
                AppApplication.getInstance().getTelecontrol().sendCommand(NewStudyStyle_2_Activity.this, remoteDevice, connectionToken, 84);
            } else {
                ToastUtil.show(NewStudyStyle_2_Activity.this, getString(R.string.send_failed));
            }
    
 
        
    }
}
