/*
 * Lets the user create or edit one contact: names, company, a favourite flag and a list of
 * numbers, each shown as a ContactNumberView row inside a RadioGroup. onViewCreated binds the
 * views, wires the add-number row and builds the speed-dial choices. onActivityCreated runs after
 * it and fills the fields from saved state or from the activity's bundle. Rows call back through
 * the listener methods to register their default-number radio, keep a single default checked,
 * clear a taken speed dial and delete themselves. Save validates the fields, writes them into the
 * contact, adds or updates it through ContactManager and pops back.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SpeedDialManager;
import com.fenrelio.timpanogos.dialer.util.UIHelper;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDetailFragment
    extends BaseContactFragment
    implements IContactNumberListener, ISpeedDialChangedListener
{
    public static final String TAG = ContactDetailFragment.class.getName();

    /**
     * Holds one radio per number row, in row order. deleteContactNumber removes by row index, so
     * this list and the rows must stay aligned.
     */
    private List<RadioButton>            m_defaultNumberRadioes;
    private RadioGroup                   m_contactDetail_numberList;
    private EditText                     m_contactDetail_companyName;
    private Context                      mContext;
    /**
     * SpeedDialNumber choices sorted by index, with a -1 "none" entry kept first. Built in
     * onViewCreated and handed out through getSpeedDialList.
     */
    private ArrayList                    speedDialNumbers;
    private CheckBox                     m_contactDetail_favorite;
    /**
     * m_cancelBtn here and m_toolbar below are separate from the inherited fields of the same
     * names. Every method that reads them is overridden in this class.
     */
    private Button                       m_toolbar_edit, m_toolbar_save, m_toolbar_done, m_addBtn,
                                         m_cancelBtn;
    private TextView                     m_toolbarTitle;
    private View                         m_contactDetail_newNumber, m_toolbar;
    private ScrollView                   m_contactDetail_scroller;
    private ImageButton                  m_toolbar_sort;
    private Contact                      mContact;
    private EditText                     m_contactDetail_firstName;
    private EditText                     m_contactDetail_middleName;
    private EditText                     m_contactDetail_lastName;
    /**
     * True only when the arguments carry edit_mode set. It makes saveContact call updateContact
     * instead of addContact.
     */
    private boolean                      m_isUpdate = false;

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // Restored state wins over the activity's bundle, so a recreated screen keeps what
        // onSaveInstanceState stored. If neither gives a contact, a blank one is used.
        if( savedInstanceState != null ) {
            mContact = savedInstanceState.getParcelable( Contact.TAG );
        }
        else {
            mContact = ((IContactJar)getActivity()).getContact().getParcelable( Contact.TAG );
        }

        if(mContact == null){
            mContact = new Contact();
        }

        // onActivityCreated comes after onViewCreated in the fragment lifecycle, so these views
        // are already bound.
        m_contactDetail_favorite.setChecked( mContact.isFavourite() );
        m_contactDetail_firstName.setText( mContact.getFirstName() );
        m_contactDetail_middleName.setText( mContact.getMidName() );
        m_contactDetail_lastName.setText( mContact.getLastName() );
        m_contactDetail_companyName.setText( mContact.getCompany() );

        // Each stored number gets its own row, with this fragment as the listener for its
        // callbacks.
        for(ContactNumber contactNumber : mContact.getContactNumbers()){
            ContactNumberView
                contactNumberView
                = ContactNumberView.inflate( getContext() , m_contactDetail_numberList );
            contactNumberView.setContactNumberListener( this );
            contactNumberView.setContactNumber( contactNumber,this );
            m_contactDetail_numberList.addView( contactNumberView );
        }
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        mContext = context;

        // The name shown for this screen is read from a string resource once the fragment is
        // attached.
        setFragmentName( getResources().getString( R.string.contact_detail ) );
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
        Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_content_phonebook_contact_detail_layout ,
            container ,
            false
        );
    }

    @Override
    public void onViewCreated( View view , Bundle savedInstanceState )
    {
        super.onViewCreated( view , savedInstanceState );
        // Runs before the fields below are bound. It needs only getView(), which already returns
        // the new view here. It leaves the toolbar showing save and cancel.
        setupActionControlView();
        m_defaultNumberRadioes = new ArrayList<>();
        m_contactDetail_favorite = (CheckBox)view.findViewById( R.id.contact_detail_favorite );
        m_contactDetail_firstName = (EditText)view.findViewById(
            R.id.new_contact_first_name_field
        );
        UIHelper.highLightLabelOnFocusFor( view , m_contactDetail_firstName );
        m_contactDetail_middleName = (EditText)view.findViewById(
            R.id.new_contact_middle_name_field
        );
        UIHelper.highLightLabelOnFocusFor( view , m_contactDetail_middleName );
        m_contactDetail_lastName = (EditText)view.findViewById(
            R.id.new_contact_last_name_field
        );
        UIHelper.highLightLabelOnFocusFor( view , m_contactDetail_lastName );
        m_contactDetail_companyName= (EditText)view.findViewById(
            R.id.new_contact_company_name_field
        );
        UIHelper.highLightLabelOnFocusFor( view , m_contactDetail_companyName );
        m_contactDetail_numberList = (RadioGroup) view.findViewById(
            R.id.new_contact_numbers
        );
        m_contactDetail_newNumber =  view.findViewById( R.id.new_contact_add_number_group );
        // Taps on the icon are forwarded to its parent, so they act like taps on the whole
        // add-number group.
        m_contactDetail_newNumber.findViewById(R.id.new_contact_add_number_icon).
            setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View clickedView )
                {
                    ((View)clickedView.getParent()).performClick();
                }
            } );
        // Reads m_contactDetail_scroller only when clicked, and the assignment further down has
        // run by then.
        m_contactDetail_newNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactNumberView
                    contactNumberView
                    = ContactNumberView.inflate( getContext() , m_contactDetail_numberList );
                contactNumberView
                    .setContactNumberListener( ContactDetailFragment.this);
                // A new row starts with an empty number, speed dial -1 and Home type. The row's
                // number is also appended to mContact, so onSaveInstanceState keeps the new row.
                contactNumberView.setContactNumber(
                    new ContactNumber( "" , -1 , ContactNumberType.Home ),ContactDetailFragment.this
                );
                m_contactDetail_numberList.addView( contactNumberView );
                mContact.addContactNumber( contactNumberView.getContactNumber() );
                // Posted so the scroll runs on a later pass of the UI thread, once the added row
                // is part of the layout; a direct call could stop short of it.
                m_contactDetail_scroller.post( new Runnable() {
                    @Override
                    public void run()
                    {
                        m_contactDetail_scroller.fullScroll( View.FOCUS_DOWN );
                    }
                } );
                // The count already includes the new row. On an empty list it becomes 1 and the
                // row is made the default; the second row sees 2 and is not.
                if ( m_contactDetail_numberList.getChildCount() <= 1 ) {
                    contactNumberView.setDefaultNumber( true );
                }
                else {
                    contactNumberView.setDefaultNumber( false );
                }
            }
        });
        m_contactDetail_scroller = (ScrollView) view.findViewById( R.id.contact_detail_scroller );
        // The choices come from SpeedDialManager. An assigned index carries its holder's number
        // and ContactNumber, while an unassigned one carries the None label.
        Iterable assignedSpeedDials = SpeedDialManager.getInstance().getAssignedSpeedDials();
        Iterable unassignedSpeedDials = SpeedDialManager.getInstance().getUnassignedSpeedDials();
        // A HashSet drops entries that SpeedDialNumber's equals and hashCode treat as the same. It
        // keeps no order, which is why the list is sorted next.
        Set set = new HashSet();

        for(Object speedDial : assignedSpeedDials) {
            int sd = (int) speedDial;
            ContactNumber contactNumber = SpeedDialManager.getInstance().getContactNumberBySpeedDial( sd );
            set.add( new SpeedDialNumber( sd, contactNumber.getNumber() , true , true, contactNumber ) );
        }

        String none = getResources().getString( R.string.None );
        for(Object speedDial : unassignedSpeedDials) {
            int sd = (int) speedDial;
            set.add( new SpeedDialNumber( sd, none , false , false, null) );
        }

        speedDialNumbers = new ArrayList<>( set );

        Collections.sort( speedDialNumbers , new Comparator()
        {
            public int compare( Object o1 , Object o2 )
            {
                return ((SpeedDialNumber)o1).getIndex() - ((SpeedDialNumber)o2).getIndex();
            }
        });
        // Sorting turns indices 3, 1, 2 into 1, 2, 3. The -1 none entry is then inserted at
        // position 0, giving -1, 1, 2, 3.
        speedDialNumbers.add( 0 , new SpeedDialNumber(-1,none,false,false,null) );

        Bundle bundle = getArguments();

        // Without arguments, the title stays as laid out and m_isUpdate stays false, so save adds
        // a new contact. A missing edit_mode key also reads as false.
        if( bundle != null ) {
            m_toolbarTitle = (TextView)view.findViewById( R.id.sub_toolbar_fragment_tittle );
            m_toolbarTitle.setText( bundle.getString( "SUB_TOOL_BAR_TITLE" ) );
            m_isUpdate = bundle.getBoolean( "edit_mode" );
        }
    }

    @Override
    public void setupActionControlView()
    {
        m_toolbar = getView().findViewById(R.id.tab_phonebook_sub_toolbar );
        ((Toolbar)m_toolbar).setContentInsetsAbsolute( 0 , 0 );
        setupAddButton();
        setupEditButton();
        setupCancelButton();
        setupDoneButton();
        setupSaveButton();
        setupSortButtonControlView();
        // true selects the editing layout: cancel and save shown; add, edit, done and sort hidden.
        displayActionControlView( true );
    }

    @Override
    public void updateDefaultNumberRadioButtonState( CompoundButton radioButton  )
    {
        updateCheckedChangeStates( radioButton );
    }

    @Override
    public void addDefaultNumberRadioButton( RadioButton radioButton )
    {
        m_defaultNumberRadioes.add( radioButton );
    }

    @Override
    public void deleteContactNumber( View numberView )
    {
        // If numberView is not a row, indexOfChild gives -1 and the list removal below throws
        // IndexOutOfBoundsException.
        int rowIndex = m_contactDetail_numberList.indexOfChild( numberView );
        // The radio is removed at the same index as the row, which relies on the list matching row
        // order.
        removeDefaultNumberRadioButton( rowIndex );
        m_contactDetail_numberList.removeViewAt( rowIndex );
        // The contact drops the row's number too, so a recreated screen does not bring it back.
        mContact.getContactNumbers().remove( ((ContactNumberView) numberView).getContactNumber() );
    }

    private void updateCheckedChangeStates( CompoundButton radioButton )
    {
        // A button not in the list gives -1, which unchecks every radio. Otherwise every radio but
        // the tapped one is unchecked; for example, tapping the second of three clears the first
        // and third.
        int index = m_defaultNumberRadioes.indexOf( radioButton );

        for(int i = 0; i < m_defaultNumberRadioes.size(); i++){
            if( index != i )
                m_defaultNumberRadioes.get( i ).setChecked( false );
        }
    }

    private void removeDefaultNumberRadioButton( int index )
    {
        m_defaultNumberRadioes.remove( index );
    }

    /**
     * Unlike the base version, this also routes save taps to onClick.
     */
    public void setupSaveButton()
    {
        m_toolbar_save = (Button) m_toolbar.findViewById( R.id.sub_toolbar_save_btn );
        m_toolbar_save.setOnClickListener( this );
    }

    /**
     * Checks run in a fixed order: first name, then last name, then every number. The first
     * failure shows a dialog that refocuses the field and returns without saving. Values copied
     * before the failing check, such as the favourite flag and the first name, stay set on
     * mContact.
     */
    private void saveContact()
    {
        if( mContact == null ){
            mContact = new Contact();
        }
        mContact.setFavourite( m_contactDetail_favorite.isChecked() );
        mContact.setFirstName( m_contactDetail_firstName.getText().toString() );
        if( mContact.getFirstName().trim().isEmpty() ) {
            new AlertDialog.Builder( getContext() )
                .setMessage( getResources().getString( R.string.fill_first_name_field ) )
                .setPositiveButton( getResources().getString( R.string.ok ),
                    new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog , int which )
                {
                    dialog.dismiss();
                    m_contactDetail_firstName.requestFocus();
                }
            } ).create().show();
            return;
        }
        mContact.setMidName( m_contactDetail_middleName.getText().toString() );
        mContact.setLastName( m_contactDetail_lastName.getText().toString() );
        if( mContact.getLastName().trim().isEmpty() ) {
            new AlertDialog.Builder( getContext() )
                .setMessage( getResources().getString( R.string.fill_last_name_field ) )
                .setPositiveButton( getResources().getString( R.string.ok ) ,
                    new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog , int which )
                {
                    dialog.dismiss();
                    m_contactDetail_lastName.requestFocus();
                }
            } ).create().show();
            return;
        }
        mContact.setCompany( m_contactDetail_companyName.getText().toString() );
        final int numberCount = m_contactDetail_numberList.getChildCount();
        List<ContactNumber> contactNumbers = new ArrayList<>();
        for(
            int i = 0;
            i < numberCount;
            i++
        ) {
            final ContactNumberView ctv = ((ContactNumberView) m_contactDetail_numberList.getChildAt(i));
            // A number counts as missing when it is blank after trimming, so one made only of
            // spaces fails too.
            if(ctv.getContactNumber().getNumber().trim().isEmpty()) {
                new AlertDialog.Builder( getContext() )
                    .setMessage( getResources().getString(
                        R.string.smg_fill_contact_number_address ) )
                    .setPositiveButton( getResources().getString(
                        R.string.ok ) , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog , int which )
                    {
                        dialog.dismiss();
                        ctv.requestFocus();
                    }
                } ).create().show();

                return;
            }
        }
        // Second pass, reached only when every row has a number.
        for(
            int i = 0;
            i < numberCount;
            i++
        ) {
            ContactNumber contactNumber = ((ContactNumberView) m_contactDetail_numberList.getChildAt(i)).
                getContactNumber();
            // If this number's speed dial index is currently held, the number holding it is reset
            // through SpeedDialManager before the contact is stored.
            for(int speedDial :SpeedDialManager.getInstance().getAssignedSpeedDials()){
                if(speedDial == contactNumber.getSpeedDial()){
                    SpeedDialManager.getInstance().resetSpeedDialForContactNumber(
                        SpeedDialManager.getInstance().getContactNumberBySpeedDial( speedDial )
                    );
                }
            }
            contactNumbers.add( contactNumber );
        }
        // The list is rebuilt from the rows, so row order becomes the stored order and deleted
        // rows are left out.
        mContact.setContactNumbers(contactNumbers);
        // The activity's bundle records which path was taken under edit_mode before this fragment
        // pops itself.
        if( m_isUpdate ){
            ContactManager.getInstance().updateContact( mContact );
            ((IContactJar)getActivity()).getContact().putBoolean("edit_mode",true);
        }
        else {
            ContactManager.getInstance().addContact( mContact );
            ((IContactJar)getActivity()).getContact().putBoolean("edit_mode",false);
        }
        goBackFragment();

    }

    @Override
    public void onSpeedDialAssigned( ContactNumberView currentNumberView, int speedDial )
    {
        // Sets the first row whose number holds the given index to -1, then stops. If no row
        // matches, nothing changes.
        int childrenCount = m_contactDetail_numberList.getChildCount();

        for(
            int i = 0 ;
            i < childrenCount ;
            i++
        ) {
            ContactNumberView view = ((ContactNumberView)m_contactDetail_numberList.getChildAt(i));

            if(view.getContactNumber().getSpeedDial() == speedDial) {
                view.setSpeedDialIndex( -1 );
                return;
            }
        }
    }

    private void navigateBack()
    {

    }

    public void setupAddButton()
    {
       m_addBtn = (Button) m_toolbar.findViewById( R.id.sub_toolbar_add_btn );
    }

    public void setupEditButton()
    {
        m_toolbar_edit = (Button) m_toolbar.findViewById( R.id.sub_toolbar_edit_btn );
    }

    public void setupCancelButton()
    {
        m_cancelBtn = (Button) m_toolbar.findViewById( R.id.sub_toolbar_cancel_btn );
        m_cancelBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Outside the InForwardSetting state, the tap pops this fragment off the parent
                // container.
                if(Utils.getInstantState().equals( Utils.InstantState.InForwardSetting )) {
                    navigateBack();
                }
                else {
                    goBackFragment();
                }
            }
        } );
    }

    public void setupDoneButton()
    {
        m_toolbar_done = (Button)m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
        m_toolbar_done.setOnClickListener( this );
    }
    public void setupSortButtonControlView()
    {
        m_toolbar_sort = (ImageButton) m_toolbar.findViewById( R.id.sub_toolbar_sort_btn );
    }

    @Override
    public void onClick( View v )
    {
        // Taps are told apart by view id. Ids other than save and cancel match no case and do
        // nothing.
        switch( v.getId() ) {
            case R.id.sub_toolbar_save_btn: {
                saveContact();
            }
            break;
            case R.id.sub_toolbar_cancel_btn:
            {
                goBackFragment();
            }
            break;

        }
    }

    @Override
    public void displaySortButtonControlView( boolean display )
    {
        if( display ) {
            m_toolbar_sort.setVisibility( View.VISIBLE );
        }
        else {
            m_toolbar_sort.setVisibility( View.GONE );
        }
    }

    public void displayDoneButton( boolean display )
    {
        if( display ) {
            m_toolbar_done.setVisibility( View.VISIBLE );
        }
        else {
            m_toolbar_done.setVisibility( View.GONE );
        }
    }

    @Override
    public void displayCancelButton( boolean display )
    {
        if( display ) {
            m_cancelBtn.setVisibility( View.VISIBLE );
        }
        else {
            m_cancelBtn.setVisibility( View.GONE );
        }
    }

    @Override
    public void displaySaveButton( boolean display )
    {
        if( display ) {
            m_toolbar_save.setVisibility( View.VISIBLE );
        }
        else {
            m_toolbar_save.setVisibility( View.GONE );
        }
    }

    @Override
    public void displayActionControlView( boolean display )
    {
        // Unlike the base version, cancel and save follow the argument directly, while the other
        // four buttons get its inverse.
        displayAddButton( !display );
        displayEditButton( !display );
        displayCancelButton( display );
        displayDoneButton( !display );
        displaySaveButton( display );
        displaySortButtonControlView( !display );
    }

    @Override
    public void displayAddButton( boolean display )
    {
        if( display ) {
            m_addBtn.setVisibility( View.VISIBLE );
        }
        else {
            m_addBtn.setVisibility( View.GONE );
        }
    }

    @Override
    public void displayEditButton( boolean display )
    {
        if( display ) {
            m_toolbar_edit.setVisibility( View.VISIBLE );
        }
        else {
            m_toolbar_edit.setVisibility( View.GONE );
        }
    }

    @Override
    public List<SpeedDialNumber> getSpeedDialList()
    {
        // Sorts again before each hand-out, so entries added since the last sort are back in index
        // order, and the -1 entry stays ahead of any larger index. The field itself is returned,
        // so callers share the same list.
        Collections.sort( speedDialNumbers , new Comparator()
        {
            @Override
            public int compare( Object o1 ,  Object o2 )
            {
                return ((SpeedDialNumber)o1).getIndex() - ((SpeedDialNumber)o2).getIndex();
            }
        } );

        return speedDialNumbers;
    }
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );

        // The contact is saved under Contact.TAG so that onActivityCreated can read it back from
        // the same key, with each number as its row shows it; a screen never shown has no rows.
        for( int i = 0; m_contactDetail_numberList != null && i < m_contactDetail_numberList.getChildCount(); i++ ) {
            ((ContactNumberView) m_contactDetail_numberList.getChildAt( i )).getContactNumber();
        }
        outState.putParcelable( Contact.TAG ,mContact );
    }
}
