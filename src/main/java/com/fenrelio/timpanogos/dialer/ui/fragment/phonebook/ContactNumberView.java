/*
 * A RelativeLayout row that edits one ContactNumber through an address field, a speed-dial picker,
 * a number-type spinner, a default-number radio button and a remove button. Create it with
 * inflate, then call setContactNumberListener, then setContactNumber. setContactNumber reads
 * m_contactNumberListener, so the listener must already be set, and it binds every child view that
 * the other methods use. setContactNumber copies the number into the widgets and wires their
 * listeners; getContactNumber writes the widget values back into the same ContactNumber object.
 * The speed-dial entries come from ISpeedDialChangedListener as shared SpeedDialNumber objects,
 * and this row changes their flags and links in place. Each row saves its children's view state
 * inside its own SavedState, not in the window's shared container.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

import java.util.List;

public class ContactNumberView extends RelativeLayout {

    public static final String TAG = ContactNumberView.class.getSimpleName();

    /**
     * Holds the layout's own state plus a private SparseArray of child states keyed by child view
     * id. Several rows inflated from one layout have children with the same ids, and this keeps
     * their entries from overwriting each other.
     */
    static class SavedState extends BaseSavedState {

        SparseArray childrenStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the array with the supplied class loader so that the children's Parcelable states
         * can be rebuilt. The read order matches writeToParcel: superclass state first, then the
         * array.
         */
        private SavedState(Parcel in, ClassLoader classLoader) {
            super(in);

            childrenStates = in.readSparseArray(classLoader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeSparseArray(childrenStates);
        }

        /**
         * A ClassLoaderCreator lets the framework pass a class loader; the one-argument path
         * passes null.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return createFromParcel(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public ContactNumberView(Context context) {
        super(context);
    }

    public ContactNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactNumberView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Inflates the row layout using the parent only for layout params, without attaching it. The
     * cast assumes the layout root is a ContactNumberView. The generated id gives every row a
     * distinct id, which framework view-state saving needs because it keys saved state by view id.
     */
    public static ContactNumberView inflate(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_content_phonebook_contact_number, parent, false);
        v.setId(View.generateViewId());
        return (ContactNumberView) v;
    }
    private EditText m_addressField;
    private AutoCompleteTextView m_speedDialField;
    private AppCompatSpinner m_addressType;

    private ContactNumber m_contactNumber;
    private IContactNumberListener m_contactNumberListener;
    private RadioButton m_defaultNumber;
    ISpeedDialChangedListener m_speedDialChangedListener;

    /**
     * Refers to this row from inside the anonymous remove-button listener, where this would mean
     * the listener.
     */
    private ContactNumberView m_self = this;

    /**
     * Only this view's own state is restored from the shared container. Children are restored
     * later from SavedState in onRestoreInstanceState.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Freezes only this view, so child states never enter the shared container.
     * onSaveInstanceState puts them in this row's own array instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Reads the current widget values back into m_contactNumber and returns that same object, not
     * a copy. setContactNumber must have run first, because the fields are null until then.
     * Whitespace is trimmed from both text fields.
     */
    public ContactNumber getContactNumber() {
        String strNumber = m_addressField.getText().toString().trim();
        String strSpeedDialNumber = m_speedDialField.getText().toString().trim();

        // -1 means no speed dial. For example, "7" becomes 7, while an empty field or the "None"
        // label stays -1 because parsing throws and the exception is swallowed.
        int speedDialNumber = -1;
        try {
            if (!strSpeedDialNumber.isEmpty()) {
                speedDialNumber = Integer.valueOf(strSpeedDialNumber);
            }
        } catch (Exception e) {
            // non-numeric text (e.g. "None") means no speed dial
        }
        // An empty selection label maps to Other. Otherwise valueOf needs the spinner item's
        // string to be exactly a ContactNumberType constant name.
        ContactNumberType numberType = m_addressType.getSelectedItem().toString().isEmpty()
                ? ContactNumberType.Other
                : ContactNumberType.valueOf(m_addressType.getSelectedItem().toString());
        m_contactNumber.setDefaultNumber(m_defaultNumber.isChecked());
        m_contactNumber.setNumber(strNumber);
        m_contactNumber.setSpeedDial(speedDialNumber);
        m_contactNumber.setType(numberType);

        return m_contactNumber;
    }

    public IContactNumberListener getContactNumberListener() {
        return m_contactNumberListener;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState(Parcelable state)");
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Each child looks up its own id in the private array and restores its state from there.
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG, "onRestoreInstanceState(Parcelable state) " + getChildAt(i).getClass().getName());
            getChildAt(i).restoreHierarchyState(ss.childrenStates);
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.d(TAG, "onSaveInstanceState() " + getId());
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // A fresh array is used on every save, so it holds only this row's children.
        ss.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG, "onSaveInstanceState() " + getChildAt(i).getClass().getName());
            getChildAt(i).saveHierarchyState(ss.childrenStates);
        }

        return ss;
    }

    @Override
    public void restoreHierarchyState(SparseArray<Parcelable> container) {
        super.restoreHierarchyState(container);
        Log.d(TAG, "restoreHierarchyState(SparseArray<Parcelable> container) " + getId());
    }

    @Override
    public void saveHierarchyState(SparseArray<Parcelable> container) {
        super.saveHierarchyState(container);
        Log.d(TAG, "saveHierarchyState(SparseArray<Parcelable> container) " + getId());
    }

    /**
     * Stores the number and the speed-dial listener, finds the child views, fills them from the
     * number and attaches every listener. Both arguments are dereferenced without checks.
     */
    public void setContactNumber(ContactNumber contactNumber
            , ISpeedDialChangedListener listener) {
        m_contactNumber = contactNumber;
        m_speedDialChangedListener = listener;
        m_addressField = (EditText) findViewById(R.id.new_contact_number_address_field);

        UIHelper.highLightLabelOnFocusFor(this, m_addressField);

        m_addressField.setText(m_contactNumber.getNumber());

        m_speedDialField = (AutoCompleteTextView) findViewById(R.id.new_contact_speed_dial_field);
        m_speedDialField.setListSelection(0);
        UIHelper.highLightLabelOnFocusFor(this, m_speedDialField);

        // The list is kept as given, not copied. Item clicks change its SpeedDialNumber entries in
        // place, so the listener sees those changes.
        speedDialNumbers = m_speedDialChangedListener.getSpeedDialList();
        speedDialAdapter = new SpeedDialAdapter(getContext(), speedDialNumbers);
        m_speedDialField.setAdapter(speedDialAdapter);
        // A stored -1 is shown as an empty field, which getContactNumber turns back into -1.
        m_speedDialField.setText(m_contactNumber.getSpeedDial() == -1
                ? ""
                : String.valueOf(m_contactNumber.getSpeedDial()));

        // On gaining focus, the drop-down opens and the soft keyboard is hidden, so the field
        // works as a picker. post runs this after the focus change has finished.
        m_speedDialField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "onFocusChange show drop down");
                if (hasFocus) {
                    post(new Runnable() {
                        public void run() {
                            m_speedDialField.showDropDown();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });

                }
            }
        });
        // A click repeats the focus behaviour, because tapping a field that already has focus
        // raises no focus change.
        m_speedDialField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick show drop down");
                post(new Runnable() {
                    public void run() {
                        m_speedDialField.showDropDown();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        });
        // Handles picking a speed-dial entry. Take an entry with index 5 that is reserved neither
        // in the database nor locally: it is marked reserved locally, the field shows "5" and the
        // number's speed dial becomes 5. If the entry is already reserved locally, the listener is
        // told through onSpeedDialAssigned before the same assignment. Index -1 is never marked;
        // the field shows the None label, and getContactNumber parses that label back to -1. An
        // entry reserved in the database goes to the confirmation dialog instead.
        m_speedDialField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SpeedDialNumber speedDialNumber = (SpeedDialNumber) (m_speedDialField.getAdapter().getItem(position));
                final int selected = speedDialNumber.getIndex();

                Log.d(TAG, "speed dial clicked " + position + "   " + id + " selected " + speedDialNumber.getValue());
                if (!speedDialNumber.isReservedInDatabase()) {

                    if (!speedDialNumber.isReservedLocal()) {
                        if (selected != -1) {
                            speedDialNumber.setReservedLocal(true);
                        }
                    } else {

                        m_speedDialChangedListener.onSpeedDialAssigned(ContactNumberView.this, selected);

                    }

                    if (selected == -1) {
                        m_speedDialField.setText(getResources().getString(R.string.None));

                    } else {
                        m_speedDialField.setText(String.valueOf(selected));


                    }
                    m_contactNumber.setSpeedDial(selected);

                    speedDialNumber.setIndex(selected);
                    // getContactNumber first refreshes the number from all the widgets, then links
                    // it to this entry.
                    speedDialNumber.setContactNumber(getContactNumber());
                } else {
                    // The message is filled with the index of the entry already reserved in the
                    // database.
                    final String message = String.format(getResources()
                            .getString(R.string.msg_error_speed_dial_already_settled), "" + speedDialNumber.getIndex());


                    // The old slot is read from the number, not the field: the drop-down has
                    // already put the clicked entry in the field. No slot becomes empty, and the
                    // show, No and cancel paths all restore the field to that value.
                    String oldSpeedDialIndex = m_contactNumber.getSpeedDial() > 0 ? String.valueOf(m_contactNumber.getSpeedDial()) : "";
                    String speedDialValue = "";
                    try {
                        speedDialValue = String.valueOf(Integer.valueOf(oldSpeedDialIndex));
                    } catch (Exception e) {
                        // non-numeric text keeps the empty value
                    }

                    final String restoredText = speedDialValue;

                    // Yes notifies the listener and assigns the selected index to the field, the
                    // number and the entry. No and cancel only put the earlier field text back.
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.yes).toUpperCase()
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            m_speedDialChangedListener.onSpeedDialAssigned(ContactNumberView.this, selected);
                                            m_speedDialField.setText(String.valueOf(selected));
                                            m_contactNumber.setSpeedDial(selected);

                                            speedDialNumber.setIndex(selected);
                                            speedDialNumber.setContactNumber(getContactNumber());

                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.no).toUpperCase()
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            m_speedDialField.setText(restoredText);
                                            dialog.dismiss();
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    m_speedDialField.setText(restoredText);
                                }
                            })
                            .create();
                    // Resets the field while the dialog is showing, so the clicked entry is not
                    // displayed as chosen before the user confirms.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            m_speedDialField.setText(restoredText);
                        }
                    });

                    dialog.show();
                }

            }
        });
        // Only logs and changes no state.
        m_speedDialField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "speed dial clicked " + position + "   " + id + " selected ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        m_addressType = (AppCompatSpinner) findViewById(R.id.new_contact_number_type_field);

        // The spinner lists every ContactNumberType in declaration order. Its positions therefore
        // match the values() indices used by the selection loop at the end.
        ArrayAdapter adapter = new ArrayAdapter<>(getContext()
                , android.R.layout.simple_spinner_item, ContactNumberType.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        UIHelper.highLightLabelOnFocusFor(this, m_addressType);
        m_addressType.setAdapter(adapter);

        ((ImageButton) findViewById(R.id.new_contact_remove_a_number)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The default number cannot be removed. The user gets a dialog whose only button
                // closes it. Any other row asks the listener to delete this view.
                if (((RadioButton) findViewById(R.id.new_contact_is_default_number)).isChecked()) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(getResources()
                                    .getString(R.string.msg_error_unable_remove_default_number))
                            .setPositiveButton(getResources().getString(R.string.msg_agree),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                } else {
                    m_contactNumberListener
                            .deleteContactNumber(m_self);
                }
            }
        });

        m_defaultNumber = (RadioButton) findViewById(R.id.new_contact_is_default_number);
        UIHelper.highLightLabelOnFocusFor(this, m_defaultNumber);
        // Registers this row's radio button with the listener, because the default buttons of
        // different rows belong to no shared group. Only a change to checked is reported to the
        // listener.
        m_contactNumberListener.addDefaultNumberRadioButton(m_defaultNumber);
        m_defaultNumber.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            m_contactNumberListener.updateDefaultNumberRadioButtonState(buttonView);
                        }

                    }
                });

        // This runs after the change listener is attached, so an initially default number also
        // calls updateDefaultNumberRadioButtonState.
        if (m_contactNumber.isDefaultNumber()) {
            m_defaultNumber.setChecked(true);
        } else {
            m_defaultNumber.setChecked(false);
        }

        // Selects the spinner position whose type equals the number's type. If no type matches,
        // the spinner keeps its initial selection.
        for (int i = 0; i < ContactNumberType.values().length; i++) {
            if (ContactNumberType.values()[i].equals(m_contactNumber.getType())) {
                m_addressType.setSelection(i, true);
            }
        }

    }

    public void setContactNumberListener(IContactNumberListener listener) {
        m_contactNumberListener = listener;
    }

    /**
     * m_defaultNumber is only set in setContactNumber, so a call made before that is ignored.
     */
    public void setDefaultNumber(boolean isDefault) {
        if (m_defaultNumber != null) {
            m_defaultNumber.setChecked(isDefault);
        }
    }

    SpeedDialAdapter speedDialAdapter;

    List<SpeedDialNumber> speedDialNumbers;

    /**
     * Any index of 0 or less clears the field and stores -1; for example, 3 shows "3" and stores
     * 3. The field and the number must already be bound by setContactNumber.
     */
    public void setSpeedDialIndex(int index){
        if (index <= 0){
            m_speedDialField.setText("");
            m_contactNumber.setSpeedDial(-1);
        }else {
            m_speedDialField.setText(String.valueOf(index));
            m_contactNumber.setSpeedDial(index);
        }
    }

}
