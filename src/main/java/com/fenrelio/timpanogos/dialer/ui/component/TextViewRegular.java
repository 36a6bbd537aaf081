/*
 * TextView that applies the typeface TypefaceHelper returns for the tf_RobotoRegular string
 * resource at the end of every constructor.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.util.TypefaceHelper;

public class TextViewRegular extends TextView {

    public TextViewRegular(Context context) {
        super(context);
        initialize();
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
            // Runs after super, so it replaces any typeface set from XML attributes during
            // construction.
            setTypeface(TypefaceHelper.get(getContext(), R.string.tf_RobotoRegular));
    }
}
