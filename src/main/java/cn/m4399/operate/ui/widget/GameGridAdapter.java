/*
 * Fills one grid cell per game with its title, a remotely loaded picture and a download button. It
 * relies on the inherited itemAt, inflate and findView helpers and the inherited context, and
 * inflates each cell anew.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.core.EventStats;
import cn.m4399.operate.diagnostics.GameDownloader;
import cn.m4399.operate.model.GameItem;
import cn.m4399.recharge.thirdparty.universalimageloader.core.DisplayImageOptions;
import cn.m4399.recharge.thirdparty.universalimageloader.core.ImageLoader;
import cn.m4399.recharge.utils.ToolKit;

import java.util.List;

public class GameGridAdapter extends ResourceListAdapter {

    public GameGridAdapter(Context context, List<GameItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below keeps this row's item.
        final GameItem obj = (GameItem) itemAt(position);

        convertView = this.inflate("m4399_ope_index_game_gv_item");
        ImageView pic = (ImageView) findView(convertView, "index_game_pic");
        TextView txt = (TextView) findView(convertView, "index_game_name");
        TextView download = (TextView) findView(convertView, "index_download");

        // 设置游戏的标题
        txt.setText(obj.getTitle());

        // 设置游戏的图片 graphic
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ToolKit.ResUtils.drawableId("m4399_ope_img_default"))
                .showImageOnFail(ToolKit.ResUtils.drawableId("m4399_ope_img_default"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Loads asynchronously into pic; an empty URL or a failed load shows the default image,
        // and results are cached in memory and on disk.
        ImageLoader.getInstance().displayImage(obj.getImageUrl(), pic, options);

        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records a stats event before the download starts.
                EventStats.onEvent(20);
                GameDownloader.download(context, obj.getDownloadUrl());
            }
        });

        return convertView;
    }

}
