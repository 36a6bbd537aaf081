/*
 * Two-button toggle whose int value is either a left or a right value taken from layout
 * attributes, 0 and 1 by default. The constructor inflates the button layout into this view and
 * reads titles, values, colours and background drawables. onFinishInflate then finds the two
 * buttons and wires their clicks. A click, a restore and a direct call all go through setValue,
 * which stores the value, swaps the selected and unselected styling between the buttons, notifies
 * the listener and requests a new layout. The value survives recreation through SavedState.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrelio.timpanogos.dialer.R;

public class Segment extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = Segment.class.getName();

    public static final int LEFT_VALUE = 0;
    public static final int RIGHT_VALUE = 1;

    private Button m_segmentLeft;
    private Button m_segmentRight;
    private LayoutInflater m_inflater;
    private OnValueChangedListener m_onValueChangedListener = null;

    private String m_leftTitleText;
    private String m_rightTitleText;
    /**
     * If the two values are equal, the left branch of setValue always matches and the right side
     * can never be shown as selected.
     */
    private int m_leftValue;
    private int m_rightValue;
    private int m_selectedTextColor;
    private int m_unselectedTextColor;
    private int m_leftSelectedBackground;
    private int m_leftUnSelectedBackground;
    private int m_rightSelectedBackground;
    private int m_rightUnSelectedBackground;


    /**
     * initializeViews replaces this with m_leftValue, so the default lasts only in the editor
     * preview.
     */
    private int m_value = LEFT_VALUE;

    public Segment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    // Invoking this method, we will get the attributes what you have added in the layout xml file
    private void initializeViews(Context context, AttributeSet attrs) {
        // The layout editor preview skips inflation and attribute reads, so the fields stay at
        // their defaults there, and onFinishInflate skips the buttons.
        if (isInEditMode()) return;
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_inflater.inflate(R.layout.layout_control_segment, this);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.Segment, 0, 0);

        m_leftTitleText = ta.getString(R.styleable.Segment_seg0_leftTitle);
        m_rightTitleText = ta.getString(R.styleable.Segment_seg1_rightTitle);

        m_leftValue = ta.getInt(R.styleable.Segment_seg2_leftValue, LEFT_VALUE);
        m_rightValue = ta.getInt(R.styleable.Segment_seg3_rightValue, RIGHT_VALUE);
        // The left side starts selected, which matches the text colours onFinishInflate applies.
        // The backgrounds stay as the inflated layout sets them until setValue runs.
        m_value = m_leftValue;

        m_selectedTextColor = ta.getColor(R.styleable.Segment_seg4_selectedTextColor,
                ContextCompat.getColor(getContext(), R.color.white));
        m_unselectedTextColor = ta.getColor(R.styleable.Segment_seg5_unselectedTextColor,
                ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));

        m_leftSelectedBackground = ta.getResourceId(R.styleable.Segment_seg6_leftSelectedBackground, R.drawable.segment_left_on);
        m_leftUnSelectedBackground = ta.getResourceId(R.styleable.Segment_seg8_leftUnselectedBackground, R.drawable.segment_left);
        m_rightSelectedBackground = ta.getResourceId(R.styleable.Segment_seg7_rightSelectedBackground, R.drawable.segment_right_on);
        m_rightUnSelectedBackground = ta.getResourceId(R.styleable.Segment_seg9_rightUnselectedBackground, R.drawable.segment_right);
        ta.recycle();
    }

    private void setViewFocusable(View view) {
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
    }

    public String getTextValue() {
        // Any value other than the left one yields the right title; for example, an unsupported 2
        // returns the right title.
        return m_value == m_leftValue ? m_leftTitleText : m_rightTitleText;
    }

    public int getValue() {
        return m_value;
    }

    @Override
    public void onClick(View view) {
        if (view == m_segmentLeft) {
            setValue(m_leftValue);
        } else if (view == m_segmentRight) {
            setValue(m_rightValue);
        } else {
            Log.w(TAG, "Clicked on unexpected view " + view.getClass().getName());
        }
        // Descendant focus is blocked, so the buttons cannot take focus and it lands on the
        // segment as a whole.
        requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // The framework calls this after inflating the view from XML. The buttons were already
        // added by the constructor's inflate, so they are found here.
        m_segmentLeft = (Button) findViewById(R.id.segment_left);
        m_segmentLeft.setOnClickListener(this);
        setViewFocusable(m_segmentLeft);
        m_segmentLeft.setText(m_leftTitleText);

        m_segmentRight = (Button) findViewById(R.id.segment_right);
        m_segmentRight.setOnClickListener(this);
        setViewFocusable(m_segmentRight);
        m_segmentRight.setText(m_rightTitleText);

        // Only the text colours are set here, matching the left value that initializeViews
        // selected.
        m_segmentLeft.setTextColor(m_selectedTextColor);
        m_segmentRight.setTextColor(m_unselectedTextColor);

        setDrawingCacheEnabled(true);
        setClickable(true);
        // setFocusableInTouchMode(true) makes the view focusable again. Together with blocked
        // descendants, this means the group, not a button, holds focus.
        setFocusable(false);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setValue, so it also repaints the buttons and fires the value
        // listener.
        setValue(ss.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.value = this.getValue();
        return ss;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Needs onFinishInflate to have found the buttons first.
        m_segmentLeft.setEnabled(enabled);
        m_segmentRight.setEnabled(enabled);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        m_onValueChangedListener = onValueChangedListener;
    }

    /**
     * Example with the defaults 0 and 1: setValue(1) gives the right button the selected
     * background and text colour and gives the left button the unselected ones. A value matching
     * neither, such as 2, is still stored and returned by getValue, but it leaves the styling
     * untouched and only logs an IllegalArgumentException. The method needs the buttons to exist
     * and the view to have a parent.
     */
    public void setValue(int value) {
        m_value = value;
        if (m_value == m_leftValue) {
            m_segmentLeft.setBackgroundResource(m_leftSelectedBackground);
            m_segmentLeft.setTextColor(m_selectedTextColor);
            m_segmentRight.setBackgroundResource(m_rightUnSelectedBackground);
            m_segmentRight.setTextColor(m_unselectedTextColor);
        } else if (m_value == m_rightValue) {
            m_segmentLeft.setBackgroundResource(m_leftUnSelectedBackground);
            m_segmentLeft.setTextColor(m_unselectedTextColor);
            m_segmentRight.setBackgroundResource(m_rightSelectedBackground);
            m_segmentRight.setTextColor(m_selectedTextColor);
        } else {
            Log.e(TAG, "", new IllegalArgumentException(
                    String.format("Do not support such values other than %s, %s", m_leftValue, m_rightValue)));
        }
        // The listener fires on every call, including an unchanged or unsupported value, and
        // receives no argument.
        if (m_onValueChangedListener != null) m_onValueChangedListener.onValueChanged();
        invalidate();
        getParent().requestLayout();
    }

    /**
     * A callback that notifies clients when the segment value has been changed, either by a
     * click on one of the segments or programmatically.
     */
    public interface OnValueChangedListener {

        /**
         * Notification that the segment value has changed.
         */
        void onValueChanged();
    }

    private static class SavedState extends BaseSavedState {
        int value;

        /**
         * Reads the int after the base state, in the same order writeToParcel writes it.
         */
        private SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
