/*
 * Implements pull-to-refresh by moving a header view through its top margin. Interception decides
 * when a downward drag belongs to this container, onTouchEvent tracks the drag and sets the
 * margin, and releasing past the header height switches to a refreshing state until the caller
 * invokes finishRefresh. mDownY is shared between the intercept and touch handlers, and
 * mRefreshing blocks new pulls while a refresh runs.
 */
package com.telbevan.smarthome;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;

/**
 * 下拉刷新容器：竖直排列，第一个子视图是隐藏在顶部之上的刷新头（refresh_top_item），
 * 其后是设备列表。列表在顶部时向下拉过刷新头的高度并松手，就回调 onRefresh；
 * finishRefresh() 再把刷新头收起。
 */
public class NLPullRefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	private RefreshListener mRefreshListener;
	private View mHeader;
	private TextView mHint;
	private TextView mTime;
	private View mIndicator;
	private ProgressBar mProgress;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean mRefreshing;

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated with this as parent only to get LinearLayout layout params, which setHeaderTop
		// later casts and edits.
		mHeader = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		mHint = (TextView) mHeader.findViewById(R.id.refresh_hint);
		mTime = (TextView) mHeader.findViewById(R.id.refresh_time);
		mIndicator = mHeader.findViewById(R.id.indicator);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.progress);
		// Measured with unspecified sizes before any layout, so its natural height is known for
		// hiding it.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		addView(mHeader, 0);
		// A negative top margin equal to its height places the header just above the visible area.
		setHeaderTop(-mHeaderHeight);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起刷新头并记下刷新时间。
	 */
	public void finishRefresh() {
		mRefreshing = false;
		mProgress.setVisibility(View.GONE);
		mIndicator.setVisibility(View.VISIBLE);
		mHint.setText(R.string.pull_down_refresh);
		// kk is the 1–24 hour field, so 2:05 pm shows as 14:05.
		mTime.setText(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		setHeaderTop(-mHeaderHeight);
	}

	/**
	 * Changing the margin and reassigning the params triggers a new layout, which is how the
	 * header and the content below it move.
	 */
	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
		params.topMargin = top;
		mHeader.setLayoutParams(params);
	}

	/** 内容（刷新头之后的子视图）是否已在最顶部 */
	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// An empty list counts as at the top; otherwise the first row must be position 0 and
			// not scrolled under the top padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// For content that is not a list, or no content at all, the scroll offset decides.
		return content == null || content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A move is intercepted only when the finger has gone down by more than the touch slop
			// from the down point, no refresh is running, and the content can't scroll further up;
			// from then on the gesture comes to onTouchEvent.
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh touches are refused, leaving the header pinned until finishRefresh.
		if (mRefreshing) {
			return false;
		}
		// The finger distance is halved so the pull feels resisted; the cast happens before
		// dividing, so 151 pixels give 75.
		int pulled = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event; returning true keeps the rest of the
			// gesture here.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Upward drags are held at -mHeaderHeight, so the header never rises past hidden. A
			// 60-pixel header and a 100-pixel drag give pulled 50 and a margin of -10.
			setHeaderTop(Math.max(-mHeaderHeight, pulled - mHeaderHeight));
			mHint.setText(pulled >= mHeaderHeight ? R.string.release_refresh : R.string.pull_down_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift past the header height starts a refresh; a cancel always collapses
			// the header.
			if (pulled >= mHeaderHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				// The header stays fully shown with the spinner while the listener, called
				// synchronously on the UI thread inside this touch event, does its work.
				setHeaderTop(0);
				mIndicator.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				mHint.setText(R.string.update);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				setHeaderTop(-mHeaderHeight);
			}
			return true;
		default:
			return false;
		}
	}
}
