/*
 * Base list adapter over coupons; subclasses must set context and items, the count and items come
 * straight from the list, and each item's ID is its position.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

import cn.m4399.recharge.model.Coupon;

/**
 * A list of coupons; subclasses build the rows.
 */
public abstract class CouponBaseAdapter extends BaseAdapter {
    protected Context context;
    protected List<Coupon> items;

    @Override
    public int getCount() {
        // Throws if a subclass has not set items.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
