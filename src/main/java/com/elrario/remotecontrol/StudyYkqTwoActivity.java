/*
 * Runs the 21-key version of the learn screen. Key ids 1 to 21 map to image buttons. A click
 * animates the key and can send a learn command with request code 81 through the application-wide
 * telecontrol object, and onResume sends a status query with request code 84. Gating differs from
 * the 24-key screen: sendKeyCode sends only while panelExpanded is true, and the toggle text flips
 * connected, switching the top and main panels against the bottom panel. onResume resolves the
 * device before calling the superclass, sets bluetoothDevice to null for a missing or invalid
 * address and then returns without querying; it does not repaint studied keys, and onStop clears
 * the static device fields.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StudyYkqTwoActivity extends BaseActivity
    implements android.view.View.OnClickListener
{

    /**
     * Set in onResume to the device for a valid address or to null otherwise, and cleared in
     * onStop; sendKeyCode and onResume read its address.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Device record from the application; its address selects bluetoothDevice in onResume.
     */
    public static DeviceInfo remote;
    /**
     * Static; bindViews replaces it with an empty map on each onCreate.
     */
    public static Map<Integer, String> studiedNames = null;
    /**
     * Holds false for each of the 21 ids after initKeyMaps; highlightButton unboxes it for every
     * key in keyViews.
     */
    static Map<Integer, Boolean> studiedFlags = null;
    ImageButton keyButton1;
    ImageButton keyButton10;
    ImageButton keyButton11;
    ImageButton keyButton12;
    ImageButton keyButton13;
    ImageButton keyButton14;
    ImageButton keyButton15;
    ImageButton keyButton16;
    ImageButton keyButton17;
    ImageButton keyButton18;
    ImageButton keyButton19;
    ImageButton keyButton2;
    ImageButton keyButton20;
    ImageButton keyButton21;
    ImageButton keyButton3;
    ImageButton keyButton4;
    ImageButton keyButton5;
    ImageButton keyButton6;
    ImageButton keyButton7;
    ImageButton keyButton8;
    ImageButton keyButton9;
    /**
     * The animation most recently started by highlightButton.
     */
    private AnimationDrawable animation;
    /**
     * Flipped by the toggle text in onClick, and it selects which panels are shown.
     */
    private boolean connected;
    private LinearLayout extraPanelBottom;
    private LinearLayout extraPanelTop;
    private Handler handler;
    /**
     * Key id to button; created in bindViews and filled by initKeyMaps.
     */
    Map<Integer, View> keyViews;
    private LinearLayout mainPanel;
    /**
     * sendKeyCode sends only while this is true; it starts false and is package-visible.
     */
    boolean panelExpanded;
    /**
     * Last key id sent for learning; -1 before the first send.
     */
    int pendingKeyId;
    /**
     * 81 for learn commands and 84 for the status query.
     */
    int requestCode;
    private String remoteCode;
    /**
     * Starts at -1; onAction opens the test screen only when it is 1.
     */
    int studyState;
    private TextView toggleText;

    /**
     * Sets initial state and creates the handler that sendKeyCode and onResume pass to the shared
     * telecontrol object.
     */
    @SuppressLint("HandlerLeak")
    public StudyYkqTwoActivity()
    {
        remoteCode = null;
        pendingKeyId = -1;
        studyState = -1;
        keyViews = null;
        panelExpanded = false;
        connected = false;
        handler = new StudyYkqTwoHandler(this);
    }

    // Animates the pressed key and resets every other not yet studied key to its idle background.
    private void highlightButton(ImageButton imagebutton)
    {
        Iterator<Map.Entry<Integer, View>> iterator = keyViews.entrySet().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }
            Map.Entry<Integer, View> entry = iterator.next();
            ImageButton imagebutton1 = (ImageButton)entry.getValue();
            // The pressed key is found by reference; its background becomes the animation list,
            // whose AnimationDrawable is then started.
            if (imagebutton1 == imagebutton)
            {
                imagebutton1.setBackgroundResource(R.anim.anim_study_key);
                animation = (AnimationDrawable)imagebutton1.getBackground();
                animation.start();
            } else
            if (!studiedFlags.get(entry.getKey()).booleanValue())
            {
                // In this layout keyButton2 uses the btn_key14_idle drawable. Other unstudied keys
                // use the shared idle one, and studied keys are left alone.
                if (imagebutton1 == keyButton2)
                {
                    imagebutton1.setBackgroundResource(R.drawable.btn_key14_idle);
                } else
                {
                    imagebutton1.setBackgroundResource(R.drawable.btn_key_idle);
                }
            }
        } while (true);
    }

    /**
     * Example: tapping study21_k5 calls this with 4. While panelExpanded is true, pendingKeyId
     * becomes 4 and a learn command for the device address goes out with request code 81; while
     * false, only the not-connected toast shows and no field changes.
     */
    private void sendKeyCode(int i)
    {
        if(!panelExpanded)
        {
        	ToastUtil.show(this, getString(R.string.box_not_connected));
        	
        }else
        {
	        requestCode = 81;
	        pendingKeyId = i;
	        remoteCode = null;
	        // Builds the command from the address of the static bluetoothDevice set in onResume.
	        remoteCode = CommandBuilder.buildLearnCommand(this, bluetoothDevice.getAddress());
	        // Creates the shared telecontrol object on first use, then attaches this activity's
	        // handler on every send.
	        if(AppApplication.getInstance().getTelecontrol()==null)
	        {
	        	AppApplication.getInstance().createTelecontrol();
	        }
	        AppApplication.getInstance().getTelecontrol().setHandler(handler);
	        // An empty command is not sent, and the failure toast is shown instead.
	        if (!TextUtils.isEmpty(remoteCode) && AppApplication.getInstance().getTelecontrol() != null)
	        {
	            AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, remoteCode, 81);
	        }
	        else
	        {
	            ToastUtil.show(this, getString(R.string.box_command_failed));
	        }
        }
    }

    /**
     * Binds keys under study21_panel. Ids and fields pair out of order (study21_k3 goes to
     * keyButton6, study21_k5 to keyButton4, study21_k8 to keyButton9), and onClick uses the same
     * pairing. The maps are created midway, still before initKeyMaps fills them.
     */
    @SuppressLint("UseSparseArrays")
    private void bindViews()
    {
        View view = findViewById(R.id.study21_panel);
        keyButton1 = (ImageButton)view.findViewById(R.id.study21_k0);
        keyButton1.setOnClickListener(this);
        keyButton9 = (ImageButton)view.findViewById(R.id.study21_k8);
        keyButton9.setOnClickListener(this);
        keyButton2 = (ImageButton)view.findViewById(R.id.study21_k1);
        keyButton2.setOnClickListener(this);
        keyButton3 = (ImageButton)view.findViewById(R.id.study21_k2);
        keyButton3.setOnClickListener(this);
        keyButton4 = (ImageButton)view.findViewById(R.id.study21_k5);
        keyButton4.setOnClickListener(this);
        keyButton6 = (ImageButton)view.findViewById(R.id.study21_k3);
        keyButton6.setOnClickListener(this);
        keyButton5 = (ImageButton)view.findViewById(R.id.study21_k4);
        keyButton5.setOnClickListener(this);
        keyButton10 = (ImageButton)view.findViewById(R.id.study21_k22);
        keyButton10.setOnClickListener(this);
        keyButton11 = (ImageButton)view.findViewById(R.id.study21_k23);
        keyButton11.setOnClickListener(this);
        keyButton7 = (ImageButton)view.findViewById(R.id.study21_k6);
        keyButton7.setOnClickListener(this);
        keyButton8 = (ImageButton)view.findViewById(R.id.study21_k7);
        keyButton8.setOnClickListener(this);
        // Replacing the static maps drops entries left by an earlier instance.
        studiedNames = new HashMap<>();
        studiedFlags = new HashMap<>();
        keyViews = new HashMap<>();
        keyButton12 = (ImageButton)view.findViewById(R.id.study21_k10);
        keyButton12.setOnClickListener(this);
        keyButton13 = (ImageButton)view.findViewById(R.id.study21_k11);
        keyButton13.setOnClickListener(this);
        keyButton14 = (ImageButton)view.findViewById(R.id.study21_k12);
        keyButton14.setOnClickListener(this);
        keyButton15 = (ImageButton)view.findViewById(R.id.study21_k13);
        keyButton15.setOnClickListener(this);
        keyButton16 = (ImageButton)view.findViewById(R.id.study21_k14);
        keyButton16.setOnClickListener(this);
        keyButton17 = (ImageButton)view.findViewById(R.id.study21_k16);
        keyButton17.setOnClickListener(this);
        keyButton18 = (ImageButton)view.findViewById(R.id.study21_k17);
        keyButton18.setOnClickListener(this);
        keyButton19 = (ImageButton)view.findViewById(R.id.study21_k18);
        keyButton19.setOnClickListener(this);
        keyButton20 = (ImageButton)view.findViewById(R.id.study21_k19);
        keyButton20.setOnClickListener(this);
        keyButton21 = (ImageButton)view.findViewById(R.id.study21_k20);
        keyButton21.setOnClickListener(this);
        toggleText = (TextView)view.findViewById(R.id.study21_k25);
        toggleText.setOnClickListener(this);
        // Top, main and bottom panels that the toggle text shows and hides.
        extraPanelTop = (LinearLayout)view.findViewById(R.id.study21_k9);
        mainPanel = (LinearLayout)view.findViewById(R.id.study21_k15);
        extraPanelBottom = (LinearLayout)view.findViewById(R.id.study21_k21);
    }

    /**
     * Fills both maps with ids 1 to 21. Every id in keyViews needs a flag here, or highlightButton
     * fails when it unboxes the value.
     */
    private void initKeyMaps()
    {
        studiedFlags.put(Integer.valueOf(1), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(9), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(2), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(3), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(4), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(6), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(5), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(10), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(11), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(7), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(8), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(12), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(13), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(14), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(15), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(16), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(17), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(18), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(19), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(20), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(21), Boolean.valueOf(false));
        keyViews.put(Integer.valueOf(1), keyButton1);
        keyViews.put(Integer.valueOf(9), keyButton9);
        keyViews.put(Integer.valueOf(2), keyButton2);
        keyViews.put(Integer.valueOf(3), keyButton3);
        keyViews.put(Integer.valueOf(4), keyButton4);
        keyViews.put(Integer.valueOf(6), keyButton6);
        keyViews.put(Integer.valueOf(5), keyButton5);
        keyViews.put(Integer.valueOf(10), keyButton10);
        keyViews.put(Integer.valueOf(11), keyButton11);
        keyViews.put(Integer.valueOf(7), keyButton7);
        keyViews.put(Integer.valueOf(8), keyButton8);
        keyViews.put(Integer.valueOf(12), keyButton12);
        keyViews.put(Integer.valueOf(13), keyButton13);
        keyViews.put(Integer.valueOf(14), keyButton14);
        keyViews.put(Integer.valueOf(15), keyButton15);
        keyViews.put(Integer.valueOf(16), keyButton16);
        keyViews.put(Integer.valueOf(17), keyButton17);
        keyViews.put(Integer.valueOf(18), keyButton18);
        keyViews.put(Integer.valueOf(19), keyButton19);
        keyViews.put(Integer.valueOf(20), keyButton20);
        keyViews.put(Integer.valueOf(21), keyButton21);
    }

    /**
     * study21_k24 closes the screen, and study21_k26 opens the 21-key test screen only when
     * studyState is 1, otherwise showing a toast; other ids do nothing.
     */
    public void onAction(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.study21_k24: 
            finish();
            return;

        case R.id.study21_k26: 
            if (studyState != 1)
            {
                ToastUtil.show(this, getString(R.string.study_key_first));
            }
            else
            {
                AppApplication.getInstance().activities.add(this);
                startActivity(new Intent(this, CeshiTwoActivity.class));
            }
            break;
        }
    }

    /**
     * Finishes only for the back view; other views are ignored.
     */
    @Override
    public void onBackAction(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.back: 
            finish();
            break;
        }
    }

    /**
     * Each key case animates first and then calls sendKeyCode, so the animation runs even when no
     * command goes out.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.study21_k0: 
            highlightButton(keyButton1);
            sendKeyCode(1);
            break;

        case R.id.study21_k1: 
            highlightButton(keyButton2);
            sendKeyCode(2);
            break;

        case R.id.study21_k2: 
            highlightButton(keyButton3);
            sendKeyCode(3);
            break;

        case R.id.study21_k3: 
            highlightButton(keyButton6);
            sendKeyCode(6);
            break;

        case R.id.study21_k4: 
            highlightButton(keyButton5);
            sendKeyCode(5);
            break;

        case R.id.study21_k5: 
            highlightButton(keyButton4);
            sendKeyCode(4);
            break;

        case R.id.study21_k6: 
            highlightButton(keyButton7);
            sendKeyCode(7);
            break;

        case R.id.study21_k7: 
            highlightButton(keyButton8);
            sendKeyCode(8);
            break;

        case R.id.study21_k8: 
            highlightButton(keyButton9);
            sendKeyCode(9);
            break;

        case R.id.study21_k10: 
            highlightButton(keyButton12);
            sendKeyCode(12);
            break;

        case R.id.study21_k11: 
            highlightButton(keyButton13);
            sendKeyCode(13);
            break;

        case R.id.study21_k12: 
            highlightButton(keyButton14);
            sendKeyCode(14);
            break;

        case R.id.study21_k13: 
            highlightButton(keyButton15);
            sendKeyCode(15);
            break;

        case R.id.study21_k14: 
            highlightButton(keyButton16);
            sendKeyCode(16);
            break;

        case R.id.study21_k16: 
            highlightButton(keyButton17);
            sendKeyCode(17);
            break;

        case R.id.study21_k17: 
            highlightButton(keyButton18);
            sendKeyCode(18);
            break;

        case R.id.study21_k18: 
            highlightButton(keyButton19);
            sendKeyCode(19);
            break;

        case R.id.study21_k19: 
            highlightButton(keyButton20);
            sendKeyCode(20);
            break;

        case R.id.study21_k20: 
            highlightButton(keyButton21);
            sendKeyCode(21);
            break;

        case R.id.study21_k22: 
            highlightButton(keyButton10);
            sendKeyCode(10);
            break;

        case R.id.study21_k23: 
            highlightButton(keyButton11);
            sendKeyCode(11);
            break;

        // Example: starting with connected false, a tap shows the top and main panels, hides the
        // bottom one and sets connected to true; the next tap reverses all three.
        case R.id.study21_k25: 
            if (!connected)
            {
                extraPanelTop.setVisibility(View.VISIBLE);
                mainPanel.setVisibility(View.VISIBLE);
                extraPanelBottom.setVisibility(View.GONE);
                connected = true;
            } else
            {
                extraPanelTop.setVisibility(View.GONE);
                mainPanel.setVisibility(View.GONE);
                extraPanelBottom.setVisibility(View.VISIBLE);
                connected = false;
            }
            break;
        }
    }

    /**
     * Titles the screen from the name extra or the default resource, registers it in
     * AddYkqActivity.openActivities, then binds views before filling the maps, since bindViews
     * creates them.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study_tv_21);
        String s = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(s))
        {
            setTitle2(R.string.study_ykq_title);
        } else
        {
            setTitle3(s);
        }
        AddYkqActivity.openActivities.add(this);
        bindViews();
        initKeyMaps();
    }

    @Override
    protected void onResume()
    {
		// remote is replaced only when the application returns a non-null record; otherwise the
		// static value is kept, and that value is null after onStop.
		if (AppApplication.getInstance().getTelecontrolCallback() != null)
		{
			remote = AppApplication.getInstance().getTelecontrolCallback();
		}
		// This runs before super.onResume; a null remote is handled like an invalid address.
		if (remote != null && BluetoothAdapter.checkBluetoothAddress(remote.getAddress())) {
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(remote.getAddress());
		}else {
			// Clearing it here makes the early return below skip the handler setup and the query.
			bluetoothDevice = null;
			ToastUtil.show(this, getString(R.string.box_mac_invalid));
		}
		super.onResume();
		// With no device, no handler is attached and no query is sent, so only the invalid-address
		// toast appears.
		if (bluetoothDevice == null)
		{
			return;
		}
		if(AppApplication.getInstance().getTelecontrol()==null)
		{
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		// The query uses 84, unlike the 81 of learn commands.
		requestCode = 84;
		remoteCode = null;
		// bluetoothDevice is set here because the address check above passed.
		remoteCode = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
		// An empty command is not sent, and the failure toast is shown instead.
		if (!TextUtils.isEmpty(remoteCode))
		{
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, remoteCode, 84);
		}
		else
		{
			ToastUtil.show(this, getString(R.string.box_command_failed));
		}
		
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clearing the statics makes the next onResume look up the device again from the
        // application.
        remote = null;
        bluetoothDevice = null;
    }
}
