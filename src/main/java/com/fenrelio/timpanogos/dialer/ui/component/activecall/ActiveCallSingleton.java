/*
 * Process-wide holder for active-call screen state: the current LineParty, references to the
 * TabHostActivity and the ActiveCallViewHandler, a temporary-hide action, a self-action flag and a
 * set of screen listeners. updateScreens stores the non-default flag, switches Utils' instant
 * state between InActiveCall and Normal, and then calls updateScreen on each registered listener.
 * Only getInstance and setActiveCallTempHideAction are synchronized; the other fields are read and
 * written without locking.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.IActiveCallScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.HashSet;
import java.util.Set;

public class ActiveCallSingleton {

    public enum ActiveCallTempHideAction {

        ActiveCallTempHideActionNewCall,
        ActiveCallTempHideActionBlindTransfer,
        ActiveCAllTempHideActionAssistedTransfer,
        ActiveCallTempHideActionKeypad,
        ActiveCallTempHideActionNone

    }

    private static ActiveCallSingleton mActiveCallSingleton = null;

    private LineParty mLineParty;

    private boolean mIsNonDefault = false;

    /**
     * Being a HashSet, adding the same listener twice registers it once, and the order in which
     * updateScreens calls listeners is not defined.
     */
    private Set<IActiveCallScreenUpdaterListener> mIActiveCallScreenUpdaterListenerSet;

    private TabHostActivity mTabHostActivity = null;

    private ActiveCallViewHandler mActiveCallViewHandler = null;

    /**
     * Starts as ActiveCallTempHideActionNone and changes only through setActiveCallTempHideAction.
     */
    private ActiveCallTempHideAction mActiveCallTempHideAction = ActiveCallTempHideAction.ActiveCallTempHideActionNone;

    private boolean mIsSelfAction = false;

    private ActiveCallSingleton() {

        mIActiveCallScreenUpdaterListenerSet = new HashSet<IActiveCallScreenUpdaterListener>();
    }

    /**
     * Created lazily on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ActiveCallSingleton getInstance() {

        if (mActiveCallSingleton == null) {
            mActiveCallSingleton = new ActiveCallSingleton();
        }

        return mActiveCallSingleton;
    }

    public void addScreenListener(IActiveCallScreenUpdaterListener listener) {
        mIActiveCallScreenUpdaterListenerSet.add(listener);
    }

    public ActiveCallTempHideAction getActiveCallTempHideAction() {
        return mActiveCallTempHideAction;
    }

    public ActiveCallViewHandler getActiveCallViewHandler() {
        return mActiveCallViewHandler;
    }

    public LineParty getLineParty() {
        return mLineParty;
    }

    public TabHostActivity getTabHostActivity() {
        return mTabHostActivity;
    }

    public boolean isSelfAction() {
        return mIsSelfAction;
    }

    public boolean isShowNonDefault() {
        return mIsNonDefault;
    }

    public void removeScreenListener(IActiveCallScreenUpdaterListener listener) {
        mIActiveCallScreenUpdaterListenerSet.remove(listener);
    }

    public void removeAllListener() {
        Log.d("ActiveCallSingleton", "removeAllListener ===============");
        mIActiveCallScreenUpdaterListenerSet.clear();
    }

    /**
     * The action must be non-null, because the log line calls toString on it before the field is
     * assigned.
     */
    public synchronized void setActiveCallTempHideAction(ActiveCallTempHideAction action) {
        Log.d("ActiveCallSingleTon", "setActiveCallTempHideAction: ==============" + action.toString());
        mActiveCallTempHideAction = action;
    }

    public void setActiveCallViewHandler(ActiveCallViewHandler activeCallViewHandler) {
        mActiveCallViewHandler = activeCallViewHandler;
    }

    public void setLineParty(LineParty lineParty) {
        mLineParty = lineParty;
    }

    public void setSelfAction(boolean yesOrNo) {
        Log.d("ActiveCallSingleton", "Set self action to =======" + yesOrNo);
        mIsSelfAction = yesOrNo;
    }

    public void setTabHostActivity(TabHostActivity tabHostActivity) {
        mTabHostActivity = tabHostActivity;
    }

    /**
     * For example, updateScreens(true) sets the InActiveCall state and calls updateScreen(true) on
     * each listener. Listeners must not add or remove themselves from inside updateScreen, because
     * the set is being iterated.
     */
    public void updateScreens(boolean isNonDefault) {
        mIsNonDefault = isNonDefault;
        if (isNonDefault) {
            Utils.setInstantState(Utils.InstantState.InActiveCall);
        } else {
            Utils.setInstantState(Utils.InstantState.Normal);
        }
        for (IActiveCallScreenUpdaterListener listener :
                mIActiveCallScreenUpdaterListenerSet) {
            Log.d("activallSingleton", listener.getClass().getName());
            listener.updateScreen(isNonDefault);
        }
    }
}
