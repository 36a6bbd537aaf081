/*
 * Shows the state of a dialer device line in a toolbar: connection status and room name, call
 * forwarding, do-not-disturb, mute and a pop-up volume slider panel. Setup runs in a fixed order:
 * the static inflate stores the root in mView, then initView finds the buttons, then initSubView
 * wires the volume panel and calls setupButtons to copy the current Line state into every widget.
 * Later changes arrive through the Observer update callback, which posts each view change to a
 * main-looper handler. Taps go to DeviceCommunicatorMgmt through onClick, and slider drags are
 * sampled by a background thread that forwards changed values every 250 ms. While disconnected, a
 * self-rescheduling handler keeps refreshing the USB serial device list.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.Line;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingViewHandler;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionHandler;
import com.fenrelio.timpanogos.dialer.ui.fragment.dialer.DialPadSingletonListener;
import com.fenrelio.timpanogos.dialer.util.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as both the observer of DialerObservable notifications and the click listener for its own
 * buttons; every constructor registers with the observable and onDetachedFromWindow unregisters.
 */
public class MainToolbar extends Toolbar implements Observer, View.OnClickListener
{

    public static final String TAG = MainToolbar.class.getName();
    private static final long REFRESH_TIMEOUT_MILLIS = 10 * 1000;
    /**
     * How long the volume panel stays open after its last interaction; each interaction cancels
     * and reposts m_goneVolumeView, so the 3000 ms count restarts from the latest touch.
     */
    private static int VOLUME_VIEW_TIME = 3000;
    /**
     * The only what code m_serialInterfaceHandler acts on; any other code falls through to the
     * default Handler handling.
     */
    private static final int MESSAGE_REFRESH = 101;
    /**
     * Bound to the context's main looper, so runnables posted from update and the hide timer touch
     * views on the UI thread.
     */
    private Handler m_mainHandler;
    private ImageView m_connectionIcon;
    private TextView m_connectionName;
    private TextView m_contactNumber;
    private ImageView m_forward;
    private ImageButton m_muteButton;
    private ImageButton m_volumeButton;
    private ImageButton m_dnd;
    /**
     * True while the user drags the slider; update then skips VOLUME_COMMAND level changes so
     * device echoes don't move the thumb under the finger.
     */
    private boolean m_inVolumeControl = false;
    private String m_roomName = "";
    private CallForwardingViewHandler m_callFwViewHandler;
    private long m_lastTimeSentCmd;
    /**
     * Hides the volume panel; it stays null until initSubView builds it, which is why each
     * removeCallbacks call checks it first.
     */
    Runnable m_goneVolumeView = null;
    /**
     * The volume slider panel, found in the grandparent of the inflated toolbar rather than inside
     * the toolbar itself.
     */
    View m_volumeView = null;
    UnSkippableSeekBar m_seekBar;
    private int m_currentVolumeValue;
    /**
     * Static, so it holds the view returned by the latest inflate call; initView and initSubView
     * look up children through it rather than through this.
     */
    private static  View mView;
    /**
     * Written on the UI thread by the slider listener and read in the sender thread's loop;
     * volatile makes the false written in onStopTrackingTouch visible to that loop.
     */
    private volatile boolean m_isChangingValue = false;
    /**
     * Created without an explicit looper, so it binds to the looper of the thread that constructs
     * the toolbar. msg.what carries the slider progress and is sent to the device as an
     * in-progress sliderAction(true, value).
     */
    private Handler m_volumeScheduleHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg){
            Log.d(TAG,"Received message values = "+msg.what);
            DeviceCommunicatorMgmt.getInstance().sliderAction(true,msg.what);
            return true;
        }
    });
    /**
     * Sampling period of the sender thread; at 250 ms at most four values per second reach the
     * device during a drag.
     */
    private static final int VOLUME_SENDING_SCHEDULE_MILLIS = 250;
    /**
     * Incremented for each sender thread started and used only to name that thread.
     */
    public static int threadCounter = 0;
    /**
     * Body of the sender thread started by onStartTrackingTouch. Every 250 ms it reads the slider
     * progress and sends a message only when the value differs from the last one sent. Because
     * _prevValue starts at 0, the first sample goes out unless the bar sits at 0. Example: samples
     * of 40, 40, 55 send 40 and then 55.
     */
    private Runnable m_runnableVolumeSheduler = new Runnable(){
        @Override
        public void run(){
            try {
                long _currentime, _prevTime;
                _currentime = _prevTime = System.currentTimeMillis();

                int _prevValue = 0;
                Message msgObj = null;
                while(m_isChangingValue) {
                    Log.d(TAG, "in while ");
                    // A fresh Message each pass, because sendToTarget hands the message to the
                    // queue, which then owns it.
                    msgObj = new Message();
                    msgObj.setTarget(m_volumeScheduleHandler);
                    Thread.sleep(VOLUME_SENDING_SCHEDULE_MILLIS);
                    // The flag is checked again after the sleep, so a release that happens during
                    // the sleep does not trigger one more in-progress send.
                    if(!m_isChangingValue){
                        break;
                    }
                    _currentime = System.currentTimeMillis();
                    if(_prevValue != m_seekBar.getProgress()) {
                        _prevValue = m_seekBar.getProgress();
                        msgObj.what = _prevValue;
                        msgObj.sendToTarget();
                        Log.d(TAG, "sent message : current: "+_currentime+" - "+_prevTime+" = "+(_currentime-_prevTime));
                        _prevTime = _currentime;
                        Log.d(TAG, "Sent the message ");
                    }
            }
            }catch(Exception e){
                // An interrupt or any other failure ends sampling by clearing the flag;
                // onStopTrackingTouch still sends the final value when the drag ends.
                m_isChangingValue = false;
                Log.e(TAG,e.getMessage(),e);
            }
        }
        };

    /**
     * While disconnected, this handler refreshes the USB serial device list every 10 seconds. Each
     * MESSAGE_REFRESH reschedules itself, so the loop stops only when
     * removeMessages(MESSAGE_REFRESH) is called on a successful connection or when the view is
     * detached.
     */
    private final Handler m_serialInterfaceHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case MESSAGE_REFRESH:
                    UsbSerialMgmtSignleton.getInstance().refreshDeviceList();
                    m_serialInterfaceHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_TIMEOUT_MILLIS);

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    /**
     * All three constructors do the same two steps, registering as an observer and creating the
     * main-looper handler; the view fields stay null until initView and initSubView run.
     */
    public MainToolbar( Context context )
    {
        super( context );
        DialerObservable.getInstance().addObserver( this );
        m_mainHandler = new Handler( context.getMainLooper() );
    }

    public MainToolbar( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );
        DialerObservable.getInstance().addObserver( this );
        m_mainHandler = new Handler( context.getMainLooper() );
    }

    public MainToolbar( Context context, @Nullable AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        m_mainHandler = new Handler( context.getMainLooper() );
        DialerObservable.getInstance().addObserver( this );
    }

    /**
     * The view goes with its activity: it leaves the observable and stops the device-list refresh.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        DialerObservable.getInstance().deleteObserver( this );
        m_serialInterfaceHandler.removeMessages( MESSAGE_REFRESH );
    }

    /**
     * Restarts the auto-hide timer. The pending hide is cancelled first, so repeated calls leave a
     * single hide due VOLUME_VIEW_TIME ms after the latest call.
     */
    private void addRemoveVolumeCallBack(){
        removeVolumeCallBack();
        m_mainHandler.postDelayed( m_goneVolumeView, VOLUME_VIEW_TIME );

    }

    //************************************************
    //          static
    //************************************************
    public static synchronized MainToolbar inflate( ViewGroup parent, Context context )
    {
        // With attachToRoot true, LayoutInflater returns parent itself, so mView and the result
        // are the parent view and the cast needs parent to be a MainToolbar.
        mView = LayoutInflater.from( context ).inflate( R.layout.layout_global_toolbar, parent, true );
        return (MainToolbar)mView;
    }


    /**
     * Switches between the connected and disconnected looks. Volume, mute and DND are enabled or
     * disabled together, with alpha 1.0 or 0.5 so their state is visible, and ConnectionNotifier
     * is told the new state. Logging in refreshes the dial pad and stops the device-list polling.
     * Logging out resets the mute icon to mic-on and hides the forward icon.
     */
    private void prePostConnection( boolean isLogin )
    {
        Logger.d(TAG,"prePostConnection: "+isLogin);
        m_volumeButton.setEnabled( isLogin );
        m_muteButton.setEnabled( isLogin );
        m_dnd.setEnabled( isLogin );
        ConnectionNotifier.getInstance().onConnected(isLogin);

        if ( isLogin )
        {

            m_volumeButton.setAlpha( 1.0f );
            m_muteButton.setAlpha( 1.0f );
            m_dnd.setAlpha( 1.0f );
            DialPadSingletonListener.getInstance().updateDialPad();
            // Once connected, the serial device list no longer needs polling, so the pending
            // refresh message is dropped.
            m_serialInterfaceHandler.removeMessages(MESSAGE_REFRESH);
        }
        else
        {
            m_muteButton.setImageResource(R.drawable.ic_tb_mic_on);
            m_volumeButton.setAlpha( 0.5f );
            m_muteButton.setAlpha( 0.5f );
            m_dnd.setAlpha( 0.5f );
            m_forward.setVisibility( View.GONE );
        }
    }

    /**
     * Cancels a pending auto-hide; it does nothing before initSubView has created the runnable.
     */
    private void removeVolumeCallBack(){
            if(m_goneVolumeView != null) {
                m_mainHandler.removeCallbacks(m_goneVolumeView);
            }

    }
    /**
     * Copies the whole current Line and connection setting into the toolbar at once; update
     * applies the same rules one notification at a time. Later steps override earlier ones: the
     * VoIP registration status replaces the icon chosen from the connection state, and a non-empty
     * display name replaces the status text.
     */
    private void setupButtons()
    {
        DeviceCommunicatorMgmt instance = DeviceCommunicatorMgmt.getInstance();
        // Runs first because the per-line checks below override the enabled state and alpha it
        // sets for volume and mute.
        prePostConnection( instance.isLogin() );
        Line line = instance.getLine();

        // With no forwarding type active, the icon appears only if the line allows forwarding.
        // With an active type it is always shown and keeps whatever image it already has.
        if ( line.getCallForwardingType() == CallForwardingType.NONE )
        {
            if ( line.isEnableCallFWing() )
            {
                m_forward.setVisibility(View.VISIBLE);
                m_forward.setImageResource( R.drawable.ic_forward );
            }
            else
            {
                m_forward.setVisibility(View.GONE);
                m_forward.setImageResource( R.drawable.ic_forward );
            }

        }
        else
        {
            m_forward.setVisibility(View.VISIBLE);
        }

        if ( line.isEnableDND() )
        {
            m_dnd.setVisibility(View.VISIBLE);
        }
        else
        {
            m_dnd.setVisibility(View.GONE);
        }


        if ( line.getDoNotDisturbState() == DoNotDisturbState.DISABLED )
        {
            m_dnd.setImageResource( R.drawable.ic_disturb_disabled );
        }
        else
        {
            m_dnd.setImageResource( R.drawable.ic_disturb_enabled );
        }


        if ( line.isEnableVolume() )
        {
            m_volumeButton.setEnabled( true );
            m_volumeButton.setAlpha( 1.0f );
        }
        else
        {
            m_volumeButton.setEnabled( false );
            m_volumeButton.setAlpha( 0.5f );
        }

        // Truncated to int; initSubView has already set the bar's max to 100 before calling this
        // method.
        m_seekBar.setProgress((int) line.getVolumeSliderValue());

        if ( line.isEnableMute() )
        {
            m_muteButton.setEnabled( true );
            m_muteButton.setAlpha( 1.0f );
            if ( line.isMuteActivated() )
            {
                m_muteButton.setImageResource(R.drawable.ic_tb_mic_off);
            }
            else
            {
                m_muteButton.setImageResource(R.drawable.ic_tb_mic_on);
            }
        }
        else
        {
            m_muteButton.setEnabled( false );
            m_muteButton.setAlpha( 0.5f );
            m_muteButton.setImageResource(R.drawable.ic_tb_mic_on);
        }

        // May be null. The room name is then left unchanged and a connected state falls back to
        // the red icon.
        ConnectionSetting  connection= instance.getCurrentConnectionSetting();

        if (connection != null) {
            m_roomName = connection.getRoomName();
            m_connectionName.setText( m_roomName);
        }

        // Maps each connection state to an icon and status text; any other state leaves both as
        // they were. Example: LOGIN_SUCCESS on a VoIP setting shows red here, and the SIP status
        // below may then turn it green.
        switch ( line.getConnectionState() )
        {
            case CLOSE:
            case ERROR:
            case LOGIN_FAILED:
                m_connectionIcon.setImageResource( R.drawable.ic_connection_dark );
                m_contactNumber.setText( "NOT CONNECTED" );
                break;
            case CONNECTED:
            case LOGIN_SUCCESS:
            if (connection != null ) {
                if (connection.getPhoneType()  == PhoneType.Voip)
                    m_connectionIcon.setImageResource( R.drawable.ic_conn_red );
                else
                    m_connectionIcon.setImageResource( R.drawable.ic_connection_light );
            } else
                m_connectionIcon.setImageResource( R.drawable.ic_conn_red );

             m_contactNumber.setText( "CONNECTED" );
                break;
            case CONNECTING:
                m_connectionIcon.setImageResource( R.drawable.ic_connection_dark );
                m_contactNumber.setText( "CONNECTING" );
                break;
            case TIMEOUT:
                m_connectionIcon.setImageResource( R.drawable.ic_connection_dark );
                m_contactNumber.setText( "TIMEOUT" );
                break;
            default:
                break;
        }

        // For VoIP settings, SIP registration decides the final icon: NOT_REGISTERED gives red,
        // either registered state gives green, and NONE keeps the icon from the state switch. This
        // runs whatever the connection state, so it can change the icon even when the text says
        // NOT CONNECTED.
        if (connection != null )
        {
            if (connection.getPhoneType() == PhoneType.Voip)
            {
                switch (line.getSipProxyStatus()) {
                    case NOT_REGISTERED:
                        m_connectionIcon.setImageResource(R.drawable.ic_conn_red);
                        break;
                    case REGISTERED_PRIMARY:
                    case REGISTERED_SECONDARY:
                        m_connectionIcon.setImageResource(R.drawable.ic_conn_green);
                        break;
                    case NONE: //ignored
                    default:
                        break;
                }

            }

        }


        // A non-empty display name takes the place of the status text set above; getDisplayName
        // must not return null here.
        if ( ! line.getDisplayName().isEmpty() )
        {
            m_contactNumber.setText( line.getDisplayName());
        }




    }


    /**
     * Needs setCallFwViewHandler to have been called first; the handler itself decides whether to
     * show or hide its view.
     */
    private void showCallForwarding()
    {
        m_callFwViewHandler.showHideCallForwardingView();
    }


    /**
     * Turning DND on asks for confirmation, while turning it off is sent to the device at once.
     * The icon is not changed here; it changes only in setupButtons and the DO_NOT_DISTURB branch
     * of update.
     */
    private void showDNDDialog()
    {
        if ( DeviceCommunicatorMgmt.getInstance().getLine().getDoNotDisturbState() == DoNotDisturbState.DISABLED )
        {
            // Not cancelable, so a back press or an outside tap cannot close it; only Yes or No
            // does.
            new AlertDialog.Builder( getContext()).setCancelable( false )
                    .setPositiveButton( getResources().getString( R.string.yes ), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            DeviceCommunicatorMgmt.getInstance().changeDoNotDisturbState(true);
                            dialog.dismiss();

                        }
                    } )
                    .setNegativeButton( getResources().getString( R.string.no ), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            // Cancelling sends nothing, so the DND state stays disabled.
                            dialog.cancel();
                        }
                    } )
                    .setMessage( "Are you sure you want to turn on Do Not Disturb mode?" )
                    .create()
                    .show();
        }
        else
        {
            DeviceCommunicatorMgmt.getInstance().changeDoNotDisturbState(false);
        }

    }
    /**
     * With isAlwaysVisible true, used for a device volume change, the panel is shown and its timer
     * restarted even if it is already open. With false, used for the volume button, it toggles: an
     * open panel is hidden and its timer cancelled, and a hidden one is shown with a fresh 3000 ms
     * timer. It does nothing before initSubView has found the panel.
     */
    private void showVolumeDialog(boolean isAlwaysVisible)
    {
        if(m_volumeView == null) return;

        if(isAlwaysVisible){
            if(m_goneVolumeView != null) {
                m_mainHandler.removeCallbacks(m_goneVolumeView);
            }
            m_volumeView.setVisibility(View.VISIBLE);
            // bringToFront changes the panel's order among its siblings, and the parent's
            // requestLayout makes the parent lay out again so the panel is drawn on top.
            m_volumeView.bringToFront();
            m_volumeView.getParent().requestLayout();
            m_mainHandler.postDelayed(m_goneVolumeView, VOLUME_VIEW_TIME);
        }else if(m_volumeView.getVisibility()== View.VISIBLE){
            m_volumeView.setVisibility(View.GONE);
            if(m_goneVolumeView != null) {
                m_mainHandler.removeCallbacks(m_goneVolumeView);
            }
        }
        else{
            if(m_goneVolumeView != null) {
                m_mainHandler.removeCallbacks(m_goneVolumeView);
            }
            m_volumeView.setVisibility(View.VISIBLE);
            m_volumeView.bringToFront();
            m_volumeView.getParent().requestLayout();
            m_mainHandler.postDelayed(m_goneVolumeView, VOLUME_VIEW_TIME);
        }


    }

    /**
     * If CallForwardingSingleton reports the forwarding view as showing, it is closed first so the
     * two views are not open together; showView is always called.
     */
    private void toggleConnectionsScreen()
    {
        if(CallForwardingSingleton.getInstance().isShowing())
        {
            m_callFwViewHandler.showHideCallForwardingView();
        }
        IndependentConnectionHandler.getInstance().showView();
    }

    //************************************************
    //          Override
    //************************************************
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        // Restores only this view's own state. Children are restored in onRestoreInstanceState
        // from the array stored in SavedState, so their ids don't have to be unique in the wider
        // hierarchy's shared container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    {
        // Saves only this view's own entry; onSaveInstanceState collects the children's states
        // separately, which pairs with the restore above.
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Second setup step. It needs inflate to have set mView and initView to have set the button
     * fields used by setupButtons. It finds the volume panel, wires its touch handling, sets the
     * seek bar range and finally syncs all widgets.
     */
    public void initSubView()
    {
        setOnClickListener(this);
        // The panel is looked up in the toolbar's grandparent, so mView must have two ancestors
        // and that ancestor must contain R.id.volume_slider.
        m_volumeView = ((View) mView.getParent().getParent()).findViewById( R.id.volume_slider );
        m_goneVolumeView = new Runnable()
        {
            @Override
            public void run()
            {
                m_volumeView.setVisibility( View.GONE );
            }
        };
        // A touch on the panel background closes it at once and cancels the timer; returning true
        // consumes the event.
        m_volumeView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_volumeView.setVisibility(View.GONE);
                if(m_goneVolumeView != null) {
                    m_mainHandler.removeCallbacks(m_goneVolumeView);
                }
                return true;
            }
        } );


        // The inner group consumes every touch, so touches inside the control area never reach the
        // panel's close-on-touch listener.
        m_volumeView.findViewById( R.id.volume_group ).setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                return true;
            }
        } );

        ImageButton increase = (ImageButton) m_volumeView.findViewById( R.id.img_volume_max );
        // Holding the plus button sends volumePress(true) on down and volumeRelease(true) on up.
        // The auto-hide is paused while held and restarted on release. Returning false lets the
        // button go on handling the event itself.
        increase.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        removeVolumeCallBack();
                        DeviceCommunicatorMgmt.getInstance().volumePress(true);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        addRemoveVolumeCallBack();
                        DeviceCommunicatorMgmt.getInstance().volumeRelease(true);

                        break;
                    }
                }

                return false;
            }
        });

        ImageButton decrease = (ImageButton) m_volumeView.findViewById( R.id.img_volume_min );
        // Works like the plus button, passing false for the decrease direction.
        decrease.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        removeVolumeCallBack();

                        DeviceCommunicatorMgmt.getInstance().volumePress(false);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        addRemoveVolumeCallBack();

                        DeviceCommunicatorMgmt.getInstance().volumeRelease(false);

                        break;
                    }
                }

                return false;
            }
        });

        m_seekBar = (UnSkippableSeekBar) m_volumeView.findViewById( R.id.volume_seek_view );
        m_seekBar.setProgress(0);
        m_currentVolumeValue = 0;
        // Called while progress is 0 and the default max is 100, so the bar moves to 20;
        // setupButtons later overwrites the progress with the line's value.
        m_seekBar.incrementProgressBy(20);
        m_seekBar.setMax(100);
        m_seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
        {
            // The sender thread of the current drag, kept so onStopTrackingTouch can wait for it
            // to end.
            Thread thread;
            // Progress changes are not forwarded here: the sender thread samples the bar during a
            // drag, and onStopTrackingTouch sends the final value.
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
            {


            }
            // Starting a drag pauses the auto-hide, marks the drag so update ignores volume
            // echoes, and starts a new sender thread named after the counter.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
                {
                    Log.e(TAG,"onStartTrackingTouch: ");
                    m_lastTimeSentCmd = System.currentTimeMillis();
                    m_inVolumeControl = true;
                    if(m_goneVolumeView != null) {
                        m_mainHandler.removeCallbacks(m_goneVolumeView);
                }
                    m_isChangingValue = true;
                    thread = new Thread(m_runnableVolumeSheduler);
                    thread.setName(""+(++threadCounter));
                    thread.start();
                }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar )
            {
                Log.e(TAG,"onStopTrackingTouch: ");
                // stop the sender thread and wait for it before sending the final value
                m_isChangingValue = false;
                m_seekBar.clearFocus();
                try{
                    if(thread != null)
                        thread.join();
                }catch(Exception e1){
                    e1.printStackTrace();
                }
                // Cleared only after the sender thread has ended, so from here on VOLUME_COMMAND
                // notifications may move the bar again.
                m_inVolumeControl = false;
                // The final value goes out as sliderAction(false, progress), which marks the end
                // of the drag; values sent during the drag use true.
                DeviceCommunicatorMgmt.getInstance().sliderAction(false, seekBar.getProgress());
                addRemoveVolumeCallBack();

            }
        } );

        // Runs last because it sets the seek bar progress and so needs m_seekBar assigned above.
        setupButtons();
    }

   /**
    * First setup step after inflate. It finds the toolbar widgets in mView, makes this the click
    * listener for each one, hides the forward icon until line state decides, and starts the
    * device-list refresh loop.
    */
   public void initView()
   {
       m_connectionIcon =  (ImageView)mView.findViewById( R.id.global_toolbar_conn_status_icon  );
       m_connectionIcon.setOnClickListener(this);

       m_connectionName = (TextView)mView.findViewById(R.id.global_toolbar_contact_name );
       m_contactNumber =  (TextView)mView.findViewById(R.id.global_toolbar_contact_number );
       m_forward = (ImageView)mView.findViewById(R.id.global_toolbar_forward );
       m_forward.setVisibility( View.GONE );
       m_forward.setOnClickListener(this);


       m_muteButton = (ImageButton)mView.findViewById(R.id.global_toolbar_volume_toggle_mute_btn );
       m_muteButton.setOnClickListener(this);

       m_volumeButton = (ImageButton)mView.findViewById(R.id.global_toolbar_volume_btn );
       m_volumeButton.setOnClickListener(this);


       m_dnd =  (ImageButton)mView.findViewById(R.id.global_toolbar_dnd_btn );
       m_dnd.setOnClickListener(this);
       // Refreshing starts at once; prePostConnection(true) or a CONNECTED or LOGIN_SUCCESS
       // notification later removes the pending message.
       m_serialInterfaceHandler.sendEmptyMessage(MESSAGE_REFRESH);
   }

   //************************************************
   //          Listener
   //************************************************
    @Override
    public void onClick(View v)
    {
        // Each id is routed to its action. Mute goes straight to the device, and the mute icon
        // changes only in setupButtons or the MUTE_COMMAND branch of update.
        switch (v.getId())
        {
            case R.id.global_toolbar_forward:
                showCallForwarding();
                break;
            case R.id.global_toolbar_conn_status_icon:
                toggleConnectionsScreen();
                break;
            case R.id.global_toolbar_dnd_btn:
                showDNDDialog();
                break;
            case R.id.global_toolbar_volume_btn:
                {
                    showVolumeDialog(false);
                    break;
                }
            case R.id.global_toolbar_volume_toggle_mute_btn:
                DeviceCommunicatorMgmt.getInstance().mutePress();
                break;
        }
        // Every click except on the volume button also closes the volume panel and cancels its
        // timer. This requires initSubView to have run, since m_volumeView is used without a
        // check.
        if(v.getId() != R.id.global_toolbar_volume_btn) {
            m_volumeView.setVisibility(View.GONE);
            if (m_goneVolumeView != null) {
                m_mainHandler.removeCallbacks(m_goneVolumeView);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        Log.d(TAG,"onRestoreInstanceState(Parcelable state)");
        // Expects the SavedState made by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Each child finds its own entry in the shared childrenStates array by its id.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childrenStates);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {

        Log.d(TAG,"onSaveInstanceState()");
        Parcelable superState = super.onSaveInstanceState();
        // The children's states are gathered into one SparseArray keyed by their ids and stored
        // inside this view's saved state.
        SavedState savedState = new SavedState(superState);
        savedState.childrenStates = new SparseArray();

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(savedState.childrenStates);
        }
        return savedState;
    }

    /**
     * Must be set before the forward icon is clicked, or before the connection icon is clicked
     * while forwarding is showing, since both use the handler without a null check.
     */
    public void setCallFwViewHandler(CallForwardingViewHandler callFwViewHandler)
    {
        m_callFwViewHandler = callFwViewHandler;
    }

    //************************************************
    //          override
    //************************************************
    @Override
    public void update(Observable observable, Object data)
    {
        // java.util.Observable calls observers on the thread that notifies, so the view changes
        // are wrapped in a runnable posted to the main handler. Only the seven listed notification
        // types are handled and all others are dropped. The cast expects every notification to
        // carry a NotificationInfo.
        final NotificationInfo info = (NotificationInfo)data;

        switch (info.getNotifitionType()) {
            case CALL_FW_STATUS:
            case CONNECTION:
            case DISPLAY_NAME:
            case DO_NOT_DISTURB:
            case MUTE_COMMAND:
            case SIP_PROXY:
            case VOLUME_COMMAND:
            {
                // info is final so the runnable can still read it after update returns; the type
                // is switched on again inside the runnable.
                Runnable updateStatusRunnbale = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        switch (info.getNotifitionType())
                        {
                            case CALL_FW_STATUS:
                            {
                                // Follows the same rule as setupButtons but is driven by pn:
                                // ENABLE shows the icon, DISABLE hides it and any other value
                                // shows it. An active forwarding type always shows it.
                                if ( DeviceCommunicatorMgmt.getInstance().getLine().getCallForwardingType() == CallForwardingType.NONE  )
                                {
                                    if (info.getPn().equalsIgnoreCase( "ENABLE"))
                                    {
                                        m_forward.setVisibility(View.VISIBLE);
                                        m_forward.setImageResource( R.drawable.ic_forward );
                                    }
                                    else if (info.getPn().equalsIgnoreCase("DISABLE"))
                                    {
                                        m_forward.setVisibility(View.GONE);
                                        m_forward.setImageResource( R.drawable.ic_forward );
                                    }
                                    else
                                    {
                                        m_forward.setVisibility(View.VISIBLE);
                                        m_forward.setImageResource( R.drawable.ic_forward );
                                    }

                                }
                                else
                                {
                                    m_forward.setVisibility(View.VISIBLE);
                                }
                            }
                                break;
                            case CONNECTION: {
                                ConnectionSetting  connection = DeviceCommunicatorMgmt.getInstance().
                                        getCurrentConnectionSetting();

                                // pn names the new connection state. Example: LOGIN_SUCCESS on a
                                // non-VoIP setting gives the light icon and CONNECTED text, stops
                                // the refresh and enables the buttons. ERROR, CLOSE and
                                // LOGIN_FAILED restart the refresh. CONNECTING and TIMEOUT disable
                                // the buttons but leave the refresh loop alone.
                                if (info.getPn().equalsIgnoreCase("CONNECTED")
                                        || info.getPn().equalsIgnoreCase("LOGIN_SUCCESS")) {

                                    if (connection != null ) {
                                        if (connection.getPhoneType()  == PhoneType.Voip)
                                            m_connectionIcon.setImageResource(R.drawable.ic_conn_red);
                                        else
                                            m_connectionIcon.setImageResource(R.drawable.ic_connection_light);


                                    }
                                    else
                                        m_connectionIcon.setImageResource( R.drawable.ic_conn_red );
                                    m_contactNumber.setText("CONNECTED");
                                    m_serialInterfaceHandler.removeMessages(MESSAGE_REFRESH);
                                    m_forward.setImageResource(R.drawable.ic_forward);
                                    prePostConnection(true);
                                } else if (info.getPn().equalsIgnoreCase("CONNECTING")) {
                                    m_connectionIcon.setImageResource(R.drawable.ic_connection_dark);
                                    m_contactNumber.setText("CONNECTING");
                                    prePostConnection(false);
                                } else if (info.getPn().equalsIgnoreCase("TIMEOUT")) {
                                    m_connectionIcon.setImageResource(R.drawable.ic_connection_dark);
                                    m_contactNumber.setText("TIMEOUT");
                                    prePostConnection(false);
                                } else if (info.getPn().equalsIgnoreCase("ERROR")
                                        || info.getPn().equalsIgnoreCase("CLOSE")
                                        || info.getPn().equalsIgnoreCase("LOGIN_FAILED")) {
                                    m_connectionIcon.setImageResource(R.drawable.ic_connection_dark);
                                    m_contactNumber.setText("NOT CONNECTED");
                                    m_serialInterfaceHandler.sendEmptyMessage(MESSAGE_REFRESH);
                                    prePostConnection(false);

                                }
                                // The room name is refreshed for every CONNECTION notification,
                                // whatever its pn.
                                if (connection != null) {
                                    m_roomName = connection.getRoomName();
                                    m_connectionName.setText(m_roomName);

                                }
                            }
                                break;
                            case DISPLAY_NAME:
                            {
                                // In this branch pn picks the forward icon's tint colour, and the
                                // payload replaces the status text.
                                if ( info.getPn().equalsIgnoreCase("ENABLE") )
                                {
                                    DrawableCompat.setTint(m_forward.getDrawable(), ContextCompat.getColor(getContext(), R.color.custom_orange_lighter_65_pct));
                                }
                                else
                                {
                                    DrawableCompat.setTint(m_forward.getDrawable(), ContextCompat.getColor(getContext(), R.color.tab_host_background_dark));
                                }

                                m_contactNumber.setText( info.getPayLoad()  );
                            }
                            break;
                            case DO_NOT_DISTURB:
                            {
                                // ENABLE and DISABLE decide whether the button is shown;
                                // DND_NOT_SET picks the disabled icon and any other pn picks the
                                // enabled one.
                                if ( info.getPn().equalsIgnoreCase("ENABLE") )
                                {
                                    m_dnd.setVisibility(View.VISIBLE);

                                }
                                else if ( info.getPn().equalsIgnoreCase("DISABLE") )
                                {
                                    m_dnd.setVisibility(View.GONE);
                                }
                                else if(info.getPn().equalsIgnoreCase("DND_NOT_SET")){
                                    m_dnd.setImageResource(R.drawable.ic_disturb_disabled);
                                }
                                else
                                {
                                    m_dnd.setImageResource( R.drawable.ic_disturb_enabled );

                                }
                            }
                            break;
                            case MUTE_COMMAND:
                            {
                                // ENABLE and DISABLE set availability, and a disabled button is
                                // reset to mic-on. Any other pn redraws the icon from the line's
                                // current mute flag.
                                if ( info.getPn().equalsIgnoreCase("ENABLE") )
                                {
                                    m_muteButton.setEnabled(true);
                                    m_muteButton.setAlpha( 1.0f );
                                }
                                else if ( info.getPn().equalsIgnoreCase("DISABLE") )
                                {
                                    m_muteButton.setEnabled(false);
                                    m_muteButton.setAlpha( 0.5f );
                                    m_muteButton.setImageResource(R.drawable.ic_tb_mic_on);

                                }
                                else
                                {
                                    if ( DeviceCommunicatorMgmt.getInstance().getLine().isMuteActivated() )
                                    {
                                        m_muteButton.setImageResource(R.drawable.ic_tb_mic_off);
                                    }
                                    else
                                    {
                                        m_muteButton.setImageResource( R.drawable.ic_tb_mic_on );

                                    }
                                }
                            }
                            break;


                            case VOLUME_COMMAND:
                            {
                                // Any pn other than ENABLE or DISABLE is a level change: unless
                                // the user is dragging, the bar takes the line's value and the
                                // panel is shown with its timer restarted. Example: a volume
                                // change made on the device while idle opens the panel for 3000
                                // ms.
                                if ( info.getPn().equalsIgnoreCase("ENABLE") )
                                {
                                    m_volumeButton.setEnabled(true);
                                    m_volumeButton.setAlpha( 1.0f );
                                }
                                else if ( info.getPn().equalsIgnoreCase("DISABLE") )
                                {
                                    m_volumeButton.setEnabled(false);
                                    m_volumeButton.setAlpha( 0.5f );
                                }
                                else
                                {
                                    if(!m_inVolumeControl )
                                    {
                                    Line line = DeviceCommunicatorMgmt.getInstance().getLine();
                                        Log.d("Main toolbar","volume slider value: "+line.getVolumeSliderValue());
                                        m_seekBar.setProgress((int) line.getVolumeSliderValue());
                                        showVolumeDialog(true);
                                    }
                                }
                            }
                            break;


                            case SIP_PROXY:
                            {
                                // Uses the same registration mapping as setupButtons, but applies
                                // it without checking the phone type.
                                Line line = DeviceCommunicatorMgmt.getInstance().getLine();
                                switch ( line.getSipProxyStatus() )
                                {
                                    case NOT_REGISTERED:
                                        m_connectionIcon.setImageResource(R.drawable.ic_conn_red);
                                        break;
                                    case REGISTERED_PRIMARY:
                                    case REGISTERED_SECONDARY:
                                        m_connectionIcon.setImageResource(R.drawable.ic_conn_green);
                                        break;
                                    case NONE: //ignored
                                    default:
                                        break;
                                }

                            }

                            break;

                            default:
                                break;
                        }
                    }
                };
                m_mainHandler.post( updateStatusRunnbale );
            }
            break;
        }
    }

    //************************************************
    //          State
    //************************************************
    static class SavedState extends BaseSavedState
    {
        /**
         * Child view states keyed by view id; onSaveInstanceState fills it and it is written after
         * the superclass state.
         */
        SparseArray childrenStates;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: superclass state first, then the child
         * array.
         */
        private SavedState(Parcel in, ClassLoader classLoader)
        {
            super(in);

            // The class loader lets Parcelable child states of app classes be unmarshalled.
            childrenStates = in.readSparseArray(classLoader);
        }


        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childrenStates);
        }

        /**
         * A ClassLoaderCreator lets the framework supply a class loader; the plain
         * createFromParcel overload passes null.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
