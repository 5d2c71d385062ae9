/*
 * Screen that sends air-conditioner infrared key codes to a Bluetooth remote device. onCreate
 * opens the database, resolves remoteDevice from the static ykqInfo, binds the buttons and loads
 * the key codes from IRACData into irRecord. onResume installs responseHandler on the shared
 * telecontrol and sends a query command of type 84. Power, up and down clicks send one key through
 * sendKey as type 10. Holding up or down also schedules a RepeatTask that runs after 1500 ms and
 * then every 200 ms until the finger is lifted.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.db.DbHelper;
import com.elrario.remotecontrol.model.IrRecord;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调
 */
public class KongtiaoActivity extends BaseActivity implements View.OnClickListener,
    View.OnTouchListener {

  private ImageButton powerButton;
  /** 增加温度 */
  private ImageButton upButton;
  /** 减小温度 */
  private ImageButton downButton;
  /** 设置模式 */
  private ImageButton modeButton;
  /** 设置风扇 */
  private ImageButton fanButton;
  /** 设置 风量 */
  private ImageButton windButton;

  /**
   * Type of the last command sent: sendKey sets it to 10 and onResume sets it to 84, matching the
   * type passed to sendCommand.
   */
  int commandType;
  /**
   * Filled by loadIrData from IRACData; it stays null when the table is empty, and onClick and
   * onTouch then do nothing.
   */
  private IrRecord irRecord;
  private String ykqName;

  /**
   * Static, so the DeviceInfo taken from the application outlives this activity instance.
   */
  private static DeviceInfo ykqInfo;

  /**
   * Public and static: it is assigned only when ykqInfo has a valid address, and otherwise keeps
   * any value from an earlier instance.
   */
  public static BluetoothDevice remoteDevice;

  /**
   * Last command string built by CommandBuilder; it is set to null before each build.
   */
  private String response = null;

  /**
   * stopRepeat sets this timer and its task to null after cancelling them, because a cancelled
   * Timer cannot schedule again.
   */
  private Timer repeatTimer;

  private TimerTask repeatTask;

  DbHelper dbHelper = null;
  SQLiteDatabase database = null;

  @SuppressLint("HandlerLeak")
  private Handler responseHandler = new ResponseHandler(this);

  /**
   * Receives message 100 when sendKey cannot build a command.
   */
  Handler retryHandler = new RetryHandler(this);

  /**
   * An empty key only shows a toast. Otherwise a type-10 send command is built from the device
   * address and key and passed to the shared telecontrol. An empty build result is not sent and
   * goes to retryHandler as message 100.
   */
  void sendKey(String key) {
    if (TextUtils.isEmpty(key)) {
      Toast.makeText(KongtiaoActivity.this, "发送的key为空！", Toast.LENGTH_SHORT).show();
    } else {
      commandType = 10;
      response = null;
      // Needs remoteDevice to be set in onCreate; onClick and onTouch send nothing while it is
      // null.
      response =
          CommandBuilder.buildSendCommand(KongtiaoActivity.this, remoteDevice.getAddress(),
              10, key);
      if (!TextUtils.isEmpty(response)) {
        AppApplication.getInstance().getTelecontrol()
            .sendCommand(KongtiaoActivity.this, remoteDevice, response, 10);
      } else {
        // 命令生成失败，交给重试处理
        retryHandler.sendEmptyMessage(100);
      }
    }
  }

  /**
   * 长按按下时开启定时器，重复发送按键。
   */
  private void startRepeat(String key) {
    // A new Timer is created after each release, since stopRepeat cancels the old one and drops
    // it.
    if (repeatTimer == null) {
      // 一定要不为空。
      repeatTimer = new Timer();
    }
    if (repeatTask == null) {
      repeatTask = new RepeatTask(KongtiaoActivity.this, key);
    }
    // 在一次按下－放开后实现定时器的调用。
    if ((repeatTimer != null) && (repeatTask != null)) {
      // The task first runs after 1500 ms and then every 200 ms; for example, holding for 2 s
      // gives runs at 1.5 s, 1.7 s and 1.9 s.
      repeatTimer.schedule(repeatTask, 1500, 200);
    }
  }

  /**
   * Every button gets a click listener; up and down also get touch listeners for the long-press
   * repeat.
   */
  private void bindButtons() {
    powerButton = (ImageButton) findViewById(R.id.kongtiao_power);
    powerButton.setOnClickListener(this);
    upButton = (ImageButton) findViewById(R.id.kongtiao_up);
    downButton = (ImageButton) findViewById(R.id.kongtiao_down);
    modeButton = (ImageButton) findViewById(R.id.kongtiao_mode);
    fanButton = (ImageButton) findViewById(R.id.kongtiao_fan);
    windButton = (ImageButton) findViewById(R.id.kongtiao_wind);

    modeButton.setOnClickListener(this);
    upButton.setOnClickListener(this);
    downButton.setOnClickListener(this);
    upButton.setOnTouchListener(this);
    downButton.setOnTouchListener(this);
    windButton.setOnClickListener(this);
    fanButton.setOnClickListener(this);
  }

  /**
   * 加载空调数据
   */
  private int loadIrData() {
    // 读取数据库，赋值给irRecord

    Cursor c = database.rawQuery("select * from IRACData  ", null);// 查询并获得游标
    // 如果游标的数目大于0
    if (c.getCount() > 0) {
      System.out.println("..." + c.getCount());
      irRecord = new IrRecord();
      // Every row is written into the same irRecord, so with several rows the last one wins: three
      // rows leave the third row's values.
      while (c.moveToNext()) {// 判断游标是否有下一个条目，有，则取出该条数据
        String Id = c.getString(c.getColumnIndex("Id"));
        String IRbh = c.getString(c.getColumnIndex("IRbh"));
        String IRlx = c.getString(c.getColumnIndex("IRlx"));

        String air_volume = c.getString(c.getColumnIndex("air_volume"));
        String clock = c.getString(c.getColumnIndex("clock"));
        String confirm = c.getString(c.getColumnIndex("confirm"));
        String economics = c.getString(c.getColumnIndex("economics"));
        String electric_heating =
            c.getString(c.getColumnIndex("electric_heating"));
        String health_ventilation =
            c.getString(c.getColumnIndex("health_ventilation"));
        String light = c.getString(c.getColumnIndex("light"));
        String on_the_wind = c.getString(c.getColumnIndex("on_the_wind"));
        String open_off = c.getString(c.getColumnIndex("open_off"));
        String pattern = c.getString(c.getColumnIndex("pattern"));
        String set_up = c.getString(c.getColumnIndex("set_up"));
        String sleep = c.getString(c.getColumnIndex("sleep"));
        String strong = c.getString(c.getColumnIndex("strong"));
        String temperature_plus =
            c.getString(c.getColumnIndex("temperature_plus"));
        String temperature_reduction =
            c.getString(c.getColumnIndex("temperature_reduction"));
        String time_off = c.getString(c.getColumnIndex("time_off"));
        String timing_starting =
            c.getString(c.getColumnIndex("timing_starting"));
        String zuo_youfeng = c.getString(c.getColumnIndex("zuo_youfeng"));

        irRecord.setId(Id);
        irRecord.setIrNumber(IRbh);
        irRecord.setIrType(IRlx);

        irRecord.setAirVolume(air_volume);
        irRecord.setClock(clock);
        irRecord.setConfirm(confirm);
        irRecord.setEconomics(economics);
        irRecord.setElectricHeating(electric_heating);
        irRecord.setHealthVentilation(health_ventilation);
        irRecord.setLight(light);
        irRecord.setOnTheWind(on_the_wind);
        irRecord.setOpenOff(open_off);
        irRecord.setPattern(pattern);
        irRecord.setSetUp(set_up);
        irRecord.setSleep(sleep);
        irRecord.setStrong(strong);
        irRecord.setTemperaturePlus(temperature_plus);
        irRecord.setTemperatureReduction(temperature_reduction);
        irRecord.setTimeOff(time_off);
        irRecord.setTimingStarting(timing_starting);
        irRecord.setZuoYoufeng(zuo_youfeng);

      }
      // The cursor is closed on both paths, before returning 1 here or 0 below.
      c.close();
      return 1;
    } else {
      c.close();
    }

    return 0;
  }

  /**
   * 松开时关闭定时器。
   */
  private void stopRepeat() {
    // 一次按下－放开的动作结束，取消可但不一定非要为空。
    if (repeatTimer != null) {
      // Both are cancelled so no further repeat runs, then nulled so startRepeat builds fresh ones
      // on the next press.
      repeatTimer.cancel();
      repeatTimer = null;
    }
    if (repeatTask != null) {
      repeatTask.cancel();
      repeatTask = null;
    }
  }

  @Override
  public void onClick(View view) {
    // Taps on up and down also reach this method, because onTouch returns false; a short tap
    // therefore sends the key once.
    if (irRecord == null || remoteDevice == null) {
      return;
    }
    int id = view.getId();
    switch (id) {
      case R.id.kongtiao_power:
        sendKey(irRecord.getPowerKey());
        break;
      case R.id.kongtiao_up:
        sendKey(irRecord.getTempUpKey());
        break;
      case R.id.kongtiao_down:
        sendKey(irRecord.getTempDownKey());
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_kongtiao);
    ykqName = getIntent().getStringExtra("ykq_name");

    dbHelper = new DbHelper();
    // The database stays open for loadIrData and is closed in onDestroy.
    database = dbHelper.openDatabase(KongtiaoActivity.this);

    if (TextUtils.isEmpty(ykqName)) {
      setTitle3("空调");
    } else {
      setTitle3(ykqName);
    }

    if (AppApplication.getInstance().getTelecontrolCallback() != null) {
      ykqInfo = AppApplication.getInstance().getTelecontrolCallback();
    }
    // ykqInfo is static and only overwritten when the application has a DeviceInfo, so a value
    // from an earlier instance may be reused here; if none was ever set the address is treated as
    // invalid.
    if (ykqInfo != null && BluetoothAdapter.checkBluetoothAddress(ykqInfo.getAddress())) {
      remoteDevice =
          BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ykqInfo.getAddress());
    } else {
      Toast.makeText(KongtiaoActivity.this, "Mac地址错误", Toast.LENGTH_LONG).show();
    }
    bindButtons();
    // Returns 1 when IRACData has rows and 0 when empty; on 0 irRecord stays null and key presses
    // send nothing.
    loadIrData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Creates the shared telecontrol on first use so the calls below always find one.
    if (AppApplication.getInstance().getTelecontrol() == null) {
      AppApplication.getInstance().createTelecontrol();
    }

    // Responses from the telecontrol are delivered to this activity's responseHandler from here
    // on.
    AppApplication.getInstance().getTelecontrol().setHandler(responseHandler);
    commandType = 84;
    response = null;
    // Without a device no query is sent, although the handler is already installed.
    if (remoteDevice == null) {
      return;
    }
    // Builds the type-84 query for the device address; an empty result shows a toast and nothing
    // is sent.
    response =
        CommandBuilder.buildQueryCommand(KongtiaoActivity.this, remoteDevice.getAddress());
    if (!TextUtils.isEmpty(response)) {
      AppApplication.getInstance().getTelecontrol()
          .sendCommand(KongtiaoActivity.this, remoteDevice, response, 84);
    } else {
      Toast.makeText(KongtiaoActivity.this, "数据为空", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // ACTION_DOWN on up or down starts the repeat with that button's key; ACTION_UP and
    // ACTION_CANCEL stop it.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (irRecord == null || remoteDevice == null) {
          break;
        }
        String key = null;
        switch (v.getId()) {
          case R.id.kongtiao_up:
            key = irRecord.getTempUpKey();
            break;
          case R.id.kongtiao_down:
            key = irRecord.getTempDownKey();
            break;
          default:
            break;
        }
        startRepeat(key);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        stopRepeat();
        break;
    }
    // Returning false leaves the event to the button, so its click listener still runs when the
    // finger is lifted.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the database opened in onCreate.
    if (database != null) {
      database.close();
    }
  }

}
