/*
 * Settings row for one custom key: a titled switch that shows or hides a group of three text
 * fields for the key's label, press command and release command. Construction inflates the row
 * layout into this view and reads the title. onFinishInflate finds the children and wires each
 * edit straight into the CustomKey in m_customKey, and setCustomKey loads a key into the fields.
 * The children's instance state is kept inside this view's own SavedState, stored under this
 * view's id, instead of going directly into the shared container.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

public class CustomKeySetting extends LinearLayout {
    private final String TAG = CustomKeySetting.class.getSimpleName();

    private SwitchCompat m_enableButton;
    private EditText m_customLabel;
    private EditText m_keyPressCmd;
    private EditText m_keyReleaseCmd;
    private LinearLayout m_customGroupView;
    /**
     * Stays null until setCustomKey runs. The listeners dereference it, so a key must be set
     * before the switch or the fields change.
     */
    private CustomKey m_customKey = null;

    private boolean m_isChecked;
    private String m_title;
    private TextView m_titleView;

    public CustomKeySetting(Context context) {
        this(context, null);
    }

    public CustomKeySetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeySetting(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomKeySetting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, attrs);
    }

    /**
     * Only this view's own state is restored from the container. Children are restored in
     * onRestoreInstanceState from the SavedState, so rows whose children share ids do not
     * overwrite each other.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Only this view saves into the container; the children's state goes into the SavedState built
     * in onSaveInstanceState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public CustomKey getCustomKey() {
        return m_customKey;
    }

    /**
     * Adds the row layout as children of this LinearLayout, then reads the title from index 0 and
     * a boolean from index 1 of R.styleable.CustomKeySetting.
     */
    public void inflate(Context context, AttributeSet attrSet) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_content_settings_connection_custom_button, this);

        TypedArray attrs = context.obtainStyledAttributes(attrSet, R.styleable.CustomKeySetting, 0, 0);
        m_title = attrs.getString(R.styleable.CustomKeySetting_cks0_title);
        m_isChecked = attrs.getBoolean(R.styleable.CustomKeySetting_cks1_checked, false);

        attrs.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Log.d(TAG, "onFinishInflate()");

        m_titleView = (TextView) findViewById(R.id.connection_volume_custom_btn_label);
        m_titleView.setText(m_title);

        m_enableButton = (SwitchCompat) findViewById(R.id.connection_volume_custom_btn_enable);
        m_customGroupView = (LinearLayout) findViewById(R.id.connection_volume_custom_btn_group_view);

        m_enableButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Group visibility follows the switch, and the same state is written to the key as
                // its enabled flag.
                if (isChecked) {
                    m_customGroupView.setVisibility(View.VISIBLE);
                }
                else {
                    m_customGroupView.setVisibility(View.GONE);
                }

                m_customKey.setEnabled(isChecked);
            }
        });

        m_customLabel = (EditText) findViewById(R.id.connection_volume_custom_label_field);
        // Each hint becomes the title, a space, then the layout's own hint; for example, "Key 1"
        // and "Label" give "Key 1 Label".
        m_customLabel.setHint(m_title.concat(" ").concat(m_customLabel.getHint().toString()));
        UIHelper.highLightLabelOnFocusFor(this, m_customLabel);
        m_customLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the whole field text into the key, so the key tracks the
                // field.
                m_customKey.setLabel(s.toString());
            }
        });

        m_keyPressCmd = (EditText) findViewById(R.id.connection_volume_custom_press_cmd_btn_field);
        UIHelper.highLightLabelOnFocusFor(this, m_keyPressCmd);
        m_keyPressCmd.setHint(m_title.concat(" ").concat(m_keyPressCmd.getHint().toString()));
        m_keyPressCmd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                m_customKey.setPressCmd(s.toString());
            }
        });

        m_keyReleaseCmd = (EditText) findViewById(R.id.connection_volume_custom_release_cmd_btn_field);
        UIHelper.highLightLabelOnFocusFor(this, m_keyReleaseCmd);
        m_keyReleaseCmd.setHint(m_title.concat(" ").concat(m_keyReleaseCmd.getHint().toString()));
        m_keyReleaseCmd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                m_customKey.setReleaseCmd(s.toString());
            }
        });

        this.setDrawingCacheEnabled(true);
        this.setClickable(false);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState(Parcelable state)");

        // The state must be the SavedState produced by onSaveInstanceState.
        SavedState slState = (SavedState) state;
        super.onRestoreInstanceState(slState.getSuperState());

        // Each child restores itself from the array that all children of this row share, keyed by
        // their view ids.
        for (int i = 0; i < getChildCount(); i ++) {
            getChildAt(i).restoreHierarchyState(slState.childrenStates);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.d(TAG, "onSaveInstanceState()");

        Parcelable superState = super.onSaveInstanceState();
        SavedState slState = new SavedState(superState);
        // Children write into this private array keyed by their ids, so the same ids in another
        // row do not clash.
        slState.childrenStates = new SparseArray();

        for (int i = 0; i < getChildCount(); i ++) {
            getChildAt(i).saveHierarchyState(slState.childrenStates);
        }

        return slState;
    }

    /**
     * Must run after onFinishInflate, where the fields are looked up. Setting the text and the
     * switch fires the listeners, which write the same values back into the key and set the
     * group's visibility.
     */
    public void setCustomKey(CustomKey customKey) {
        Log.d(TAG, "setCustomKey(CustomKey customKey)");

        m_customKey = customKey;

        m_customLabel.setText(m_customKey.getLabel());
        m_keyPressCmd.setText(m_customKey.getPressCmd());
        m_keyReleaseCmd.setText(m_customKey.getReleaseCmd());
        m_enableButton.setChecked(m_customKey.isEnabled());

        invalidate();
        // The group's visibility may have changed the row height, so the parent re-lays out; this
        // needs the view to be attached to a parent.
        getParent().requestLayout();
    }

    /**
     * Parcelable state that carries the row's children states alongside the superclass state.
     */
    static class SavedState extends BaseSavedState {
        SparseArray childrenStates;

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR
                = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                // Without a class loader, null is passed through to readSparseArray.
                return createFromParcel(parcel, null);
            }

            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                return new SavedState(parcel, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @SuppressWarnings("unchecked")
        private SavedState(Parcel source, ClassLoader loader) {
            super(source);

            // Reads fields in the order writeToParcel writes them: the superclass state first,
            // then the array.
            childrenStates = source.readSparseArray(loader);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            super.writeToParcel(out, flag);

            out.writeSparseArray(childrenStates);
        }
    }
}
