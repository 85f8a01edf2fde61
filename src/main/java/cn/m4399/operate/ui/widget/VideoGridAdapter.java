/*
 * Fills one grid cell per video with its title and a remotely loaded picture, using the inherited
 * itemAt, inflate and findView helpers. Cells are inflated anew and get no click handling here.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.model.ContentItem;
import cn.m4399.operate.model.VideoItem;
import cn.m4399.recharge.thirdparty.universalimageloader.core.DisplayImageOptions;
import cn.m4399.recharge.thirdparty.universalimageloader.core.ImageLoader;
import cn.m4399.recharge.utils.ToolKit;

import java.util.List;

public class VideoGridAdapter extends ResourceListAdapter {

	public VideoGridAdapter(Context context, List<VideoItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast throws ClassCastException if the list holds anything other than VideoItem.
		ContentItem obj = (VideoItem) itemAt(position);

		convertView = this.inflate("m4399_ope_index_video_gv_item");

		ImageView pic = (ImageView) findView(convertView, "index_video_pic");
		TextView txt = (TextView) findView(convertView, "index_video_name");

		// 设置视频的标题
		txt.setText(obj.getTitle());
		// 设置视频的图片 graphic
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ToolKit.ResUtils.drawableId("m4399_ope_default_img_video"))
				.showImageOnFail(ToolKit.ResUtils.drawableId("m4399_ope_default_img_video"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// An empty URL or a failed load falls back to the video placeholder; images are cached in
		// memory and on disk.
		ImageLoader.getInstance().displayImage(obj.getImageUrl(), pic, options);

		return convertView;
	}

}
