/*
 * Lists share entries, each row showing a title and an icon looked up from the resource names the
 * item carries. setItems swaps the list and asks the view to redraw.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.model.ShareItem;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

import java.util.List;

public class IndexListAdapter extends BaseAdapter {

	protected Context context;
	private List<ShareItem> items;

	public IndexListAdapter(Context context, List<ShareItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<ShareItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 for ids, so callers get no item or id back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItem item = items.get(position);
		// Inflated fresh for each row; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_index_item"), null);

		ImageView iconImg = (ImageView) view.findViewById(ResUtils.viewId("icon"));
		TextView nameTv = (TextView) view.findViewById(ResUtils.viewId("name_tv"));

		// The item holds resource names, not ids; ResUtils turns them into the string and the
		// drawable.
		nameTv.setText(ResUtils.string(item.getTitleKey()));
		iconImg.setImageResource(ResUtils.drawableId(item.getIconKey()));

		return view;
	}

}
