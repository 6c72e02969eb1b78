/*
 * Shows an auto-advancing banner of up to five ad images in a ViewPager, with matching page dots.
 * Construction starts a background fetch of the ad list, and a handler then builds the pages on
 * the view's thread. Tapping a page opens ActivityBrower or an intent parsed from the ad's
 * address. A single-thread scheduler advances currentItem every five seconds and posts to handler,
 * which moves the pager. Playback starts once the pages exist and the view is attached, and stops
 * on detach.
 */
package com.callavio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belsadex.comp.DownLoadImage;
import com.belsadex.comp.ProductUtils;
import com.belsadex.entities.AdInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowAdView extends FrameLayout {

	private ViewPager viewPager;
	/**
	 * Caps both the number of pages and the number of dots at five.
	 */
	private static int IMAGE_COUNT = 5;
	private static final boolean isAutoPlay = true;

	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	private List<AdInfo> imageAd;

	/**
	 * Replaced on each startPlay, since an executor cannot run again after shutdown.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private Context context;

	private volatile int currentItem = 0;// index of the page currently shown
	private DisplayImageOptions options;
	/**
	 * Seconds, used both as the first delay and as the period.
	 */
	private static final int TIME_INTERVAL = 5;
	private Handler adsHandler;

	/**
	 * Created with the view, so messages run on the view's thread; the timer posts here because
	 * only that thread may move the pager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Every constructor chains here, so options exist before the background fetch can trigger
	 * initUI.
	 */
	public SlideShowAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initNeedUtil();
		initData(context);
	}

	private void initNeedUtil() {
		// A placeholder drawable shows while loading, for an empty URL and on failure; NONE keeps
		// images at their decoded size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_jzsbe)
				.showImageForEmptyUri(R.drawable.jky_jzsbe)
				.showImageOnFail(R.drawable.jky_jzsbe).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public SlideShowAdView(Context context) {
		this(context, null);
	}

	public SlideShowAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void startPlay() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
				TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	// Playing resumes when the view is attached again.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// viewPager is set only at the end of initUI, so this holds playback until pages exist;
		// initUI starts it itself if attachment came first.
		if (viewPager != null)
			startPlay();
	}

	// A detached view stops playing, so the timer thread no longer holds it.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null)
			stopPlay();
	}

	/**
	 * The fetch runs on its own thread so the constructor does not wait for it. Message 0 on
	 * adsHandler then builds the pages on the view's thread. An exception in the fetch means no
	 * message is sent, so no pages are built.
	 */
	private void initData(Context context) {
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();

		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						imageAd = new ProductUtils().GetIndexAdInfo();
						adsHandler.sendMessage(adsHandler.obtainMessage(0));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			// Assigned before the thread starts, so the runnable never sees adsHandler as null.
			adsHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0)
						initUI();
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();

		} catch (Exception ex) {
		}
	}

	private void initUI() {
		try {
			LayoutInflater.from(context).inflate(
					R.layout.layout_slideadshow, this, true);
			// Pages are built for the smaller of the ad count and IMAGE_COUNT, e.g. 7 ads give 5
			// pages and 0 ads give none.
			for (int i = 0; i < imageAd.size() && i < IMAGE_COUNT; i++) {
				final ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(imageAd.get(i).imgUrl,
						view, options);
				// After ImageLoader, the same URL is also passed to DownLoadImage.LoadImage under
				// the tag "ad".
				new DownLoadImage().LoadImage(imageAd.get(i).imgUrl, view,
						"ad");
				// Copied into finals so each click listener keeps the values of its own ad.
				final int urlClass = imageAd.get(i).UrlClass;
				final String urlAddress = imageAd.get(i).UrlAddress;
				final String className = imageAd.get(i).className;
				final String imgU = imageAd.get(i).imgUrl;

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// UrlClass 1 opens ActivityBrower with the address and title; 2 parses the
						// address as an intent URI; any other value does nothing.
						if (urlClass == 1) {
							Intent intent = new Intent(SlideShowAdView.this.context, ActivityBrower.class);
							intent.putExtra("furl", urlAddress);
							intent.putExtra("ctitle", className);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (urlClass == 2) {
							Intent intent = new Intent();
							try {
								intent = Intent.getIntent(urlAddress);
								// The selector is cleared and the read and write URI grant flags
								// are removed before starting, so the address alone cannot request
								// those grants. Title and image URL are added as extras, and a
								// malformed address only prints its stack trace.
								intent.setSelector(null);
								intent.setFlags(intent.getFlags()
										& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
										| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
								intent.putExtra("ctitle", className);
								intent.putExtra("cUrl", imgU);
								context.startActivity(intent);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}
					}
				});
				imageViewsList.add(view);
			}

			// One dot per ad, up to five, e.g. 3 ads give dots 1 to 3 with dots 2 and 3 made
			// visible; dot1 is added without changing its visibility.
			if (imageAd.size() > 0) {
				dotViewsList.add(findViewById(R.id.v_dot1));
				if (imageAd.size() > 1) {
					dotViewsList.add(findViewById(R.id.v_dot2));
					dotViewsList.get(1).setVisibility(View.VISIBLE);

					if (imageAd.size() > 2) {
						dotViewsList.add(findViewById(R.id.v_dot3));
						dotViewsList.get(2).setVisibility(View.VISIBLE);
						if (imageAd.size() > 3) {
							dotViewsList.add(findViewById(R.id.v_dot4));
							dotViewsList.get(3).setVisibility(View.VISIBLE);
							if (imageAd.size() > 4) {
								dotViewsList.add(findViewById(R.id.v_dot5));
								dotViewsList.get(4).setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}

			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setFocusable(true);

			viewPager.setAdapter(new MyPagerAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

			// A detached view starts playing once it is attached.
			if (isAttachedToWindow())
				startPlay();
		} catch (Exception ex) {
		}
	}

	private void destoryBitmaps() {

		// Walks the first IMAGE_COUNT page views and detaches any drawable each one holds.
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// detach the drawable from its view so it can be released
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * Pages are the prebuilt image views: instantiateItem adds the one for a position and returns
	 * it as its key, destroyItem removes it, and isViewFromObject compares by identity. saveState
	 * keeps nothing.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shadows the outer flag; a drag sets it false and settling sets it true, so at idle it
		 * tells whether the last gesture ended by settling.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE: // wrap around at either end
				// False at idle means a drag ended without settling, as when the user pulls past
				// an end; the pager then jumps to the other end, e.g. dragging past the last of 4
				// pages goes to page 0.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Storing the page here lets the timer continue from wherever the user swiped to; the
			// matching dot turns black and the rest white.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_black);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_white);
				}
			}
		}
	}

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread, so only the index changes here; e.g. with 3 pages, 2
			// becomes (2+1)%3 = 0, back to the first page. The pager moves when handler gets the
			// message.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}
}
