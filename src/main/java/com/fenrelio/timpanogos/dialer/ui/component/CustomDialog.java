/*
 * Dialog built on one base template with a title, a content area, and positive and negative
 * buttons. The constructor installs the template. Callers then set a title, buttons and content,
 * and each setter records that its part is in use. show hides every part that was never set before
 * displaying the dialog. All setContentView variants keep the template: the ones taking a view
 * place it inside the content area.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

public class CustomDialog extends AppCompatDialog {
    /**
     * These view ids also serve as the whichButton argument to getButton.
     */
    public static final int BUTTON_POSITIVE = R.id.custom_dialog_positive_button;
    public static final int BUTTON_NEGATIVE = R.id.custom_dialog_negative_button;

    private boolean m_hasTitle = false;
    private boolean m_hasPositiveButton = false;
    private boolean m_hasNegativeButton = false;

    public CustomDialog(Context context) {
        // Passing 0 means the theme is always resolved from the alertDialogTheme attribute.
        super(context, resolveDialogTheme(context, 0));
        initialize(context);
    }

    private void initialize(Context context) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_layout_template);
    }

    static int resolveDialogTheme(@NonNull Context context, @StyleRes int themeId) {
        // A value at or above this threshold is taken as a complete resource id and used as is;
        // smaller ones, such as 0, fall back to the current theme's alertDialogTheme attribute.
        if (themeId >= 0x01000000) {
            return themeId;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    public View getButton(int whichButton) {
        return findViewById(whichButton);
    }

    /**
     * The given layout id is ignored and the base template is always installed, so lookups of the
     * title, the content area and the button ids keep working.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.dialog_base_layout_template);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup contentView = (ViewGroup) findViewById(R.id.dialog_content);

        contentView.removeAllViews();
        contentView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup contentView = (ViewGroup) findViewById(R.id.dialog_content);

        contentView.removeAllViews();
        contentView.addView(view, params);
    }

    /**
     * The listener is attached as the button's plain View click listener; the method returns this
     * so that calls can be chained.
     */
    public CustomDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        Button button = (Button) findViewById(BUTTON_NEGATIVE);
        button.setText(text);
        button.setOnClickListener(listener);

        m_hasNegativeButton = true;

        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        Button button = (Button) findViewById(BUTTON_POSITIVE);
        button.setText(text);
        button.setOnClickListener(listener);

        m_hasPositiveButton = true;

        return this;
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.dialog_title)).setText(getContext().getString(titleId));

        m_hasTitle = true;
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);

        m_hasTitle = true;
    }

    /**
     * Parts never set are hidden. The flags only ever become true, so a part set once stays
     * visible on later calls.
     */
    @Override
    public void show() {
        if (!m_hasTitle) {
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        if (!m_hasPositiveButton) {
            findViewById(BUTTON_POSITIVE).setVisibility(View.GONE);
        }

        if (!m_hasNegativeButton) {
            findViewById(BUTTON_NEGATIVE).setVisibility(View.GONE);
        }

        super.show();
    }

    /**
     * Adds a dialog-style callback. The buttons receive the listener as a View.OnClickListener, so
     * the View click callback is the one bound to them.
     */
    public interface OnClickListener extends View.OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }
}
