/*
 * Shows a title label and two edit fields, press and release, whose text is copied into a
 * VolumeCommand after every edit. Construction inflates the layout and reads the title and
 * all-caps attributes. onFinishInflate then finds the children, applies the title and attaches the
 * watchers, so it relies on those attributes already being read. The children's instance state is
 * saved inside this view's own SavedState rather than by the usual per-id dispatch, so several of
 * these views on one screen, whose children share ids, keep their own text.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

public class VolumeViewSetting extends LinearLayout {
    private static final String TAG = VolumeViewSetting.class.getSimpleName();
    /**
     * Receives every edit from both fields; replaced by setVolumeCommand.
     */
    private VolumeCommand m_volumeCmd;

      private LayoutInflater m_inflater;
    private EditText m_volumePress;
    private EditText m_volumeRelease;

    private TextView m_titleView;
      private String m_title;
      private boolean m_isTextAllCaps;

    public VolumeViewSetting(Context context) {
        this(context, null);
    }

    public VolumeViewSetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeViewSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VolumeViewSetting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, attrs);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view restores itself from the container; its children get their state from
        // onRestoreInstanceState instead of being matched by their shared ids.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public VolumeCommand getVolumeCommand() {
        return m_volumeCmd;
    }

	public void inflate(final Context context, AttributeSet attrs) {
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_inflater.inflate(R.layout.fragment_content_settings_connection_volume_slider_volume, this);

		// The title has no default and all-caps defaults to true; the array is recycled once both
		// values are read.
		TypedArray viewSettings = context.obtainStyledAttributes(attrs, R.styleable.VolumeViewSetting, 0, 0);
		m_title = viewSettings.getString(R.styleable.VolumeViewSetting_vvs0_title);
		m_isTextAllCaps = viewSettings.getBoolean(R.styleable.VolumeViewSetting_vvs1_textAllCaps, true);

		viewSettings.recycle();
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();


		// set the title label
		m_titleView = (TextView) findViewById(R.id.connection_volume_vol_label);
		m_titleView.setText(m_title);
		m_titleView.setAllCaps(m_isTextAllCaps);

		// Creates an empty command only when none exists, so the watchers always have a target.
		if (m_volumeCmd == null) {
			m_volumeCmd = new VolumeCommand();
		}

		// set the edit values
		m_volumePress = (EditText) findViewById(R.id.connection_volume_press_field);
		// Prefixes the layout's hint with the title and a space; a title "Mic" and a hint "press"
		// give "Mic press".
		m_volumePress.setHint(m_title.concat(" ").concat(m_volumePress.getHint().toString()));
		UIHelper.highLightLabelOnFocusFor(this.getRootView(), m_volumePress);
		m_volumePress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes the whole field text on every change, so the command always matches what
				// is shown.
				m_volumeCmd.setPressCmd(s.toString());
			}
		});

		m_volumeRelease = (EditText) findViewById(R.id.connection_volume_release_field);
		m_volumeRelease.setHint(m_title.concat(" ").concat(m_volumeRelease.getHint().toString()));
		UIHelper.highLightLabelOnFocusFor(this.getRootView(), m_volumeRelease);
		m_volumeRelease.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				m_volumeCmd.setReleaseCmd(s.toString());
			}
		});

        setDrawingCacheEnabled(true);
		setClickable(false);
    }

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(VolumeViewSetting.class.getSimpleName(), "onRestoreInstanceState(Parcelable state)");

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Each direct child restores from the one array filled in onSaveInstanceState.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.restoreHierarchyState(savedState.childrenStates);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d(VolumeViewSetting.class.getSimpleName(), "onSaveInstanceState()");
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.childrenStates = new SparseArray<>();
		// Children write into a fresh array held by this view's state, keyed by their own ids.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.saveHierarchyState(savedState.childrenStates);
		}
		return savedState;
	}

	public void setVolumeCommand(VolumeCommand vc) {
        m_volumeCmd = vc;

        // The new command is assigned before setText because setText fires the watchers, which
        // write the same text back into m_volumeCmd; the fields must already exist, so this works
        // only after onFinishInflate.
        m_volumePress.setText(m_volumeCmd.getPressCmd());
        m_volumeRelease.setText(m_volumeCmd.getReleaseCmd());
    }

	static class SavedState extends BaseSavedState {
		SparseArray childrenStates;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * The loader is passed to readSparseArray so the child states it holds can be rebuilt.
		 */
		private SavedState(Parcel in, ClassLoader loader) {
			super(in);
			childrenStates = in.readSparseArray(loader);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeSparseArray(childrenStates);
		}

		public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source, ClassLoader loader) {
				return new SavedState(source, loader);
			}

			@Override
			public SavedState createFromParcel(Parcel source) {
				// Without a loader, null is passed on.
				return createFromParcel(source, null);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
