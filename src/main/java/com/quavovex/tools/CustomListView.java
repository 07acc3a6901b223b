/*
 * A list view with a tap-to-load footer. A tap sets the loading flag, shows the progress and calls
 * the listener; onLoadComplete clears both. The listener must call onLoadComplete once its page
 * has arrived, or the footer stays busy and ignores every later tap.
 */
package com.quavovex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.quavovex.activity.R;

/**
 * A ListView with a load-more footer (custom_list_footer): a tap on it asks the OnLoadListener for
 * the next page and shows the progress until onLoadComplete.
 */
public class CustomListView extends ListView {
	private OnLoadListener loadListener;
	private View progress;
	private boolean loading;

	public interface OnLoadListener {
		void onLoad();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated against the list without attaching, so the footer's root gets layout parameters
		// fit for a list child.
		View footer = LayoutInflater.from(context).inflate(R.layout.custom_list_footer, this, false);
		progress = footer.findViewById(R.id.pull_to_refresh_progress);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag drops taps while a load runs. With no listener set, a tap does nothing
				// at all and the progress stays hidden.
				if (!loading && loadListener != null) {
					loading = true;
					progress.setVisibility(View.VISIBLE);
					loadListener.onLoad();
				}
			}
		});
		// Not selectable, so a tap on it never reaches the list's item listener.
		addFooterView(footer, null, false);
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onLoadComplete() {
		loading = false;
		progress.setVisibility(View.GONE);
	}

	/** This list has no pull-to-refresh header, so there is no refresh to end. */
	public void onRefreshComplete() {
	}
}
