/*
 * Abstract generic list adapter that combines BaseAdapter and Filterable around a replaceable data
 * list.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment;

import android.widget.BaseAdapter;
import android.widget.Filterable;

import java.util.List;

public abstract class AbstractViewAdapter<T> extends BaseAdapter implements Filterable {
   public abstract void setDataSets(List<T> datasets);
}
