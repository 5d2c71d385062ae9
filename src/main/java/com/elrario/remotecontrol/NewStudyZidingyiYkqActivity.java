/*
 * Runs a learning screen whose keys are named by strings such as "ok" or "yl_jia" rather than by
 * integer codes. onCreate gives the grid an adapter for the static remote and parses the remote's
 * key-map JSON into keyNames. onResume resolves the Bluetooth device and sends a connect command.
 * dispatchKey forwards a recognized key name to sendKey, which sends a learn command through the
 * shared telecontrol. The save action copies each non-empty code from the static keyCodes map,
 * keyed by the same names, onto the remote and inserts the remote through BoxRepository.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义学习界面
 */
public class NewStudyZidingyiYkqActivity extends BaseActivity {

    /**
     * Set by launch before the activity starts and read in onCreate and the save action; because
     * it is static, a later launch replaces it.
     */
    public static RemoteInfo remote;
    // 保存所有的存在按键码的按键
    static Map<String, Boolean> studiedKeys = new HashMap<String, Boolean>();

    private String connectionToken = null;
    private static DeviceInfo deviceSession;
    private ZidingyiKeyAdapter keyAdapter;
    ArrayList<String> keyList = new ArrayList<String>();
    /**
     * Static device resolved in onResume. It keeps the last valid device, and both sendKey and the
     * connect command read its address.
     */
    public static BluetoothDevice device;
    // 盛放学习按键值
    public static HashMap<String, String> keyCodes = new HashMap<String, String>();
    AnimationDrawable pressAnimation;
    HashSet<String> selectedKeys = new HashSet<String>();
    /**
     * 打开自定义学习界面
     */
    public static void launch(Context context, RemoteInfo remoteInfo) {
        // Stored before startActivity so that onCreate already sees it.
        remote = remoteInfo;
        Intent intent = new Intent(context, NewStudyZidingyiYkqActivity.class);
        context.startActivity(intent);
    }

    ImageView indicator;
    /**
     * Records the last command type: 81 with each learn send and 84 with each connect send.
     */
    int requestCode;

    /**
     * Forwards only the 25 known key names, each unchanged, to sendKey. Any other string, or null,
     * matches no branch and sends nothing, because equals is called on the literals and never on
     * keyCode.
     */
    void dispatchKey(String keyCode) {
        if ("1".equals(keyCode)) {
            sendKey("1");
        } else if ("2".equals(keyCode)) {
            sendKey("2");
        } else if ("3".equals(keyCode)) {
            sendKey("3");
        } else if ("4".equals(keyCode)) {
            sendKey("4");
        } else if ("5".equals(keyCode)) {
            sendKey("5");
        } else if ("6".equals(keyCode)) {
            sendKey("6");
        } else if ("7".equals(keyCode)) {
            sendKey("7");
        } else if ("8".equals(keyCode)) {
            sendKey("8");
        } else if ("9".equals(keyCode)) {
            sendKey("9");
        } else if ("0".equals(keyCode)) {
            sendKey("0");
        } else if ("yl_jia".equals(keyCode)) {
            sendKey("yl_jia");
        } else if ("yl_jian".equals(keyCode)) {
            sendKey("yl_jian");
        } else if ("set".equals(keyCode)) {
            sendKey("set");
        } else if ("jinyin".equals(keyCode)) {
            sendKey("jinyin");
        } else if ("back".equals(keyCode)) {
            sendKey("back");
        } else if ("ch_jia".equals(keyCode)) {
            sendKey("ch_jia");
        } else if ("ch_jian".equals(keyCode)) {
            sendKey("ch_jian");
        } else if ("menu".equals(keyCode)) {
            sendKey("menu");
        } else if ("dy".equals(keyCode)) {
            sendKey("dy");
        } else if ("fz".equals(keyCode)) {
            sendKey("fz");
        } else if ("ok".equals(keyCode)) {
            sendKey("ok");
        } else if ("left".equals(keyCode)) {
            sendKey("left");
        } else if ("right".equals(keyCode)) {
            sendKey("right");
        } else if ("top".equals(keyCode)) {
            sendKey("top");
        } else if ("down".equals(keyCode)) {
            sendKey("down");
        }
    }

    /**
     * Set by sendKey to the name being learned, and only after the connected check passes; it
     * stays "-1" until the first learn send.
     */
    String selectedKey = "-1";

    /**
     * Refuses while not connected. Otherwise it records requestCode 81 and the key name, builds a
     * learn command for the address of the device, makes sure the shared telecontrol exists and
     * holds this screen's handler, and sends only if the command string is non-empty.
     */
    private void sendKey(String keyCode) {
        if (!connected) {
            ToastUtil.show(this, getString(R.string.not_connected_device));
            return;
        }

        requestCode = 81;
        selectedKey = keyCode;
        connectionToken = null;
        // device must already have been resolved by onResume, since its address is read here.
        connectionToken = CommandBuilder.buildLearnCommand(this, device.getAddress());

        if (AppApplication.getInstance().getTelecontrol() == null) {
            AppApplication.getInstance().createTelecontrol();
        }

        AppApplication.getInstance().getTelecontrol().setHandler(connectionHandler);

        if (!TextUtils.isEmpty(connectionToken) && AppApplication.getInstance().getTelecontrol() != null) {
            AppApplication.getInstance().getTelecontrol().sendCommand(NewStudyZidingyiYkqActivity.this, device, connectionToken, 81);
        } else {
            ToastUtil.show(NewStudyZidingyiYkqActivity.this, getString(R.string.send_failed));
        }
    }

    // 所有按键
    private Map<String, View> keyViews = null;
    /**
     * Gates sendKey: while false, a learn attempt only shows the not-connected toast.
     */
    boolean connected = false;
    

    /**
     * Created with the activity and handed to the telecontrol before every learn and connect send.
     */
    @SuppressLint("HandlerLeak")
    private Handler connectionHandler = new StudyZidingyiHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_study_zidingyi_ykq);
        // keyGrid is looked up even when remote is null, but it gets an adapter only when a remote
        // was passed in; without one the grid shows nothing.
        keyGrid = (GridView) findViewById(R.id.gv_smart_remote);
        if (remote != null) {
            setTitle3(remote.getName());
            keyAdapter = new ZidingyiKeyAdapter(this);
            // keyNames becomes null, not an empty map, when the remote has no key-map JSON.
            keyNames = parseKeyMap(remote.getKeyMapJson());
            if (keyCodes != null)
                keyGrid.setAdapter(new ZidingyiKeyAdapter(this));
        }
    }

    /**
     * Integer keys from the key-map JSON mapped to name strings; onCreate replaces it with the
     * result of parseKeyMap.
     */
    public HashMap<Integer, String> keyNames = new HashMap<Integer, String>();

    /**
     * Expects a JSON array of objects whose keys are decimal integers and whose values are names,
     * and merges all the objects into one map. For example, [{"1":"ok"},{"2":"back","1":"menu"}]
     * gives {1:"menu", 2:"back"}, because a repeated key keeps the later value.
     */
    private HashMap<Integer, String> parseKeyMap(String keyMapJson) {
        // Empty or null input returns null rather than an empty map.
        if (TextUtils.isEmpty(keyMapJson)) {
            return null;
        }
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        try {
            JSONArray jsonArray = new JSONArray(keyMapJson);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Iterator<String> it = jsonObject.keys();
                String key = null;
                while (it.hasNext()) {
                    key = it.next().toString();
                    // Integer.parseInt throws NumberFormatException for a non-numeric key, and
                    // only JSONException is caught below.
                    result.put(Integer.parseInt(key), jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    int pendingIndex = -1;

    
    @Override
    protected void onResume() {
        // super.onResume runs first here, so the early return below needs no call of its own.
        super.onResume();
         // Falls back to the static deviceSession from an earlier visit when none is bound; if
         // none was ever set, it is treated as an invalid address.
         if(AppApplication.getInstance().getTelecontrolCallback()!=null){
             deviceSession = AppApplication.getInstance().getTelecontrolCallback();
         }    
         // On an invalid address device keeps its old value; if that is null, the connect below
         // is skipped.
         if (deviceSession != null && BluetoothAdapter.checkBluetoothAddress(deviceSession.getAddress())) {
           device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceSession.getAddress());
       } else {
           ToastUtil.show(this, getString(R.string.incorrect_bluetooth_address));
           if (device == null) {
               return;
           }
       }
         // Lazy creation and handler registration before the connect send, in the same way as in
         // sendKey.
         if (AppApplication.getInstance().getTelecontrol() == null) {
             AppApplication.getInstance().createTelecontrol();
         }

         AppApplication.getInstance().getTelecontrol().setHandler(connectionHandler);

         // Connect command for the resolved device; an empty command string shows the send-failed
         // toast and nothing is sent.
         requestCode = 84;
         connectionToken = null;
         connectionToken = CommandBuilder.buildConnectCommand(this, device.getAddress());

         if (!TextUtils.isEmpty(connectionToken)) {
             AppApplication.getInstance().getTelecontrol().sendCommand(NewStudyZidingyiYkqActivity.this, device, connectionToken, 84);
         } else {
             ToastUtil.show(NewStudyZidingyiYkqActivity.this, getString(R.string.send_failed));
         }

       
    }

    private GridView keyGrid;

    /**
     * Handles only tv_save_zidingyi. With no remote it shows the failure toast and saves nothing.
     */
    public void onAction(View view) {
        switch (view.getId()) {
        case R.id.tv_save_zidingyi:
            if (remote == null) {
                ToastUtil.show(this, getString(R.string.local_remote_controller_add_failed));
                break;
            }
            // Each learned name is copied to its matching setter only when its code is non-empty,
            // so keys that were not learned keep whatever code the remote already held. For
            // example, with only "ok" learned, setOkCode is the only setter called.
            if (!TextUtils.isEmpty(keyCodes.get("back"))) {
                remote.setBackCode(keyCodes.get("back"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("ch_jia"))) {
                remote.setChJiaCode(keyCodes.get("ch_jia"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("ch_jian"))) {
                remote.setChJianCode(keyCodes.get("ch_jian"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("1"))) {
                remote.setKey1Code(keyCodes.get("1"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("2"))) {
                remote.setKey2Code(keyCodes.get("2"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("3"))) {
                remote.setKey3Code(keyCodes.get("3"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("4"))) {
                remote.setKey4Code(keyCodes.get("4"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("5"))) {
                remote.setKey5Code(keyCodes.get("5"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("6"))) {
                remote.setKey6Code(keyCodes.get("6"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("7"))) {
                remote.setKey7Code(keyCodes.get("7"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("8"))) {
                remote.setKey8Code(keyCodes.get("8"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("9"))) {
                remote.setKey9Code(keyCodes.get("9"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("0"))) {
                remote.setKey0Code(keyCodes.get("0"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("down"))) {
                remote.setDownCode(keyCodes.get("down"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("dy"))) {
                remote.setDyCode(keyCodes.get("dy"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("fz"))) {
                remote.setFzCode(keyCodes.get("fz"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("ok"))) {
                remote.setOkCode(keyCodes.get("ok"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("yl_jia"))) {
                remote.setYlJiaCode(keyCodes.get("yl_jia"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("yl_jian"))) {
                remote.setYlJianCode(keyCodes.get("yl_jian"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("top"))) {
                remote.setTopCode(keyCodes.get("top"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("left"))) {
                remote.setLeftCode(keyCodes.get("left"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("right"))) {
                remote.setRightCode(keyCodes.get("right"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("menu"))) {
                remote.setMenuCode(keyCodes.get("menu"));
            }
            // "jinyin" is the mute key (DragViewTestActivity saves it with setMuteKey).
            if (!TextUtils.isEmpty(keyCodes.get("jinyin"))) {
                remote.setMuteCode(keyCodes.get("jinyin"));
            }
            if (!TextUtils.isEmpty(keyCodes.get("set"))) {
                remote.setSetCode(keyCodes.get("set"));
            }

            // The remote is inserted as a new row. An id above 0 means success and closes the
            // screen; 0 or less keeps the screen open with the failure toast.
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

}
