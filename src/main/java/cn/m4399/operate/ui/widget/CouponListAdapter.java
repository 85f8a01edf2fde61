/*
 * Builds one list row per coupon, choosing texts, colors, a mask and a corner icon from the
 * coupon's state. A coupon with stock left that is not disabled counts as drawable. If it is
 * already drawn it is grayed and shows the drawn tip; otherwise its validity date and the draw
 * mask are shown. Any other coupon shows its validity date, in normal colors when usable, or
 * grayed with a tip for another game, overdue, locked or stock left.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cn.m4399.operate.core.AppSession;
import cn.m4399.recharge.model.Coupon;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

/**
 * 代金卷列表
 */
public class CouponListAdapter extends CouponBaseAdapter {

	/**
	 * Stores the given context and list in the inherited fields as they are; later changes to the
	 * list show on the next redraw.
	 */
	public CouponListAdapter(Context context, List<Coupon> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Normal colors for a usable coupon; the amount unit view keeps its layout color.
	 */
	private void setCouponColors(TextView couponName, TextView limitTips, TextView couponLimit, TextView couponAmount) {
		couponName.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_name")));
		limitTips.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_des")));
		couponLimit.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_des")));
		couponAmount.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_amount")));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated every time, so no state from an earlier
		// row carries over.
		convertView = LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_coupon_item"), null);

		TextView couponName = (TextView) convertView.findViewById(ResUtils.viewId("coupon_game_name"));// 游戏名称及代金卷名称
		TextView limitTips = (TextView) convertView.findViewById(ResUtils.viewId("coupon_des"));
		TextView couponLimit = (TextView) convertView.findViewById(ResUtils.viewId("coupon_limit"));

		TextView couponAmount = (TextView) convertView.findViewById(ResUtils.viewId("coupon_amount"));// 代金卷面值
		TextView couponAmountUnit = (TextView) convertView.findViewById(ResUtils.viewId("coupon_amount_unit"));
		ImageView ivCornerIcon = (ImageView) convertView.findViewById(ResUtils.viewId("coupon_corner_icon"));			// 右上角图标

		Coupon obj = items.get(position);
		couponName.setText(obj.getName());
		// Concatenating with an empty string turns the amount into text.
		couponAmount.setText(obj.getAmount() + "");	// 设置代金卷面值
		couponLimit.setText(String.format(ResUtils.string("m4399_ope_coupon_consumption_amount"), obj.getMinConsumption()));
		if(obj.getRemainCount() > 0 && !obj.isDrawDisabled()) { //代金卷可领取的
			couponLimit.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_perfect_nickname_text")));
			couponLimit.setText(String.format(ResUtils.string("m4399_ope_coupon_consumption_amount"), obj.getMinConsumption()));
			if(obj.getDrawnCount() > 0) {				// 已领取的
				// Gray colors are applied first so the next line overrides only the tip color.
				setUnusableCouponColors(couponName, limitTips, couponLimit, couponAmount, couponAmountUnit);
				limitTips.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_on_count")));
				limitTips.setText(obj.getDrawnTip());
			} else {	
				limitTips.setText(String.format(ResUtils.string("m4399_ope_coupon_valid_date"), obj.getValidDate()));
				// The mask is shown only for a drawable coupon that has not been drawn yet.
				RelativeLayout rlParent = (RelativeLayout) convertView.findViewById(ResUtils.viewId("coupon_get_mask"));
				rlParent.setVisibility(View.VISIBLE);
			}
		} else {	// 代金卷不可领取的
			limitTips.setText(String.format(ResUtils.string("m4399_ope_coupon_valid_date"), obj.getValidDate()));
			// Compared against the game of the current session; a coupon from another game gets
			// its own tip below.
			boolean isSameGame = AppSession.getInstance().getGameInfo().getGameId().equals(obj.getGameId());

			if (obj.isUsable()) {										// 代卷可用
				setCouponColors(couponName, limitTips, couponLimit, couponAmount);
				limitTips.setText(String.format(ResUtils.string("m4399_ope_coupon_valid_date"), obj.getValidDate()));
			}else { 											// 代卷不可用					
				setUnusableCouponColors(couponName, limitTips, couponLimit, couponAmount, couponAmountUnit);
				// Checks run in priority order: another game, overdue, locked, then stock left.
				// When none match, the validity text set above stays.
				if (!isSameGame) {								// 其它游戏获得的代金券	
					limitTips.setText(ResUtils.string("m4399_ope_coupon_game_diff"));
				} else if (obj.isOverdue()) {							// 已经过期
					limitTips.setText(ResUtils.string("m4399_ope_coupon_overdue"));
					ivCornerIcon.setVisibility(View.VISIBLE);
					ivCornerIcon.setImageResource(ResUtils.drawableId("m4399_ope_coupon_overdue"));
				}else if (obj.isLocked()) {
					limitTips.setText(ResUtils.string("m4399_ope_coupon_item_tip_locked"));
					ivCornerIcon.setVisibility(View.VISIBLE);
					ivCornerIcon.setImageResource(ResUtils.drawableId("m4399_ope_coupon_lock"));
				}else if(obj.getRemainCount() > 0) {							// 剩余数量大于0
					limitTips.setText(ResUtils.string("m4399_ope_draw_coupon_has_empty"));
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * 优惠劵不可用的txt颜色设置
	 */
	private void setUnusableCouponColors(TextView couponName, TextView limitTips, 
			TextView couponLimit, TextView couponAmount, TextView couponAmountUnit) {
		couponName.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_name_cannot_use")));
		limitTips.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_des_cannot_use")));
		couponLimit.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_limit_cannot_use")));
		couponAmount.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_amount_cannot_use")));
		couponAmountUnit.setTextColor(context.getResources().getColor(ResUtils.colorId("m4399_ope_coupon_amount_cannot_use")));
	}
}
