/*
 * Runs once per process before any activity. It publishes itself in the static context, points
 * Common at the server URL from resources, reads the version name, configures the shared image
 * loader and starts YiZheService. The static fields live only as long as the process and are empty
 * again after it restarts.
 */
package com.callavio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belsadex.comp.Common;
import com.belsadex.entities.CatchProductList;
import com.belsadex.entities.ProductList;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app-wide state the screens share, and starts the note service.
 */
public class MApplication extends Application {
	public static final String WX_APP_ID = "";
	/**
	 * Set in onCreate and read by DownLoadImage, so it is only valid once the application has
	 * started.
	 */
	public static Context context;
	public static int currentUserSex = 0;
	public static int mobileWidth;
	public static String currentVesion = "";
	public static List<ProductList> mainIndexData;
	// 各分类第一页的缓存
	public static Map<String, CatchProductList> productClassFirstList = new HashMap<String, CatchProductList>();
	public static List<ProductList> productListZDG = new ArrayList<ProductList>();
	public static List<ProductList> productBrandList = new ArrayList<ProductList>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Must run before any server request, because every request is built on Common.ServerUrl.
		Common.ServerUrl = getString(R.string.server_url);
		try {
			// If the lookup fails, currentVesion stays empty.
			currentVesion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		// LIFO loads the most recently requested images first. The memory cache is 2 MiB and the
		// disc cache 50 MiB, with files named by the MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSize(2097152).discCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any ImageLoader display call, such as the ones made by the product
		// adapter.
		ImageLoader.getInstance().init(config);
		startService(new Intent(this, YiZheService.class));
	}
}
