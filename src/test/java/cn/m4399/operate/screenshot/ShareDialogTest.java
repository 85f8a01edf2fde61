/*
 * Tests the screenshot share dialog through its static instance, with channels built from what the
 * shadow package manager reports as installed. setUp signs in "tester" so that publish extras can
 * carry that account. The last test opens the dialog from AuthActivity in warning mode and drives
 * the image pick through activity results.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.m4399.common.permission.AuthActivity;
import cn.m4399.operate.OperateTesting;
import testsupport.Backend;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateTesting.init(activity, "ope-1001");
        OperateTesting.login(activity, "tester");
    }

    /**
     * Reads the static instance, so it only works after a dialog has been shown.
     */
    private static GridView channels() {
        return (GridView) ShareDialog.instance.findViewById(getId("share_channel_gv"));
    }

    @Test
    public void channelsFollowTheInstalledAppsAndTheBoxPublishes() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // One installed messaging package on top of the publish channel gives two entries; without
        // it the list has one.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        ShareDialog.show(activity, false);
        assertEquals(2, channels().getAdapter().getCount());

        ResolveInfo box = new ResolveInfo();
        box.activityInfo = new ActivityInfo();
        box.activityInfo.packageName = "com.example.box";
        box.activityInfo.name = "Publish";
        // Channel 0 starts the publish activity only once one resolves the action, passing the
        // signed-in uid, game id 88 and access token as extras.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.m4399.gamecenter.action.ZONE_PUBLISH"), box);
        channels().performItemClick(null, 0, 0);
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1001", publish.getStringExtra("uid"));
        assertEquals(88, publish.getIntExtra("game_id", 0));
        assertEquals("tok-1001", publish.getStringExtra("access_token"));
    }

    @Test
    public void withoutTheBoxItsDownloadIsOffered() {
        ShareDialog.show(activity, false);
        assertEquals(1, channels().getAdapter().getCount());
        // With no resolver for the publish action, the tap opens another dialog instead of
        // starting an activity.
        channels().performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() != ShareDialog.instance);
    }

    @Test
    public void inWarningModeAPickedImageIsShared() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // The show_warning extra makes the host show the dialog in warning mode, and
        // ShareDialog.instance is set during setup.
        ActivityController<AuthActivity> host = Robolectric.buildActivity(AuthActivity.class,
                new Intent().putExtra("show_warning", true)).setup();
        ShareDialog dialog = ShareDialog.instance;
        ViewGroup content = (ViewGroup) dialog.findViewById(getId("share_la")).getParent();
        // The children are counted with the mask in place; picking an image should remove exactly
        // one child.
        int withMask = content.getChildCount();
        dialog.findViewById(getId("share_img")).performClick();
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes a real 200x100 PNG into the cache dir, so the returned URI points at a file that
        // can be decoded.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(host.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(withMask - 1, content.getChildCount());
        // Channel 1 is the installed app. Its share intent carries the picked file as
        // EXTRA_STREAM, and dismissing the dialog finishes the host.
        channels().performItemClick(null, 1, 0);
        Intent share = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        dialog.dismiss();
        assertTrue(host.get().isFinishing());
    }
}
