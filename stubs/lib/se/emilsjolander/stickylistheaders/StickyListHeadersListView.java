// Stand-in for the StickyListHeaders library's list view, in the modified form this app uses (with an
// IndexScroller): a ListView whose rows carry their section's header above each section's first row,
// with the first visible row's header pinned at the top and an optional side index bar.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends FrameLayout {

	final ListView m_list;
	private StickyListHeadersAdapter m_adapter;
	/** Holds the pinned header, so that changing the header during the list's layout moves no sibling. */
	private final FrameLayout m_headerHolder;
	private View m_pinnedHeader;
	private IndexScroller m_indexScroller;
	private AbsListView.OnScrollListener m_onScrollListener;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_list = new ListView(context);
		addView(m_list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_headerHolder = new FrameLayout(context);
		addView(m_headerHolder, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		m_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (m_indexScroller != null) {
					m_indexScroller.setScrolling(scrollState != SCROLL_STATE_IDLE);
				}
				if (m_onScrollListener != null) {
					m_onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedHeader(totalItemCount > 0 ? firstVisibleItem : -1);
				if (m_onScrollListener != null) {
					m_onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/** Shows the header of the given row at the top, or none for -1. */
	private void updatePinnedHeader(int position) {
		View header = position < 0 || m_adapter == null ? null : m_adapter.getHeaderView(position, m_pinnedHeader, m_headerHolder);
		if (header != m_pinnedHeader) {
			m_headerHolder.removeAllViews();
			if (header != null) {
				m_headerHolder.addView(header);
			}
			m_pinnedHeader = header;
		}
		// The list calls this from its layout, too late for this pass to measure the holder.
		m_headerHolder.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		m_headerHolder.layout(0, 0, m_headerHolder.getMeasuredWidth(), m_headerHolder.getMeasuredHeight());
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		m_adapter = adapter;
		m_list.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
		if (m_indexScroller != null) {
			m_indexScroller.invalidate();
		}
	}

	public StickyListHeadersAdapter getAdapter() {
		return m_adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		m_list.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		m_onScrollListener = listener;
	}

	/** Adds or removes the side index bar; the list's own fast scroller stays off. */
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled && m_indexScroller == null) {
			m_indexScroller = new IndexScroller(getContext(), this);
			addView(m_indexScroller, new LayoutParams(m_indexScroller.getBarWidth(), LayoutParams.MATCH_PARENT, Gravity.END));
			m_list.setPadding(0, 0, m_indexScroller.getBarWidth(), 0);
		} else if (!enabled && m_indexScroller != null) {
			removeView(m_indexScroller);
			m_list.setPadding(0, 0, 0, 0);
			m_indexScroller = null;
		}
	}

	public void setFastScrollAlwaysVisible(boolean alwaysVisible) {
		if (m_indexScroller != null) {
			m_indexScroller.setAlwaysVisible(alwaysVisible);
		}
	}

	/** The index bar, or null while fast scroll is off. */
	public IndexScroller getIndexScroller() {
		return m_indexScroller;
	}

	public View getListChildAt(int index) {
		return m_list.getChildAt(index);
	}

	public int getListChildCount() {
		return m_list.getChildCount();
	}

	public int getFirstVisiblePosition() {
		return m_list.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return m_list.getLastVisiblePosition();
	}

	public Object getItemAtPosition(int position) {
		return m_list.getItemAtPosition(position);
	}

	/** A row with its section's header above it. */
	private static class SectionRow extends LinearLayout {
		View m_header;
		View m_row;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	/** Passes the app's adapter through (its rows are all of one type), wrapping each row in a SectionRow. */
	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter m_rows;

		SectionAdapter(StickyListHeadersAdapter rows) {
			m_rows = rows;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow sectionRow = convertView != null ? (SectionRow) convertView : new SectionRow(getContext());
			boolean first = position == 0 || m_rows.getHeaderId(position) != m_rows.getHeaderId(position - 1);
			View row = m_rows.getView(position, sectionRow.m_row, sectionRow);
			View header = first ? m_rows.getHeaderView(position, sectionRow.m_header, sectionRow) : sectionRow.m_header;
			sectionRow.removeAllViews();
			if (first) {
				sectionRow.addView(header);
			}
			sectionRow.addView(row);
			sectionRow.m_header = header;
			sectionRow.m_row = row;
			return sectionRow;
		}

		@Override
		public int getCount() {
			return m_rows.getCount();
		}

		@Override
		public Object getItem(int position) {
			return m_rows.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return m_rows.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			m_rows.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			m_rows.unregisterDataSetObserver(observer);
		}
	}
}
