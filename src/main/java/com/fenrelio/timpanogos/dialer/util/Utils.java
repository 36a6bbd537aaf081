/*
 * Static helpers for a dialer UI. They find the view for a list position, format a seconds count
 * as hh:mm:ss, save sort and filter choices in one private preferences file, and find an unpaused
 * activity by reflection to switch keep-screen-on. They also turn line party states into display
 * text and invert colors. A few process-wide values sit in static fields, start at their
 * initializers and change only through their setters.
 */
package com.fenrelio.timpanogos.dialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyState;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;

import java.lang.reflect.Field;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Utils {
	
	/**
	 * Held in m_instantState through setInstantState and getInstantState, and starts as Normal.
	 */
	public enum InstantState {
		Normal,
		PasswordProtection,
		InForwardSetting,
		InActiveCall
	}

	public static final String TAG_DIALER = "dialer";
	public static final String TAG_LOGS = "logs";
	public static final String TAG_PHONE_BOOK = "phone_book";
	public static final String TAG_FAVORITES = "favorites";
	public static final String TAG_SETTINGS = "settings";
	
	/**
	 * Keys inside the shared preferences file. Renaming one leaves values saved under the old key
	 * unread, so readers fall back to their defaults.
	 */
	private static final String PHONEBOOK_SORT_BY = "phonebook_sort_by";
	private static final String PHONEBOOK_SORT_BY_ASC = "phonebook_sort_by_asc";
	private static final String FAVORITE_SORT_BY = "favorite_sort_by";
	private static final String FAVORITE_SORT_BY_ASC = "favorite_sort_by_asc";
	private static final String CALL_LOG_FILTER_BY = "call_log_filter_by";
	private static final String CONNECTION_SORT_BY = "connection_sort_by";
	public static final String EDIT_MODE = "edit_mode";
	public static final String IS_UPDATE = "is_update";
	public static final String FORWARD_CALL_SETTING = "forwardCallSetting";
	
	public static final String SHOWN_AS_DIALOG = "shown_as_dialog";

	private static final String PREFERENCE_NAME = "com.fenrelio.timpanogos.dialer.shared.preference";
	/**
	 * A single static value for the whole process; the last setInstantState call wins.
	 */
	private static InstantState m_instantState = InstantState.Normal;
	private static String m_selectedNumberToForwarding = "";

	/**
	 * Starts true until setWillNavigateToConnectionList changes it.
	 */
	private static boolean m_isNavigateToConnectionList = true;
	
	/**
	 * A row on screen is returned as the attached child, indexed from the first visible row. Any
	 * other row is built new by the adapter with no view to reuse, so it is not attached to the
	 * list. Example: first visible 10 with 5 children covers 10 to 14, so pos 12 gives child 2 and
	 * pos 20 goes to the adapter. With no children, last is first minus one, so every position
	 * goes to the adapter.
	 */
	public static View getViewByPosition(int pos, ListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView);
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	}

	/**
	 * Same logic as the ListView overload, but it counts and indexes through the wrapper's
	 * list-child methods rather than its own children.
	 */
	public static View getViewByPosition(int pos, StickyListHeadersListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getListChildCount() - 1;

	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView);
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getListChildAt(childIndex);
	    }
	}
	
	/**
	 * The divisors treat duration as seconds, and hours are not wrapped at 24. Example: 3725 gives
	 * 1, 2 and 5, so the result is "01:02:05", while 90000 gives "25:00:00".
	 */
	public static String convertLongToTimeString(long duration) {

		int hours = (int) (duration / 3600);
		int minutes = (int) (duration % 3600 / 60);
		int seconds = (int) (duration % 3600 % 60);

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);

	}
	
	private static SharedPreferences getPreferences(Context context) {
		// Every setting in this class shares this one preferences file.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes at once and returns a success flag, which is ignored here. The sort is
	 * stored as the enum name, and the getter returns that string, not a SortBy.
	 */
	public static void saveSortPhonebook(Context context, SortBy sort) {
		getPreferences(context).edit().putString(PHONEBOOK_SORT_BY, sort.name()).commit();
	}
	public static String getSortPhonebook(Context context) {
		// Falls back to the FIRST_NAME name when nothing has been saved.
		return getPreferences(context).getString(PHONEBOOK_SORT_BY, SortBy.FIRST_NAME.name());
	}

	public static void saveSortPhonebookASC(Context context, boolean isASC) {
		getPreferences(context).edit().putBoolean(PHONEBOOK_SORT_BY_ASC, isASC).commit();
	}
	public static boolean isSortPhonebookASC(Context context) {
		// Ascending unless a false has been saved.
		return getPreferences(context).getBoolean(PHONEBOOK_SORT_BY_ASC, true);
	}
	
	public static void saveSortFavorite(Context context, SortBy sort) {
		getPreferences(context).edit().putString(FAVORITE_SORT_BY, sort.name()).commit();
	}
	public static String getSortFavorite(Context context) {
		return getPreferences(context).getString(FAVORITE_SORT_BY, SortBy.FIRST_NAME.name());
	}
	
	public static void saveSortFavoriteASC(Context context, boolean isASC) {
		getPreferences(context).edit().putBoolean(FAVORITE_SORT_BY_ASC, isASC).commit();
	}
	public static boolean isSortFavoriteASC(Context context) {
		return getPreferences(context).getBoolean(FAVORITE_SORT_BY_ASC, true);
	}

	/**
	 * Despite the key name, only an ascending flag is stored here, and it defaults to true.
	 */
	public static void saveSortConnection(Context context, boolean isASC) {
		getPreferences(context).edit().putBoolean(CONNECTION_SORT_BY, isASC).commit();
	}
	public static boolean getSortConnection(Context context) {
		return getPreferences(context).getBoolean(CONNECTION_SORT_BY, true);
	}
	/**
	 * Call filter save and restore
	 */
	public static void saveFilterCallLogs(Context context, CallType callLogType) {
		// Writes callLogType.toString(), while the getter's fallback when nothing is saved is the
		// name() of All.
		getPreferences(context).edit().putString(CALL_LOG_FILTER_BY, callLogType.toString()).commit();
	}
	
	public static String getFilterCallLogs(Context context) {
		return getPreferences(context).getString(CALL_LOG_FILTER_BY, CallType.All.name());
	}

    // Finds the first non-paused activity through the hidden ActivityThread internals
    public static Activity getRunningActivity() {
        try {
            // Takes the static currentActivityThread() instance, then reads its mActivities map
            // through a field that is made accessible.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            // Returns the activity of the first record whose paused field is false, in the map's
            // iteration order. If several are unpaused, that order decides which one is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            // A missing field or method, or a null map, surfaces as an unchecked exception here,
            // not as a null result.
            throw new RuntimeException(e);
        }
        // Reached only when the map is empty or every record is paused.
        return null;
    }

    /**
     * Does nothing when no unpaused activity is found. The flag is set only on that one activity's
     * window, so other windows are left as they are.
     */
    public static void enableDisableScreenSaver(boolean enable) {
        Activity activity = getRunningActivity();
        if(activity != null) {
            if (enable) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Keeping the screen on is what stops the screen saver, so enable=false adds the
                // flag.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

	/**
	 * Multi-word states get spaces in place of underscores, and NONE shows the same text as IDLE.
	 * Any value without a case returns the empty string. A null argument throws
	 * NullPointerException at the switch.
	 */
	public static String getFreindlyNameOfLinePartyState(LinePartyState linePartyState) {
        String state = "";
        switch(linePartyState) {
            case IDLE:
                state = "IDLE";
                break;
            case NONE:
                state = "IDLE";
                break;
            case CFW:
                state = "CFW";
                break;
            case ACTIVE:
                state = "ACTIVE";
                break;
            case BUSY:
                state = "BUSY";
                break;
            case DIAL_TONE:
                state = "DIAL TONE";
                break;
            case DIALING:
                state = "DIALING";
                break;
            case HOLD:
                state = "HOLD";
                break;
            case INCOMING:
                state = "INCOMING";
                break;
            case INPROCESS:
                state = "INPROCESS";
                break;
            case RINGING:
                state = "RINGING";
                break;
            case TRANSFERRING_INPROCESS:
                state = "TRANSFERRING INPROCESS";
                break;
            case TRANSFERRING_ACTIVE:
                state = "TRANSFERRING ACTIVE";
                break;
            case TRANSFERRING_BUSY:
                state = "TRANSFERRING BUSY";
                break;
            case TRANSFERRING_DIALING:
                state = "TRANSFERRING DIALING";
                break;
            case TRANSFERRING_DIAL_TONE:
                state = "TRANSFERRING DIAL TONE";
                break;
            case TRANSFERRING_HOLD:
                state = "TRANSFERRING HOLD";
                break;
            case TRANSFERRING_RINGING:
                state = "TRANSFERRING RINGING";
                break;
            case CONFERENCE_ACTIVE:
                state = "CONFERENCE ACTIVE";
                break;
            case CONFERENCE_HOLD:
                state = "CONFERENCE HOLD";
                break;
            case BLIND_TRANSFER_HOLD:
                state = "BLIND TRANSFER HOLD";
                break;
            case BLIND_TRANSFERRING_INPROCESS:
                state = "BLIND TRANSFERRING INPROCESS";
                break;
            case BLIND_TRANSFERRING_BUSY:
                state = "BLIND TRANSFERRING BUSY";
                break;
            case BLIND_TRANSFERRING_DIALING:
                state = "BLIND TRANSFERRING DIALING";
                break;
            case BLIND_TRANSFERRING_DIAL_TONE:
                state = "BLIND TRANSFERRING DIAL TONE";
                break;
            case BLIND_TRANSFERRING_RINGING:
                state = "BLIND TRANSFERRING RINGING";
                break;
            case TRANSFER_HOLD:
                state = "TRANSFER HOLD";
                break;
            case TRANSFER_ACTIVE:
                state = "TRANSFER ACTIVE";
                break;
        }
        return state;
	}

	public static void setInstantState(InstantState state) {
		m_instantState = state;
	}
	
	public static InstantState getInstantState() {
		return m_instantState;
	}

    /**
     * Drops the alpha channel: the three-argument overload passes 255, so the result is always
     * opaque. Example: half-transparent red 0x80FF0000 becomes 0xFF00FFFF.
     */
    public static int invertColor(int color) {
        return invertColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int invertColor(int r, int g, int b){
        return invertColor(255, r, g, b);
    }
    public static int invertColor(int a, int r, int g, int b){

        // Each channel becomes 255 minus itself, which assumes inputs between 0 and 255. Example:
        // r = 200 gives 55.
        int r2 = 255 - r;
        int g2 = 255 - g;
        int b2 = 255 - b;

        return Color.argb (a, r2, g2, b2);
    }

	public static void setWillNavigateToConnectionList(boolean value) {
		m_isNavigateToConnectionList = value;
	}
	
	public static boolean willNavigateToConnectionList() {
		return m_isNavigateToConnectionList;
	}

	/**
	 * Replaces the stored number, which starts as the empty string.
	 */
	public static void setSelectedNumberToForward(String number) {
		m_selectedNumberToForwarding = number;
	}

}
