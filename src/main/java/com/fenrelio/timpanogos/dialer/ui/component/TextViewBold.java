/*
 * TextView that applies the typeface TypefaceHelper returns for the tf_RobotoBold string resource.
 * Every constructor does this, so the font holds however the view is built.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.util.TypefaceHelper;

public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        super(context);
        initialize();
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
            // Runs after super, so it replaces any typeface the XML attributes set during
            // construction.
            setTypeface(TypefaceHelper.get(getContext(), R.string.tf_RobotoBold));
    }
}
