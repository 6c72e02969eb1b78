package com.callavio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The brand-sale products (channel 2) of the class "bclass". Like the other tab lists it is
 * marked fromindex, so it never shares a cached first page with the category lists.
 */
public class BrandFragment extends ProductFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		bundle.putInt("channel", 2);
		bundle.putInt("bigclass", bundle.getInt("bclass"));
		bundle.putInt("fromindex", 1);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
