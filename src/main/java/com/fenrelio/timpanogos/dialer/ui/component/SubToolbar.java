/*
 * Header bar whose title text, text colour and inner layout come from layout attributes. The
 * attribute constructors read these values first, because m_layout chooses which layout is
 * inflated into the bar. onFinishInflate then finds the title TextView in that layout and applies
 * the text and colour. Any layout passed as stb2_layout needs a TextView with the id
 * sub_toolbar_fragment_tittle.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

public class SubToolbar extends RelativeLayout {
    private TextView m_toolbarName;
    private int m_textColor;
    private String m_titleText;
    private int m_layout;

    /**
     * Inflates nothing and leaves the title, colour and layout unset.
     */
    public SubToolbar(Context context) {
        super(context);
    }

    public SubToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SubToolbar, 0, 0);
        m_titleText = ta.getString(R.styleable.SubToolbar_stb0_title);
        m_textColor = ta.getColor(R.styleable.SubToolbar_stb1_textColor, ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));
        // Without the attribute, the settings sub-toolbar layout is used.
        m_layout = ta.getResourceId(R.styleable.SubToolbar_stb2_layout, R.layout.layout_sub_toolbar_settings);
        ta.recycle();
        initializeViews(context);
    }

    public SubToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SubToolbar, 0, 0);
        m_titleText = ta.getString(R.styleable.SubToolbar_stb0_title);
        m_textColor = ta.getColor(R.styleable.SubToolbar_stb1_textColor, ContextCompat.getColor(getContext(), R.color.md_blue_grey_700));
        m_layout = ta.getResourceId(R.styleable.SubToolbar_stb2_layout, R.layout.layout_sub_toolbar_settings);
        ta.recycle();
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(m_layout, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation, by which point the constructor has already added the
        // layout's children.
        m_toolbarName = (TextView) findViewById(R.id.sub_toolbar_fragment_tittle);
        m_toolbarName.setText(m_titleText);
        m_toolbarName.setTextColor(m_textColor);
    }
}
