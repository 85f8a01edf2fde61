package rentebex.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;

/**
 * The game's announcement.
 */
public class NoticeAcyivity extends KengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_notice);
        JSONObject notice = KengSDK.getInstance().getAnnouncemen().getAnnouncement();
        ((TextView) findViewById(R.id.notice_title)).setText(notice == null ? "公告" : notice.optString("title"));
        ((TextView) findViewById(R.id.notice_content)).setText(notice == null ? "暂无公告" : notice.optString("content"));
        findViewById(R.id.notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
