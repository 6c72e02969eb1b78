/*
 * Search screen. Each press of the search button with a non-empty keyword replaces whatever
 * fragment sits in the container with a new ProductFragment, passing the keyword as "ckey". An
 * empty keyword only shows a toast.
 */
package com.callavio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keyword search: the matching products are listed below the box.
 */
public class SearchActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		final EditText searchKey = (EditText) findViewById(R.id.searchKey);
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Trimming makes a box that holds only spaces count as empty.
				String key = searchKey.getText().toString().trim();
				if (key.equals("")) {
					Toast.makeText(SearchActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("ckey", key);
				ProductFragment fragment = new ProductFragment();
				fragment.setArguments(bundle);
				// commitAllowingStateLoss lets the replacement go through even after the state has
				// been saved, at the cost of losing this change if the activity is later restored.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
			}
		});
		findViewById(R.id.contentclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
