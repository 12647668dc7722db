/*
 * Wraps a ListView, taken as the layout's second child, and asks a LoadMoreListener for another
 * page when the list is scrolled so its last row sits flush with the bottom. onScroll calls
 * loadMore, switches the last row's tip and progress views to the loading state and sets
 * isLoadingMore, which blocks further requests until the host calls loadComplete, loadToEnd or
 * loadEmpty. The last two set isLoadedAll, after which scrolling no longer requests and only
 * tapping the footer row does.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatix.tytxz.R;

public class LoadMoreListView extends LinearLayout implements
AbsListView.OnScrollListener {

	TextView bottomTipText;
	ProgressBar bottomProgressBar;
	boolean loadOnce = false; // 控制只执行一次onLayout中的初始化
	boolean isLoadingMore = false; // 是否正在加载更多
	boolean isLoadError = false; // 是否加载出错了
	boolean isLoadedAll = false; // 是否已经到达尽头
	LoadMoreListener loadMoreListener;
	ListView mainView;
    View bottomView;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取第1号位置的子元素作为ListView,并监听其滚动
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			// Index 1 means the layout needs at least two children, and the second must be a
			// ListView or the cast throws ClassCastException.
			mainView = (ListView) getChildAt(1);
			mainView.setOnScrollListener(this);
			loadOnce = true;
		}
	}

	public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Triggers only when the last adapter position is visible and its row's bottom equals the list
	 * height; for example, height 800 with last bottom 800 gives 0. The check visibleItemCount > 0
	 * keeps getChildAt(visibleItemCount - 1) in range.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否已滚动到最后一项
		if (visibleItemCount > 0 && view.getLastVisiblePosition() == totalItemCount - 1
				&& view.getHeight()
				- view.getChildAt(visibleItemCount - 1).getBottom() == 0
				&& !isLoadingMore && !isLoadedAll) { // 如果没在加载了，都没有加载全部
			final View itemView = view.getChildAt(visibleItemCount - 1);
			if (loadMoreListener != null && !isLoadingMore
					&& !isLoadedAll && !isLoadError) {
				loadMoreListener.loadMore();
				// The last visible row must contain bottom_tip and bottom_progress, or the
				// following calls fail on null.
				bottomTipText = (TextView) itemView
						.findViewById(R.id.bottom_tip);
				bottomProgressBar = (ProgressBar) itemView
						.findViewById(R.id.bottom_progress);
				bottomTipText.setText("正在刷新");
				bottomProgressBar.setVisibility(View.VISIBLE);
				isLoadingMore = true;
			}
			// A tap clears isLoadedAll, so it can request again even after loadToEnd.
			itemView.setOnClickListener(new OnClickListener() { // 点击底部项时重新加载

						@Override
						public void onClick(View v) {
							if (isLoadedAll) {
								isLoadedAll = false;
							}
							if (loadMoreListener != null && !isLoadingMore) {
								loadMoreListener.loadMore();
								bottomTipText.setText("正在刷新");
								bottomProgressBar.setVisibility(View.VISIBLE);
								isLoadingMore = true;
							}
						}
					});

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * 一页加载完成, 还有更多
	 */
	public void loadComplete() {
		// The views are null until a scroll has started a load.
		if (bottomTipText != null) {
			bottomTipText.setText("加载更多");
		}
		if (bottomProgressBar != null) {
			bottomProgressBar.setVisibility(View.GONE);
		}

		isLoadingMore = false;
	}

	public void loadToEnd() {
		if (bottomTipText != null) {
			bottomTipText.setText("已加载全部");
		}
		if (bottomProgressBar != null) {
			bottomProgressBar.setVisibility(View.GONE);
		}

		isLoadedAll = true;
		isLoadingMore = false;
	}

    /**
     * Leaves the same state as loadToEnd; only the tip text differs.
     */
    public void loadEmpty() {
        if (bottomTipText != null) {
            bottomTipText.setText("已加载全部,或下拉重试");
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.GONE);
        }

        isLoadedAll = true;
        isLoadingMore = false;
    }
	
	public interface LoadMoreListener {
		public void loadMore();
	}




}
