package cn.m4399.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.m4399.operate.screenshot.ShareDialog;

/**
 * A see-through Activity that hosts the share dialog (extra "show_warning" for its warning mode)
 * and hands it the image picked from the gallery (request 8888). It ends with the dialog.
 */
public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the dialog opens without the warning.
        ShareDialog.show(this, getIntent().getBooleanExtra("show_warning", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog may be gone by the time the gallery returns. A cancelled pick or empty result
        // changes nothing.
        if (requestCode == 8888 && resultCode == RESULT_OK && data != null && ShareDialog.instance != null) {
            ShareDialog.instance.loadShareImage(data.getData());
        }
    }
}
