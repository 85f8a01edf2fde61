/*
 * Base adapter over a list of recommended items fixed at construction; the count and items come
 * from that list, IDs are positions, and two helpers let subclasses inflate layouts and find views
 * by resource name.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

import cn.m4399.operate.model.ContentItem;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * A grid of recommended items; subclasses build the cells from layouts named by resource name.
 */
public abstract class ResourceListAdapter extends BaseAdapter {
    protected Context context;
    private final List<? extends ContentItem> items;

    public ResourceListAdapter(Context context, List<? extends ContentItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItem forwards here, so overriding this also changes what the list reports.
     */
    public Object itemAt(int position) {
        return items.get(position);
    }

    public View inflate(String layoutName) {
        // Inflated with no parent, so layout params declared on the layout's root are not applied.
        return LayoutInflater.from(context).inflate(ResUtils.getLayoutId(layoutName), null);
    }

    public View findView(View parent, String idName) {
        // The id is looked up by name in the given parent, which must contain it.
        return parent.findViewById(ResUtils.getId(idName));
    }
}
