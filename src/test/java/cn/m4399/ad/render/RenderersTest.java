/*
 * Checks how ad content is sized and rendered: CanvasSizer fitting a video to the screen, the
 * rewarded-video view from RewardedVideoAdRenderer, and the action areas that a material's
 * AdAction inflates for installed and uninstalled apps, URLs and mini games. Where pixel values
 * are asserted, the screen size is pinned with Robolectric qualifiers.
 */
package cn.m4399.ad.render;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

import cn.m4399.ad.AdTesting;
import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.sizer.CanvasSizer;
import cn.m4399.ad.model.material.VideoMaterial;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        AdTesting.reset();
        AdManager.getInstance().init(AdTesting.initializer(new AdOptions(true, false, false, false), null));
    }

    /**
     * Builds a 1280×720 video material with the given closable flag and action JSON; the file
     * v1.mp4 is only referenced, never created.
     */
    private static VideoMaterial video(String action, boolean closable) throws Exception {
        return new VideoMaterial(new JSONObject("{id:'v1',width:1280,height:720,closable:" + closable + ",action:" + action + "}"),
                new File("v1.mp4"));
    }

    /**
     * A bare LinearLayout on the application context, giving each action a fresh parent to inflate
     * into.
     */
    private static LinearLayout area() {
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        return parent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w600dp-h300dp-mdpi")
    public void aWideVideoFitsTheBoxByItsHeight() throws Exception {
        // At mdpi, 600dp×300dp is 600×300 px. The ad box takes the whole screen, and the 16:9
        // video is scaled to the box height, so its width is 1280 * 300 / 720 = 533.33, kept as
        // 533.
        AdSizer.AdRect rect = new CanvasSizer().computeRectForVideo(video("{type:'url'}", true));
        assertEquals(600, rect.adWidth);
        assertEquals(300, rect.adHeight);
        assertEquals(533, rect.materialWidth);
        assertEquals(300, rect.materialHeight);
    }

    @Test
    @Config(qualifiers = "w600dp-h300dp-mdpi")
    public void rewardedVideoIsBoundWithItsActionAndNoCloseWhenNotClosable() throws Exception {
        final StringBuilder clicks = new StringBuilder();
        // The listener passed to createView is wired to the action button, and its click arrives
        // with the m4399ad_id_btn_ad_action id.
        View view = new RewardedVideoAdRenderer().createView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.append(v.getId() == R.id.m4399ad_id_btn_ad_action ? "action" : "other");
            }
        }, video("{type:'apk',package:'com.example.game',name:'Example Game',desc:'A game',icon:'files/ad/b1.png'}", false),
                new CanvasSizer(), new AdCloseMode(false, 0));
        // A non-closable material with auto-close off gets no close button at all (GONE), while
        // the shared action container shows the target's name.
        assertEquals(View.GONE, view.findViewById(R.id.m4399ad_id_view_close_ad).getVisibility());
        View actions = view.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals("Example Game", text(actions, R.id.m4399ad_id_tv_target_name));
        // This is the same 533-pixel width as the canvas fit above, because the view is sized
        // through the CanvasSizer passed in.
        assertEquals(533, view.findViewById(R.id.m4399ad_id_view_ad_content).getLayoutParams().width);
        actions.findViewById(R.id.m4399ad_id_btn_ad_action).performClick();
        assertEquals("action", clicks.toString());
    }

    @Test
    public void actionAreasShowTheirTargets() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registering the package makes it count as installed, which switches the apk action's
        // button from the download label to the open label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        ViewGroup app = area();
        video("{type:'apk',package:'com.example.installed',name:'Installed',desc:'Here'}", true).getAdAction().inflate(app);
        assertEquals("打开", text(app, R.id.m4399ad_id_btn_ad_action));
        ViewGroup download = area();
        video("{type:'apk',package:'com.example.other',name:'Other',desc:'There'}", true).getAdAction().inflate(download);
        assertEquals("下载", text(download, R.id.m4399ad_id_btn_ad_action));

        ViewGroup url = area();
        // A url action shows its desc as the target description.
        video("{type:'url',url:'https://ads.example',desc:'Read more'}", true).getAdAction().inflate(url);
        assertEquals("Read more", text(url, R.id.m4399ad_id_tv_target_desc));

        ViewGroup game = area();
        video("{type:'minigame',name:'Mini',desc:'Play now',icon:'files/ad/b1.png'}", true).getAdAction().inflate(game);
        assertEquals("Mini", text(game, R.id.m4399ad_id_tv_target_name));
        assertEquals("Play now", text(game, R.id.m4399ad_id_tv_target_desc));
        // The icon is checked only after the area sits in a started activity's content, and the
        // wait ends once a drawable is set.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(game);
        final ImageView icon = game.findViewById(R.id.m4399ad_id_iv_target_icon);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });
        // The loaded bitmap must already be exactly as wide as the icon view's layout width.
        assertEquals(icon.getLayoutParams().width, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }
}
