/*
 * Product detail screen. It takes the name, display price and page URL from Intent extras and
 * loads the page through ActivityBrower.LoadPage, which also wires the close button.
 */
package com.callavio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The product page: its name, its price when not "0", and its page in a WebView.
 */
public class ContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		((TextView) findViewById(R.id.top_category)).setText(getIntent().getStringExtra("Productname"));
		String showPrice = getIntent().getStringExtra("showprice");
		// Both a missing extra and "0" skip this block, so the price view is only filled and shown
		// for a real price.
		if (showPrice != null && !showPrice.equals("0")) {
			TextView price = (TextView) findViewById(R.id.contentPrice);
			price.setText("￥" + showPrice);
			price.setVisibility(View.VISIBLE);
		}
		ActivityBrower.LoadPage(this, getIntent().getStringExtra("producturl"));
	}
}
