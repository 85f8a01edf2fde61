package rentebex.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;

/**
 * The players' comments on a level (extras levelKey and group, with the game's token), from the
 * backend.
 */
public class CommentViewActivity extends KengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_comment);
        final TextView status = (TextView) findViewById(R.id.comment_status);
        final ListView list = (ListView) findViewById(R.id.comment_list);
        findViewById(R.id.comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a missing extra into the text "null", which is sent as is. A
        // missing token is sent as "".
        params.put("levelKey", String.valueOf(getIntent().getStringExtra("levelKey")));
        params.put("group", String.valueOf(getIntent().getStringExtra("group")));
        String token = getIntent().getStringExtra("token");
        params.put("token", token == null ? "" : token);
        ApiHandler.post("kengsdk/api/getComments", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // A code other than 0, or no code (-1), leaves no comments. The screen then reads
                // as having none rather than as failed.
                JSONArray comments = data.optInt("code", -1) == 0 ? data.optJSONObject("result").optJSONArray("comments") : null;
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    JSONObject comment = comments.optJSONObject(i);
                    // User and content are joined by a full-width colon.
                    items.add(comment.optString("user") + "：" + comment.optString("content"));
                }
                status.setText(items.isEmpty() ? "暂无评论" : "共" + items.size() + "条评论");
                list.setAdapter(new ArrayAdapter<String>(CommentViewActivity.this,
                        android.R.layout.simple_list_item_1, items));
            }

            @Override
            public void onError(String err) {
                // The list keeps whatever it showed before.
                status.setText("评论加载失败");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(): the screen below gets no enter animation, and this one leaves
        // with comment_exit.
        overridePendingTransition(0, R.anim.comment_exit);
    }
}
