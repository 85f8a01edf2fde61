/*
 * Shows a full-screen dialog with the current screenshot and a row of share targets, then sends
 * the image to the target the user picks. The constructor loads the image from ScreenshotHolder's
 * path, builds the target list and wires the grid and close button. When showWarning is set, a
 * clickable mask covers the bottom of share_la until the user taps the image and picks a gallery
 * image under request code 8888. loadShareImage, given the picked uri, shows it, stores it and
 * removes the mask. Sharing sends an ACTION_SEND intent whose stream is a media uri for the stored
 * path, or the picked uri when no path is set.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.common.permission.AuthActivity;
import cn.m4399.operate.model.ShareItem;
import cn.m4399.operate.control.accountcenter.ActionResolver;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.widget.DialogHelper;
import cn.m4399.recharge.utils.ToolKit.ClipboardUtil;
import cn.m4399.recharge.utils.ToolKit.Logger;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import cn.m4399.recharge.utils.ToolKit.SpanUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Holds the most recent dialog built by show(); every call replaces it, even when the new
     * dialog is not shown.
     */
    public static ShareDialog instance;
    /**
     * True from show() until dismiss(); while true, show() builds and stores a new instance but
     * does not display it.
     */
    public static boolean showing;
    private GridView channelGrid;
    private ImageView shareImage;
    private RelativeLayout closeButton;
    private TextView warnText;
    private Activity activity;
    private ShareAdapter adapter;
    private List<ShareItem> shareItems = new ArrayList<ShareItem>();
    private View contentView;
    private View mask;
    /**
     * The picked image, shared by its own uri when the gallery gives no file path for it.
     */
    private Uri pickedUri;
    /**
     * The constructor reads this, so show() must set it before building the dialog.
     */
    private static boolean showWarning;


    public ShareDialog(@NonNull Context context) {
        super(context, ResUtils.getStyleId("m4399ActivityTheme"));

        // The context must be an Activity, since it is cast here and later used to start
        // activities and to request results.
        activity = (Activity) context;

        setCanceledOnTouchOutside(false);


        contentView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId("m4399_ope_share_dialog"), null, false);
        setContentView(contentView);

        channelGrid = (GridView) contentView.findViewById(ResUtils.getId("share_channel_gv"));
        shareImage = (ImageView) contentView.findViewById(ResUtils.getId("share_img"));
        closeButton = (RelativeLayout) contentView.findViewById(ResUtils.getId("share_close"));
        warnText = (TextView) contentView.findViewById(ResUtils.getId("share_warn"));

        // The path may be empty when no screenshot exists; the image view then stays blank until
        // an image is picked.
        if (!TextUtils.isEmpty(ScreenshotHolder.getImagePath())) {
            shareImage.setImageURI(Uri.fromFile(new File(ScreenshotHolder.getImagePath())));
        }

        if(showWarning){
            warnText.setVisibility(View.VISIBLE);
            // The mask is 75 dp high, aligned to the bottom of share_la with a 15 dp bottom
            // margin. It is clickable, so taps do not reach the channels under it, and it stays
            // until loadShareImage removes it.
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtils.dipToPx(75.0F));
            LP.addRule(RelativeLayout.ALIGN_BOTTOM, ResUtils.getId("share_la"));
            LP.setMargins(0, 0, 0, ResUtils.dipToPx(15.0F));

            mask = new View(activity);
            mask.setLayoutParams(LP);
            mask.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId("m4399_ope_mask_white")));
            mask.setClickable(true);
            ((ViewGroup)contentView).addView(mask);

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The result goes to the host activity's onActivityResult under request code
                    // 8888, not to this dialog.
                    activity.startActivityForResult(intent, 8888);

                }
            });
        } else {
            warnText.setVisibility(View.GONE);
        }


        // The zone entry is always first. Each of the other three is added only when
        // ClipboardUtil.isAppInstalled returns true for its package, so the single-row grid has
        // one to four columns.
        shareItems.add(new ShareItem("m4399_ope_game_store", "m4399_ope_share_gamebox_icon"));
        if(ClipboardUtil.isAppInstalled(activity,"com.tencent.mobileqq"))
            shareItems.add(new ShareItem("m4399_ope_share_qq", "m4399_ope_share_qq_icon"));
        if(ClipboardUtil.isAppInstalled(activity,"com.sina.weibo"))
            shareItems.add(new ShareItem("m4399_ope_share_weibo", "m4399_ope_share_weibo_icon"));
        if(ClipboardUtil.isAppInstalled(activity,"com.tencent.mm"))
            shareItems.add(new ShareItem("m4399_ope_share_wechat", "m4399_ope_share_weixin"));

        channelGrid.setNumColumns(shareItems.size());
        adapter = new ShareAdapter();
        channelGrid.setAdapter(adapter);
        setupListeners();
    }

    /**
     * Inflates a fresh item view on every call and ignores convertView. getItem returns the
     * position and getItemId is always 0; the click listener works from the position alone.
     */
    private class ShareAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItem item = shareItems.get(position);

            convertView = LayoutInflater.from(getContext()).inflate(ResUtils.getLayoutId("m4399_ope_share_item"), null);

            TextView txt = (TextView) convertView.findViewById(ResUtils.getId("share_txt"));
            TextView label = (TextView) convertView.findViewById(ResUtils.getId("share_label"));
            ImageView icon = (ImageView) convertView.findViewById(ResUtils.getId("share_icon"));

            txt.setText(ResUtils.getString(item.getTextResName()));
            icon.setImageResource(ResUtils.getDrawableId(item.getIconResName()));

            // Only the zone entry shows the extra label. Entries are told apart by their text
            // resource name here and in the click routing, so renaming one of those keys changes
            // both.
            if(item.getTextResName().equals("m4399_ope_game_store")){
                label.setVisibility(View.VISIBLE);
            } else{
                label.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void dismiss() {
        // Clearing showing lets the next show() display a dialog again. A host that is an
        // AuthActivity is finished along with the dialog.
        super.dismiss();
        showing = false;
        if(activity!=null&&activity instanceof AuthActivity){
            activity.finish();
        }
    }

    private void shareToZone(){

        // Falls back to the download prompt when no activity handles the publish action. The
        // extras carry the session's user, client and device identity, the game id parsed to an
        // int with 0 as the default, and the screenshot path.
        if(ActionResolver.canHandleAction("com.m4399.gamecenter.action.ZONE_PUBLISH")){
            Intent intent = new Intent("com.m4399.gamecenter.action.ZONE_PUBLISH");
            AppSession session = AppSession.getInstance();
            intent.putExtra("uid", session.getUser().getUid());
            intent.putExtra("game_id", SpanUtils.parseInt(session.getGameInfo().getGameId(),0));
            intent.putExtra("client_id", session.getGameInfo().getClientId());
            intent.putExtra("uid", session.getUser().getUid());
            intent.putExtra("access_token", session.getUser().getAccessToken());
            intent.putExtra("device_id", AppSession.getInstance().getDeviceInfo().getDeviceId());
            intent.putExtra("share_img_path", ScreenshotHolder.getImagePath());
            getContext().startActivity(intent);
        } else {
            showDownloadGameboxDialog();
        }
    }

    private void showDownloadGameboxDialog() {
        // A positive choice opens CustomWebActivity on the session's download URL; the dismiss
        // listener does nothing.
        DialogHelper.showStyledDialog(
                activity,
                ResUtils.getString("m4399_ope_pop_title_download_gbox"),
                true,
                ResUtils.getDrawableId("m4399_ope_dialog_without_gamebox"),
                ResUtils.getString("m4399_ope_pop_quit_without_gamebox_msg"),
                ResUtils.getString("m4399_ope_to_download"),
                ResUtils.getString("m4399_ope_cancel"),
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onResult(boolean isPositive) {
                        if (isPositive) {
                            Intent intent = new Intent(getContext(), CustomWebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("custom.web.url", AppSession.getInstance().getGameBoxDownloadUrl());
                            activity.startActivity(intent);
                        }
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

    }

    public static void show(Context context, boolean showWarning){
        // showWarning is stored first because the constructor reads it. A new dialog is built on
        // every call but shown only when none is marked showing.
        ShareDialog.showWarning = showWarning;
        instance = new ShareDialog(context);
        if(!showing){
            instance.show();
            showing = true;
        }
    }

    private void setupListeners(){
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Routes by text resource name, so the order of the grid does not matter here.
                ShareItem item = shareItems.get(position);

                if(item.getTextResName().equals("m4399_ope_game_store")){
                    shareToZone();
                } else if (item.getTextResName().equals("m4399_ope_share_qq")) {

                    try {
                        // Each app target sends the same ACTION_SEND intent, aimed at an explicit
                        // component or package. When that activity is missing, a toast and a log
                        // entry are shown instead of the exception escaping.
                        Intent intent = buildShareIntent(activity);
                        intent.setComponent(new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity"));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException exception){
                        Toaster.show(activity, ResUtils.getString("m4399_ope_install_qq_worn"));
                        Logger.log("Share gamebox share exception:" + exception);
                    }

                } else if (item.getTextResName().equals("m4399_ope_share_weibo")) {
                    try {
                        Intent intent = buildShareIntent(activity);
                        intent.setPackage("com.sina.weibo");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException exception){
                        Toaster.show(activity, ResUtils.getString("m4399_ope_install_sina_worn"));
                        Logger.log("Share sina share exception:" + exception);
                    }

                } else if (item.getTextResName().equals("m4399_ope_share_wechat")) {
                    try {
                        Intent intent = buildShareIntent(activity);
                        intent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException exception){
                        Toaster.show(activity, ResUtils.getString("m4399_ope_install_wechat_worn"));
                        Logger.log("Share wechat circle share exception:" + exception);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Prefers the screenshot path: when ScreenshotHolder has one, it is resolved to a media uri;
     * otherwise pickedUri is used, which is null until loadShareImage succeeds. A pick that has no
     * file path leaves the holder path null, so the picked uri is what gets shared.
     */
    private Intent buildShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        Uri uri = ScreenshotHolder.getImagePath() == null ? pickedUri
                : getImageUri(activity, new File(ScreenshotHolder.getImagePath()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        return intent;
    }

    private Uri getImageUri(Context context, File file) {
        Uri uri = null;
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return uri;
    }

    /**
     * Decodes in two passes: the first reads only the bounds to get the width, the second decodes
     * pixels with inSampleSize set to four times the width ratio. For example, a 4320 px image on
     * a 1080 px wide screen gives scale 4 and inSampleSize 16, and an image no wider than the
     * screen gives 4. The stream is reopened because the bounds pass consumes it.
     */
    public void loadShareImage(Uri uri) {

        InputStream inputStream = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);

            int currentWidth =  opts.outWidth;

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int scale = 1;
            if(currentWidth>width)
                scale = currentWidth/width;

            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale * 4;
            inputStream.close();
            inputStream = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,opts);
            shareImage.setImageBitmap(bitmap);
            // Stores the uri and its file path, then removes the mask so the channels become
            // usable. An IOException before this point skips all of it.
            String imgPath = queryImagePath(uri, null);
            pickedUri = uri;
            ScreenshotHolder.setImagePath(imgPath);
            ((ViewGroup)contentView).removeView(mask);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the uri with all columns and reads DATA from the first row; returns null when the
     * cursor is null or has no rows.
     */
    private String queryImagePath(Uri uri, String selection){
        String path = null;

        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null,null);

        if(cursor != null){
            if(cursor.moveToFirst()){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }

        return path;
    }

}
