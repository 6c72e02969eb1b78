/*
 * Screen that shows one discount category. It reads the category id and title from its Intent,
 * sets the title and places a NewWorthFragment in the fragment container. The category id and
 * screen width reach the fragment through arguments under keys "bigclass" and "mwidth", which that
 * fragment reads in onCreateView. onResume and onPause report page visits to MobclickAgent.
 */
package com.callavio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Product_Worth extends FragmentActivity {
	private FragmentManager fragmentManager; // 声明Fragment管理器对象
	private FragmentTransaction fragmentTransaction; // 声明Fragment事务对象
	private NewWorthFragment newFragmentWorth; // 声明主视图对象
	private FrameLayout fContent;
	private int mobileWidth;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worth);
		fragmentManager = getSupportFragmentManager(); // 初始化Fragment管理器

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The width in pixels later sets the size of each grid image in NewWorthGridViewAdapter.
		mobileWidth = wm.getDefaultDisplay().getWidth(); // 获取移动设备的宽度

		final Intent mintent = this.getIntent(); // 接受到转跳过来的数据
		// Without an "actid" extra the category id is 0.
		final int bigClass = mintent.getIntExtra("actid", 0); // 父类ID
		final String cTitle = mintent.getStringExtra("ctitle"); // 栏目标题

		TextView title = (TextView) findViewById(R.id.top_category); // 获取顶部标题控件
		title.setText(cTitle);
		GetWorthClass(bigClass); // 加载视图

	}

	/**
	 * 功能:获取爆款分类视图 参数:aId-商品一级分类ID
	 */
	private void GetWorthClass(final int aId) {
		try {
			newFragmentWorth = new NewWorthFragment(); // 初始化主视图实例
			fragmentTransaction = fragmentManager.beginTransaction(); // 开启Fragment事务
			final Bundle bundle = new Bundle();
			bundle.putInt("bigclass", aId); // 传递一级商品分类ID
			bundle.putInt("mwidth", mobileWidth); // 移动设备宽度
			newFragmentWorth.setArguments(bundle);
			// replace removes any fragment already in the container before adding this one.
			fragmentTransaction.replace(R.id.fragment_container,
					newFragmentWorth); // 往Fragment容器中加入主视图实例
			// Unlike commit(), this does not throw if the activity's state has already been saved.
			fragmentTransaction.commitAllowingStateLoss(); // 提交Fragment事务
		} catch (Exception E) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 页面统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
