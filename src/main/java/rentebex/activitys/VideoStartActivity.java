package rentebex.activitys;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.VideoView;

import rentebex.utils.Utils;

/**
 * The start video (meta-data KENG_START_VIDEO, a URI); it closes when the video ends, fails or is
 * tapped, and at once when there is none.
 */
public class VideoStartActivity extends KengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = Utils.getMetaDataKey("KENG_START_VIDEO");
        // With no video, the screen closes without ever setting a view.
        if (video == null) {
            finish();
            return;
        }
        VideoView view = new VideoView(this);
        setContentView(view);
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // true marks the error as handled, so VideoView shows no error dialog and does not
                // also call onCompletion.
                return true;
            }
        });
        view.setVideoURI(Uri.parse(video));
        view.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        // Consuming ACTION_DOWN as well is what lets ACTION_UP arrive. Only the UP closes the
        // screen.
        return true;
    }
}
