/*
 * Opens one product category. The title comes from the "ctitle" extra. The int extras "channel"
 * and "bigclass", each 0 when missing, are passed as arguments to a new ProductFragment, which
 * replaces whatever sits in fragment_container.
 */
package com.callavio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * One category's products ("channel", "bigclass") under the "ctitle" title.
 */
public class product_list extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worth);
		((TextView) findViewById(R.id.top_category)).setText(getIntent().getStringExtra("ctitle"));
		Bundle bundle = new Bundle();
		bundle.putInt("channel", getIntent().getIntExtra("channel", 0));
		bundle.putInt("bigclass", getIntent().getIntExtra("bigclass", 0));
		ProductFragment fragment = new ProductFragment();
		fragment.setArguments(bundle);
		// commitAllowingStateLoss lets the transaction go through even after the activity state
		// has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}
}
