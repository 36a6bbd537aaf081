/*
 * TextView whose four constructors each finish by applying the typeface TypefaceHelper returns for
 * the tf_RobotoMedium string resource, so the font is set however the view is created.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.util.TypefaceHelper;

/**
 * Medium TextView
 * <p/>
 * Represents a TextView with the Roboto Medium font face.
 */
public class TextViewMedium extends TextView {

    public TextViewMedium(Context context) {
        super(context);
        initialize();
    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
            // Runs after the superclass constructor, so it wins over any typeface or textStyle
            // from XML attributes.
            setTypeface(TypefaceHelper.get(getContext(), R.string.tf_RobotoMedium));
    }

}
