/*
 * Binds product entries to grid cells showing the name, new, discount and old prices, a
 * free-shipping label and an image loaded with Universal Image Loader. When a product gives the
 * picture's size, the image is scaled to half the screen width with its aspect ratio kept. A tap
 * on a cell starts ContentActivity with the product's name, link, price, id path and image. The
 * adapter holds the list it was given, and addItem appends to that same list.
 */
package com.callavio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.belsadex.comp.CFun;
import com.belsadex.entities.ProductList;

import java.util.List;

public class NewWorthGridViewAdapter extends BaseAdapter {
	private ViewGroup.LayoutParams para; // 用于调整图片宽度和高度
	private Context context;
	private LayoutInflater mInflater;
	private int pcount = 0;
	private int mobileWidth; // 移动设备宽度
	List<ProductList> ProductArray;
	private int maxW; // 适应手机的图片最大宽度
	private DisplayImageOptions options;

	public NewWorthGridViewAdapter(Context c, List<ProductList> p, int mWidth) {
		mobileWidth = mWidth; // 初始化获取移动设备的宽度
		// One options object is shared by every cell, and the same drawable is used while loading,
		// for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_jzsbdv) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.jky_jzsbdv)// 设置图片Uri为空时显示的图片
				.showImageOnFail(R.drawable.jky_jzsbdv) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE) // 不缩放图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// ImageLoader keeps the first configuration it is given, MApplication's, and ignores this
		// one. The memory cache is 2 MB (2097152 = 2*1024*1024), and the disc cache is 50 MB or
		// 100 files. LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				c).threadPriority(3)// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new LruMemoryCache(2097152))
				.memoryCacheSize(2097152).discCacheSize(52428800)// 设置SD中缓存图片大小50MB
				.discCacheFileCount(100)// 缓存的文件数量
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		ProductArray = p;
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ProductArray.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String ShowPrice;
		// The null-tag check makes a fresh holder for any view that did not come from this method.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.worth_item, null);
			holder.ProducName = (TextView) convertView
					.findViewById(R.id.ProducName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ProducImgUrl);
			holder.priceDistcount = (TextView) convertView
					.findViewById(R.id.priceDistcount);
			holder.priceOld = (TextView) convertView
					.findViewById(R.id.priceOld);
			holder.isBaoYou = (TextView) convertView.findViewById(R.id.isBaoYou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ProducName.setText(ProductArray.get(position).Name);
		holder.price.setText(GetMoney(ProductArray.get(position).NewPrice));

		ImageLoader.getInstance().displayImage(
				ProductArray.get(position).ProductImg, holder.imageView,
				options);

		holder.priceDistcount.setText(GetMoney(ProductArray.get(position).Discount));
		holder.priceOld.setText(GetMoney(ProductArray.get(position).OldPrice));
		// setFlags replaces the paint's whole flag set with strike-through only, and a reused cell
		// keeps it.
		holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线

		// Setting an empty string, rather than leaving the text alone, clears the label a reused
		// cell had for an earlier product.
		holder.isBaoYou.setText(ProductArray.get(position).IsBaoYou == 1 ? "包邮" : "");

		final String Producturl = ProductArray.get(position).SpreadUrl; // 获取推广链接
		final String Productname = ProductArray.get(position).Name;
		final String imgUrl = ProductArray.get(position).ProductImg;
		// A relative path built from the product Id; for Id 57 it is goz.aspx?id=57.
		final String webId = "goz.aspx?id=" +ProductArray.get(position).Id; // 格式化
		// 如果各项数据完整，初始化图片大小
		if (ProductArray.get(position).picWidth > 0
				&& ProductArray.get(position).picHeight > 0) {
			// For a 720-pixel-wide screen, maxW is 720 / 2 - 20 = 340. A 400×600 picture then gets
			// height 340 * 600 / 400 = 510. Multiplying before dividing keeps integer division
			// from cutting the ratio down to 1.
			maxW = mobileWidth / 2-20;
			para = holder.imageView.getLayoutParams(); // 获取图片参数
			// Only the last item gets 10 extra pixels, which is 520 in the example above.
			if (position == ProductArray.size() - 1) // 最后一条记录图片留有空间显示标题
				para.height = maxW
						* ProductArray.get(position).picHeight
						/ ProductArray.get(position).picWidth + 10; // 按最大宽度等比计算高
			else
				para.height = maxW * ProductArray.get(position).picHeight
						/ ProductArray.get(position).picWidth; // 按最大宽度等比计算高
			para.width = maxW;
			holder.imageView.setLayoutParams(para); // 重新设置布局参数
		} else {
			// A recycled cell gets back the layout's own size.
			para = holder.imageView.getLayoutParams();
			para.width = ViewGroup.LayoutParams.MATCH_PARENT;
			para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.imageView.setLayoutParams(para);
		}

		// Uses the formatted NewPrice already set on holder.price for a promoted product, and "0"
		// otherwise.
		ShowPrice = ProductArray.get(position).IsPromotion > 0 ? holder.price.getText().toString() : "0";

		TableLayout itemtable = (TableLayout) convertView
				.findViewById(R.id.itemtable);
		// Each bind sets a new listener that replaces the old one, so a reused cell opens the
		// product it shows now.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.putExtra("Productname", Productname);
				intent.putExtra("producturl", Producturl);
				intent.putExtra("showprice", ShowPrice);
				intent.putExtra("webid", webId);
				intent.putExtra("imgurl", imgUrl);

				intent.setClass(context, ContentActivity.class);
				// The context may be an application context, since NewWorthFragment passes
				// getApplicationContext(), and starting an activity from a non-activity context
				// needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Appends only; the caller must call notifyDataSetChanged, as loadMoreData does after a whole
	 * page.
	 */
	public void addItem(final ProductList item) {
		ProductArray.add(item);
	}

	class ViewHolder {
		TextView price;
		TextView priceDistcount;
		TextView priceOld;
		TextView ProducName;

		TextView isBaoYou;
		ImageView imageView;
	}

	public String GetMoney(Double price) {
		return CFun.GetMoney(price);
	}
}
