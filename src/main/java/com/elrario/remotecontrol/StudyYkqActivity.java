/*
 * Runs a screen of 24 image-button keys, each mapped to an integer id from 1 to 24, that asks a
 * Bluetooth device to learn one key at a time. onCreate binds the buttons and then fills keyViews
 * and the static studiedFlags map; bindViews must run first because it creates the maps. A key
 * click animates that key. When connected is true, the click also builds a learn command for the
 * static bluetoothDevice and sends it with request code 81 through the application-wide
 * telecontrol object, with this activity's handler attached. onResume resolves the device from the
 * application's current DeviceInfo, sends a query command with request code 84, and repaints keys
 * that have a non-empty entry in studiedNames. onStop clears the static device fields.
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

public class StudyYkqActivity extends BaseActivity
    implements android.view.View.OnClickListener
{

    /**
     * Static, so it outlives this instance; bindViews replaces it with an empty map on each
     * onCreate. onResume gives a key the studied background when its id maps to a non-empty string
     * here, and no method in this class writes entries to it.
     */
    public static Map<Integer, String> studiedNames = null;
    /**
     * Holds false for each of the 24 key ids after initKeyMaps. highlightButton unboxes the value
     * for every key in keyViews, so each key id there needs an entry here.
     */
    static Map<Integer, Boolean> studiedFlags = null;
    /**
     * Set by onResume only when the device address passes the Bluetooth address check, and set to
     * null in onStop; sendKeyCode and onResume read its address to build commands.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Device record taken from the application in onResume; its address selects bluetoothDevice.
     */
    public static DeviceInfo remote;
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
    ImageButton keyButton22;
    ImageButton keyButton23;
    ImageButton keyButton24;
    ImageButton keyButton3;
    ImageButton keyButton4;
    ImageButton keyButton5;
    ImageButton keyButton6;
    ImageButton keyButton7;
    ImageButton keyButton8;
    ImageButton keyButton9;
    /**
     * The animation most recently started by highlightButton on the pressed key.
     */
    private AnimationDrawable animation;
    private LinearLayout extraPanelBottom;
    private LinearLayout extraPanelTop;
    private Handler handler;
    /**
     * Maps each key id to its button; null until bindViews runs, which is why onResume checks for
     * null before repainting.
     */
    Map<Integer, View> keyViews;
    private LinearLayout mainPanel;
    /**
     * Tracks which panels the toggle text shows; false means the main panel is visible and both
     * extra panels are hidden.
     */
    private boolean panelExpanded;
    /**
     * Id of the key whose learn command was last sent; -1 until the first send.
     */
    int pendingKeyId;
    /**
     * 81 while a learn command is sent and 84 for the status query in onResume; the same number is
     * passed to sendCommand.
     */
    int requestCode;
    private String remoteCode;
    /**
     * Starts at -1; onAction opens the test screen only when it equals 1, and no method in this
     * class changes it.
     */
    int studyState;
    private TextView toggleText;
    /**
     * Gate for sendKeyCode: while false, a key press only shows the not-connected toast. No method
     * in this class sets it.
     */
    boolean connected;
	

    /**
     * Sets the initial state and creates the handler that sendKeyCode and onResume pass to the
     * shared telecontrol object.
     */
    @SuppressLint("HandlerLeak")
    public StudyYkqActivity()
    {
        remoteCode = null;
        pendingKeyId = -1;
        studyState = -1;
        keyViews = null;
        panelExpanded = false;
        connected = false;
        handler = new StudyYkqHandler(this);
    }

    // Animates the pressed key and resets every other not yet studied key to its idle background.
    private void highlightButton(ImageButton imagebutton)
    {
        // HashMap iteration order is not insertion order, but every entry is visited once, so the
        // final backgrounds do not depend on that order.
        Iterator<Map.Entry<Integer, View>> iterator = keyViews.entrySet().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }
            Map.Entry<Integer, View> entry = iterator.next();
            ImageButton imagebutton1 = (ImageButton)entry.getValue();
            // Buttons are compared by reference, so the pressed key is found only if the same
            // instance was stored in keyViews.
            if (imagebutton1 == imagebutton)
            {
                // Setting an animation-list resource as the background makes getBackground return
                // an AnimationDrawable, which the cast on the next line relies on.
                imagebutton1.setBackgroundResource(R.anim.anim_study_key);
                animation = (AnimationDrawable)imagebutton1.getBackground();
                animation.start();
            } else
            if (!studiedFlags.get(entry.getKey()).booleanValue())
            {
                // keyButton14 has its own idle drawable, and every other unstudied key gets the
                // shared one. Keys whose flag is true keep whatever background they already have.
                if (imagebutton1 == keyButton14)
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
     * Sends a learn request for key id i. Example: pressing study24_k5 calls this with 7, so
     * pendingKeyId becomes 7 and a learn command for the device address goes out with request code
     * 81.
     */
    private void sendKeyCode(int i)
    {
        if(!connected)
        {
        	// Nothing is recorded in this branch, so pendingKeyId and requestCode keep their
        	// previous values.
        	ToastUtil.show(this, getString(R.string.box_not_connected));
        }else
        {
	        requestCode = 81;
	        pendingKeyId = i;
	        remoteCode = null;
	        // Reads the address of the static bluetoothDevice that onResume set.
	        remoteCode = CommandBuilder.buildLearnCommand(this, bluetoothDevice.getAddress());
	        
	        // Creates the shared telecontrol object on first use, so the handler and send calls
	        // below have an object to act on.
	        if(AppApplication.getInstance().getTelecontrol()==null)
	        {
	        	AppApplication.getInstance().createTelecontrol();
	        }
	        // Attaches this activity's handler on every send, not only when the object was just
	        // created.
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
     * Finds every key under the study24_panel view and makes this activity their click listener.
     * View ids and field names do not pair in order (study24_k5 goes to keyButton7 and study24_k7
     * to keyButton5); onClick repeats the same pairing, so both must change together. The three
     * maps are created last, which is why initKeyMaps can only run after this method.
     */
    @SuppressLint("UseSparseArrays")
    private void bindViews()
    {
        View view = findViewById(R.id.study24_panel);
        keyButton1 = (ImageButton)view.findViewById(R.id.study24_k0);
        keyButton1.setOnClickListener(this);
        keyButton2 = (ImageButton)view.findViewById(R.id.study24_k1);
        keyButton2.setOnClickListener(this);
        keyButton3 = (ImageButton)view.findViewById(R.id.study24_k2);
        keyButton3.setOnClickListener(this);
        keyButton14 = (ImageButton)view.findViewById(R.id.study24_k3);
        keyButton14.setOnClickListener(this);
        keyButton4 = (ImageButton)view.findViewById(R.id.study24_k4);
        keyButton4.setOnClickListener(this);
        keyButton5 = (ImageButton)view.findViewById(R.id.study24_k7);
        keyButton5.setOnClickListener(this);
        keyButton7 = (ImageButton)view.findViewById(R.id.study24_k5);
        keyButton7.setOnClickListener(this);
        keyButton6 = (ImageButton)view.findViewById(R.id.study24_k6);
        keyButton6.setOnClickListener(this);
        keyButton8 = (ImageButton)view.findViewById(R.id.study24_k21);
        keyButton8.setOnClickListener(this);
        keyButton9 = (ImageButton)view.findViewById(R.id.study24_k22);
        keyButton9.setOnClickListener(this);
        keyButton10 = (ImageButton)view.findViewById(R.id.study24_k25);
        keyButton10.setOnClickListener(this);
        keyButton11 = (ImageButton)view.findViewById(R.id.study24_k26);
        keyButton11.setOnClickListener(this);
        keyButton12 = (ImageButton)view.findViewById(R.id.study24_k23);
        keyButton12.setOnClickListener(this);
        keyButton13 = (ImageButton)view.findViewById(R.id.study24_k24);
        keyButton13.setOnClickListener(this);
        // Clicking this text switches between the main panel and the two extra panels.
        toggleText = (TextView)view.findViewById(R.id.study24_k28);
        toggleText.setOnClickListener(this);
        extraPanelTop = (LinearLayout)view.findViewById(R.id.study24_k8);
        extraPanelBottom = (LinearLayout)view.findViewById(R.id.study24_k14);
        mainPanel = (LinearLayout)view.findViewById(R.id.study24_k20);
        keyButton15 = (ImageButton)view.findViewById(R.id.study24_k9);
        keyButton15.setOnClickListener(this);
        keyButton16 = (ImageButton)view.findViewById(R.id.study24_k10);
        keyButton16.setOnClickListener(this);
        keyButton17 = (ImageButton)view.findViewById(R.id.study24_k11);
        keyButton17.setOnClickListener(this);
        keyButton18 = (ImageButton)view.findViewById(R.id.study24_k12);
        keyButton18.setOnClickListener(this);
        keyButton19 = (ImageButton)view.findViewById(R.id.study24_k13);
        keyButton19.setOnClickListener(this);
        keyButton20 = (ImageButton)view.findViewById(R.id.study24_k15);
        keyButton20.setOnClickListener(this);
        keyButton21 = (ImageButton)view.findViewById(R.id.study24_k16);
        keyButton21.setOnClickListener(this);
        keyButton22 = (ImageButton)view.findViewById(R.id.study24_k17);
        keyButton22.setOnClickListener(this);
        keyButton23 = (ImageButton)view.findViewById(R.id.study24_k18);
        keyButton23.setOnClickListener(this);
        keyButton24 = (ImageButton)view.findViewById(R.id.b24);
        keyButton24.setOnClickListener(this);
        // Replacing the static maps drops any names or flags left by an earlier instance.
        studiedNames = new HashMap<>();
        studiedFlags = new HashMap<>();
        keyViews = new HashMap<>();
    }

    /**
     * Puts the same 24 ids, 1 to 24, into both maps: false in studiedFlags and the matching button
     * in keyViews. An id added to keyViews without a flag here would make highlightButton fail
     * when it unboxes the missing value.
     */
    private void initKeyMaps()
    {
        studiedFlags.put(Integer.valueOf(1), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(2), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(14), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(3), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(4), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(5), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(7), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(6), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(8), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(9), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(12), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(13), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(10), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(11), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(15), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(16), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(17), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(18), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(19), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(20), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(21), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(22), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(23), Boolean.valueOf(false));
        studiedFlags.put(Integer.valueOf(24), Boolean.valueOf(false));
        keyViews.put(Integer.valueOf(1), keyButton1);
        keyViews.put(Integer.valueOf(2), keyButton2);
        keyViews.put(Integer.valueOf(14), keyButton14);
        keyViews.put(Integer.valueOf(3), keyButton3);
        keyViews.put(Integer.valueOf(4), keyButton4);
        keyViews.put(Integer.valueOf(5), keyButton5);
        keyViews.put(Integer.valueOf(7), keyButton7);
        keyViews.put(Integer.valueOf(6), keyButton6);
        keyViews.put(Integer.valueOf(8), keyButton8);
        keyViews.put(Integer.valueOf(9), keyButton9);
        keyViews.put(Integer.valueOf(12), keyButton12);
        keyViews.put(Integer.valueOf(13), keyButton13);
        keyViews.put(Integer.valueOf(10), keyButton10);
        keyViews.put(Integer.valueOf(11), keyButton11);
        keyViews.put(Integer.valueOf(15), keyButton15);
        keyViews.put(Integer.valueOf(16), keyButton16);
        keyViews.put(Integer.valueOf(17), keyButton17);
        keyViews.put(Integer.valueOf(18), keyButton18);
        keyViews.put(Integer.valueOf(19), keyButton19);
        keyViews.put(Integer.valueOf(20), keyButton20);
        keyViews.put(Integer.valueOf(21), keyButton21);
        keyViews.put(Integer.valueOf(22), keyButton22);
        keyViews.put(Integer.valueOf(23), keyButton23);
        keyViews.put(Integer.valueOf(24), keyButton24);
    }

    /**
     * Handles two actions by view id: study24_k27 closes the screen, and study24_k29 opens the
     * test screen only once studyState is 1, showing a toast otherwise. Other ids do nothing.
     */
    public void onAction(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.study24_k27: 
            finish();
            return;

        case R.id.study24_k29: 
            if (studyState != 1)
            {
                ToastUtil.show(this, getString(R.string.study_key_first));
            }
            else
            {
                AppApplication.getInstance().activities.add(this);
                startActivity(new Intent(this, CeshiYkqActivity.class));
            }
            break;
        }
    }

    /**
     * Finishes only for the view with id back; every other view is ignored.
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
     * Each key case first animates the key and then calls sendKeyCode with that key's id, so the
     * animation runs even when the send is refused.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.study24_k0: 
            highlightButton(keyButton1);
            sendKeyCode(1);
            break;

        case R.id.study24_k1: 
            highlightButton(keyButton2);
            sendKeyCode(2);
            break;

        case R.id.study24_k2: 
            highlightButton(keyButton3);
            sendKeyCode(3);
            break;

        case R.id.study24_k3: 
            highlightButton(keyButton14);
            sendKeyCode(14);
            break;

        case R.id.study24_k4: 
            highlightButton(keyButton4);
            sendKeyCode(4);
            break;

        case R.id.study24_k5: 
            highlightButton(keyButton7);
            sendKeyCode(7);
            break;

        case R.id.study24_k6: 
            highlightButton(keyButton6);
            sendKeyCode(6);
            break;

        case R.id.study24_k7: 
            highlightButton(keyButton5);
            sendKeyCode(5);
            break;

        case R.id.study24_k9: 
            highlightButton(keyButton15);
            sendKeyCode(15);
            break;

        case R.id.study24_k10: 
            highlightButton(keyButton16);
            sendKeyCode(16);
            break;

        case R.id.study24_k11: 
            highlightButton(keyButton17);
            sendKeyCode(17);
            break;

        case R.id.study24_k12: 
            highlightButton(keyButton18);
            sendKeyCode(18);
            break;

        case R.id.study24_k13: 
            highlightButton(keyButton19);
            sendKeyCode(19);
            break;

        case R.id.study24_k15: 
            highlightButton(keyButton20);
            sendKeyCode(20);
            break;

        case R.id.study24_k16: 
            highlightButton(keyButton21);
            sendKeyCode(21);
            break;

        case R.id.study24_k17: 
            highlightButton(keyButton22);
            sendKeyCode(22);
            break;

        case R.id.study24_k18: 
            highlightButton(keyButton23);
            sendKeyCode(23);
            break;

        case R.id.b24: 
            highlightButton(keyButton24);
            sendKeyCode(24);
            break;

        case R.id.study24_k21: 
            highlightButton(keyButton8);
            sendKeyCode(8);
            break;

        case R.id.study24_k22: 
            highlightButton(keyButton9);
            sendKeyCode(9);
            break;

        case R.id.study24_k23: 
            highlightButton(keyButton12);
            sendKeyCode(12);
            break;

        case R.id.study24_k24: 
            highlightButton(keyButton13);
            sendKeyCode(13);
            break;

        case R.id.study24_k25: 
            highlightButton(keyButton10);
            sendKeyCode(10);
            break;

        case R.id.study24_k26: 
            highlightButton(keyButton11);
            sendKeyCode(11);
            break;

        // Example: starting from false, one tap shows extraPanelTop and extraPanelBottom, hides
        // mainPanel and sets panelExpanded to true; a second tap restores the main panel and sets
        // it back to false.
        case R.id.study24_k28: 
            if (!panelExpanded)
            {
                extraPanelTop.setVisibility(View.VISIBLE);
                extraPanelBottom.setVisibility(View.VISIBLE);
                mainPanel.setVisibility(View.GONE);
                panelExpanded = true;
            } else
            {
                extraPanelTop.setVisibility(View.GONE);
                extraPanelBottom.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
                panelExpanded = false;
            }
            break;
        }
    }

    /**
     * Uses the name extra as the title when it is non-empty, else the default title resource. The
     * activity is registered in AddYkqActivity.openActivities, then views are bound before the
     * maps are filled, because initKeyMaps writes into maps that bindViews creates.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study_tv_24);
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

    /**
     * Runs on every return to the screen: it resolves the device, attaches the handler, sends a
     * status query, then repaints studied keys.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Only a non-null value from the application replaces remote.
        if (AppApplication.getInstance().getTelecontrolCallback() != null)
        {
            remote = AppApplication.getInstance().getTelecontrolCallback();
        }
        // remote is static and cleared in onStop. If the app has no current device, it is still
        // null after a stop and is treated like an invalid address.
        if (remote != null && BluetoothAdapter.checkBluetoothAddress(remote.getAddress()))
        {
            // bluetoothDevice is set only for a valid address. After an invalid one it may stay null,
            // and then no status command is built below.
            bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(remote.getAddress());
        } else
        {
            ToastUtil.show(this, getString(R.string.box_mac_invalid));
        }
        if (AppApplication.getInstance().getTelecontrol()==null)
        {
            AppApplication.getInstance().createTelecontrol();
        }
        AppApplication.getInstance().getTelecontrol().setHandler(handler);
        // The query uses request code 84, unlike the 81 used by learn commands.
        requestCode = 84;
        remoteCode = null;
        if (bluetoothDevice != null)
            remoteCode = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
        // With no device or an empty command, the failure toast is shown, so after an invalid
        // address the user sees both toasts.
        if (!TextUtils.isEmpty(remoteCode))
        {
            AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, remoteCode, 84);
        } else
        {
            ToastUtil.show(this, getString(R.string.box_command_failed));
        }
        // Keys with a non-empty studied name get the studied background, and other keys keep
        // theirs. The return at the end of iteration leaves onResume, which is fine because the
        // loop is its last step.
        if (keyViews != null && keyViews.size() > 0)
        {
            Iterator<Map.Entry<Integer, View>> iterator = keyViews.entrySet().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    return;
                }
                Map.Entry<Integer, View> entry = iterator.next();
                ImageButton imagebutton = (ImageButton)entry.getValue();
                if (!TextUtils.isEmpty(studiedNames.get(entry.getKey())))
                {
                    imagebutton.setBackgroundResource(R.drawable.btn_key_studied);
                }
            } while (true);
        }
    }

    @Override
    protected void onStop()
    {
        // onStop runs the superclass method once.
        super.onStop();
        // Clearing the statics makes the next onResume resolve the device again from the
        // application's current DeviceInfo.
        remote = null;
        bluetoothDevice = null;
    }
}
