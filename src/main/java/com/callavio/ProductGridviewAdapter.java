/*
 * Lays products out in rows of one or two cells, where numColumns sets how many products each row
 * takes. getCount counts rows, while addItem, getItemCount and the click callback work with
 * product indices. Cell i of row p shows the product at p * numColumns + i. Images come from the
 * shared ImageLoader that MApplication initialises.
 */
package com.callavio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsadex.comp.CFun;
import com.belsadex.entities.ProductList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Product rows of one or two products. Rows are list positions; getItem(i) is the i-th product.
 */
public class ProductGridviewAdapter extends BaseAdapter {
	/**
	 * Parallel arrays indexed by column 0 or 1, giving the cell, image, name and price views of
	 * the row layout.
	 */
	private static final int[] CELLS = { R.id.cell1, R.id.cell2 };
	private static final int[] IMAGES = { R.id.productImg1, R.id.productImg2 };
	private static final int[] NAMES = { R.id.productName1, R.id.productName2 };
	private static final int[] PRICES = { R.id.productPrice1, R.id.productPrice2 };
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference. addItem appends to it directly, so
	 * notifyDataSetChanged must be called afterwards for the new rows to appear.
	 */
	private List<ProductList> ProductArray;
	private int numColumns = 2;
	private GridItemClickListener gridClickListener;
	private LinearLayout fllowBtn; // 返回顶部和切换列数的按钮
	private DisplayImageOptions options;

	public ProductGridviewAdapter(Context c, List<ProductList> p) {
		ProductArray = p;
		mInflater = LayoutInflater.from(c);
		// The same placeholder stands in while loading, for an empty URL and on failure. RGB_565
		// uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_jzsbdv)
				.showImageForEmptyUri(R.drawable.jky_jzsbdv)
				.showImageOnFail(R.drawable.jky_jzsbdv).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setNumColumns(int columns) {
		numColumns = columns;
		// Changing the column count changes the row count, so the list is told to rebind.
		notifyDataSetChanged();
	}

	public void setOnGridClickListener(GridItemClickListener listener) {
		gridClickListener = listener;
	}

	public void setFllowBtn(LinearLayout panel) {
		fllowBtn = panel;
	}

	public int getItemCount() {
		return ProductArray.size();
	}

	public void addItem(ProductList item) {
		ProductArray.add(item);
	}

	@Override
	public int getCount() {
		// Ceiling division: 5 products in 2 columns gives (5 + 1) / 2 = 3 rows, and in 1 column
		// gives 5 rows.
		return (ProductArray.size() + numColumns - 1) / numColumns;
	}

	@Override
	public Object getItem(int position) {
		return ProductArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its earlier visibility and listeners, which is why every cell below
		// is reset explicitly.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.product_item, parent, false);
		// 翻过前几行后显示返回顶部按钮
		if (fllowBtn != null)
			fllowBtn.setVisibility(position > 3 ? View.VISIBLE : View.GONE);
		// Always walks both cells, so a recycled row never keeps stale content in its second cell.
		for (int i = 0; i < 2; i++) {
			// Example: row 2 covers products 4 and 5 in two columns, but only product 2 in one
			// column.
			final int index = position * numColumns + i;
			View cell = convertView.findViewById(CELLS[i]);
			// GONE takes no space, so in one-column mode the row holds only the first cell.
			if (i >= numColumns) {
				cell.setVisibility(View.GONE);
				continue;
			}
			// INVISIBLE still takes up space, so the odd last row keeps its single product in the
			// same place as the rows above.
			if (index >= ProductArray.size()) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			ProductList product = ProductArray.get(index);
			cell.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(NAMES[i])).setText(product.Name);
			((TextView) convertView.findViewById(PRICES[i])).setText("￥" + CFun.GetMoney(product.NewPrice));
			ImageLoader.getInstance().displayImage(product.ProductImg,
					(ImageView) convertView.findViewById(IMAGES[i]), options);
			// A fresh listener is set on every bind so it captures this cell's current index.
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (gridClickListener != null)
						gridClickListener.onGridItemClicked(v, index, index);
				}
			});
		}
		return convertView;
	}
}
