/*
 * Shows a pull-to-refresh product list inside a host activity, in either an index mode (intIndex
 * 1, with a category header and a one- or two-column toggle) or a category/search mode configured
 * by the fragment arguments. onCreateView turns the arguments into a cache key (classRank) and
 * either shows a cached first page or starts initializeJSONArray. initializeJSONArray and
 * loadMoreAdapter run ProductUtils.SearchProduct on a worker thread and post the result to a
 * main-thread Handler. initializeAdapter then builds a fresh adapter and loadMoreData appends to
 * it. The header and footer callbacks from PullToRefreshView restart page 1 or fetch the next
 * page, and getPageData keeps a footer load from starting while another is in flight.
 */
package com.callavio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ce.comp.ShowDialog;
import com.belsadex.comp.CFun;
import com.belsadex.comp.Common;
import com.belsadex.comp.DateUtil;
import com.belsadex.comp.MainPreferences;
import com.belsadex.comp.MyListView;
import com.belsadex.comp.ProductUtils;
import com.belsadex.entities.CatchProductList;
import com.belsadex.entities.ProductList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the list's own refresh and item-click listener, so PullToRefreshView and
 * ProductGridviewAdapter call back into this instance.
 */
public class ProductFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GridItemClickListener {
	PullToRefreshView mPullToRefreshView;
	MyListView myGridView;
	// 定义一个Adapter
	private ProductGridviewAdapter adapter;
	List<ProductList> productL;
	String searchKey;// 搜索关键词
	RelativeLayout nocontent_layout, rl;
	private Dialog dlog;
	private Handler handler = null;
	boolean isIndex = false, isFirst = false;// 首页第一次
	int intIndex = 0; // 首页栏目
	int priceType = 1;
	String productname = "";
	String preDate = "";// 上次访问时间
	/**
	 * currePageNum is the page requested by initializeJSONArray and is only ever set to 1 here;
	 * pagesize is both the request size and the end-of-list threshold.
	 */
	int currePageNum = 1, pagesize = 40;
	boolean getPageData = true;// 是否可以获取更多数据

	/**
	 * Each of these is read once from the fragment arguments in onCreateView and passed unchanged
	 * to every search request.
	 */
	int bigClass = 0, smlClass = 0, channel = 0, fromIndex = 0, brandId = 0;
	/**
	 * sortRank is a one-character code for the sort order and classRank is the key into
	 * MApplication.productClassFirstList, where "0" means the first page is not read from that
	 * cache.
	 */
	String sorts, dayNews, sortRank = "1", classRank = "0";
	int lPrice = 0, hPrice = 0, tbClass = 0;

	private boolean haveError = false;
	/**
	 * False only while the page on screen came from the class cache, so initializeAdapter does not
	 * store that page again; initializeJSONArray sets it back to true.
	 */
	private boolean isRefresh = true;
	/**
	 * Compared with DateUtil.GetMinite between now and the cache date; a cached first page older
	 * than this is shown and then reloaded in the background.
	 */
	private int expireTime = 30;
	/**
	 * Written from the worker thread after each first-page search and reset to 0 by each load-more
	 * search; initializeAdapter shows the banner only when it is positive.
	 */
	public int totalNew = 0;
	LinearLayout fllowPanel = null;
	Drawable drawableSingle, drawableDouble;
	ImageButton gotop, chgGrid;
	MainPreferences mPreferences;

	private View headerView = null;
	TextView alterShow;
	LinearLayout alterTotalNewPanel;
	View gridView_layout;

	/**
	 * Reads the arguments, wires views and listeners, shows the loading dialog, and then picks
	 * cached data or a network load; the dialog must exist before any load, because
	 * initializeAdapter dismisses it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPreferences = new MainPreferences();
		mPreferences.initPrefences(getActivity());

		drawableSingle = getResources().getDrawable(R.drawable.horizontal);
		drawableDouble = getResources().getDrawable(R.drawable.vertical);
		channel = getArguments().getInt("channel");
		bigClass = getArguments().getInt("bigclass");
		smlClass = getArguments().getInt("smlclass");
		searchKey = getArguments().getString("ckey");
		intIndex = getArguments().getInt("index");
		isIndex = (intIndex == 1);
		dayNews = getArguments().getString("daynews");
		sorts = getArguments().getString("sorts");
		isFirst = getArguments().getInt("isfirst") == 1;
		lPrice = getArguments().getInt("lprice");
		hPrice = getArguments().getInt("hprice");
		tbClass = getArguments().getInt("tbclass");
		fromIndex = getArguments().getInt("fromindex");
		brandId = getArguments().getInt("brandid");
		if (searchKey == null)
			searchKey = "";
		// Maps the sorts argument to sortRank, for example "pl2h" gives "3", and an unknown or
		// null value gives "1".
		if ("sale2l".equals(sorts))
			sortRank = "2";
		else {
			if ("pl2h".equals(sorts))
				sortRank = "3";
			else if ("ph2l".equals(sorts))
				sortRank = "4";
			else if ("new".equals(sorts))
				sortRank = "5";
			else
				sortRank = "1";
		}

		// Builds classRank from the most specific source: a fixed prefix for channels 3, 4 and
		// 101, otherwise smlClass, then bigClass, then the day-news flag. For example, channel 0,
		// smlClass 0, bigClass 12 and sorts "pl2h" give "12" + "3" = "123".
		if (fromIndex == 1)
			classRank = "0";
		else {
			if (channel == 3)
				classRank = "25" + sortRank;
			else if (channel == 4)
				classRank = "26" + sortRank;
			else if (channel == 101)
				classRank = "269";
			else {
				if (smlClass > 0)
					classRank = String.valueOf(smlClass) + sortRank;
				else {
					if (bigClass > 0)
						classRank = String.valueOf(bigClass) + sortRank;
					else {
						if (dayNews != null && dayNews.equals("1"))
							classRank = "27" + sortRank;
					}
				}
			}
		}

		gridView_layout = inflater.inflate(R.layout.product_gridview, container,
				false);
		gridView_layout.setEnabled(false);
		// 定义下拉刷新的类
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		myGridView = (MyListView) gridView_layout
				.findViewById(R.id.GV_DataBind);
		// Only the index mode reaches into the host activity's views (follow panel, back-to-top
		// and grid toggle buttons, new-count banner), so the host must provide those ids.
		if (isIndex) {
			fllowPanel = (LinearLayout) getActivity()
					.findViewById(R.id.fllowBtnPanel);
			gotop = (ImageButton) getActivity().findViewById(R.id.showtop);
			// Jumps straight to the first row rather than scrolling to it.
			gotop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					myGridView.setSelection(0);
				}
			});
			chgGrid = (ImageButton) getActivity().findViewById(
					R.id.changeGrid);
			chgGrid.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Toggles between one and two columns and rescales the first visible position
					// so the same items stay in view. For example, row 10 in single-column mode
					// becomes row 5 after switching to two columns, and row 5 becomes row 10 on
					// the way back.
					int currentListClass = mPreferences.getIndexShowClass();
					if (currentListClass == 1) {
						chgGrid.setBackground(drawableSingle);
						mPreferences.setIndexShowClass(2);
						adapter.setNumColumns(2);
						myGridView.setSelection(myGridView
								.getFirstVisiblePosition() / 2);
					} else {
						chgGrid.setBackground(drawableDouble);
						mPreferences.setIndexShowClass(1);
						adapter.setNumColumns(1);
						myGridView.setSelection(myGridView
								.getFirstVisiblePosition() * 2);
					}
				}
			});
			// The button shows the layout that a tap would switch to, so a single-column list
			// shows the two-column icon.
			if (mPreferences.getIndexShowClass() == 1) {
				chgGrid.setBackground(drawableDouble);
			} else {
				chgGrid.setBackground(drawableSingle);
			}
			// The header is inflated without a parent and is added before any adapter is set, so
			// it scrolls as the list's first row.
			headerView = inflater.inflate(R.layout.indextop, null);

			alterShow = (TextView) getActivity().findViewById(
					R.id.alterTotalNew);
			alterTotalNewPanel = (LinearLayout) getActivity().findViewById(
					R.id.alterTotalNewPanel);
			preDate = mPreferences.getPreDate();

			myGridView.addHeaderView(headerView);
			initHeader();
			productL = MApplication.mainIndexData;
		} else {
			// Outside index mode, starts a footer load once the last item is fully on screen: the
			// last child's bottom fits in the list height, no load is running (getPageData) and
			// the server has not reported the end.
			myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}

				@Override
				public void onScroll(AbsListView absListView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					if (!mPullToRefreshView.isLastData && getPageData) {
						if (totalItemCount > 0
								&& (firstVisibleItem + visibleItemCount) == totalItemCount
								&& (myGridView.getChildAt(myGridView
										.getChildCount() - 1).getBottom() <= myGridView
										.getHeight())) {
							mPullToRefreshView.footerRefreshing();
						}
					}
				}
			});
		}
		// Tapping the error panel clears the error flag, hides the panel and retries the first
		// page with the dialog shown.
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				haveError = false;
				rl.setVisibility(View.GONE);
				dlog.show();
				initializeJSONArray(false);
			}
		});
		nocontent_layout = (RelativeLayout) gridView_layout
				.findViewById(R.id.no_content_layout);
		// The dialog is shown here for every path, including cached ones, and is closed by
		// initializeAdapter.
		dlog = ShowDialog.createLoadingDialog(getActivity(), "");
		dlog.show();

		// In index mode, the last index list kept in MApplication is shown at once, and it is
		// refreshed in the background only on the first visit; without it, a normal load runs.
		if (isIndex) {
			if (productL != null) {
				initializeAdapter();
				if (isFirst)
					initializeJSONArray(true);
			} else
				initializeJSONArray(false);
		} else {
			// Price, type or keyword filters always go to the network, because their results are
			// never cached under classRank.
			if (lPrice > 0 || hPrice > 0 || tbClass > 0
					|| !searchKey.equals(""))
				initializeJSONArray(false);
			else {
				if (classRank.equals("0"))
					initializeJSONArray(false);
				else {
					// A missing or empty cache entry under classRank falls back to a network load.
					if (MApplication.productClassFirstList.get(classRank) == null
							|| MApplication.productClassFirstList
									.get(classRank).ProductList.isEmpty())
						initializeJSONArray(false);
					else {
						productL = MApplication.productClassFirstList.get(classRank).ProductList;
						if (productL.size() > 0) {
							isRefresh = false;
							initializeAdapter();
							// The cached page stays on screen while page 1 is fetched again with
							// isHeader true, so no dialog is requested for this reload.
							if (DateUtil.GetMinite(new Date(),
									MApplication.productClassFirstList
											.get(classRank).CacheDate) > expireTime) {
								currePageNum = 1;
								initializeJSONArray(true);
							}
						} else
							initializeJSONArray(false);
					}
				}
			}
		}

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		return gridView_layout;
	}

	/**
	 * True after initializeAdapter failed and until the user retries from the error panel.
	 */
	public boolean isError() {
		return haveError;
	}

	/**
	 * Opens the category list with channel, big class and title extras; FLAG_ACTIVITY_NEW_TASK is
	 * added because the intent is started from a plain Context.
	 */
	private void StartProductClass(int cChannel, int cBigClass, String cTitle) {
		Context context = getActivity();
		Intent intent = new Intent();
		intent.setClass(context, product_list.class);
		intent.putExtra("channel", cChannel);
		intent.putExtra("bigclass", cBigClass);
		intent.putExtra("ctitle", cTitle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Wires the index header and replaces the list's scroll listener. onHeaderRefresh calls it
	 * again, which rebinds the same listeners to the same views.
	 */
	private void initHeader() {
		final Context context = getActivity();
		final View tochView = headerView.findViewById(R.id.slideshowView);
		// Both the refresh view and the list are given the slideshow view while it is near the
		// top, and given null once the list scrolls past it.
		mPullToRefreshView.touchView(tochView);
		myGridView.touchView(tochView);

		myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}
			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Beyond the fourth visible position the slideshow is off screen, so the touch
				// view is released and the same bottom-of-list check as the non-index listener can
				// start a footer load.
				if (myGridView.getLastVisiblePosition() > 3) {
					mPullToRefreshView.touchView(null);
					myGridView.touchView(null);
					if (!mPullToRefreshView.isLastData && getPageData) {
						if (totalItemCount > 0
								&& (firstVisibleItem + visibleItemCount) == totalItemCount
								&& (myGridView.getChildAt(myGridView
										.getChildCount() - 1).getBottom() <= myGridView
										.getHeight())) {
							mPullToRefreshView.footerRefreshing();
						}
					}
				} else {
					mPullToRefreshView.touchView(tochView);
					myGridView.touchView(tochView);
				}
			}
		});

		RelativeLayout vz = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_nvzhuang);
		vz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 1, "女装");
			}
		});
		RelativeLayout nz = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_nanzhuang);
		nz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 2, "男装");
			}
		});
		RelativeLayout jj = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_jujia);
		jj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 3, "居家");
			}
		});
		RelativeLayout my = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_muying);
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 4, "母婴");
			}
		});
		RelativeLayout xb = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_xiebao);
		xb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 5, "鞋包");
			}
		});
		RelativeLayout sm = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_shuma);
		sm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartProductClass(0, 8, "数码家电");
			}
		});
		RelativeLayout gd = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_tao_more);
		gd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// Chooses which three category shortcuts are shown: sex 1 shows vz, my and jj; sex 2 shows
		// nz, xb and sm; any other value shows vz, xb and jj.
		int userSex = MApplication.currentUserSex;
		if (userSex == 1) {
			vz.setVisibility(View.VISIBLE);
			my.setVisibility(View.VISIBLE);
			jj.setVisibility(View.VISIBLE);
			sm.setVisibility(View.GONE);
			nz.setVisibility(View.GONE);
			xb.setVisibility(View.GONE);
		} else {
			if (userSex == 2) {
				vz.setVisibility(View.GONE);
				jj.setVisibility(View.GONE);
				my.setVisibility(View.GONE);
				nz.setVisibility(View.VISIBLE);
				xb.setVisibility(View.VISIBLE);
				sm.setVisibility(View.VISIBLE);
			} else {
				vz.setVisibility(View.VISIBLE);
				xb.setVisibility(View.VISIBLE);
				jj.setVisibility(View.VISIBLE);

				sm.setVisibility(View.GONE);
				nz.setVisibility(View.GONE);
				my.setVisibility(View.GONE);
			}
		}
	}

	// 加载第一页商品数据
	private void initializeJSONArray(final boolean isHeader) {
		// Marks the coming result as fresh so that initializeAdapter may cache it as a first page.
		isRefresh = true;
		try {
			// Each worker posts to its own Handler, even if a later load replaces the field.
			final Handler handler = this.handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initializeAdapter();
					}
				}
			};
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					try {
						// The index query also sends the last visit time, taken from preferences
						// or from DateUtil.GetPreDate when none is stored, so the server can count
						// new items in totalNew.
						if (isIndex) {
							preDate = mPreferences.getPreDate();
							if (preDate.equals("")) {
								preDate = DateUtil.GetPreDate();
							}
						}
						ProductUtils cUtil = new ProductUtils();
						// productL and totalNew are assigned on the worker thread and read by
						// initializeAdapter once the posted message arrives on the main thread.
						productL = cUtil.SearchProduct(currePageNum,
								bigClass, smlClass, sorts, channel, searchKey,
								dayNews, lPrice, hPrice, tbClass, 0, brandId,
								intIndex, preDate);
						totalNew = cUtil.totalNew;

						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Header refreshes use the pull-down indicator instead of the modal dialog.
			if (!isHeader)
				dlog.show();

			// 注意使用多线程，否则会卡住画面
			new Thread(runnable).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the page after those already in the adapter and appends it; getPageData stays false
	 * until the handler has applied the result.
	 */
	private void loadMoreAdapter() {
		getPageData = false;
		try {
			final Handler handler = this.handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						loadMoreData((List<ProductList>) msg.obj);
						mPullToRefreshView.onFooterRefreshComplete();
						getPageData = true;
						// Scrolls half a row over 500 ms so the freshly appended items come into
						// view. A first page that landed meanwhile leaves no row laid out yet.
						if (myGridView.getChildCount() > 0)
							myGridView.smoothScrollBy(myGridView.getChildAt(0)
									.getHeight() / 2, 500);
					}
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						int count = adapter.getItemCount();
						// Uses local copies of the page number and list, so the first-page fields
						// and the cache logic in initializeAdapter are not touched.
						int currePageNum = Common.GetPageCount(count, pagesize) + 1;

						ProductUtils cUtil = new ProductUtils();
						List<ProductList> productL = cUtil.SearchProduct(currePageNum, bigClass,
								smlClass, sorts, channel, searchKey, dayNews,
								lPrice, hPrice, tbClass, 0, brandId, intIndex,
								"");
						// The load-more query sends an empty visit time and clears totalNew, so
						// any banner reflects only first-page loads.
						totalNew = 0;
						handler.sendMessage(handler.obtainMessage(0, productL));
					} catch (Exception e) {
						e.printStackTrace();
						// No adapter yet (the first page was empty): the empty message still
						// closes the footer.
						handler.sendMessage(handler.obtainMessage(0));
					}
				}

			};

			// 注意使用多线程，否则会卡住画面
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化adapter
	private void initializeAdapter() {
		// Runs on the main thread and is the single place where the dialog and the header
		// indicator are closed after a first-page load.
		try {
			haveError = false;
			dlog.dismiss();
			// An empty result leaves the current adapter in place and only shows the no-content
			// panel.
			if (!productL.isEmpty()) {
				// A page shorter than pagesize marks the end of the list and stops further footer
				// loads.
				mPullToRefreshView.isLastData = (productL.size() < pagesize);
				// Only an unfiltered, freshly fetched first page is stored in the shared class
				// cache under classRank.
				if (currePageNum == 1 && isRefresh && lPrice <= 0
						&& hPrice <= 0 && tbClass <= 0 && searchKey.equals(""))
					MApplication.productClassFirstList.put(classRank,
							new CatchProductList(productL));
				// The adapter gets its own copy of the list, so items appended by loadMoreData do
				// not change the list kept in the cache or in mainIndexData.
				adapter = new ProductGridviewAdapter(getActivity()
						.getApplicationContext(), new ArrayList<ProductList>(
						productL));
				adapter.setNumColumns(mPreferences.getIndexShowClass());
				adapter.setFllowBtn(fllowPanel);
				adapter.setOnGridClickListener(this);
				myGridView.setAdapter(adapter);
				myGridView.setVisibility(View.VISIBLE);

				// Keeps the index list for the next onCreateView, which can then show it before
				// any request.
				if (isIndex)
					MApplication.mainIndexData = productL;
			} else {
				nocontent_layout.setVisibility(View.VISIBLE);
			}
			mPullToRefreshView.onHeaderRefreshComplete();
			// Only the index mode has alterShow; after a first page it shows the new-item count
			// for 2000 ms and marks the bottom tab with a dot.
			if (alterShow != null && currePageNum == 1) {
				if (totalNew > 0) {
					alterShow.setText("成功更新" + totalNew + "件商品");
					alterTotalNewPanel.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							alterTotalNewPanel.setVisibility(View.GONE);
						}
					}, 2000);
					RadioButton rbrandBtn = (RadioButton) getActivity()
							.findViewById(R.id.radioBrand_5);
					Drawable drawableTop = getActivity().getResources()
							.getDrawable(R.drawable.bottom_button3_dot);
					rbrandBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
							null, drawableTop, null, null);
				}
				// Stores the current time as the last visit, whether or not new items were
				// reported, so the next count starts from now.
				mPreferences.setPreDate(DateUtil.GetCurrentDateTime());
			}
		} catch (Exception e) {
			// Any exception while building the list shows the tap-to-retry panel and hides the
			// list.
			haveError = true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	// 加载更多
	private void loadMoreData(List<ProductList> objs) {
		try {
			// Same end-of-list rule as the first page: fewer than pagesize items means no more pages.
			mPullToRefreshView.isLastData = (objs.size() < pagesize);
			// Items are appended one at a time and the list is redrawn once, after all are added.
			for (ProductList item : objs) {
				this.adapter.addItem(item);
			}
			this.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Once the end has been reached, only the footer indicator is closed and no request is
		// made.
		if (!mPullToRefreshView.isLastData)
			loadMoreAdapter();
		else
			mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always returns to page 1 and reloads without the modal dialog.
		currePageNum = 1;
		if (headerView != null)
			initHeader();
		initializeJSONArray(true);
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		ProductList pl = (ProductList) adapter.getItem(position);
		String Producturl = pl.SpreadUrl;
		String Productname = pl.Name;
		String imgUrl = pl.ProductImgWX;
		// Derives the page id from the product id and the price text from the promotion flag: a
		// promoted item sends its formatted NewPrice and any other sends "0".
		String webId = "go.aspx?id=" + pl.Id;
		String ShowPrice = "";
		if (pl.IsPromotion > 0)
			ShowPrice = CFun.GetMoney(pl.NewPrice);
		else
			ShowPrice = "0";

		Intent intent = new Intent();
		intent.putExtra("Productname", Productname);
		intent.putExtra("producturl", Producturl);
		intent.putExtra("showprice", ShowPrice);
		intent.putExtra("webid", webId);
		intent.putExtra("imgurl", imgUrl);
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}
}
