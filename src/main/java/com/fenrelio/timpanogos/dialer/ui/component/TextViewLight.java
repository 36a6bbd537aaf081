/*
 * AppCompatTextView that applies the typeface TypefaceHelper returns for the tf_RobotoLight string
 * resource in each of its three constructors.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.util.TypefaceHelper;

public class TextViewLight extends AppCompatTextView {

    public TextViewLight(Context context) {
        super(context);
        initialize();
    }

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
            // Runs after super, so it replaces any typeface set from XML attributes.
            setTypeface(TypefaceHelper.get(getContext(), R.string.tf_RobotoLight));
    }
}
