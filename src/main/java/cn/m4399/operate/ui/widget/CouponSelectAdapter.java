/*
 * Lists coupons the user can pick, marking the row whose id equals chosenId with the chosen icon
 * and every other row with the unchosen icon. Each row shows name, validity date, amount and
 * minimum spend, and is inflated fresh on each getView call.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.m4399.recharge.model.Coupon;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * 代金卷可使用列表
 */
public class CouponSelectAdapter extends CouponBaseAdapter {

	/**
	 * Until setChosenId is called, a row is marked only if its id equals this string.
	 */
	private String chosenId = "-3";
	
	public CouponSelectAdapter(Context context, List<Coupon> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Does not refresh the list; rows pick up the new id the next time getView runs. A null id
	 * marks no row, since equals returns false for null.
	 */
	public void setChosenId(String chosenId) {
		this.chosenId = chosenId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_coupon_select_item"), null);
		
		Coupon obj = items.get(position);
		TextView couponName = (TextView) convertView.findViewById(ResUtils.viewId("coupon_game_name"));// 游戏名称及代金卷名称
		TextView limitTips = (TextView) convertView.findViewById(ResUtils.viewId("coupon_expire_date"));
		TextView couponLimit = (TextView) convertView.findViewById(ResUtils.viewId("coupon_limit"));
		TextView couponAmount = (TextView) convertView.findViewById(ResUtils.viewId("coupon_amount"));// 代金卷面值
		ImageView ivCornerIcon = (ImageView) convertView.findViewById(ResUtils.viewId("coupon_choose_icon"));
		
		couponName.setText(obj.getName());
		limitTips.setText(String.format(ResUtils.string("m4399_ope_coupon_valid_date"), obj.getValidDate()));
		couponAmount.setText(obj.getAmount() + "");
		couponLimit.setText(String.format(ResUtils.string("m4399_ope_coupon_use_condition"), obj.getMinConsumption()));
		
		if(obj.getId().equals(chosenId)) {
			ivCornerIcon.setImageResource(ResUtils.drawableId("m4399_rec_coupon_chosed"));
		}else {
			ivCornerIcon.setImageResource(ResUtils.drawableId("m4399_rec_coupon_unchosed"));
		}
		
		return convertView;
	}
}
