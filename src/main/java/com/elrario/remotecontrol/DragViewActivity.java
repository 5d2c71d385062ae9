/*
 * Lets the user build a custom remote layout by long-pressing key buttons on the ViewPager pages
 * and dropping them onto a 7×4 GridView. Each drop is turned into the nearest grid cell and handed
 * to KeyGridAdapter. On resume it resolves the Bluetooth device from the application's telecontrol
 * callback and sends a query command with request type 84. sendKey sends a learn command with type
 * 81 and records pendingKey, and responses reach DragHandler through setHandler. keyMap and
 * keyCommands are static so DragViewTestActivity can read the same instances, and onDestroy clears
 * them.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The activity is the drag listener of the root layout and the long-click listener of the key
 * buttons, so a drag starts in onLongClick and ends in the drop case of onDrag.
 */
@SuppressLint("NewApi")
public class DragViewActivity extends BaseActivity implements View.OnDragListener, View.OnLongClickListener{

	/**
	 * Set to the type of the last command sent: 81 by sendKey and 84 by onResume.
	 */
	int requestType;
	private String keyName;
	private GridView keyGrid;
	KeyGridAdapter gridAdapter;
	/**
	 * The key being dragged, created in onLongClick and read on drop by findNearestCell, because
	 * startDrag is given no local state.
	 */
	KeyItem dragItem;
	private LinearLayout indicatorLayout;
	private ViewPager pager;
	private RelativeLayout rootLayout;
	RelativeLayout contentLayout;
	AnimationDrawable loadingAnimation;
	ImageView loadingView;
	
    /**
     * Resolved in onResume from telecontrolConnection's address. sendKey calls getAddress on it
     * without a null check, so a device must already be resolved.
     */
    public static BluetoothDevice bluetoothDevice = null;
	public static DeviceInfo telecontrolConnection = null;

	boolean sendPending = false;
	
	private ImageView[] indicators;
	/**
	 * Three page layouts for KeyPagerAdapter; the count matches the three indicator dots built in
	 * onCreate.
	 */
	int[] pageLayouts = {
		R.layout.page_one,
		R.layout.page_two,
		R.layout.page_three
	};
	
	ArrayList<String> keyNameList = new ArrayList<String>();
	HashSet<String> keyNameSet = new HashSet<String>();

	private String requestId = null;
	
	boolean connected = false;

	/**
	 * Per-key flag keyed by the same 25 names as buttonViews, filled with false by initKeyStates.
	 */
	static Map<String, Boolean> keyStates = null;
	/**
	 * Static so DragViewTestActivity reads the same map; replaced with a new map in each onCreate
	 * and cleared in onDestroy.
	 */
	public static HashMap<String, String> keyCommands = null;
	/**
	 * Created once when the class loads and cleared, not replaced, in onDestroy.
	 * DragViewTestActivity serialises it as the saved key layout.
	 */
	public static HashMap<Integer, String> keyMap = new HashMap<Integer, String>();

	/**
	 * Name of the key whose learn command was last sent by sendKey.
	 */
	String pendingKey = "-1";

	/**
	 * Added to the drop y before the nearest-cell search.
	 */
	int dragOffsetY = 0;
	/**
	 * onAction opens the test screen only when this is above zero; it starts at -1.
	 */
	int keyCount = -1;

	ImageButton key1;
	ImageButton key2;
	ImageButton key3;
	ImageButton key4;
	ImageButton key5;
	ImageButton key6;
	ImageButton key7;

	ImageButton key8;

	ImageButton key9;

	ImageButton key0;

	ImageButton ylPlusKey;
	ImageButton ylMinusKey;

	ImageButton setKey;

	ImageButton jinyinKey;

	ImageButton backKey;

	ImageButton chPlusKey;

	ImageButton chMinusKey;

	ImageButton dyKey;

	ImageButton menuKey;

	ImageButton fzKey;

	ImageButton okKey;

	ImageButton leftKey;

	ImageButton rightKey;

	ImageButton topKey;

	ImageButton downKey;

	/**
	 * Key name to button view, filled by initKeyStates.
	 */
	Map<String, View> buttonViews = null;

	
    /**
     * Installed on the shared telecontrol before every command, so command responses come back to
     * this activity.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new DragHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dragview);
		
		// A null or empty "name" extra shows the name_unknow string as the title.
		keyName = getIntent().getStringExtra("name");
		
		if (TextUtils.isEmpty(keyName))
			setTitle3(getString(R.string.name_unknow));
		else
			setTitle3(keyName);
		
		setRightButtonIcon(R.drawable.save);
		// Registering here lets a successful save in DragViewTestActivity finish this screen along
		// with the others in the list.
		AddYkqActivity.openActivities.add(DragViewActivity.this);
		
		
		rootLayout = (RelativeLayout)findViewById(R.id.ykq_root_layout);
		keyGrid = (GridView)findViewById(R.id.keyGrid);
		pager = (ViewPager)findViewById(R.id.pager);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		
		// New maps on each create replace the static ones, so keys learned in an earlier instance
		// are not carried over.
		keyCommands = new HashMap<String, String>();
		buttonViews = new HashMap<String, View>();
		keyStates = new HashMap<String, Boolean>();
		
		gridAdapter = new KeyGridAdapter(this);
		keyGrid.setAdapter(gridAdapter);
		
		// Three 12×12 px dots with 5 px side margins. Only the first starts focused, matching the
		// pager's first page.
		indicators = new ImageView[3];
		for(int i = 0 ; i < indicators.length ; i++){
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);
				
			indicators[i] = imageView;
			if(i == 0){
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
			indicatorLayout.addView(indicators[i]);
		}
		
		pager.setAdapter(new KeyPagerAdapter(this, this, pageLayouts));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		// Drag events are taken on the root layout, so a drop anywhere on screen reaches onDrag.
		rootLayout.setOnDragListener(this);
		contentLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// DragViewTestActivity holds these same instances, so clearing them here also empties them
		// there.
		keyMap.clear();
		keyCommands.clear();
	}
	
	/**
	 * buttonViews stores whatever the key fields hold at call time, so the buttons must be
	 * assigned before this runs, or the map holds nulls.
	 */
	final void initKeyStates(){
		keyStates.put("1", false);
		keyStates.put("2", false);
		keyStates.put("3", false);
		keyStates.put("4", false);
		keyStates.put("5", false);
		keyStates.put("6", false);
		keyStates.put("7", false);
		keyStates.put("8", false);
		keyStates.put("9", false);
		keyStates.put("0", false);
		keyStates.put("yl_jia", false);
		keyStates.put("yl_jian", false);
		keyStates.put("set", false);
		keyStates.put("jinyin", false);
		keyStates.put("back", false);
		keyStates.put("ch_jia", false);
		keyStates.put("ch_jian", false);
		keyStates.put("menu", false);
		keyStates.put("dy", false);
		keyStates.put("fz", false);
		keyStates.put("ok", false);
		keyStates.put("left", false);
		keyStates.put("right", false);
		keyStates.put("top", false);
		keyStates.put("down", false);
		
		buttonViews.put("1", key1);
		buttonViews.put("2", key2);
		buttonViews.put("3", key3);
		buttonViews.put("4", key4);
		buttonViews.put("5", key5);
		buttonViews.put("6", key6);
		buttonViews.put("7", key7);
		buttonViews.put("8", key8);
		buttonViews.put("9", key9);
		buttonViews.put("0", key0);
		buttonViews.put("yl_jia", ylPlusKey);
		buttonViews.put("yl_jian", ylMinusKey);
		buttonViews.put("set", setKey);
		buttonViews.put("jinyin", jinyinKey);
		buttonViews.put("back", backKey);
		buttonViews.put("ch_jia", chPlusKey);
		buttonViews.put("ch_jian", chMinusKey);
		buttonViews.put("menu", menuKey);
		buttonViews.put("dy", dyKey);
		buttonViews.put("fz", fzKey);
		buttonViews.put("ok", okKey);
		buttonViews.put("left", leftKey);
		buttonViews.put("right", rightKey);
		buttonViews.put("top", topKey);
		buttonViews.put("down", downKey);
	}
	
	/**
	 * Exactly one dot is focused; a position outside 0–2 leaves all three unfocused.
	 */
	final void updatePageIndicator(int position){
		for(int i = 0 ; i < indicators.length ; i++){
			if(i == position){
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}
	
	public void onAction(View v){
		switch(v.getId()){
			case R.id.test:
				// The test screen needs at least one placed key; otherwise a toast is shown and
				// nothing starts.
				if (keyCount > 0) {
					Intent intent = new Intent(this, DragViewTestActivity.class);
					intent.putExtra("name", keyName);
					startActivity(intent);
				} else
					ToastUtil.show(this, getString(R.string.addykq1));
				
				break;
				case R.id.setK:
					Intent intent = new Intent(this, StyleYkqActivity.class);
					intent.putExtra("name", keyName);
					startActivity(intent);
				break;
		}
	}
	
	/**
	 * 通过拖拽得到的坐标计算GridView中最近的图标的位置，y坐标ty需要加上一个偏移量
	 */
	private void findNearestCell(float tx, float ty) {
		// Example: grid at window (0,100), 400×700 px, so cells are 100×100. A drop at (230,260)
		// with offset 0 is nearest the centre (250,250), which is row 1, column 2, so the index is
		// 1*4+2 = 6.
		float x = tx;
		float y = ty + dragOffsetY;
		int rows = 7;
		int columns = 4;
		// Starting at Integer.MAX_VALUE lets the first cell's distance become the first minimum.
		float min = Integer.MAX_VALUE;
		int[] iconXY = {0, 0};
		keyGrid.getLocationInWindow(iconXY);
		int nearestIndex = 0;
		// Integer division: any remainder pixels are left out of the cell width and height.
		int itemWidth = keyGrid.getWidth()/columns;//getWidth得到的是含有padding的宽度
		int itemHeight = keyGrid.getHeight()/rows;
		
		// A drop left or right of the grid returns without placing anything.
		if (x - iconXY[0] < 0||iconXY[0]+keyGrid.getWidth()-x<0) {//超界处理
			return;
		}
		// The same bounds check vertically, using the offset-adjusted y.
		if (y - iconXY[1] < 0||iconXY[1]+keyGrid.getHeight() - y<0) {//超界处理
			return;
		}
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < columns; ++j) {
				//(iconXY[0]+j*itemWidth+itemWidth/2, iconXY[1]+i*itemHeight+itemHeight/2)为GridView中图标的中心坐标
				float distance = (float) Math.sqrt(Math.pow(x-(iconXY[0]+j*itemWidth+itemWidth/2), 2)
						+Math.pow(y-(iconXY[1]+i*itemHeight+itemHeight/2), 2));//图标中心到拖动时影阴所在位置的距离
				// A strict comparison keeps the lower index when two centres are equally close.
				if (distance < min) {
					min = distance;
					nearestIndex = i*columns+j;
				}
			}
		}
		// The adapter gets the dragged key's name and the row-major cell index, from 0 to 27.
		gridAdapter.placeKey(nearestIndex, dragItem.getName());
	}
	
	@Override
	public boolean onDrag(View view, DragEvent event) {
		// Returning true for DRAG_STARTED keeps the root layout receiving the later events of this
		// drag, including DROP.
		boolean result = true;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
			case DragEvent.ACTION_DRAG_ENTERED:
			case DragEvent.ACTION_DRAG_EXITED:
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			case DragEvent.ACTION_DROP:{
				findNearestCell(x, y);
				break;
			}
			// Any other action, including ACTION_DRAG_ENDED, is reported as not handled.
			default:
				result = false;
				break;
		}
		return result;
	}

	@Override
	public boolean onLongClick(View view) {
		// The button's tag string is the key name, so every draggable button needs a tag. The id
		// -1 marks an item not yet placed.
		dragItem = new KeyItem(-1, view.getTag().toString()) ;
		// A key already on the grid cannot be placed twice; the user gets a toast and no drag
		// starts.
		if (gridAdapter.containsKey(dragItem.getName())) { 
			ToastUtil.show(this, getString(R.string.key_exist));
		} else {
			View.DragShadowBuilder shadow = new KeyDragShadow(view);
			// No ClipData or local state is passed; the dragged key travels in the dragItem field.
			view.startDrag(null, shadow, null, 0);//开始拖拽
		}
		return true;
	}
	
	
	private void sendKey(String key) {
		// connected is not set anywhere in this class, so without it being set elsewhere no learn
		// command goes out.
		if (!connected){
			ToastUtil.show(this, getString(R.string.no_connect));
			return;
		}
    	
        // requestType and pendingKey are set before sending so the response handler can tell which
        // key it belongs to.
        requestType = 81;
        pendingKey = key;
        
        requestId = null;
    	requestId = CommandBuilder.buildLearnCommand(this, bluetoothDevice.getAddress());
    	
        // The telecontrol is created lazily on the shared application instance and reused by both
        // activities.
        if (AppApplication.getInstance().getTelecontrol() == null)
            AppApplication.getInstance().createTelecontrol();
        
        AppApplication.getInstance().getTelecontrol().setHandler(handler);

        // An empty request from CommandBuilder is reported as a failed request instead of being
        // sent.
        if (!TextUtils.isEmpty(requestId) && (AppApplication.getInstance().getTelecontrol() != null)) {
        	AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, requestId, 81);
        } else {
        	ToastUtil.show(this, getString(R.string.request_fail));
        }
	}
	
	/**
	 * Only the 25 known key names reach sendKey, each passed through unchanged; any other string,
	 * or null, is ignored.
	 */
	void dispatchKey(String key) {
		
		if ("1".equals(key)) {
			sendKey("1");
		} else if ("2".equals(key)) {
			sendKey("2");
		} else if ("3".equals(key)) {
			sendKey("3");
		} else if ("4".equals(key)) {
			sendKey("4");
		} else if ("5".equals(key)) {
			sendKey("5");
		} else if ("6".equals(key)) {
			sendKey("6");
		} else if ("7".equals(key)) {
			sendKey("7");
		} else if ("8".equals(key)) {
			sendKey("8");
		} else if ("9".equals(key)) {
			sendKey("9");
		} else if ("0".equals(key)) {
			sendKey("0");
		} else if ("yl_jia".equals(key)) {
			sendKey("yl_jia");
		} else if ("yl_jian".equals(key)) {
			sendKey("yl_jian");	
		} else if ("set".equals(key)) {
			sendKey("set");
		} else if ("jinyin".equals(key)) {
			sendKey("jinyin");
		} else if ("back".equals(key)) {
			sendKey("back");
		} else if ("ch_jia".equals(key)) {
			sendKey("ch_jia");
		} else if ("ch_jian".equals(key)) {
			sendKey("ch_jian");
		} else if ("menu".equals(key)) {
			sendKey("menu");
		} else if ("dy".equals(key)) {
			sendKey("dy");
		} else if ("fz".equals(key)) {
			sendKey("fz");
		} else if ("ok".equals(key)) {
			sendKey("ok");
		} else if ("left".equals(key)) {
			sendKey("left");
		} else if ("right".equals(key)) {
			sendKey("right");
		} else if ("top".equals(key)) {
			sendKey("top");
		} else if ("down".equals(key)) {
			sendKey("down");
		}
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
        // The application's current callback is preferred; if it is null, the static value from an
        // earlier resume is kept.
        if (AppApplication.getInstance().getTelecontrolCallback() != null) {
        	telecontrolConnection = AppApplication.getInstance().getTelecontrolCallback();
        }
        
        // Without a connection or a valid address there is no device to query, so resume stops here.
        if (telecontrolConnection != null && BluetoothAdapter.checkBluetoothAddress(telecontrolConnection.getAddress()))
        	bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(telecontrolConnection.getAddress());
        else {
        	ToastUtil.show(this, getString(R.string.address_error));
        	return;
        }

        // The handler is re-installed on every resume, because another activity may have installed
        // its own since.
        if (AppApplication.getInstance().getTelecontrol() == null)
            AppApplication.getInstance().createTelecontrol();
        
        AppApplication.getInstance().getTelecontrol().setHandler(handler);
        
    	// The query is sent with request type 84, the same value stored in requestType.
    	requestType = 84;
    	
        requestId = null;
    	requestId = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
    	
        // A failed build shows a toast; nothing is sent.
        if (!TextUtils.isEmpty(requestId))
        	AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, requestId, 84);
        else
        	ToastUtil.show(this, getString(R.string.request_fail));
        
    }
}
