/*
 * Inflates a panel with two buttons and routes paste and cancel clicks to an EditorListener given
 * through setEditor.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class RecordEditorView extends LinearLayout {

    public interface EditorListener {
        public void onPaste();

        public void onCancel();
    }

    public RecordEditorView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated straight into this view, so setEditor finds both buttons as its
        // children.
        inflater.inflate(ResUtils.getLayoutId("m4399_rec_sec_record_editor"), this);
    }

    /**
     * A null listener, or a button missing from the layout, leaves that button without a handler.
     * A later call replaces the earlier handlers.
     */
    public void setEditor(final EditorListener listener) {
        Button paste = (Button) findViewById(ResUtils.getId("btn_paste"));

        if (paste != null && listener != null) {
            paste.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onPaste();
                }
            });
        }

        Button cancel = (Button) findViewById(ResUtils.getId("btn_cancel"));
        if (cancel != null && listener != null) {
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        }
    }
}
