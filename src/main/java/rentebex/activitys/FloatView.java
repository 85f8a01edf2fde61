package rentebex.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;

/**
 * The debug ball of a debug device: it puts itself on the Activity at (x, y) and opens the debug
 * panel when tapped.
 */
public class FloatView extends TextView {

    public FloatView(final Activity activity, int x, int y) {
        super(activity);
        setText("调试");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC3F51B5);
        // 48dp in pixels, rounded down: density 2.75 gives 132. x and y are pixel margins from the
        // top-left of the content.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(this, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new dialog.
                new DebugAlertDialog(activity).builder(R.layout.rentebex_debug).show();
            }
        });
    }
}
