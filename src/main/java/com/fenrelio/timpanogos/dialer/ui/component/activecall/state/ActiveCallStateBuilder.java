/*
 * Turns a call line's current state into the ActiveCallState object that drives the six action
 * buttons of the active-call screen. getState reads the phone type from the DeviceCommunicatorMgmt
 * singleton's current connection setting on every call. It then hands the LineParty to either the
 * Telco or the VoIP mapper. Each mapper switches on the party's LinePartyState and constructs a
 * new state object. The six buttons are fixed at construction and passed unchanged to every state,
 * so all states returned by one builder work on the same Button instances.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyState;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineActiveState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferHoldState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferringBusyState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferringDialToneState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferringDialingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferringInProcessState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBlindTransferringRingingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineBusyState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineCFWState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineConferenceActiveState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineConferenceHoldState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineDialToneState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineDialingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineHoldState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineIdleState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineInProcessState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineIncomingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineRingingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferActiveState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferHoldState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringActiveState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringBusyState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringDialToneState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringDialingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringHoldState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringInProcessState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.LineTransferringRingingState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.TelcoConnectedState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.TelcoDialToneState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.TelcoDigitCollectionState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.TelcoIdleState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml.TelcoIncomingState;

/**
 * Holds nothing but the six button references, so one builder can serve every state change of a
 * line; each getState call allocates a fresh state object rather than caching or reusing one.
 */
public class ActiveCallStateBuilder {

	/**
	 * The six buttons given to every state constructor, kept in the order the constructor received
	 * them; they are protected, so subclasses can read or replace them before states are built.
	 */
	protected Button mFirstButton;
	protected Button mSecondButton;
	protected Button mThirdButton;
	protected Button mForthButton;
	protected Button mFifthButton;
	protected Button mSixthButton;

	/**
	 * Stores the references as given, with no null check, so a null button is passed through to
	 * whichever state is built later.
	 */
	public ActiveCallStateBuilder(Button firstButton, Button secondButton,
			Button thirdButton, Button fourthButton, Button fifthButton,
			Button sixthButton) {
		mFirstButton = firstButton;
		mSecondButton = secondButton;
		mThirdButton = thirdButton;
		mForthButton = fourthButton;
		mFifthButton = fifthButton;
		mSixthButton = sixthButton;
	}

	/**
	 * Maps a line state onto the Telco set of five state classes. Only NONE, IDLE, DIALING,
	 * DIAL_TONE, INCOMING and ACTIVE have their own cases. Every other value, such as HOLD,
	 * RINGING or any transfer or conference state, falls to the default and yields TelcoIdleState.
	 */
	private ActiveCallState createTelcoState(LineParty lineParty) {
		ActiveCallState activeCallState;
		LinePartyState state = lineParty.getLinePartyState();
		// Switching on a null LinePartyState throws NullPointerException, so getLinePartyState
		// must return a value before this mapper or the VoIP one is reached.
		switch (state) {
		// NONE and IDLE both give the idle state, exactly as the default branch does.
		case NONE:

			activeCallState = new TelcoIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);

			break;
		case IDLE:
			activeCallState = new TelcoIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		// On the Telco path DIALING builds the digit-collection state, since this mapper has no
		// separate dialing class.
		case DIALING:
			activeCallState = new TelcoDigitCollectionState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;

		case DIAL_TONE:
			activeCallState = new TelcoDialToneState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case INCOMING:
			activeCallState = new TelcoIncomingState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case ACTIVE:
			activeCallState = new TelcoConnectedState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		// Example: a Telco line reporting BUSY has no case above, so it lands here and shows
		// TelcoIdleState.
		default:
			activeCallState = new TelcoIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		}

		return activeCallState;
	}

	/**
	 * Covers far more values than the Telco mapper: the plain call-progress states, the attended
	 * and blind transfer groups, and the conference pair each get a class of matching name. Every
	 * constructor takes the same arguments in the same order, with lineParty second after the
	 * first button, so a new case should follow that pattern.
	 */
	private ActiveCallState createVoipState(LineParty lineParty) {
		ActiveCallState activeCallState;
		LinePartyState state = lineParty.getLinePartyState();
		switch (state) {
		// The six blind-transfer values each build their own class; unlike the TRANSFERRING group
		// below, this group has no ACTIVE case.
		case BLIND_TRANSFERRING_BUSY:
			activeCallState = new LineBlindTransferringBusyState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case BLIND_TRANSFERRING_DIALING:
			activeCallState = new LineBlindTransferringDialingState(
					mFirstButton, lineParty, mSecondButton, mThirdButton,
					mForthButton, mFifthButton, mSixthButton);
			break;
		case BLIND_TRANSFERRING_DIAL_TONE:
			activeCallState = new LineBlindTransferringDialToneState(
					mFirstButton, lineParty, mSecondButton, mThirdButton,
					mForthButton, mFifthButton, mSixthButton);
			break;
		case BLIND_TRANSFERRING_INPROCESS:
			activeCallState = new LineBlindTransferringInProcessState(
					mFirstButton, lineParty, mSecondButton, mThirdButton,
					mForthButton, mFifthButton, mSixthButton);
			break;
		case BLIND_TRANSFER_HOLD:
			activeCallState = new LineBlindTransferHoldState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case BLIND_TRANSFERRING_RINGING:
			activeCallState = new LineBlindTransferringRingingState(
					mFirstButton, lineParty, mSecondButton, mThirdButton,
					mForthButton, mFifthButton, mSixthButton);
			break;
		// TRANSFERRING_* and TRANSFER_* are distinct constants with distinct classes. For example,
		// TRANSFERRING_HOLD builds LineTransferringHoldState while TRANSFER_HOLD builds
		// LineTransferHoldState, so matching a case to the wrong class of a pair shows the wrong
		// buttons.
		case TRANSFERRING_ACTIVE:
			activeCallState = new LineTransferringActiveState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFER_ACTIVE:
			activeCallState = new LineTransferActiveState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		// CONFERENCE_HOLD here and CONFERENCE_ACTIVE further down are the only conference cases,
		// and both exist only on the VoIP path.
		case CONFERENCE_HOLD:
			activeCallState = new LineConferenceHoldState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_BUSY:
			activeCallState = new LineTransferringBusyState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_DIALING:
			activeCallState = new LineTransferringDialingState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_DIAL_TONE:
			activeCallState = new LineTransferringDialToneState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_HOLD:
			activeCallState = new LineTransferringHoldState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_INPROCESS:
			activeCallState = new LineTransferringInProcessState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFERRING_RINGING:
			activeCallState = new LineTransferringRingingState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case TRANSFER_HOLD:
			activeCallState = new LineTransferHoldState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		case INPROCESS:
			activeCallState = new LineInProcessState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		case CONFERENCE_ACTIVE:
			activeCallState = new LineConferenceActiveState(mFirstButton,
					lineParty, mSecondButton, mThirdButton, mForthButton,
					mFifthButton, mSixthButton);
			break;
		// NONE, IDLE and the default branch all give LineIdleState, mirroring the Telco mapper.
		case NONE:
			activeCallState = new LineIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		case IDLE:
			activeCallState = new LineIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case DIALING:
			activeCallState = new LineDialingState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case DIAL_TONE:
			activeCallState = new LineDialToneState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case INCOMING:
			activeCallState = new LineIncomingState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;

		case ACTIVE:
			activeCallState = new LineActiveState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		// RINGING, BUSY, CFW and HOLD have cases only on the VoIP path; on a Telco connection the
		// same values show TelcoIdleState.
		case RINGING:
			activeCallState = new LineRingingState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		case BUSY:
			activeCallState = new LineBusyState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		case CFW:
			activeCallState = new LineCFWState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);

			break;
		case HOLD:
			activeCallState = new LineHoldState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);

			break;

		// Any constant with no case above shows the idle state instead of failing, so an unmapped
		// value shows up as idle buttons rather than as an exception.
		default:
			activeCallState = new LineIdleState(mFirstButton, lineParty,
					mSecondButton, mThirdButton, mForthButton, mFifthButton,
					mSixthButton);
			break;
		}

		return activeCallState;
	}

	/**
	 * Picks the mapper from the connection's phone type, re-read on each call, so a change of
	 * connection setting affects the next state built. Only PhoneType.Telco selects the Telco
	 * mapper; any other type, and a null type, goes to VoIP. Example: a line in HOLD gives
	 * LineHoldState on a VoIP connection but TelcoIdleState on a Telco one.
	 */
	public ActiveCallState getState(LineParty lineParty) {
		ActiveCallState state = null;
		PhoneType phoneType = DeviceCommunicatorMgmt.getInstance()
				.getCurrentConnectionSetting().getPhoneType();
		if (phoneType == PhoneType.Telco) {
			state = createTelcoState(lineParty);
		}
		else {
			state = createVoipState(lineParty);
		}

		return state;
	}
}
