/*
 * Runs the app's main screen as a TabHost of four tabs, each backed by its own activity, and
 * switches tabs from four radio buttons instead of the TabHost's own indicators. onCreate builds
 * the tab intents, binds the buttons and adds the tabs. It then reads a stored mode flag that
 * decides which buttons show and which tab opens first, and, when the network is up, starts a
 * login from saved credentials. A checked button reaches onCheckedChanged, which clears all four
 * buttons and selects the matching tab by tag. A back press arms a two-second window through the
 * handler, and a second press inside it ends the process.
 */
package com.dorsario.lock;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.net.UpdateChecker;
import com.dorsario.lock.ui.login.GZFLogin;
import com.dorsario.lock.ui.login.LoginCheckTask;
import com.dorsario.lock.ui.login.ValiLoginTask;
import com.dorsario.lock.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

/*
 * 主界面，含有四个分组：我的物业、我的钥匙、钥匙配对、我的
 */
public class SmartMainGZF extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	//底部标签容器
	public static TabHost tabHost;
	
	/**
	 * 底部标签RadioGroup
	 */
	public static RadioGroup radioGroup;
	
	/**
	 * 我的物业
	 */
	public static RadioButton myRadioButton;
	
	/**
	 * 我的钥匙
	 */
	public static RadioButton nearbyRadioButton;
	
	/**
	 * 钥匙配对
	 */
	public static RadioButton gzfRadioButton;
	
	/**
	 * 我的
	 */
	public static RadioButton moreRadioButton;
	
	/**
	 * Targets for the four tabs; onCreate builds them before addTabs reads them.
	 */
	private Intent wuyeIntent, keyListIntent, wodeIntent,gzfListIntent;
	//是否是GZF
	public static boolean isGzf = true;
	/**
	 * Opened in onCreate on the "isgzf" preferences file, whose "isGZF" key (default false) sets
	 * isGzf.
	 */
	public static SharedPreferences gzfPreferences = null;

	/**
	 * Assigned only near the end of onCreate; until then updateUnreadBadge does nothing.
	 */
	private TextView unreadBadgeView = null;

	/**
	 * The tag given here is the key onCheckedChanged later passes to setCurrentTabByTag.
	 */
	private TabHost.TabSpec newTabSpec(String tag, String title, int icon, Intent content)
	{
		return tabHost.newTabSpec(tag).setIndicator(title, getResources().getDrawable(icon)).setContent(content);
	}
	
	/**
	 * Unchecks all four buttons, then checks the one for id 1 to 4 (1 my, 2 nearby, 3 gzf, 4
	 * more); any other id leaves all four unchecked.
	 */
	private void checkRadioButton(int id)
	{
		moreRadioButton.setChecked(false);
		myRadioButton.setChecked(false);
		nearbyRadioButton.setChecked(false);
		gzfRadioButton.setChecked(false);

		switch(id)
		{
		case 1:
			myRadioButton.setChecked(true);
			break;
		case 2:
			nearbyRadioButton.setChecked(true);//重新设置选中第二个！！！
			break;
		case 3:
			gzfRadioButton.setChecked(true);
			break;
			case 4:
			moreRadioButton.setChecked(true);
			break;
		}
	}

	/**
	 * Shows the number only for a logged-in user with a count above 0, and hides the dot then.
	 * Otherwise it hides the number and shows the dot only if a new notice is flagged; for
	 * example, logged out with 3 messages, the number stays hidden.
	 */
	final void updateUnreadBadge() {
		if (unreadBadgeView != null) {
			int unreadCount = PrefsUtil.getMessageCount(AppApplication.getInstance2().getApplicationContext());
			if (AppApplication.getInstance2().isLoggedIn() && unreadCount > 0) {
				unreadBadgeView.setText(new StringBuilder().append(unreadCount).toString());
				unreadBadgeView.setVisibility(View.VISIBLE);
				findViewById(R.id.badge_dot).setVisibility(View.GONE);
			}else {
				unreadBadgeView.setVisibility(View.GONE);
				if (PrefsUtil.hasNewNotice(SmartMainGZF.this)) {
					findViewById(R.id.badge_dot).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.badge_dot).setVisibility(View.GONE);
				}
			} 
		}
	}
	
	/**
	 * Registers this activity on all four buttons, so every setChecked call, including the ones in
	 * onCreate, reaches onCheckedChanged.
	 */
	private void bindRadioButtons()
	{
		gzfRadioButton = (RadioButton)findViewById(R.id.rb_gzf);
		gzfRadioButton.setOnCheckedChangeListener(this);
		
		myRadioButton = (RadioButton)findViewById(R.id.rb_my);
		myRadioButton.setOnCheckedChangeListener(this);
		
		nearbyRadioButton = (RadioButton) findViewById(R.id.rb_nearby);
		nearbyRadioButton.setOnCheckedChangeListener(this);
		
		moreRadioButton = (RadioButton) findViewById(R.id.rb_more);
		moreRadioButton.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 往底部导航TabHost中添加新标签
	 */
	public void addTabs()
	{
		// The order fixes tab indexes 0 to 3, which onCreate's setCurrentTab(1) and
		// setCurrentTab(2) rely on.
		tabHost = getTabHost();
		tabHost.addTab(newTabSpec("radio_my","我的物业",R.drawable.tab_wuye,wuyeIntent));

		tabHost.addTab(newTabSpec("radio_nearby", "我的钥匙", R.drawable.tab_key_list, keyListIntent));
		tabHost.addTab(newTabSpec("radio_nearby_gzf", "钥匙配对", R.drawable.tab_key_list,gzfListIntent ));
		tabHost.addTab(newTabSpec("radio_more", "我的", R.drawable.tab_my, wodeIntent));
	}
	
	/**
	 * The first press sets exitPending, shows a toast and posts message 1 with a 2000 ms delay;
	 * the handler then clears the flag. Presses at 0 s and 1.5 s exit, while presses at 0 s and
	 * 2.5 s only show the toast twice.
	 */
	public void exitOnDoubleBack()
	{
		if(!exitPending)
		{
			exitPending = true;
			Toast.makeText(getApplicationContext(), R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
			this.handler.sendEmptyMessageDelayed(1, 2000L);
		}//判断是否在两秒内点击
		else
		{
			// The analytics process-end call comes before finish and exit, so it runs while the
			// process is still alive.
			MobclickAgent.onKillProcess(this);
			finish();
			System.exit(0);
	        System.gc();
		}
	}
	
	/**
	 * Key code 4 is KEYCODE_BACK; only its down event is taken here, so the up event and every
	 * other key go through super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == 4))
		{
			exitOnDoubleBack();
			return false;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	
	boolean exitPending;
	/**
	 * Any message this handler receives clears exitPending, not only the delayed one. onResume
	 * also hands it to the application.
	 */
	Handler handler = new Handler(){ //定义了一个handler对象
		public void handleMessage(android.os.Message msg){ //处理消息
			exitPending = false;
			
		}
	};

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Reacts only to a check, so the unchecks made in checkRadioButton pass through without
	 * effect.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch(button.getId()) //获取被点击的Radio
		{
		case R.id.rb_gzf:
			if(isChecked)
			{
				checkRadioButton(3);
				tabHost.setCurrentTabByTag("radio_nearby_gzf");
			}
			break;
		case R.id.rb_my:
			if(isChecked)
			{
				checkRadioButton(1);
				tabHost.setCurrentTabByTag("radio_my");	
			}
			break;
		case R.id.rb_nearby:
			if(isChecked)
			{
				checkRadioButton(2);
				tabHost.setCurrentTabByTag("radio_nearby"); //设置当前的Tab为指定的Tab
			}
			break;
		case R.id.rb_more:
            if(isChecked) {
                checkRadioButton(4);
                tabHost.setCurrentTabByTag("radio_more");	
            }
            break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		wuyeIntent = new Intent(this, NewWuyeActivity.class);
		gzfListIntent = new Intent(this,GZFListActivity.class);
		keyListIntent = new Intent(this, KeyListActivity.class);
		wodeIntent = new Intent(this, NewWodeActivity.class);



		radioGroup = ((RadioGroup)findViewById(R.id.rg_tabs));
		
		bindRadioButtons();

		addTabs();//添加标签到TabHost
		
		// Read after addTabs. GZF mode hides the my and nearby buttons and opens index 2
		// (radio_nearby_gzf); otherwise index 1 (radio_nearby) opens.
		gzfPreferences = getSharedPreferences("isgzf", MODE_PRIVATE);
		isGzf = gzfPreferences.getBoolean("isGZF", false);
		if (isGzf) {
			findViewById(R.id.lay_rb_my).setVisibility(View.GONE);
			findViewById(R.id.lay_rb_nearby).setVisibility(View.GONE);
			findViewById(R.id.lay_rb_gzf).setVisibility(View.VISIBLE);

			// setChecked already selects the tab through onCheckedChanged; setCurrentTab then
			// selects the same tab by index.
			gzfRadioButton.setChecked(true);
			tabHost.setCurrentTab(2);

		}else {
			findViewById(R.id.lay_rb_my).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_rb_nearby).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_rb_gzf).setVisibility(View.GONE);

			nearbyRadioButton.setChecked(true);
			tabHost.setCurrentTab(1);
		}

		// Runs only with a network. A logged-out user with auto login signs in again when the
		// saved name and password are both non-empty; otherwise a login check may run.
		if (HttpClient.isNetworkAvailable(this)) {
			SharedPreferences sp = PrefsUtil.getPreferences(this);
			if (!AppApplication.getInstance2().isLoggedIn() 
					&& PrefsUtil.isAutoLogin(sp)) {
				String username = sp.getString("key_username", "");
				String pwd = sp.getString("key_pwd", "");
				if (!"".equals(username) && !"".equals(pwd)) {
					ValiLoginTask task = new ValiLoginTask(this, "UserInfo/Login", false, false);
					task.login(username, pwd, null);
				}
			}else if(PrefsUtil.needsLoginCheck(this)){
				new LoginCheckTask(this);
			}
			//GZF模式下，用保存的GZF账号登录
			if (isGzf && !AppApplication.getInstance2().isEnabled()) {
				// The GZF login runs in GZF mode when the application's enabled check is false,
				// and only if all three saved values are non-empty.
				String telephone = sp.getString("loginName", "");
				String pwd = sp.getString("userPwd", "");
				String bianhao = sp.getString("bianhao", "");
				if (!"".equals(telephone) && !"".equals(pwd) && !"".equals(bianhao)) {
					new GZFLogin().login(this, telephone, pwd, bianhao, false);
				}
			}
		}

		unreadBadgeView = (TextView)findViewById(R.id.badge);

		// Checks for an app update on every creation of this screen.
		UpdateChecker checker = new UpdateChecker(this, "AppVer/CheckVer", false);
		checker.check();
	}

	@Override
	protected void onDestroy() {
		// When the screen is finishing, the process ends at the exit call, so super.onDestroy is
		// reached only if exit throws and the exception is logged. A screen destroyed to be
		// recreated (a configuration change) keeps the process.
		try {
			//退出程序  
			if (isFinishing())
				System.exit(0);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // 定义按键事件
	{
		// Gives the back key the same double-press exit as dispatchKeyEvent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	protected void onResume()
	{	
		super.onResume();

		// Re-registers the handler on each resume, then refreshes the badge with the current
		// count.
		AppApplication.getInstance2().setRefreshHandler(handler);

		updateUnreadBadge();
	}
}
