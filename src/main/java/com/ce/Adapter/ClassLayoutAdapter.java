/*
 * Builds category rows from a list of maps that each hold "Id" and "Name" entries, showing the id
 * and name and picking a background. The row whose id matches selectItem gets a focused
 * background. Ids below 4 use their own set of drawables, both selected and not.
 */
package com.ce.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ce.comp.ValueUtil;
import com.callavio.R;

import java.util.HashMap;
import java.util.List;

public class ClassLayoutAdapter extends BaseAdapter {

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/** Remember our context so we can use it when constructing views. */
	private Context mcontext;

	private List<HashMap<String, Object>> list;

	public ClassLayoutAdapter(Context context, List<HashMap<String, Object>> items) {
		mcontext = context;
		list = items;
	}

	public final class ViewHolder {
		public TextView textId;
		public ImageView Nameimag;
		public TextView Name;
		public TableLayout layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	// 选中项
	private String selectItem = "0";

	// 设置选中项
	public void setSelectItem(String selectItem) {
		// Takes effect only for rows built after the call.
		this.selectItem = selectItem;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row; convertView is not reused.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.category_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textId = (TextView) view.findViewById(R.id.categorytextViewId);

		holder.Nameimag = (ImageView) view.findViewById(R.id.categoryNameimg);
		holder.Name = (TextView) view.findViewById(R.id.categoryName);
		holder.layout = (TableLayout) view.findViewById(R.id.list_item_tl);

		view.setTag(holder);
		HashMap<String, Object> temp_map = (HashMap<String, Object>) getItem(position);
		// 第一步先把类别的ID和名称提取出来
		String tempcategoryId = temp_map.get("Id").toString();
		String tempcategoryName = temp_map.get("Name").toString();
		holder.textId.setText(tempcategoryId);
		holder.Nameimag.setImageResource(-10000);
		holder.Name.setText(tempcategoryName);
		if(ValueUtil.TryInt(tempcategoryId, 0)<4){
			holder.layout.setBackgroundResource(R.drawable.category_item0);
		} 
		
		// The last call wins. A selected row with an id below 4 ends with cate_item0_bgfoc, any
		// other selected row with cate_item_bgfoc. An unselected row with an id below 4 ends with
		// category_item0, any other with category_item.
		if(ValueUtil.TryInt(selectItem, 0)==ValueUtil.TryInt(tempcategoryId, 0))// 判断是否是选择状态
        {  
			holder.layout.setBackgroundResource(R.drawable.cate_item_bgfoc);
			if(ValueUtil.TryInt(tempcategoryId, 0)<4){
				holder.layout.setBackgroundResource(R.drawable.cate_item0_bgfoc);
			} 
        } else  
        {  
        	holder.layout.setBackgroundResource(R.drawable.category_item);
        	if(ValueUtil.TryInt(tempcategoryId, 0)<4){
        		holder.layout.setBackgroundResource(R.drawable.category_item0);
        	} 
        }
		
		return view;
	}
}
