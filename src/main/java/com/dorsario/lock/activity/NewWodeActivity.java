/*
 * Shows the user's account page and routes its taps to other screens. onCreate binds the views,
 * writes a share logo to external storage and builds the login/logout choice dialog. onResume
 * re-registers the update handler with AppApplication and refreshes the notice badge. While the
 * static needsRefresh flag is set, it also rebuilds the logged-in or logged-out layout for
 * whichever of the two house modes SmartMainGZF.isGzf selects. Every view registered with this
 * activity as listener, including the platform buttons of the share popup, goes through one
 * onClick switch. The village and house lists are static, so they are held by the class rather
 * than by an instance.
 */
package com.dorsario.lock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.dorsario.baselib.util.StringHelper;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.TongbuListActivity;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.more.FaceBackActivity;
import com.dorsario.lock.more.NoticeCenterCategoryActivity;
import com.dorsario.lock.more.UserBandVillageList;
import com.dorsario.lock.ui.login.GZFLogin;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.CircleBitmapDrawable;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.view.ConfirmDialog;
import com.dorsario.payment.PayShouzhiRecordActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewWodeActivity extends BaseActivity implements View.OnClickListener {

	public static SharedPreferences sharedPrefs = null;
	// 存储用户登录成功后的小区和房间信息
	public static List<VillageInfoBean> villages = null;
	/**
	 * Flattened list of every house across all villages, rebuilt by setVillages whenever the
	 * village list is replaced.
	 */
	public static List<HouseInfoBean> houses = null;
	/**
	 * Starts true so the first onResume draws the login state; refreshLoginState clears it, and
	 * because it is public static, other code can set it again to force a redraw on the next
	 * resume.
	 */
	public static boolean needsRefresh = true;
	private RelativeLayout settingsLayout;
	private ImageView loginIcon;
	private LinearLayout feedbackLayout;
	private LinearLayout shareLayout;
	ImageView avatarView;
	TextView userNameText;
	TextView balanceText;
	private LinearLayout bindVillageLayout;
	private LinearLayout rootLayout;
	private TextView loginLabel;
	private LinearLayout syncLayout;
	private RelativeLayout noticeLayout;
	/**
	 * Static, so updateBadge can reach the badge view without an instance; it stays null until
	 * onCreate has run, which is why updateBadge checks it.
	 */
	private static TextView messageBadge;
	// 关注房租房登录状态改变的相关变量
	private View gzfPanel;
	private View localPanel;
	private TextView stateText;
	private LinearLayout paymentLayout;
	// 退出登录相关:
	private LinearLayout dialogLayout;
	private ChoiceDialog optionsDialog;
	private String[] dialogItems = null;
	Button logoutButton;

	SharedPreferences.Editor prefsEditor = null;

	LinearLayout loginPromptLayout;
	LinearLayout userInfoLayout;
	
	// 注册handler
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new MessageHandler(this);
	
	/**
	 * Replaced by a fresh popup on each showSharePopup call.
	 */
	PopupWindow sharePopup = null;
	private Button popupCloseButton;
	private TextView sinaWeiboView;
	private TextView tencentWeiboView;
	private TextView qqView;
	private TextView qzoneView;
	private TextView wechatView;
	private TextView wechatMomentsView;

	/**
	 * Set by prepareShareLogo in onCreate; shareToPlatform appends "logo.png" to it, so sharing
	 * depends on onCreate having run first.
	 */
	private String storageDir;
	/**
	 * 封装好的加载图片类
	 */
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	/**
	 * 加载策略
	 */
	private BitmapDisplayConfig displayConfig;

	/**
	 * 加载图片
	 */
	private void loadImage(String urlDir, ImageView view) {
		// The loader and its config are created together on first use, so later calls reuse one
		// loader and its cache.
		if (bitmapUtils == null) {
			displayConfig = new BitmapDisplayConfig();
			bitmapUtils = new com.lidroid.xutils.BitmapUtils(this);
		}
		view.setVisibility(ImageView.VISIBLE);
		
		// RGB_565 stores 2 bytes per pixel instead of 4, and capping the size at the screen keeps
		// large photos from being decoded at full resolution.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		
		ImageLoadListener imageLoader = new ImageLoadListener(this);
		bitmapUtils.display(view, urlDir, displayConfig, imageLoader);
	}
	
	/**
	 * Replaces the village list and rebuilds houses as a new list in village order, so with two
	 * villages of 2 and 3 houses, houses holds 5 entries. A null or empty village list leaves
	 * houses empty but never null.
	 */
	public static void setVillages(final List<VillageInfoBean> villages1) {
		villages = villages1;
		houses = new ArrayList<HouseInfoBean>();
		if(villages1 != null && villages1.size() > 0) {
			
			for(int i = 0; i < villages1.size(); i++) {
				houses.addAll(villages1.get(i).getH());
			}
		}
	}

	/**
	 * 分享设置到哪一个平台
	 */
	private void shareToPlatform(boolean silent, String platform, boolean gzfLogin) {
		// Every share carries the app name, a fixed link and the logo written by prepareShareLogo;
		// a null platform leaves the platform choice to the share UI, though onClick always passes
		// a name.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://app.example/");
		oks.setImagePath(storageDir + "logo.png");
		oks.setText( "http://app.example/");
		oks.setUrl("http://app.example/");
		oks.setComment(getString(R.string.share_comment));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.example/");
		oks.setSilent(true);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(this);
	}

	/**
	 * 更新通知标示
	 */
	final void updateBadge() {
		// The stored count is shown only to a logged-in user with at least one message, so a count
		// of 3 shows "3", while a logged-out user or a count of 0 hides the badge.
		if (messageBadge != null) {
			int yetCount = PrefsUtil.getMessageCount(AppApplication.getInstance()
					.getApplicationContext());
			if (AppApplication.getInstance().isLoggedIn() && yetCount > 0) {
				messageBadge.setText(yetCount + "");
				messageBadge.setVisibility(View.VISIBLE);
			} else {
				messageBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clearing the flag first means onResume skips this work until someone sets it again.
	 */
	final void refreshLoginState() {
		needsRefresh = false;
		
		// The two modes check login differently: the isGzf mode uses isEnabled(), while the other
		// mode uses isLoggedIn() and adds the photo, masked name and balance.
		if(SmartMainGZF.isGzf) {
			//关注房打开界面
			bindVillageLayout.setVisibility(View.GONE);
			syncLayout.setVisibility(View.VISIBLE);
			gzfPanel.setVisibility(View.VISIBLE);
			localPanel.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.GONE);
			
			if (AppApplication.getInstance().isEnabled()) {
				userInfoLayout.setVisibility(View.VISIBLE);
				loginPromptLayout.setVisibility(View.GONE);
				logoutButton.setVisibility(View.VISIBLE);
				
				// A circular placeholder avatar is drawn from a bundled image; in this mode it is
				// never replaced by a remote photo.
				Bitmap avatar = BitmapFactory.decodeResource(getResources(),
						R.drawable.merchant_userer_bg);
				CircleBitmapDrawable circleBitmapDrawable = new CircleBitmapDrawable(
						avatar, 360, 0);
				avatarView.setImageDrawable(circleBitmapDrawable);
				
				String loginName = AppApplication.getInstance().getGzfUserInfo().getLoginName();
				userNameText.setText(loginName + "");
				stateText.setText(getString(R.string.gzf_user_center_logout));
			} else {
				userInfoLayout.setVisibility(View.GONE);
				loginPromptLayout.setVisibility(View.VISIBLE);
				logoutButton.setVisibility(View.GONE);
			}
			
		} else {
			//绑定房打开界面
			bindVillageLayout.setVisibility(View.VISIBLE);
			syncLayout.setVisibility(View.GONE);
			//显示房租房面板,隐藏关注房面板
			gzfPanel.setVisibility(View.GONE);
			localPanel.setVisibility(View.VISIBLE);
			stateText.setText(getString(R.string.user_state_local));
			
			// The new-version dot is only ever shown here, never hidden, so it stays visible until
			// the view is recreated.
			boolean hasItem = PrefsUtil.hasNewVersion(this);
			if(hasItem) {
				findViewById(R.id.dot_new_version).setVisibility(View.VISIBLE);
			} 
			// 绑房租房的界面
			if (AppApplication.getInstance().isLoggedIn()) {
				// The placeholder is set before loadImage, so the circle stays visible while the
				// photo loads or if loading fails.
				userInfoLayout.setVisibility(View.VISIBLE);
				loginPromptLayout.setVisibility(View.GONE);
				logoutButton.setVisibility(View.VISIBLE);
				Bitmap avatar = BitmapFactory.decodeResource(getResources(),
						R.drawable.merchant_userer_bg);
				CircleBitmapDrawable circleBitmapDrawable = new CircleBitmapDrawable(
						avatar, 360, 0);
				avatarView.setImageDrawable(circleBitmapDrawable);
				
				String imgUrl = AppApplication.getInstance().getUserInfo().getPhotoUrl();
				loadImage(imgUrl, avatarView);
				
				String name = AppApplication.getInstance().getUserInfo().getLogin_Name();
				// Only phone-like names are masked: an 11-character name keeps characters 0-2 and
				// 7-10 with "****" between, so "13812345678" shows as "138****5678"; other names
				// show as they are.
				String loginName = StringHelper.formatPhone(name);
				userNameText.setText(loginName);
				
				// String concatenation turns the balance into text, and the " 0" branch covers an
				// empty result.
				String balance = AppApplication.getInstance().getUserInfo().getLM() + "";
				balanceText.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(balance)) {
					balanceText.setText(" 0");
				} else {
					balanceText.setText(balance);
				}

			} else {
				userInfoLayout.setVisibility(View.GONE);
				loginPromptLayout.setVisibility(View.VISIBLE);
				logoutButton.setVisibility(View.GONE);
			}
			
		}
	
	}

	/**
	 * 准备分享的时候，把logo放到指定的目录中
	 */
	private void prepareShareLogo() {
		// mkdir creates only the last directory; the parent is the external storage root.
		storageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tsl/";
		File file = new File(storageDir);
		if (!file.exists()) {
			file.mkdir();
		}

		// The file is overwritten on every onCreate, and any failure is only printed, so a share
		// may then go out with no image.
		file = new File(storageDir + "logo.png");

		try {

			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));

			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon_90);
			// The app icon is written as JPEG at quality 80, whatever the file extension says.
			logo.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Views are told apart only by id; the share-platform cases come from the popup views that
		// showSharePopup wires to this same listener.
		switch (v.getId()) {
		case R.id.logout_btn: // "退出帐号"
			showLogoutDialog();
			break;
		case R.id.mine_item_feedback:
			intent = new Intent(this, FaceBackActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_item_share:
			showSharePopup();
			break;
		// Tapping the avatar opens the user screen only when isEnabled() is false.
		case R.id.merchant_userer_bg:
			if (!AppApplication.getInstance().isEnabled()) {
				intent = new Intent(this, UserActivity.class);
				startActivity(intent);
			}
			break;
		// The item listener is attached again before each show, binding the dialog to this
		// activity.
		case R.id.dialog_btn:
			optionsDialog.setOnItemClickListener(new ChoiceListener(this));
			optionsDialog.show();
			break;
		// The login icon and the login label share one case; the current mode decides which login
		// screen opens.
		case R.id.login_to:
		case R.id.mine_gzf_login: {
			if (SmartMainGZF.isGzf) {
				intent = new Intent(this, GZFLogin.class);
			} else {
				intent = new Intent(this, LoginUi.class);
			}
			startActivity(intent);
			break;
		}
		// A logged-out tap goes to the login screen for the current mode instead of the message
		// center.
		case R.id.mine_item_notice:
			// 消息中心
			if(!AppApplication.getInstance().isLoggedIn()) {
				//关注房行为
				if(SmartMainGZF.isGzf) {
					intent = new Intent(this, GZFLogin.class);
				} else {
					intent = new Intent(this, LoginUi.class);
				}
			} else {
				intent = new Intent(this, NoticeCenterCategoryActivity.class);
			}
			
			startActivity(intent);
			break;
		case R.id.right_text_btn:
			intent = new Intent(this, NewSettingActivity.class);
			startActivity(intent);
			break;
		// Unlike the notice entry, a logged-out tap here always opens LoginUi, whatever the mode.
		case R.id.mine_item_bind:
			if(AppApplication.getInstance().isLoggedIn()) {
				intent = new Intent(this, UserBandVillageList.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginUi.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_item_sync:
			intent = new Intent(this, TongbuListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_item_doorgetPre:
			intent = new Intent(this, PayShouzhiRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_share_sinaweibo:
			shareToPlatform(false, "SinaWeibo", false);
			break;
		case R.id.mine_share_tencentweibo:
			shareToPlatform(false, "TencentWeibo", false);
			break;
		case R.id.mine_share_qzone:
			shareToPlatform(false, "QZone", false);
			break;
		case R.id.mine_share_wechat:
			shareToPlatform(false, "Wechat", false);
			break;
		case R.id.mine_share_wxmoments:
			shareToPlatform(false, "WechatMoments", false);
			break;
		case R.id.mine_share_qq:
			shareToPlatform(false, "QQ", false);
			break;
		}
	}

	/**
	 * The layout is inflated again on every call and the share fields are rebound to the new
	 * views, so they always refer to the popup on screen.
	 */
	private void showSharePopup() {

		LayoutInflater inflater = LayoutInflater.from(getBaseContext());

		View contentView = inflater.inflate(R.layout.share_view, null, false);

		popupCloseButton = (Button) contentView
				.findViewById(R.id.btn_popup_close);
		qqView = (TextView) contentView.findViewById(R.id.mine_share_qq);
		qzoneView = (TextView) contentView.findViewById(R.id.mine_share_qzone);
		sinaWeiboView = (TextView) contentView
				.findViewById(R.id.mine_share_sinaweibo);
		tencentWeiboView = (TextView) contentView
				.findViewById(R.id.mine_share_tencentweibo);
		wechatView = (TextView) contentView
				.findViewById(R.id.mine_share_wechat);
		wechatMomentsView = (TextView) contentView
				.findViewById(R.id.mine_share_wxmoments);
		qqView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		sinaWeiboView.setOnClickListener(this);
		tencentWeiboView.setOnClickListener(this);
		wechatView.setOnClickListener(this);
		wechatMomentsView.setOnClickListener(this);

		// The popup covers the whole window and is shown at the bottom of the root layout; the
		// false argument makes it non-focusable.
		sharePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		sharePopup
				.setAnimationStyle(android.R.style.Widget_Holo_Light_ListPopupWindow);
		sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

		// Taps on the popup background and on the close button go to their own listeners, each
		// given this activity.
		contentView.setOnClickListener(new PopupTouchListener(this));
		
		popupCloseButton.setOnClickListener(new PopupCloseListener(this));
	}

	/**
	 * The stored message count is cleared and the badge hidden before the dialog appears, so they
	 * stay cleared even if the user cancels.
	 */
	private void showLogoutDialog() {
		// 清空缓存的通知信息内容
		PrefsUtil.setMessageCount(this, 0);
		updateBadge();
		// The confirm and cancel choices are handled by LogoutListener.
		ConfirmDialog
				.show(NewWodeActivity.this,
						getString(R.string.dialog_title),
						getString(R.string.logout_prompt),
						NewWodeActivity.this.getString(R.string.confirm),
						NewWodeActivity.this.getString(R.string.cancel),
						new LogoutListener(this));
	}

	/**
	 * The order matters: the share SDK is initialised before any share, the views are bound before
	 * listeners are set, and the choice dialog is built last from dialogItems.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode);
		ShareSDK.initSDK(this);

		// Two entries, a login label and a logout label, which become the options of the choice
		// dialog.
		dialogItems = new String[] {
				getResources().getString(R.string.gzf_user_center_login),
				getResources().getString(R.string.gzf_user_center_logout), };
		
		//获取SharedPreferences对象  
		prefsEditor = SmartMainGZF.gzfPreferences.edit();

		// Requires SmartMainGZF.gzfPreferences to be set before this activity is created, since
		// the line above calls edit() on it.
		settingsLayout = (RelativeLayout) findViewById(R.id.right_text_btn);
		// 现在有的是登录图标
		loginIcon = (ImageView) findViewById(R.id.login_to);
		loginIcon.setOnClickListener(this);
		
		settingsLayout.setOnClickListener(this);
		loginPromptLayout = (LinearLayout) findViewById(R.id.mine_user_login);
		userInfoLayout = (LinearLayout) findViewById(R.id.mine_user_loginfo);
		avatarView = (ImageView) findViewById(R.id.merchant_userer_bg);
		userNameText = (TextView) findViewById(R.id.merchant_username);
		balanceText = (TextView) findViewById(R.id.mine_balance);
		stateText = (TextView) findViewById(R.id.user_state);
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_btn);
		logoutButton = (Button) findViewById(R.id.logout_btn);
		rootLayout = (LinearLayout) findViewById(R.id.mine_root_layout);
		gzfPanel = findViewById(R.id.mine_gzf_panel);
		localPanel = findViewById(R.id.mine_local_panel);
		loginLabel = (TextView) findViewById(R.id.mine_gzf_login);
		feedbackLayout = (LinearLayout) findViewById(R.id.mine_item_feedback);
		shareLayout = (LinearLayout) findViewById(R.id.mine_item_share);
		noticeLayout = (RelativeLayout) findViewById(R.id.mine_item_notice);
		noticeLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		messageBadge = (TextView) findViewById(R.id.mine_notice_badge);

		// 关注房下登录状态查看使用
		loginPromptLayout = (LinearLayout) findViewById(R.id.mine_user_login);
		userInfoLayout = (LinearLayout) findViewById(R.id.mine_user_loginfo);
		avatarView = (ImageView) findViewById(R.id.merchant_userer_bg);
		userNameText = (TextView) findViewById(R.id.merchant_username);
		balanceText = (TextView) findViewById(R.id.mine_balance);
		// The balance stays hidden until refreshLoginState shows it for a logged-in user in the
		// non-isGzf mode.
		balanceText.setVisibility(View.GONE);
		// 绑定房租房的入口
		bindVillageLayout = (LinearLayout) findViewById(R.id.mine_item_bind);
		bindVillageLayout.setOnClickListener(this);
		loginLabel = (TextView) findViewById(R.id.mine_gzf_login);
		feedbackLayout = (LinearLayout) findViewById(R.id.mine_item_feedback);
		shareLayout = (LinearLayout) findViewById(R.id.mine_item_share);
		syncLayout = (LinearLayout) findViewById(R.id.mine_item_sync);

		paymentLayout = (LinearLayout) findViewById(R.id.mine_item_doorgetPre);
		paymentLayout.setOnClickListener(this);

		shareLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		loginLabel.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		dialogLayout.setOnClickListener(this);
		syncLayout.setOnClickListener(this);

		// The settings icon is turned into a circular drawable with the same radius and offset
		// arguments used for the avatars.
		Bitmap avatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_setting);
		CircleBitmapDrawable circleBitmapDrawable = new CircleBitmapDrawable(
				avatar, 360, 0);

		loginIcon.setImageDrawable(circleBitmapDrawable);

		avatarView.setOnClickListener(this);

		// 准备分享使用的logo
		prepareShareLogo();
		// Created once here and shown from onClick, which needs dialogItems to be filled already.
		optionsDialog = new ChoiceDialog(this);
		optionsDialog.setItems(dialogItems);
	}

	

	/**
	 * onResume runs after onCreate and again each time the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 刷新通知标示
		updateBadge();
		// The handler is registered on every resume, so AppApplication's update handler points at
		// the most recently resumed instance.
		AppApplication.getInstance().setUpdateHandler(messageHandler);
		// 需要时刷新登录状态
		if(needsRefresh) {
			// Called only while needsRefresh is set, so returning to this page does not redraw the
			// login state unless something asked for it.
			refreshLoginState();
		}
	}

}
