/*
 * Runs the app's main screen: a bottom RadioGroup picks one of five tabs (ten-yuan, 9.9, worth
 * browsing, brand sale, user center), and each tab shows its own fragment container while the
 * others are hidden. Tab fragments are rebuilt with a fresh Bundle of class ids whenever there is
 * none yet or the tab's last-load Date is more than expireTime minutes old, and the matching
 * shared MApplication product list is cleared first. Sub-category RadioGroups pick the class id
 * and scroll their bar to the chosen button. A background thread fetches ad info, and the
 * main-thread Handler then schedules image downloads and may open MainGuid2.
 */
package com.callavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.belsadex.comp.CFun;
import com.belsadex.comp.DateUtil;
import com.belsadex.comp.DownLoadImage;
import com.belsadex.comp.MainPreferences;
import com.belsadex.comp.NewAdUtils;
import com.belsadex.comp.loginHistory;
import com.belsadex.entities.NewAdInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类的主要功能是：主菜单的显示及处理，点击各按钮切换不同的栏目
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "l";
	/**
	 * Slot 0 holds the ten-yuan fragment, slot 1 the channel-3 fragment and slot 2 any other
	 * channel, all filled by GetFragment; the ten-yuan tab reads slot 0 to decide whether to
	 * reload.
	 */
	private ProductFragment[] fragment;
	/**
	 * Created once by GetUserCenter in onCreate; onActivityResult forwards to it, so it must
	 * already exist when a result arrives.
	 */
	private SettingActivity setFragment; // 设置
	/**
	 * Stays null until GetProduct9 first runs, and a null value forces a load when the 9.9 tab is
	 * chosen.
	 */
	private ProductFragment fragment9;
	// 底部导航 值得逛 9.9 品牌特卖
	private RadioGroup group, groupZdg, groupNine, groupbrand; 
	/**
	 * worthButton's index equals the worth class number 0..10; brandButton's index is only the
	 * button's place in the scroll bar and is not a brand class number.
	 */
	private RadioButton[] worthButton, brandButton; // 值得逛分类和品牌分类的按钮
	private FrameLayout titleFrame; // 标题所在的FrameLayout
	// 放值得逛分类的滚动条
	private HorizontalScrollView hZDGView, hBrandView;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private NewWorthFragment worthFragment;
	private BrandFragment brandFragment;
	private Button Btnsearch;// 搜索
	/**
	 * Screen width in pixels, read in onCreate before any button width is set.
	 */
	private int mobileWidth;
	// 标题
	private TextView tvTitle;
	// 版本检测
	private UpdateManager mUpdateManager;
	/**
	 * Starts true and is overwritten once in onCreate.
	 */
	private boolean haveNetwork = true;
	// 成员变量的定义
	private Date preOnPauseDate = new Date(); // 用于存放上次打开时间,十元包邮
	private Date preOnPauseDateShi = new Date(); // 用于存放上次打开时间,市品特卖
	private Date preOnPauseDateZDG = new Date(); // 用于存放上一次打开时间，值得逛
	private Date preOnPauseDatePP = new Date(); // 品牌特卖
	private Date preOnPauseDate9 = new Date(); // 9.9
	/**
	 * A reload needs DateUtil.GetMinite to return more than 60; a result of exactly 60 keeps the
	 * current data because the tests use a strict greater-than.
	 */
	private int expireTime = 60; // 数据过期时间，单位分
	/**
	 * Set as the top drawable of rbrandBtn each time the brand tab is selected.
	 */
	Drawable drawableTop;
	MainPreferences mPreferences;
	/**
	 * Keys 1..5 map to brand1..brand5, while keys 6..9 map to brand7..brand10, so a key does not
	 * always match the number in the button id.
	 */
	private Map<Integer, RadioButton> bigClassMap = new HashMap<Integer, RadioButton>();// 放品牌特卖的一级分类按钮
	/**
	 * Decided by the Handler; only when it is true is MainGuid2 started.
	 */
	private boolean show2 = false;
	/**
	 * Written on the background thread in InitGridData and read on the main thread once message 0
	 * arrives.
	 */
	private NewAdInfo newAd = null;
	/**
	 * The Handler skips any ad whose Id, as a string, equals this stored code.
	 */
	private String adCode = "";
	/**
	 * Comes from the "froms" extra. onResume clears it on a reload, so later Handler runs use the
	 * 5000 ms delay and the "mainguid" check no longer blocks the guide.
	 */
	private String fromActivity = "";

	// 进入应用程序时候执行的方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Registers MApplication.WX_APP_ID with the WX API before the rest of the screen is set
		// up.
		IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, null);
		api.registerApp(MApplication.WX_APP_ID);
		
		// 初始化SharedPreference
		mPreferences = new MainPreferences();

		// Preferences must be set up before reading user sex and ad code, and before the tab code
		// calls getIndexShowClass.
		mPreferences.initPrefences(MainActivity.this);
		MApplication.currentUserSex = mPreferences.getUserSex();
		adCode = mPreferences.getAdCode();
		// 显示内容的三个fragment
		fragment = new ProductFragment[3];

		Btnsearch = (Button) findViewById(R.id.searchBtn);
		tvTitle = (TextView) findViewById(R.id.TextViewcategoryName);
		titleFrame = (FrameLayout) findViewById(R.id.fTitle);
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.CheckVesion(false);
		loginHistory loginH = new loginHistory(this);
		loginH.UpdateStatus();
		// 初始化fragment管理器
		fragmentManager = getSupportFragmentManager();
		// 底部导航的按钮组
		group = (RadioGroup) findViewById(R.id.bottom_group);
		// The activity itself handles bottom-tab changes in onCheckedChanged below.
		group.setOnCheckedChangeListener(this);
		// 9.9的子类别事件
		groupNine = (RadioGroup) findViewById(R.id.nineclass_group);
		// Any change of 9.9 sub-category rebuilds fragment9 straight away, with no expiry check.
		groupNine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				GetProduct9();
			}
		});

		// The width must be known before SetWorthItemWidth, SetBrandButtonWidth and GetWorthClass,
		// which passes it as "mwidth".
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mobileWidth = dm.widthPixels;
		MApplication.mobileWidth = mobileWidth;
		// 值得逛的子类别事件
		hZDGView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		groupZdg = (RadioGroup) findViewById(R.id.zdg_group);
		// A stale worth list is cleared before the rebuild, but preOnPauseDateZDG is left as it
		// is; only a tab switch or onResume renews it.
		groupZdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (preOnPauseDateZDG != null && DateUtil.GetMinite(new Date(), preOnPauseDateZDG) > expireTime) {
					MApplication.productListZDG.clear();
				}
				GetWorthClass(0);
			}
		});
		// 品牌特卖的子类别滚动条
		hBrandView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewBrand);
		// 品牌特卖分类的事件
		groupbrand = (RadioGroup) findViewById(R.id.brandclass_group);
		// Unlike the worth bar, this renews the brand timestamp when it clears the stale list, and
		// then rebuilds the brand fragment in every case.
		groupbrand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int childid) {
				if (preOnPauseDatePP != null && DateUtil.GetMinite(new Date(), preOnPauseDatePP) > expireTime) {
					preOnPauseDatePP = new Date();
					MApplication.productBrandList.clear();
				}
				GetBrandClass(0);
			}
		});
		// 搜索事件
		Btnsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				// The search screen starts with FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
		// 传送系统设置
		GetUserCenter();

		// 值得逛分类
		worthButton = new RadioButton[11];
		// Each button's array index is its worth class number, and GetWorthClass uses that index
		// to find the button to scroll to.
		worthButton[0] = (RadioButton) findViewById(R.id.radio_zdg0);
		worthButton[1] = (RadioButton) findViewById(R.id.radio_zdg1);
		worthButton[2] = (RadioButton) findViewById(R.id.radio_zdg2);
		worthButton[3] = (RadioButton) findViewById(R.id.radio_zdg3);
		worthButton[4] = (RadioButton) findViewById(R.id.radio_zdg4);
		worthButton[5] = (RadioButton) findViewById(R.id.radio_zdg5);
		worthButton[6] = (RadioButton) findViewById(R.id.radio_zdg6);
		worthButton[7] = (RadioButton) findViewById(R.id.radio_zdg7);
		worthButton[8] = (RadioButton) findViewById(R.id.radio_zdg8);
		worthButton[9] = (RadioButton) findViewById(R.id.radio_zdg9);
		worthButton[10] = (RadioButton) findViewById(R.id.radio_zdg10);
		// 品牌分类
		brandButton = new RadioButton[12];
		// The order here is the order GetBrandClass searches to find the checked button's position
		// for scrolling.
		brandButton[0] = (RadioButton) findViewById(R.id.radio_brand99);
		brandButton[1] = (RadioButton) findViewById(R.id.radio_brand98);
		brandButton[2] = (RadioButton) findViewById(R.id.radio_brand97);
		brandButton[3] = (RadioButton) findViewById(R.id.radio_brand1);
		brandButton[4] = (RadioButton) findViewById(R.id.radio_brand5);
		brandButton[5] = (RadioButton) findViewById(R.id.radio_brand3);
		brandButton[6] = (RadioButton) findViewById(R.id.radio_brand9);
		brandButton[7] = (RadioButton) findViewById(R.id.radio_brand7);
		brandButton[8] = (RadioButton) findViewById(R.id.radio_brand4);
		brandButton[9] = (RadioButton) findViewById(R.id.radio_brand8);
		brandButton[10] = (RadioButton) findViewById(R.id.radio_brand2);
		brandButton[11] = (RadioButton) findViewById(R.id.radio_brand10);
		// 各一级分类的ID缓存
		bigClassMap.put(1, (RadioButton) findViewById(R.id.radio_brand1));
		bigClassMap.put(2, (RadioButton) findViewById(R.id.radio_brand2));
		bigClassMap.put(3, (RadioButton) findViewById(R.id.radio_brand3));
		bigClassMap.put(4, (RadioButton) findViewById(R.id.radio_brand4));
		bigClassMap.put(5, (RadioButton) findViewById(R.id.radio_brand5));
		bigClassMap.put(6, (RadioButton) findViewById(R.id.radio_brand7));
		bigClassMap.put(7, (RadioButton) findViewById(R.id.radio_brand8));
		bigClassMap.put(8, (RadioButton) findViewById(R.id.radio_brand9));
		bigClassMap.put(9, (RadioButton) findViewById(R.id.radio_brand10));

		// 设置值得逛分类的宽度
		SetWorthItemWidth();
		// 设置品牌特卖分类的宽度
		SetBrandButtonWidth();
		// 获取传递的参数值
		Bundle bundle = this.getIntent().getExtras();
		// 获取传递过来的值，判断是否是直接打开值得逛
		String startClass = bundle.getString("to", "");
		
		fromActivity = bundle.getString("froms", "");
		// 检测网络模式
		haveNetwork = CFun.isNetworkConnected(MainActivity.this);

		// 如果是直接打开值得逛的话就
		if (startClass.equals("zdg")) {
			// Checking radio_4 and calling onCheckedChanged runs the worth branch. rbrandBtn is
			// assigned only afterwards, which is fine because this path never reaches the brand
			// branch.
			group.check(R.id.radio_4);
			onCheckedChanged(group, R.id.radio_4);
		} else {
			// In every other case only the ten-yuan fragment is built into fragment_container1.
			GetFragment(0, 0, true);
			
		}
		drawableTop = getResources().getDrawable(R.drawable.bottom_button3);
		rbrandBtn = (RadioButton) findViewById(R.id.radioBrand_5);
		// Starts the first ad fetch; its result arrives later through the Handler.
		InitGridData();
	}

	// 设置品牌每个分类的宽度
	private void SetBrandButtonWidth() {
		// Width plus two 30 px margins fills a quarter of the screen: at 1080 px, 1080/4-60 = 210
		// wide, plus 60 of margins is 270, so four buttons fit across.
		int itemWidth = mobileWidth / 4 - 60;
		for (int i = 0; i < brandButton.length; i++) {
			LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) brandButton[i].getLayoutParams();
			pam.width = itemWidth;
			pam.rightMargin = 30;
			pam.leftMargin = 30;
			brandButton[i].setLayoutParams(pam);
		}
	}

	// 设置值得逛每个分类的宽度
	private void SetWorthItemWidth() {
		// At 1080 px each worth button is 216 wide, so five fit across. A screen 300 px or
		// narrower gives 60 or less, and the layout's own widths are kept.
		int itemWidth = mobileWidth / 5;
		if (itemWidth > 60) {
			for (int i = 0; i < worthButton.length; i++) {
				LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) worthButton[i].getLayoutParams();
				pam.width = itemWidth;
				worthButton[i].setLayoutParams(pam);
			}
		}
	}

	/**
	 * Every sub-category bar and content container is hidden first, the title is shown and search
	 * is hidden; each case then shows only its own views. An unknown id leaves just the title
	 * visible.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 隐藏子分类
		FrameLayout fl = (FrameLayout) findViewById(R.id.zdgClass);
		FrameLayout fb = (FrameLayout) findViewById(R.id.brandClass);
		FrameLayout f9 = (FrameLayout) findViewById(R.id.nineClass);
		fl.setVisibility(View.GONE);
		fb.setVisibility(View.GONE);
		f9.setVisibility(View.GONE);
		RelativeLayout fc1Panel = (RelativeLayout) findViewById(R.id.fragment_container1Panel);
		FrameLayout fc2 = (FrameLayout) findViewById(R.id.fragment_container2);
		FrameLayout fc1 = (FrameLayout) findViewById(R.id.fragment_container1);
		FrameLayout fc3 = (FrameLayout) findViewById(R.id.fragment_container3);
		FrameLayout fc5 = (FrameLayout) findViewById(R.id.fragment_container5);
		FrameLayout fc6 = (FrameLayout) findViewById(R.id.fragment_container6);
		fc1Panel.setVisibility(View.GONE);
		fc2.setVisibility(View.GONE);
		fc3.setVisibility(View.GONE);
		fc5.setVisibility(View.GONE);
		fc6.setVisibility(View.GONE);
		titleFrame.setVisibility(View.VISIBLE);
		Btnsearch.setVisibility(View.GONE);
		switch (checkedId) {
			default :
				break;
			case R.id.radio_1 : // 十元包邮
				tvTitle.setText("十元包邮");
				Btnsearch.setVisibility(View.VISIBLE);
				// 判断时间是否过期
				if (fragment[0] == null || fragment[0].isError()
						|| DateUtil.GetMinite(new Date(), preOnPauseDate) > expireTime) {
					MApplication.productClassFirstList.clear();
					fc1.removeAllViews();
					GetFragment(0, 0, true);
					preOnPauseDate = new Date();
				}
				fc1Panel.setVisibility(View.VISIBLE);
				break;
			// Hides the title and shows the brand bar and fragment_container5, rebuilding only
			// when there is no brand fragment or the data is stale.
			case R.id.radioBrand_5 : {
				titleFrame.setVisibility(View.GONE);
				tvTitle.setText("品牌特卖");
				fb.setVisibility(View.VISIBLE);
				fc5.setVisibility(View.VISIBLE);
				if (brandFragment == null
						|| (preOnPauseDatePP != null && DateUtil.GetMinite(new Date(), preOnPauseDatePP) > expireTime)) {
					preOnPauseDatePP = new Date();
					MApplication.productBrandList.clear();
					GetBrandClass(0);
				}
				rbrandBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTop, null, null);
				break;
			}
			// productClassFirstList is shared with the ten-yuan tab, so a stale reload here also
			// empties that tab's list.
			case R.id.radio_2 : // 9.9
				// 判断时间是否过期
				titleFrame.setVisibility(View.GONE);
				fc2.setVisibility(View.VISIBLE);
				f9.setVisibility(View.VISIBLE);
				if (fragment9 == null
						|| (preOnPauseDate9 != null && DateUtil.GetMinite(new Date(), preOnPauseDate9) > expireTime)) {
					preOnPauseDate9 = new Date();
					MApplication.productClassFirstList.clear();
					GetProduct9();

					// The tag records the preference value the fragment was built with. The else
					// branch parses it on return and rebuilds if the preference has changed since.
					fc2.setTag(mPreferences.getIndexShowClass());
				} else {
					int fs = Integer.parseInt(fc2.getTag().toString());
					if (fs != mPreferences.getIndexShowClass()) {
						GetProduct9();
						fc2.setTag(mPreferences.getIndexShowClass());
					}
				}
				break;
			// Works like the 9.9 case, with fragment_container3's tag holding the preference value
			// used for the last worth load.
			case R.id.radio_4 :// 值得逛
				tvTitle.setText("值得逛");
				fl.setVisibility(View.VISIBLE);
				fc3.setVisibility(View.VISIBLE);
				if (worthFragment == null
						|| (preOnPauseDateZDG != null && DateUtil.GetMinite(new Date(), preOnPauseDateZDG) > expireTime)) {
					preOnPauseDateZDG = new Date();
					MApplication.productListZDG.clear();
					GetWorthClass(0);
					fc3.setTag(mPreferences.getIndexShowClass());
				} else {
					int fs = Integer.parseInt(fc3.getTag().toString());
					if (fs != mPreferences.getIndexShowClass()) {
						GetWorthClass(0);
						fc3.setTag(mPreferences.getIndexShowClass());
					}
				}
				break;
			// Only shows fragment_container6; the settings fragment was already placed there by
			// GetUserCenter in onCreate.
			case R.id.radio_6 : // 用户中心
				titleFrame.setVisibility(View.GONE);
				fc6.setVisibility(View.VISIBLE);
				break;
		}
	}

	// 获取9.9的产品
	private void GetProduct9() {
		// Class 9 is the default when no listed sub-button is checked; nine2, nine3 and nine4 map
		// to 3, 4 and 5.
		int nClass = 9;
		switch (groupNine.getCheckedRadioButtonId()) {
			default :
				break;
			case R.id.radio_nine2 :
				nClass = 3;
				break;
			case R.id.radio_nine3 :
				nClass = 4;
				break;
			case R.id.radio_nine4 :
				nClass = 5;
				break;
		}
		// A new fragment is built on every call and replaces whatever is in fragment_container2.
		fragment9 = new ProductFragment();

		fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("channel", nClass);
		fragment9.setArguments(bundle);
		fragmentTransaction.replace(R.id.fragment_container2, fragment9);

		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, for example when a listener fires late; the new fragment may then be lost if the
		// activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 退出账号
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			data.getBooleanExtra("boo_settingorder", false);
		}
		// Every result is forwarded to the settings fragment, whatever the request code.
		setFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置
	 */
	public void GetUserCenter() {
		try {
			// The settings fragment gets an empty Bundle, and any exception while committing is
			// dropped.
			setFragment = new SettingActivity();

			fragmentTransaction = fragmentManager.beginTransaction();

			Bundle bundle = new Bundle();

			setFragment.setArguments(bundle);

			fragmentTransaction.replace(R.id.fragment_container6, setFragment);

			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	/**
	 * 利用Fragment布局值得逛界面
	 */
	private void GetWorthClass(int bigClass) {
		int nClass;
		// Unlisted ids fall through to class 0, the same as radio_zdg0.
		switch (groupZdg.getCheckedRadioButtonId()) {
			default :
			case R.id.radio_zdg0 :
				nClass = 0;
				break;
			case R.id.radio_zdg1 :
				nClass = 1;
				break;
			case R.id.radio_zdg2 :
				nClass = 2;
				break;
			case R.id.radio_zdg3 :
				nClass = 3;
				break;
			case R.id.radio_zdg4 :
				nClass = 4;
				break;
			case R.id.radio_zdg5 :
				nClass = 5;
				break;
			case R.id.radio_zdg6 :
				nClass = 6;
				break;
			case R.id.radio_zdg7 :
				nClass = 7;
				break;
			case R.id.radio_zdg8 :
				nClass = 8;
				break;
			case R.id.radio_zdg9 :
				nClass = 9;
				break;
			case R.id.radio_zdg10 :
				nClass = 10;
				break;
		}
		int curRadioPosition = 0;
		// Scrolls so the button two places left of the chosen one is at the left edge. For class
		// 5, that is worthButton[3].getLeft(); classes 0..2 scroll to 0.
		if (nClass > 2) {
			curRadioPosition = worthButton[nClass - 2].getLeft();
		}
		hZDGView.smoothScrollTo(curRadioPosition, 0);
		try {
			worthFragment = new NewWorthFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("bigclass", nClass);
			bundle.putInt("mwidth", mobileWidth);
			worthFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container3, worthFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	private void GetBrandClass(int bigClass) {
		int nClass;
		// Any id not listed falls through to class 1, the same as radio_brand1.
		switch (groupbrand.getCheckedRadioButtonId()) {
			default :
			case R.id.radio_brand1 :
				nClass = 1;
				break;
			case R.id.radio_brand2 :
				nClass = 2;
				break;
			case R.id.radio_brand3 :
				nClass = 3;
				break;
			case R.id.radio_brand4 :
				nClass = 4;
				break;
			case R.id.radio_brand5 :
				nClass = 5;
				break;
			case R.id.radio_brand7 :
				nClass = 7;
				break;
			case R.id.radio_brand8 :
				nClass = 8;
				break;
			case R.id.radio_brand9 :
				nClass = 9;
				break;
			case R.id.radio_brand10 :
				nClass = 10;
				break;
			case R.id.radio_brand97 :
				nClass = 97;
				break;
			case R.id.radio_brand98 :
				nClass = 98;
				break;
			case R.id.radio_brand99 :
				nClass = 99;
				break;
		}
		// If no button matches, curPosition stays 1 and the step below drops it to 0. A match at
		// index i scrolls to button i-1.
		int curPosition = 1;
		for (int i = 0; i < brandButton.length; i++) {
			if (brandButton[i] == this.findViewById(groupbrand.getCheckedRadioButtonId())) {
				curPosition = i;
				break;
			}
		}
		if (curPosition > 0) {
			curPosition = curPosition - 1;
		}
		// Removes the 30 px left margin so the earlier button shows in full. Checking brand5 at
		// index 4 scrolls to brandButton[3].getLeft()-30, and a negative result is clamped to 0.
		int curRadioPosition = brandButton[curPosition].getLeft() - 30;
		if (curRadioPosition < 0) {
			curRadioPosition = 0;
		}

		hBrandView.smoothScrollTo(curRadioPosition, 0);
		try {
			brandFragment = new BrandFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("bclass", nClass);
			brandFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container5, brandFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * 该方法主要用于切换不同的Fragment界面，channel为0时放入首页容器，为3时放入第二个容器，其余放入第三个容器
	 */
	public void GetFragment(int channel, int catid, boolean isIndex) {
		try {
			// isfirst is 1 only when the network was found connected.
			int isFirst = 0;
			// haveNetwork is set once in onCreate, so later calls from onResume reuse that result.
			if (haveNetwork) {
				isFirst = 1;
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("channel", channel);
			bundle.putInt("catid", catid);
			bundle.putInt("index", isIndex ? 1 : 0);// 十元包邮首页显示
			bundle.putInt("isfirst", isFirst);
			// fromindex is always 1 for fragments built here.
			bundle.putInt("fromindex", 1);
			if (channel == 0) {
				fragment[0] = new ProductFragment();
				fragment[0].setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container1, fragment[0]);
			} else if (channel == 3) {
				fragment[1] = new ProductFragment();
				fragment[1].setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container2, fragment[1]);
			} else {
				fragment[2] = new ProductFragment();
				fragment[2].setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container3, fragment[2]);
			}
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// 后退按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are ignored while the activity is finishing.
		if (isFinishing()) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 不在首页时先回到首页，否则弹出退出确认框
			if (group.getCheckedRadioButtonId() != R.id.radio_1) {
				group.check(R.id.radio_1);
			} else {
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				// 显示对话框
				isExit.show();
				// The custom layout is set after show(), because AlertDialog builds its own
				// content when first shown and that would replace it.
				Window window = isExit.getWindow();
				window.setContentView(R.layout.exit_dialog);
				Button ok = (Button) window.findViewById(R.id.btn_ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before finishing, exit empties all three shared product lists and both
						// image caches.
						MApplication.productBrandList.clear();
						MApplication.productClassFirstList.clear();
						MApplication.productListZDG.clear();
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.clearMemoryCache();
						imageLoader.clearDiscCache();
						isExit.cancel();
						finish();
					}
				});
				Button cancel = (Button) window.findViewById(R.id.btn_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isExit.cancel();
					}
				});
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) { // 菜单
			// Returning true consumes the menu key, so no default menu handling runs.
			return true;
		}
		return false;
	}

	/**
	 * Positive clears the three shared lists and finishes; negative and other buttons do nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE : // "确认"按钮退出程序
					MApplication.productBrandList.clear();
					MApplication.productClassFirstList.clear();
					MApplication.productListZDG.clear();
					finish();
					break;
				case AlertDialog.BUTTON_NEGATIVE : // "取消"按钮
					break;
				default :
					break;
			}
		}
	};

	// 初始化数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Waits 5000 ms, or 10 ms when the activity was started with a non-empty "froms"
				// extra.
				int delayMillis = 5000;
				// 如果是从其他界面启动的话，就缩短等待时间
				if (!fromActivity.equals("")) {
					delayMillis = 10;
				}
				// Ads are considered only when the fetch returned an ad with a positive Id that
				// differs from the stored adCode. After the delay, each image in adList is
				// downloaded with the "adtwo" tag.
				if (newAd != null && newAd.Id > 0 && !adCode.equals(String.valueOf(newAd.Id))) {
					// 判断是否在显示广告期内，显示隐藏
					show2 = !(DateUtil.CompareDateTime(newAd.StartDate));
					// 倒计数
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < newAd.adList.size(); i++) {
								new DownLoadImage().LoadImage(newAd.adList.get(i).imgUrl, "adtwo");
							}
						}
					}, delayMillis);

				}

				// show2 keeps its last value when the ad check above is skipped. When it is true,
				// MainGuid2 opens after 2000 ms with the ad serialized as "newad", unless the
				// launch came from "mainguid".
				if (show2 && !fromActivity.equals("mainguid")) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent loadingIntent = new Intent(MainActivity.this, MainGuid2.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("newad", newAd);
							loadingIntent.putExtras(bundle);
							MainActivity.this.startActivity(loadingIntent);
						}
					}, 2000);

				}
			}
		}
	};
	/**
	 * Assigned in onCreate after the first tab setup and read only by the brand case of
	 * onCheckedChanged.
	 */
	RadioButton rbrandBtn;

	// 重新加载数据
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the tab currently checked is tested for expiry. A stale tab renews its time, clears
		// its list, rebuilds, resets fromActivity and starts a new ad fetch; the user-center tab
		// is never reloaded here.
		if (group.getCheckedRadioButtonId() == R.id.radio_1) {
			if (preOnPauseDate != null && DateUtil.GetMinite(new Date(), preOnPauseDate) > expireTime) {
				preOnPauseDate = new Date();
				MApplication.productClassFirstList.clear();
				GetFragment(0, 0, true);
				fromActivity = "";
				InitGridData();
			}
		} else if (group.getCheckedRadioButtonId() == R.id.radio_2) {
			// As when the tab is entered: the checked 9.9 sub class reloads into fragment_container2.
			if (preOnPauseDate9 != null && DateUtil.GetMinite(new Date(), preOnPauseDate9) > expireTime) {
				preOnPauseDate9 = new Date();
				MApplication.productClassFirstList.clear();
				GetProduct9();
				fromActivity = "";
				InitGridData();
			}
		} else if (group.getCheckedRadioButtonId() == R.id.radio_4) {
			if (preOnPauseDateZDG != null && DateUtil.GetMinite(new Date(), preOnPauseDateZDG) > expireTime) {
				preOnPauseDateZDG = new Date();
				MApplication.productListZDG.clear();
				GetWorthClass(0);
				fromActivity = "";
				InitGridData();
			}
		} else if (group.getCheckedRadioButtonId() == R.id.radioBrand_5) {
			if (preOnPauseDatePP != null && DateUtil.GetMinite(new Date(), preOnPauseDatePP) > expireTime) {
				preOnPauseDatePP = new Date();
				MApplication.productBrandList.clear();
				GetBrandClass(0);
				fromActivity = "";
				InitGridData();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics agent is notified on every pause, matching the onResume call.
		MobclickAgent.onPause(this);
	}

	private void InitGridData() {
		// The ad fetch runs on its own thread and sends message 0 only if it succeeds. An
		// exception is printed and no message is sent, so the Handler does nothing for that fetch.
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					newAd = new NewAdUtils().GetAdInfo();
					handler.sendMessage(handler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		new Thread(runnable).start();

	}

}// end MainActivity
