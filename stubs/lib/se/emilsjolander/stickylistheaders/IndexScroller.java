// Stand-in for the IndexScroller of the modified StickyListHeaders library this app uses: a bar down the
// list's side that shows the adapter's SectionIndexer sections; touching a section scrolls the list to
// that section's first row.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

public class IndexScroller extends View {

	private static final float BAR_WIDTH_DP = 24;
	private static final float TEXT_SIZE_SP = 12;

	private final StickyListHeadersListView m_listView;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_indexTextColor = Color.WHITE;
	private int m_indexBarColor = Color.GRAY;
	private boolean m_alwaysVisible;
	private boolean m_scrolling;

	IndexScroller(Context context, StickyListHeadersListView listView) {
		super(context);
		m_listView = listView;
		m_paint.setTextAlign(Paint.Align.CENTER);
	}

	int getBarWidth() {
		return (int) (BAR_WIDTH_DP * getResources().getDisplayMetrics().density);
	}

	public void setIndexTextColor(int color) {
		m_indexTextColor = color;
		invalidate();
	}

	public void setIndexBarColor(int color) {
		m_indexBarColor = color;
		invalidate();
	}

	/** Otherwise the bar shows only while the list scrolls. */
	public void setAlwaysVisible(boolean alwaysVisible) {
		m_alwaysVisible = alwaysVisible;
		invalidate();
	}

	void setScrolling(boolean scrolling) {
		m_scrolling = scrolling;
		invalidate();
	}

	/** The sections while the bar shows and the adapter is a SectionIndexer, otherwise null. */
	private Object[] getShownSections() {
		Object adapter = m_listView.getAdapter();
		if (!(m_alwaysVisible || m_scrolling) || !(adapter instanceof SectionIndexer)) {
			return null;
		}
		Object[] sections = ((SectionIndexer) adapter).getSections();
		return sections == null || sections.length == 0 ? null : sections;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Object[] sections = getShownSections();
		if (sections == null) {
			return;
		}
		canvas.drawColor(m_indexBarColor);
		float cellHeight = (float) getHeight() / sections.length;
		m_paint.setColor(m_indexTextColor);
		m_paint.setTextSize(Math.min(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity, cellHeight));
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i].toString(), getWidth() / 2f, cellHeight * i + (cellHeight + m_paint.getTextSize()) / 2, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] sections = getShownSections();
		if (sections == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int section = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() * sections.length / getHeight())));
			m_listView.m_list.setSelection(((SectionIndexer) m_listView.getAdapter()).getPositionForSection(section));
		}
		return true;
	}
}
