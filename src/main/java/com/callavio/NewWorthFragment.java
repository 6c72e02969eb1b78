/*
 * Loads one category of discounted products page by page into a staggered grid and lets the user
 * refresh it by pulling down or load more by pulling up. Each load fetches on a new thread and
 * returns through a Handler made on the main thread, which then updates the views. A pull-down
 * reloads page 1 through initializeJSONArray and rebuilds the adapter in initializeAdapter. A
 * pull-up works out the next page from the adapter's item count and appends it through
 * loadMoreData. The isLastData flag on the pull view, set from each page's size, decides whether
 * footer pulls fetch anything.
 */
package com.callavio;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ce.comp.ShowDialog;
import com.belsadex.comp.Common;
import com.belsadex.comp.ProductUtils;
import com.belsadex.entities.ProductList;

import java.util.Iterator;
import java.util.List;

public class NewWorthFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	StaggeredGridView myGridView;
	private NewWorthGridViewAdapter adapter; // 声明一个适配器
	RelativeLayout rl; // 错误提示布局
	PullToRefreshView mPullToRefreshView; // 下拉刷新对象
	RelativeLayout nocontent_layout; // 无数据情况
	private Dialog dlog; // 获取数据缓冲对话框
	private Handler handler = null; // 主线程句柄
	List<ProductList> productL; // 商品集合
	/**
	 * Reset to 1 by a header refresh and read by the first-page load; footer loads work out their
	 * own page number and leave this field alone.
	 */
	int currePageNum = 1; // 数据当前页码
	/**
	 * Never passed to SearchProductNewWorth; it only judges whether a page was the last one and
	 * feeds the page number for footer loads.
	 */
	int pagesize = 40; // 分页大小
	public boolean isError = false; // 用于判断是否有错误
	View mView; // 当前Fragment页面
	View gridView_layout; // 本页面View
	private int bigClass; // 一折，二折，三折
	private int mobileWidth; // 移动设备宽度

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both keys are put in the Bundle by Product_Worth.GetWorthClass; without arguments
		// getArguments() returns null and this line throws.
		bigClass = getArguments().getInt("bigclass"); // 获取当前父类别(一折，二折，三折)
		mobileWidth = getArguments().getInt("mwidth"); // 获取移动设备宽度

		gridView_layout = inflater.inflate(R.layout.worth_gridview, container,
				false);
		gridView_layout.setEnabled(false);
		mView = inflater.inflate(R.layout.worth_item, container, false);

		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);

		myGridView = (StaggeredGridView) gridView_layout
				.findViewById(R.id.GV_DataBind); // 获取宫格布局视图
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
		nocontent_layout = (RelativeLayout) gridView_layout
				.findViewById(R.id.no_content_layout);

		// The dialog is made once per view, shown only for loads that are not header refreshes,
		// and dismissed by initializeAdapter on both its success and error paths.
		dlog = ShowDialog.createLoadingDialog(getActivity(), ""); // 显示加载对话框
		initializeJSONArray(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		return gridView_layout;
	}

	/*
	 * 功能：初始化程序数据 参数：isHeader=false,非下拉刷新过来的get方法，应显示缓冲对话框
	 * isHeader=true,下拉刷新过来的get方法，不应显示缓冲对话框
	 */
	private void initializeJSONArray(final boolean isHeader) {
		try {
			// This Handler is created on the main thread, so initializeAdapter touches views on
			// the UI thread. The worker posts to this one even if a later load replaces the field.
			final Handler handler = this.handler = new Handler() {
				@Override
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
						// Written on the worker thread and read by initializeAdapter on the main
						// thread only after the message arrives.
						productL = new ProductUtils().SearchProductNewWorth(
								currePageNum, bigClass); // 获取最新特价产品数据
						// What 0 means the productL field now holds the result.
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The dialog is shown before the thread starts, so initializeAdapter's dismiss cannot
			// come before it.
			if (!isHeader) {
				dlog.show();
			}

			new Thread(runnable).start();
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	private void loadMoreAdapter() {
		try {
			final Handler handler = this.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// On the failure message obj is null, so loadMoreData throws inside its
						// own try and its catch closes the footer; the next line then closes it as
						// well.
						loadMoreData((List) msg.obj);
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						int count = adapter.getCount();
						// The locals shadow the fields, so a footer load never changes
						// currePageNum or the productL field. The item count goes through
						// Common.GetPageCount, and one is added to ask for the page after those
						// already shown.
						int currePageNum = Common.GetPageCount(count, pagesize) + 1;
						List<ProductList> productL = new ProductUtils()
								.SearchProductNewWorth(currePageNum, bigClass); // 获取最新特价产品数据
						handler.sendMessage(handler.obtainMessage(0, productL));
					} catch (Exception e) {
						e.printStackTrace();
						// No adapter yet (the first load failed or was empty): the empty message
						// still closes the footer.
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能：根据返回的产品数据初始化适配器
	 */
	private void initializeAdapter() {
		try {
			// Cleared at the start of every reload, so one good load removes the error state left
			// by an earlier failure.
			isError = false;
			// An empty page shows the no-content layout but leaves the grid and any earlier
			// adapter as they were.
			if (!productL.isEmpty()) {
				rl.setVisibility(View.GONE);
				nocontent_layout.setVisibility(View.GONE);
				myGridView.setVisibility(View.VISIBLE);
				// A page shorter than pagesize marks the end and stops footer loads.
				mPullToRefreshView.isLastData = productL.size() < pagesize;
				// The adapter keeps productL itself, so later footer loads append into this same
				// list.
				adapter = new NewWorthGridViewAdapter(getActivity()
						.getApplicationContext(), productL, mobileWidth); // 初始化适配器内容
				myGridView.setAdapter(adapter); // 设置适配器
			} else {
				nocontent_layout.setVisibility(View.VISIBLE); // 显示未找到数据错误
			}
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete(); // 刷新完毕
		} catch (Exception e) {
			// Any exception here, such as getActivity() returning null after the fragment is
			// detached, ends in the error layout.
			isError = true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/*
	 * 功能：将加载的产品数据追加到适配器
	 */
	private void loadMoreData(List objs) {
		try {
			// Set before the items are appended, so the next onFooterRefresh already knows whether
			// more pages exist.
			mPullToRefreshView.isLastData = objs.size() < pagesize;
			Iterator<ProductList> it = objs.iterator();
			while (it.hasNext()) {
				adapter.addItem(it.next());
			}
			// Notified once after all appends, so the grid redraws one time per page.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Once isLastData is true, only a non-empty reload through initializeAdapter can clear it
		// again.
		if (!mPullToRefreshView.isLastData) {
			loadMoreAdapter();
		} else {
			this.mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currePageNum = 1;
		// Passing true skips the loading dialog, since the pull view shows its own header.
		initializeJSONArray(true);
	}
}
