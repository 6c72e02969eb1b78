/*
 * Shows the account screen as a fragment: a header with the signed-in user's nickname and round
 * portrait, or a login button, a role button labelled from the stored sex setting, shortcut
 * buttons that open fixed mobile web pages in ContentActivity, and rows for an update check,
 * clearing caches and the about screen. onCreateView looks up views, binds listeners and builds
 * the portrait image options. onResume then refreshes the header from UserLocal and the role label
 * from MainPreferences. onActivityResult refreshes the role again after an activity started for a
 * result returns.
 */
package com.callavio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.callavio.activity.LoginActivity;
import com.callavio.activity.MyScoreActivity;
import com.callavio.activity.UserInfoActivity;
import com.callavio.local.UserLocal;
import com.belsadex.comp.DownLoadImage;
import com.belsadex.comp.MainPreferences;
import com.belsadex.entities.User;

public class SettingActivity extends Fragment implements View.OnClickListener {
	/**
	 * Header area; tapping it opens UserInfoActivity, but only while initUser has left it
	 * clickable, which needs a signed-in user.
	 */
	private View topView;
	private  View welcomeView;
	/**
	 * Set by initUser on each resume; null means nobody is signed in, which GoToMyScore checks.
	 */
	private  User user;
	private TextView tvUsername;
	private Button btnRole, btnLogin;
	private ImageView ivHeadportrait;
	/**
	 * Built once in onCreateView and reused by initUser each time the portrait is loaded.
	 */
	private DisplayImageOptions options ;
	private MainPreferences mPreferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// The preferences must be initialised with the activity before initRole reads the sex
		// setting near the end of this method.
		mPreferences= new MainPreferences();
		mPreferences.initPrefences(getActivity());
		View rootView = inflater.inflate(R.layout.activity_setting, container,
				false);
		rootView.setEnabled(false);
		topView = rootView.findViewById(R.id.topLayout);
		welcomeView = topView.findViewById(R.id.welcome);
		
		btnRole=(Button)rootView.findViewById(R.id.btnRole);
		btnLogin = (Button)topView.findViewById(R.id.btnLogin);
		ivHeadportrait = (ImageView)topView.findViewById(R.id.user_img);
		tvUsername = (TextView)topView.findViewById(R.id.tvUsername);
		
		// Setting a listener also makes topView clickable; initUser turns that off again when no
		// user is signed in, so onResume's later call decides whether header taps reach onClick.
		btnLogin.setOnClickListener(this);
		btnRole.setOnClickListener(this);
		topView.setOnClickListener(this);

		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.btnWuLiu).setOnClickListener(this);
		rootView.findViewById(R.id.btnDingDan).setOnClickListener(this);
		rootView.findViewById(R.id.btnGouWuChe).setOnClickListener(this);
		rootView.findViewById(R.id.btnShouCangJia).setOnClickListener(this);
		
		// The corner radius is half the portrait side, e.g. a 120 px dimension gives 60, so the
		// square portrait is drawn as a circle. EXACTLY and RGB_565 keep the decoded bitmap small,
		// and one default drawable covers loading, an empty URL and failure.
		int imageSize = getResources().getDimensionPixelOffset(R.dimen.my_headportrait_width_height); 
		imageSize = imageSize >> 1;
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img)
				.showImageOnFail(R.drawable.user_img).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(imageSize))
				.build();
		
		// Labels the role button right away so it is not blank before onResume runs.
		initRole();
		
		
		RelativeLayout trset1_5=(RelativeLayout)rootView.findViewById(R.id.set_tableRow1_5);
		trset1_5.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View arg0) {
				// Each tap makes a new UpdateManager, replacing the one made at the end of
				// onCreateView, and runs the check with true.
				mUpdateManager = new UpdateManager(getActivity());
				mUpdateManager.CheckVesion(true);
				
			}  
		});
		
		RelativeLayout trset1_2=(RelativeLayout)rootView.findViewById(R.id.set_tableRow1_2);
		trset1_2.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				
				// Clears cached data in three places: the two WebView database files, the
				// ImageLoader memory and disk caches, and the images kept by DownLoadImage.
				// deleteDatabase returns false for an absent file rather than failing. The toast
				// shows after every call returns.
				getActivity().deleteDatabase("WebView.db");
				getActivity().deleteDatabase("WebViewCache.db");
				ImageLoader imageLoader = ImageLoader .getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				
				DownLoadImage download=new DownLoadImage();
				download.ClearImages();
				Toast toast=Toast.makeText(getActivity(), "\u7f13\u5b58\u6e05\u9664\u5b8c\u6bd5", Toast.LENGTH_SHORT);
				toast.show();
			}  
		});
		
		RelativeLayout trset1_3=(RelativeLayout)rootView.findViewById(R.id.set_tableRow1_3);
		trset1_3.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View arg0) {  
				Intent intent=new Intent();
				intent.setClass(getActivity(), AboutActivity.class);
				startActivity(intent);
				
			}  
		});
		
		TextView txtVersion=(TextView)rootView.findViewById(R.id.currentVersion);
	
		TextView txtNoteVersion=(TextView)rootView.findViewById(R.id.haveNewSoft);
		// The current version comes from MApplication.currentVesion; both text views are then
		// handed to CheckVesion.
		txtVersion.setText(MApplication.currentVesion);
		
        mUpdateManager = new UpdateManager(getActivity());
		
        mUpdateManager.CheckVesion(txtNoteVersion,txtVersion);
        
		return rootView;	
	}
	/**
	 * Held in a field so the manager made here or on a later tap stays referenced after the call
	 * returns.
	 */
	private UpdateManager mUpdateManager;
	@Override
	public void onResume() {		
		// Runs on each return to this screen, so signing in or out elsewhere shows here without
		// rebuilding the view; both refreshes happen before super.onResume.
		initUser();
		initRole();
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		initRole();
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the role and login buttons, the setting row and the four
		// shortcut buttons, dispatching by view id; any other id falls to default and does
		// nothing.
		switch (v.getId()) 
		{
			case R.id.topLayout:
				startActivity(new Intent(getActivity(),UserInfoActivity.class));
				break;
			case R.id.setting:
				startActivity(new Intent(getActivity(),SettingActivitySystem.class));
				break;
			case R.id.btnRole:
				startActivityForResult(new Intent(getActivity(),PersonActivity.class), 5);
				break;
			case R.id.btnLogin:
				startActivity(new Intent(getActivity(),LoginActivity.class));
				break;
			case R.id.btnDingDan:
				lookOrder();
				break;
			case R.id.btnWuLiu:
				lookLogistics();
				break;
			case R.id.btnGouWuChe:
				lookShopingCart();
				break;
			case R.id.btnShouCangJia:
				lookFavorite();
				break;
			default:
				break;
	    }
	}
	private void CommendUser() {
		Intent intent=new Intent();
		intent.setClass(getActivity(), ActivityCmdUser.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Opens ActivityMall with extra "to" set to "default", in a new task.
	 */
	private void GoToMall() {
		Intent intent=new Intent();
		intent.setClass(getActivity(), ActivityMall.class);
		intent.putExtra("to", "default");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void GoToMyScore() {
		// Without a signed-in user the login screen opens instead of MyScoreActivity.
		if(user==null){
			startActivity(new Intent(getActivity(),LoginActivity.class));
		}else{
			Intent intent=new Intent();
			intent.setClass(getActivity(), MyScoreActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	/**
	 * The login button and the profile views are never shown together: with no user only btnLogin
	 * shows; with one, the nickname and portrait show and the portrait loads through ImageLoader
	 * with the round options. welcomeView is hidden in both branches.
	 */
	private void initUser(){
		user=UserLocal.getInstance().getUser();
		if(user==null){
			ivHeadportrait.setVisibility(View.GONE);
			tvUsername.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			welcomeView.setVisibility(View.GONE);
			topView.setClickable(false);
		}else{
			btnLogin.setVisibility(View.GONE);
			welcomeView.setVisibility(View.GONE);
			ivHeadportrait.setVisibility(View.VISIBLE);
			tvUsername.setVisibility(View.VISIBLE);
			tvUsername.setText(user.getNickname());
			topView.setClickable(true);
			ImageLoader.getInstance().displayImage(user.getHeadportraitUrl(), ivHeadportrait, options);
		}
	}
	private void initRole(){
		// Values 1 and 2 pick two fixed labels; any other value, including an unset preference,
		// falls through to a third label.
		int userSex= mPreferences.getUserSex();
		if(userSex==1) btnRole.setText("\u8fa3\u5988");
		else if(userSex==2) btnRole.setText("\u5e05\u54e5");
		else btnRole.setText("\u7f8e\u5973");
	}
	
	/**
	 * The four look methods differ only in title and address: each sends ContentActivity a fixed
	 * title as Productname, a fixed mobile web page as producturl, showprice "0", and empty webid
	 * and imgurl, in a new task.
	 */
	private void lookFavorite(){
		Intent intent=new Intent();
		intent.putExtra("Productname", "\u67e5\u770b\u6536\u85cf\u5939");
		intent.putExtra("producturl", "https://h5.m.taobao.com/fav/index.htm");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void lookShopingCart(){
		Intent intent=new Intent();
		intent.putExtra("Productname", "\u67e5\u770b\u8d2d\u7269\u8f66");
		intent.putExtra("producturl", "https://h5.m.taobao.com/mlapp/cart.html");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void lookOrder(){
		Intent intent=new Intent();
		intent.putExtra("Productname", "\u67e5\u770b\u8ba2\u5355");
		intent.putExtra("producturl", "https://h5.m.taobao.com/mlapp/olist.html");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void lookLogistics(){
		Intent intent=new Intent();
		intent.putExtra("Productname", "\u67e5\u770b\u7269\u6d41");
		intent.putExtra("producturl", "https://h5.m.taobao.com/awp/mtb/olist.htm?sta=5#!/awp/mtb/olist.htm?sta=5");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
