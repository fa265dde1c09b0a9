package com.sylelin.tic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The ticket list; its rows are HorizontalScrollViews that swipe open their actions. */
public class SwipeListView extends ListView {
	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
