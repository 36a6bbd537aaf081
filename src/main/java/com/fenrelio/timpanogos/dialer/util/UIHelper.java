package com.fenrelio.timpanogos.dialer.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

/**
 * Small view helpers shared by the screens.
 */
public class UIHelper {

    /**
     * Converts with the system display density, so no Context is needed; 72dp at 2x density is
     * 144px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The label of a field is the TextView under root whose android:labelFor names the field. It
     * is drawn in the highlight colour while the field has focus. A focus listener the field
     * already has keeps running after the highlight.
     */
    public static void highLightLabelOnFocusFor(View root, View field) {
        final TextView label = findLabelFor(root, field.getId());
        if (label == null) {
            return;
        }
        final ColorStateList normalColors = label.getTextColors();
        final View.OnFocusChangeListener previousListener = field.getOnFocusChangeListener();
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    label.setTextColor(ContextCompat.getColor(v.getContext(), R.color.custom_orange_lighter_65_pct));
                } else {
                    label.setTextColor(normalColors);
                }
                if (previousListener != null) {
                    previousListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private static TextView findLabelFor(View view, int fieldId) {
        if (fieldId == View.NO_ID) {
            return null;
        }
        if (view instanceof TextView && view.getLabelFor() == fieldId) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView label = findLabelFor(group.getChildAt(i), fieldId);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
