/*
 * Backs a list of saved connection settings with one extra header row at position 0, so list
 * position p shows the setting at index p - 1. Each setting row uses a normal or highlighted
 * layout; the highlighted one is for the setting whose id matches the current connection read from
 * DeviceCommunicatorMgmt. An edit-mode flag decides whether rows offer a connect button or edit
 * and remove buttons, and whether the header is an add-new row or a placeholder. Clicks lead to
 * prompt dialogs, ConnectionSettingManager, DeviceCommunicatorMgmt, the host activity or the two
 * listener interfaces. Each call to notifyDataSetChanged reloads the list and current connection
 * from those managers.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.ui.PromptDialogHandler;
import com.fenrelio.timpanogos.dialer.ui.component.ConnectionNotifier;
import com.fenrelio.timpanogos.dialer.util.Logger;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.Arrays;
import java.util.List;

public class ConnectionsListViewAdapter extends BaseAdapter {
    /**
     * Holds the child views of an inflated row in the row's tag, so recycled rows skip
     * findViewById. position is rewritten on each bind, so the edit and remove listeners act on
     * the item the row shows now.
     */
    class ViewHolder {

        int id;
        public ImageButton m_connectBtn;
        public TextView    m_connectionName;
        public ImageButton m_editBtn;
        public ImageButton m_removeBtn;
        int                position;
    }

    /**
     * Called after editConnectionSetting has handed the chosen setting to the host activity.
     */
    interface IOnConnectionEditListener {

        void onConnectionEdit();

    } //IOnConnectionEditListener

    /**
     * Called when the header row, or its edit button, is clicked in edit mode.
     */
    interface IOnNewConnectionListener {

        void onNewConnection();

    } //IOnNewConnectionListener

    private final String TAG = ConnectionsListViewAdapter.class.getName();

    /**
     * View type codes returned by getItemViewType. They must stay in the range 0 to
     * TYPE_ITEM_COUNT - 1 because ListView uses them as indexes into its recycling pools.
     */
    public final int TYPE_NORMAL         = 0;
    public final int TYPE_HIGH_LIGHTEN   = 1;
    public final int TYPE_NEW_ITEM       = 2;
    public final int TYPE_ITEM_COUNT     = 3;

    private List<ConnectionSetting> filteredData;


    private Activity m_activity;
    private IOnConnectionEditListener m_connectionEditListener;
    /**
     * Cached current connection used to pick the highlighted row. It is read only in the
     * constructor and notifyDataSetChanged, so it can lag until the next refresh.
     */
    private ConnectionSetting m_currentConnectionSetting;
    /**
     * Settings in display order, without the header row. Each notifyDataSetChanged replaces it
     * with a fresh list from ConnectionSettingManager.
     */
    private List<ConnectionSetting> m_dataSet;
    private IOnNewConnectionListener m_newConnectionListener;


    private android.view.LayoutInflater m_inflater;
    /**
     * When true, setting rows show edit and remove buttons and the header is the add-new row. When
     * false, rows show only the connect button and the header is a placeholder.
     */
    private boolean m_showInEditMode;

    public ConnectionsListViewAdapter(Activity activity,
                                        List<ConnectionSetting> dataSet) {
          // Keeps the given list as passed and reads the current connection once, so highlighting
          // is right on the first draw before any refresh.
          m_activity = activity;
          m_inflater = android.view.LayoutInflater.from(activity);
          m_dataSet = dataSet;
          m_currentConnectionSetting = DeviceCommunicatorMgmt
                                               .getInstance()
                                               .getCurrentConnectionSetting();
    } //ConnectionsListViewAdapter

    public ConnectionsListViewAdapter(Activity activity,
                                       ConnectionSetting[] dataSet) {
        // Arrays.asList gives a list backed by the array. The first notifyDataSetChanged replaces
        // it with a list from ConnectionSettingManager.
        this(activity, Arrays.asList(dataSet));
    } //ConnectionsListViewAdapter

    /**
     * Puts the setting at the given list position into a Bundle under ConnectionSetting.TAG, with
     * edit_mode set to true, hands it to the host activity, then calls the edit listener. The
     * activity must implement IConnectionSettingJar, and the edit listener must be set before any
     * edit button is clicked.
     */
    private void editConnectionSetting(int position) {
          Bundle connectionSettingBundle = new Bundle();
          ConnectionSetting connectionSetting = (ConnectionSetting) getItem(position);
          connectionSettingBundle.putParcelable(ConnectionSetting.TAG, connectionSetting);
          connectionSettingBundle.putBoolean("edit_mode", true);
          IConnectionSettingJar activity = (IConnectionSettingJar) m_activity;
          activity.setConnectionSetting(connectionSettingBundle);
          getConnectionEditListener().onConnectionEdit();
    } //editConnectionSetting

    private void removeConnectionSetting(int position) {
        final PromptDialogHandler dialogHandler = new PromptDialogHandler();
        Resources resources = m_activity.getResources();
        // Turns the list position into a data index by skipping the header; for example, position
        // 3 removes m_dataSet entry 2. The index is fixed when the prompt opens, not when it is
        // confirmed.
        final int connectionSettingIndex = position - 1;
        String contentMsg = String.format(resources.getString(R.string.connection_remove_prompt),
                             ((ConnectionSetting) this.getItem(position)).getRoomName());
        dialogHandler.prompt(m_activity, contentMsg,
                new PromptDialogHandler.PositiveAction() {

                    @Override
                    public void doPositive() {
                        // Removes the entry from the in-memory list first, then deletes the stored
                        // setting through the manager using the removed object.
                        ConnectionSetting connectionSetting =
                                m_dataSet.remove(connectionSettingIndex);
                        ConnectionSettingManager.getInstance().deleteConnectionSetting(connectionSetting);
                        // This adapter's notifyDataSetChanged also reloads m_dataSet from the
                        // manager, so the shown rows match storage after the delete.
                        ConnectionsListViewAdapter.this.notifyDataSetInvalidated();
                        ConnectionsListViewAdapter.this.notifyDataSetChanged();
                    }//doPositive

                }//PositiveAction
                , new PromptDialogHandler.NegativeAction() {
                    @Override
                    public void doNegative() {
                        dialogHandler.dismiss();
                    }
                }//NegativeAction
                , null);
    } //removeConnectionSetting

    public IOnConnectionEditListener getConnectionEditListener() {
        return m_connectionEditListener;
    } //getConnectionEditListener

    @Override
    public int getCount() {
          // One more than the data size because of the header row, so an empty list still yields
          // one row: the header.
          return m_dataSet.size() + 1;
    } //getCount

    @Override
    public Object getItem(int position) {
          // Shifts by one for the header, so valid positions run from 1 to getCount() - 1.
          // Position 0 has no item, and passing it would ask for index -1.
          return m_dataSet.get(position - 1);
    }//getItem

    @Override
    public long getItemId(int position) {
          // Uses the list position as the id, so ids shift when rows are added or removed.
          return position;
    } //getItemId

    private boolean isConnectedSetting(int position) {
        // Matches by id, so any entry with the same id as the cached current connection counts.
        // Returns false when there is no current connection.
        return this.m_currentConnectionSetting != null &&    this.m_currentConnectionSetting.getId() == ((ConnectionSetting) getItem(position)).getId();
    } //isConnectedSetting

    @Override
    public int getItemViewType(int position) {
        int ret = TYPE_NORMAL;
        // Position 0 is always the header. For a list of two settings, positions 1 and 2 are
        // normal or highlighted depending on the id check.
        if (position == 0) {
            ret = TYPE_NEW_ITEM;
        } else if (this.isConnectedSetting(position)) {
            ret = TYPE_HIGH_LIGHTEN;
        } else {
            ret = TYPE_NORMAL;
        } // else
        return ret;
    } //getItemViewType

    public IOnNewConnectionListener getOnNewConnectionListener() {
        return m_newConnectionListener;
    } //getOnNewConnectionListener

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Logger.d(TAG, "getView " + position + " " + convertView + " type = " + type);
        // The header row is never recycled, so it is inflated again each time and follows the
        // current edit mode. Other rows reuse convertView, which ListView supplies only for the
        // same view type.
        View v = position == 0 ? null : convertView;        ViewHolder holder;
        if (v == null) {
              holder = new ViewHolder();
              switch (type) {
              case TYPE_NORMAL:
                  v = m_inflater.inflate(
                          R.layout.fragment_content_settings_connections_list_item,
                          parent, false);
                  holder.m_connectionName = (TextView) v.findViewById(R.id.connection_item_name);
                  holder.m_connectBtn = (ImageButton) v.findViewById(R.id.conn_item_connect_btn);
                  break; //TYPE_NORMAL
              case TYPE_HIGH_LIGHTEN:
                  v = m_inflater.inflate(
                          R.layout.fragment_content_settings_connections_high_lighten_list_item,
                          parent, false);
                  holder.m_connectionName = (TextView) v.findViewById(R.id.connection_item_name_lighten);
                  holder.m_connectBtn = (ImageButton) v.findViewById(R.id.conn_item_connect_btn_lighten);
                  break; //TYPE_HIGH_LIGHTEN
              case TYPE_NEW_ITEM:
                  v = m_showInEditMode ? m_inflater.inflate(
                                          R.layout.fragment_content_settings_connections_new_item,
                                          parent, false)
                                       : m_inflater.inflate(
                                                R.layout.fragment_content_settings_connections_null_item,
                                                parent, false) ;
                  break;
              default:
               break;
              } //switch
              // The edit and remove buttons are looked up with the same ids whichever layout was
              // inflated.
              holder.m_editBtn   = (ImageButton) v.findViewById(R.id.conn_item_edit_btn);
              holder.m_removeBtn = (ImageButton) v.findViewById(R.id.conn_item_remove_btn);
              // Storing the holder in the tag lets the else branch get it back when this view
              // returns as convertView.
              v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        } //if

        switch (type) {
        case TYPE_NORMAL:
        case TYPE_HIGH_LIGHTEN:
            // Rebinding a recycled view overwrites the stored position, so listeners that read
            // currentHolder.position at click time act on the row now shown.
            holder.position = position;
            // The connect button carries its list position in its tag, and the click handler looks
            // up the item through this tag.
            holder.m_connectBtn.setTag(position);
            holder.m_connectBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // If a connection is already current, the user confirms the switch in a
                        // prompt naming the target room. Otherwise the connection opens at once.
                        if (DeviceCommunicatorMgmt
                                .getInstance()
                                .getCurrentConnectionSetting() != null) {
                            final PromptDialogHandler dialogHandler = new PromptDialogHandler();
                            Resources resources = m_activity.getResources();
                            String contentMsg = String.format(resources.getString(R.string.connection_reconnect_prompt),
                                                 ((ConnectionSetting) ConnectionsListViewAdapter.this.getItem(position)).getRoomName());
                            dialogHandler.prompt(m_activity, contentMsg,
                                       new PromptDialogHandler.PositiveAction() {

                                       @Override
                                       public void doPositive() {
                                           ConnectionSetting item = (ConnectionSetting) ConnectionsListViewAdapter.this.getItem((Integer) view.getTag());
                                           // Sets the home-screen navigation flag before opening
                                           // the connection, then refreshes so the list and
                                           // highlight are read again from the managers.
                                           ConnectionNotifier
                                                     .getInstance()
                                                     .setShouldNavigateToHomeScreen(true);
                                           DeviceCommunicatorMgmt
                                                    .getInstance()
                                                    .openConnection(item);
                                           ConnectionsListViewAdapter.this.notifyDataSetChanged();
                                       }//doPositive

                                  }//PositiveAction
                                  , new PromptDialogHandler.NegativeAction() {

                                      @Override
                                      public void doNegative() {
                                          dialogHandler.dismiss();
                                      }

                                  }//NegativeAction
                                  , null);

                        } else {
                            // Same steps as the confirmed prompt, taken without asking first.
                            ConnectionSetting item = (ConnectionSetting) ConnectionsListViewAdapter.this.getItem((Integer) view.getTag());
                            ConnectionNotifier.getInstance()
                                           .setShouldNavigateToHomeScreen(true);
                            DeviceCommunicatorMgmt
                                     .getInstance()
                                     .openConnection(item);
                            ConnectionsListViewAdapter.this.notifyDataSetChanged();
                        } // else
                        Log.d(TAG , "Clicked at " + view.getTag().toString());
                    } //onClick

            }); //setOnClickListener

            // Final copy of the holder for the anonymous listeners. They read its position when
            // clicked, not when created.
            final ViewHolder currentHolder = holder;

            holder.m_removeBtn.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View view) {
                                   removeConnectionSetting(currentHolder.position);
                      }

           }); // setOnClickListener

            holder.m_connectionName.setText(((ConnectionSetting) getItem(position)).getRoomName());
            // Edit mode swaps the connect button for the edit and remove buttons. Listeners are
            // attached either way, but only visible buttons can be clicked.
            if (m_showInEditMode) {
                holder.m_connectBtn.setVisibility(View.GONE);
                holder.m_removeBtn.setVisibility(View.VISIBLE);
                holder.m_editBtn.setVisibility(View.VISIBLE);
            } else {
                holder.m_connectBtn.setVisibility(View.VISIBLE);
                holder.m_removeBtn.setVisibility(View.GONE);
                holder.m_editBtn.setVisibility(View.GONE);
            } //else

            holder.m_editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                      editConnectionSetting(currentHolder.position);
                }

            }); //setOnClickListener
            break;
        case TYPE_NEW_ITEM:
            // Outside edit mode the placeholder header gets no click listeners.
            if (m_showInEditMode) {
                // Passes a click on the add icon on to its parent view through performClick, so
                // the icon runs the parent's click handling.
                v.findViewById(R.id.tab_settings_list_connections_add_icon)
                 .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         ((View) view.getParent()).performClick();
                     }
                 });
                v.findViewById(R.id.conn_item_edit_btn)
                 .setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {
                         // The new-connection listener must be set before the header is clicked in
                         // edit mode.
                         getOnNewConnectionListener().onNewConnection();
                     }

                 });
                v.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        getOnNewConnectionListener().onNewConnection();
                     }
                });
            }//new_item layout
            break;
         default:
             break;
        } //switch

               return v;
    } //getView

    @Override
    public int getViewTypeCount() {
        // Three types, matching the three codes getItemViewType can return.
        return TYPE_ITEM_COUNT;
    } //getViewTypeCount

    @Override
    public void notifyDataSetChanged() {
          // Reads the sort preference and reloads the settings from ConnectionSettingManager. Any
          // list given to the constructor or setDataset, or changed in place, is replaced on each
          // refresh.
          boolean sortMethod = Utils.getSortConnection(this.m_activity);
          m_dataSet = ConnectionSettingManager.getInstance().getConnectionSettings(sortMethod);
          // Reads the current connection again so the highlighted row follows connection changes.
          m_currentConnectionSetting = DeviceCommunicatorMgmt
                  .getInstance()
                  .getCurrentConnectionSetting();
          // The superclass call comes last so the views redraw from the reloaded data.
          super.notifyDataSetChanged();
    } //notifyDataSetChanged

    /**
     * Sets the new-connection listener used by the header row.
     */
    public void setOnNewConnectionListener(
            IOnNewConnectionListener newConnectionListener) {
        m_newConnectionListener = newConnectionListener;
    } //setOnNewConnectionListener

    public void setDataset(List<ConnectionSetting> dataSet) {
        // Does not notify, and the next notifyDataSetChanged drops this list in favour of the
        // manager's.
        m_dataSet = dataSet;
    } //setDataset

    /**
     * Sets the edit listener called by editConnectionSetting.
     */
    public void setConnectionEditListener(
            IOnConnectionEditListener connectionEditListener) {
        m_connectionEditListener = connectionEditListener;
    } //setConnectionEditListener

    public void showInEditMode(boolean showInEditMode) {
          // Refreshing rebuilds the rows at once, so the buttons switch and the header, which
          // picks its layout when inflated, changes too.
          this.m_showInEditMode = showInEditMode;
          notifyDataSetChanged();
    } //showInEditMode
} // ConnectionsListViewAdapter
