/*
 * Search field built from an AutoCompleteTextView, a hint, an eraser button and a cancel button.
 * When the field gains focus, the hint slides left and the cancel button zooms in. When it loses
 * focus, the hint slides back by the distance saved during the left slide and the cancel button
 * zooms out. Each text change shows or hides the eraser and the hint text. Once setViewAdapter has
 * supplied an adapter, each change also passes the text to the adapter's filter. onFinishInflate
 * must run before the other methods, since it looks up every child view.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.AbstractViewAdapter;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

public class SofterSearchView extends FrameLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = SofterSearchView.class.getName();

    private enum HintViewPosition {
        Begin,
        Middle,
        End,
    }

    private RelativeLayout m_hintView;
    private HintViewPosition m_hintViewState = HintViewPosition.Middle;
    /**
     * Set by hintViewSlideToLeft and reused by hintViewSlideToCenter, so the two relative moves
     * cancel out even if the parent's width changed in between.
     */
    private int m_hintViewMovingDistance = 0;

    private ImageButton m_eraser;
    private TextView m_cancelBtn;

    private AutoCompleteTextView m_autoCompleteTextView;

    private AbstractViewAdapter m_viewAdapter;

    public SofterSearchView(Context context) {
        super(context);
        initializeViews(context);
        // Built in code, not inflated, so onFinishInflate would never find the children.
        onFinishInflate();
    }

    /**
     * Used for XML inflation; the framework calls onFinishInflate afterwards.
     */
    public SofterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public SofterSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void hideCancelView() {
        // The cancel button is hidden at once, and the animation is loaded anew on each call.
        Animation zoomOutAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        m_cancelBtn.setVisibility(GONE);
        m_cancelBtn.startAnimation(zoomOutAnimator);
    }

    private void hideEraser() {
        m_eraser.setVisibility(GONE);
    }

    private void hintViewSlideToCenter(View view) {
        // translationXBy is relative, so this undoes the last left slide only when the calls
        // alternate. Two slides in the same direction add up.
        view.animate().translationXBy(m_hintViewMovingDistance);
    }


    private void hintViewSlideToLeft(View view) {
        // Get the parent center point
        RelativeLayout parentLayout = ((RelativeLayout) view.getParent());
        int middletPoint = parentLayout.getWidth() / 2;
        Log.d(TAG, "Middle point : " + middletPoint);


        int spaceWidth = UIHelper.dpToPx(72);
        // Example: a parent 1080 px wide and a spaceWidth of 216 px give 540 - 216 = 324, so the
        // hint moves 324 px left.
        m_hintViewMovingDistance = middletPoint - spaceWidth;
        Log.d(TAG, "moving distance : " + m_hintViewMovingDistance);

        view.animate().translationXBy(-m_hintViewMovingDistance);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_control_search_view, this);
    }

    private void setHintViewState(HintViewPosition position) {
        m_hintViewState = position;
    }

    private void showCancelView() {
        Animation zoomInAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        m_cancelBtn.setVisibility(VISIBLE);
        m_cancelBtn.startAnimation(zoomInAnimator);
    }

    private void showEraser() {
        m_eraser.setVisibility(VISIBLE);
    }

    private void toggleEraser() {
        if (m_eraser.getVisibility() == VISIBLE)
            hideEraser();
        else
            showEraser();
    }

    private void toggleTextHint(CharSequence s) {
        View searchText = m_hintView.findViewById(R.id.search_hint_view_text);
        // Called from beforeTextChanged with the old text and from afterTextChanged with the new
        // text, so the state after an edit follows the new text.
        if (s.toString().isEmpty())
            searchText.setVisibility(View.VISIBLE);
        else
            searchText.setVisibility(View.INVISIBLE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Adds the given watcher alongside this view's own, which stays registered.
        m_autoCompleteTextView.addTextChangedListener(watcher);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: " + s);
        toggleTextHint(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged: " + s);
        toggleTextHint(s);
    }

    public HintViewPosition getHintViewState() {
        return m_hintViewState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view_clear_btn:
                m_autoCompleteTextView.setText("");
            case R.id.search_view_cancel:
                m_autoCompleteTextView.setText("");
                m_autoCompleteTextView.clearFocus();

                // Hide soft input keyboard
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the field's window token, so this takes effect only while the field is
                // attached to a window.
                imm.hideSoftInputFromWindow(m_autoCompleteTextView.getWindowToken(), 0);
                hideEraser();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        m_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_view_autocomplete);
        m_autoCompleteTextView.addTextChangedListener(this);
        m_autoCompleteTextView.setOnFocusChangeListener(this);

        m_hintView = (RelativeLayout) findViewById(R.id.search_hint_view);

        m_eraser = (ImageButton) findViewById(R.id.search_view_clear_btn);
        m_eraser.setOnClickListener(this);
        m_eraser.setVisibility(GONE);

        m_cancelBtn = (TextView) findViewById(R.id.search_view_cancel);
        m_cancelBtn.setOnClickListener(this);
        m_cancelBtn.setVisibility(GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "onFocusChange: has Focus " + hasFocus);
        if (hasFocus) {
            hintViewSlideToLeft(m_hintView);
            showCancelView();
        } else {
            hintViewSlideToCenter(m_hintView);
            hideCancelView();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged: " + s);
        // Example: deleting the last character leaves an empty string, which hides the eraser.
        if (s.toString().isEmpty()) {
            hideEraser();
        } else
            showEraser();

        if (m_viewAdapter != null) {
            // Each change filters the adapter again with the full current text, not just the edit.
            m_viewAdapter.getFilter().filter(s.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the frame goes to the text field, and the field's result decides whether
        // the frame consumes the event.
        return m_autoCompleteTextView.onTouchEvent(event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The caller's listener replaces the one onFinishInflate set on the field, and with it the
        // hint slide and the cancel animation.
        m_autoCompleteTextView.setOnFocusChangeListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        m_autoCompleteTextView.setOnTouchListener(listener);
    }

    public void setViewAdapter(AbstractViewAdapter viewAdapter) {
        m_viewAdapter = viewAdapter;

        // To trigger the filter after viewAdapter has been initiated
        if(m_autoCompleteTextView.getText().length() > 0){
            m_viewAdapter.getFilter().filter(m_autoCompleteTextView.getText().toString());
        }
    }
}
