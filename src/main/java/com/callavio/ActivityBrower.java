/*
 * Shows a web page in the shared content layout. Its static LoadPage is reused by ContentActivity,
 * so any activity that calls it needs the contentWeb and contentclose views.
 */
package com.callavio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page ("furl") under its title ("ctitle").
 */
public class ActivityBrower extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		((TextView) findViewById(R.id.top_category)).setText(getIntent().getStringExtra("ctitle"));
		LoadPage(this, getIntent().getStringExtra("furl"));
	}

	// 在页面内打开链接，关闭按钮结束页面
	static void LoadPage(final Activity activity, String url) {
		WebView web = (WebView) activity.findViewById(R.id.contentWeb);
		// JavaScript is enabled for every page loaded through LoadPage.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
		activity.findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				activity.finish();
			}
		});
	}
}
