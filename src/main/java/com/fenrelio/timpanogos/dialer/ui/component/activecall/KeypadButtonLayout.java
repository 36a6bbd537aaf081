/*
 * Builds one dial-pad key as a LinearLayout that, once inflated from XML, inflates its own inner
 * layout and fills a digit line and a label line from two styled attributes. onFinishInflate
 * inflates and wires the children and picks the key's border background from its value. onLayout
 * then sizes both lines' text from their measured heights. Touch and long-click listeners set on
 * the key are also placed on the label's parent container. mLongClicked, set by that container's
 * long click, makes onInterceptTouchEvent take over the rest of the gesture until the next
 * finger-down.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

public class KeypadButtonLayout extends LinearLayout {

    static private final String TAG = KeypadButtonLayout.class.getSimpleName();
    /**
     * Raw digit and label from XML. Null means the attribute was absent, and initView then hides
     * that line.
     */
    private String mNumberValue;
    private String mTextValue;
    /**
     * Kept for inflation in onFinishInflate and for display metrics in onLayout.
     */
    private Context mContext;
    /**
     * Assigned only in initView. setOnTouchListener, setOnLongClickListener, onInterceptTouchEvent
     * and onLayout all dereference these views, so they need onFinishInflate to have run first.
     */
    private TextView mNumber;
    private TextView mText;
    /**
     * True from a long click the inner container forwarded until the next ACTION_DOWN; while it is
     * true, onInterceptTouchEvent takes every event.
     */
    private boolean mLongClicked;


    /**
     * A key built in code reads no attributes, so both values stay null and initView hides both
     * lines.
     */
    public KeypadButtonLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Reads the digit from index 0 and the label from index 1 of KeypadButton. Either may be null,
     * which hides that line.
     */
    public KeypadButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeypadButton, 0, 0);
        mNumberValue = a.getString(0);
        mTextValue = a.getString(1);
        // recycle returns the TypedArray to the shared pool; the strings already read stay valid.
        a.recycle();
    }

    public KeypadButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Here the digit and label come from indexes 0 and 1 of CustomKeySetting. defStyle goes
        // only to the superclass, and 0 is used for the attribute lookup.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomKeySetting, 0, 0);
        mNumberValue = a.getString(0);
        mTextValue = a.getString(1);
        a.recycle();
    }

    public KeypadButtonLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomKeySetting, 0, 0);
        mNumberValue = a.getString(0);
        mTextValue = a.getString(1);
        a.recycle();
    }


    /**
     * With both values set, both lines show; with one missing, that line is GONE and the other is
     * centred. updateBackgroud runs for the digit and then the label, so a label equal to a key
     * value would replace the digit's background. A label such as "ABC" matches nothing and leaves
     * it.
     */
    private void initView() {
        View target = findViewById(R.id.layout_keypad_button_container);

        mNumber = (TextView) findViewById(R.id.layout_keypad_button_number);
        mText = (TextView) findViewById(R.id.layout_keypad_button_text);
        // Children declared in XML are added before onFinishInflate and inflation appends after
        // them, so this is the inflated root only when the key has no XML children.
        View view = getChildAt(0);
        if (mNumber != null) {
            if (mNumberValue != null) {
                mNumber.setText(mNumberValue);
                updateBackgroud(mNumberValue, view);
            } else {
                mNumber.setVisibility(GONE);
                mText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                mText.setGravity(Gravity.CENTER);
            }
            if (mTextValue != null) {
                mText.setText(mTextValue);
                updateBackgroud(mTextValue, view);
            } else {

                mText.setVisibility(GONE);
                mNumber.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                mNumber.setGravity(Gravity.CENTER);
            }

            // Bold is applied from the current typeface whether the digit line is shown or hidden.
            mNumber.setTypeface(mNumber.getTypeface(), Typeface.BOLD);
        }

        // Returning false consumes nothing, so touches still reach each view's own press and click
        // handling.
        mText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        target.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Maps a key value to a background that draws that key's borders. Right-column keys 3, 6 and 9
     * add a right edge, bottom-row keys * and 0 add a bottom edge, and # adds both. For example,
     * "6" gets left_top_right and "0" gets left_top_bottom. Any other value leaves the background
     * unchanged; value must not be null.
     */
    private void updateBackgroud(String value, View view) {
        if (view != null) {
            if (value.equals("1")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("2")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("3")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_right);
            } else if (value.equals("4")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("5")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("6")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_right);
            } else if (value.equals("7")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("8")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top);
            } else if (value.equals("9")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_right);
            } else if (value.equals("*")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_bottom);
            } else if (value.equals("0")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_bottom);
            } else if (value.equals("#")) {
                view.setBackgroundResource(R.drawable.dialer_dial_pad_btn_background_left_top_right_bottom);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        // attachToRoot true makes the inflated layout a child of this key, so findViewById in
        // initView can reach its views.
        LayoutInflater.from(mContext).inflate(R.layout.layout_keypad_button, this, true);
        initView();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Converts each line's measured pixel height to sp, then uses two thirds of it for the
        // digit and half for the label. For example, a 90 px digit line at scaledDensity 3 is 30
        // sp and gets 20 sp text; a 45 px label line gets 7.5 sp.
        float sp = mNumber.getMeasuredHeight() / mContext.getResources().getDisplayMetrics().scaledDensity;
        mNumber.setTextSize(sp / 1.5f);
        sp = mText.getMeasuredHeight() / mContext.getResources().getDisplayMetrics().scaledDensity;
        mText.setTextSize(sp / 2.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // The label's parent takes touches in the inner area, so the same listener is set there to
        // see those events as well.
        View view = (View) mText.getParent();
        view.setOnTouchListener(l);
    }

    /**
     * The inner container takes the whole touch, so it hears a long click set on the key and hands
     * it to the key. The key then takes the rest of that touch: the container's listener gets a
     * cancel, and its release types no digit.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        ((View) mText.getParent()).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // performLongClick runs the key's own long-click listener, and its result decides
                // both whether the container consumes the long click and whether the rest of the
                // touch is intercepted.
                mLongClicked = performLongClick();
                return mLongClicked;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared on each new press, so a long click from the last gesture never steals the
            // next one.
            mLongClicked = false;
            // A touch listener that unpresses the container before its finger-up leaves that
            // press's long-press check pending: drop it before this press starts its own.
            ((View) mText.getParent()).cancelLongPress();
        }
        return mLongClicked;
    }
}
