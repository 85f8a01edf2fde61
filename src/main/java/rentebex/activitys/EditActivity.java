package rentebex.activitys;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;

/**
 * A text input screen: the hint and length limit that showInput() stored; the text goes to its
 * EditTextListener and the closing to its CommonCloseListener.
 */
public class EditActivity extends KengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_edit);
        final EditText input = (EditText) findViewById(R.id.edit_input);
        // These KengSDK statics hold what showInput() set last.
        input.setHint(KengSDK.mHintText);
        // A value of 0 or less leaves the length unlimited.
        if (KengSDK.mWordNumber > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(KengSDK.mWordNumber)});
        }
        findViewById(R.id.edit_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KengSDK.mEditTextListener != null) {
                    KengSDK.mEditTextListener.onText(input.getText().toString());
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the screen ends, the back key included. After a confirm, it follows onText.
        if (KengSDK.mCmmonCloseListener != null) {
            KengSDK.mCmmonCloseListener.onClose();
        }
    }
}
