package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;

/**
 * The "sipuri" tab of the dialer: a SIP URI field and a call button that calls the URI.
 */
public class SipUriFragment extends BaseFragment implements IKeyPadListener {

    private EditText m_sipUriField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_dialer_sipuri, container, false);
        m_sipUriField = (EditText) rootView.findViewById(R.id.dialer_sip_uri_field);

        ImageButton callBtn = (ImageButton) rootView.findViewById(R.id.dialer_sip_uri_call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is sent as it is typed, like the dial pad's number.
                DeviceCommunicatorMgmt.getInstance().call(m_sipUriField.getText().toString());
            }
        });

        DialPadSingletonListener.getInstance().setSipUri(this);
        return rootView;
    }

    /**
     * Unregistered only when the fragment is destroyed, as the dial pad is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialPadSingletonListener.getInstance().setSipUri(null);
    }

    @Override
    public void clearKeypad() {
        m_sipUriField.setText("");
    }
}
