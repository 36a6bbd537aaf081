/*
 * Alert dialog whose body is a single text view filled from an HTML string. setContent must be
 * called before create, which inflates dialog_alert_layout into the base template's content area
 * and parses the stored string with Html.fromHtml.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

public class CustomAlertDialog extends CustomDialog {
    private Context m_context;
    private String m_content;

    public CustomAlertDialog(Context context) {
        super(context);

        m_context = context;
    }

    @Override
    public void create() {
        super.create();

        LayoutInflater inflater = LayoutInflater.from(m_context);
        View view = inflater.inflate(R.layout.dialog_alert_layout, null);

        setContentView(view);

        TextView textView = (TextView) findViewById(R.id.dialog_alert_content);

        textView.setText(Html.fromHtml(m_content), TextView.BufferType.SPANNABLE);
    }

    public void setContent(String content) {
        m_content = content;
    }

    /**
     * Puts the view inside dialog_content and removes whatever was there, so the template's title
     * and buttons remain.
     */
    @Override
    public void setContentView(View view) {
        ViewGroup contentView = (ViewGroup) findViewById(R.id.dialog_content);

        contentView.removeAllViews();
        contentView.addView(view);
    }
}
