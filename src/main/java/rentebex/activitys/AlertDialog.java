package rentebex.activitys;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rentebex.baseframe.kengsdk.R;

/**
 * The SDK's builder-style dialog: pick a layout with builder() (standard), builder(length) (its
 * edit box limited), authentication(login) (login or real-name fields) or agreement() (a scrolling
 * message), hide the optional parts with setGone(), then set those to show.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * The inflated layout.
     */
    protected View currentView;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        return builder(R.layout.rentebex_alert_dialog);
    }

    /**
     * textLength is the most characters the edit box takes, written in decimal. A null or
     * non-numeric value throws NumberFormatException.
     */
    public AlertDialog builder(String textLength) {
        builder();
        edit(R.id.alert_edit).setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(textLength))});
        return this;
    }

    /**
     * Every other method needs a builder call first. Each call inflates a new view and makes a new
     * dialog, dropping the previous ones.
     */
    public AlertDialog builder(int layoutID) {
        // With a null root, the layout attributes on the layout's root are not applied.
        currentView = LayoutInflater.from(context).inflate(layoutID, null);
        dialog = new Dialog(context, R.style.rentebex_AlertDialog);
        dialog.setContentView(currentView);
        // The back key and outside taps do not close it. Button clicks do not close it either;
        // only a listener that calls dismiss() does.
        dialog.setCancelable(false);
        return this;
    }

    /**
     * @param login true for account and password, false for name and ID number
     */
    public AlertDialog authentication(boolean login) {
        builder();
        // Read the fields this makes visible with getLoginId() and getLoginPwd(), or with
        // getAuthNameMsg() and getAuthIdMsg().
        currentView.findViewById(login ? R.id.alert_login : R.id.alert_auth).setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog agreement() {
        return builder();
    }

    /**
     * Call this before the setters, because each setter makes the part it fills visible again.
     */
    public AlertDialog setGone() {
        for (int id : new int[]{R.id.alert_title, R.id.alert_msg, R.id.alert_scroll, R.id.alert_edit,
                R.id.alert_list, R.id.alert_negative, R.id.alert_positive}) {
            currentView.findViewById(id).setVisibility(View.GONE);
        }
        return this;
    }

    private TextView show(int id, String text) {
        TextView view = (TextView) currentView.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        return view;
    }

    private EditText edit(int id) {
        return (EditText) currentView.findViewById(id);
    }

    public AlertDialog setTitle(String title) {
        show(R.id.alert_title, title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        show(R.id.alert_msg, msg);
        return this;
    }

    public AlertDialog setScrollviewMsg(String msg) {
        currentView.findViewById(R.id.alert_scroll).setVisibility(View.VISIBLE);
        ((TextView) currentView.findViewById(R.id.alert_scroll_msg)).setText(msg);
        return this;
    }

    public AlertDialog setEdit() {
        return setEdit(null);
    }

    /**
     * A null hint clears any hint.
     */
    public AlertDialog setEdit(String hint) {
        EditText edit = edit(R.id.alert_edit);
        edit.setVisibility(View.VISIBLE);
        edit.setHint(hint);
        return this;
    }

    public AlertDialog setListView(ArrayList<String> items) {
        ListView list = (ListView) currentView.findViewById(R.id.alert_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        return this;
    }

    /**
     * The listener is the button's only click handling, so it has to dismiss the dialog itself.
     */
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        show(R.id.alert_positive, text).setOnClickListener(listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        show(R.id.alert_negative, text).setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public String getEditMsg() {
        return edit(R.id.alert_edit).getText().toString();
    }

    public String getLoginId() {
        return edit(R.id.alert_login_id).getText().toString();
    }

    public String getLoginPwd() {
        return edit(R.id.alert_login_pwd).getText().toString();
    }

    public String getAuthNameMsg() {
        return edit(R.id.alert_auth_name).getText().toString();
    }

    public String getAuthIdMsg() {
        return edit(R.id.alert_auth_id).getText().toString();
    }
}
