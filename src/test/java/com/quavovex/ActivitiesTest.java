/*
 * Drives the main screen's activity tab against the test server. The tests read the banner and the
 * list rows, follow taps into the detail screen, and page with the load-more footer up to and past
 * the last page, including after a failed first page.
 */
package com.quavovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavovex.activity.ActiviteActivity;
import com.quavovex.activity.ActiviteDetailActivity;
import com.quavovex.activity.PassportMainActivity;
import com.quavovex.activity.R;
import com.quavovex.tools.CustomListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ActivitiesTest extends AppTestCase {

	private static ActiviteActivity openTab(final PassportMainActivity main) throws Exception {
		// The tab switch is only clicked once the default tab's screen is embedded.
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		click(main, R.id.main_activite);
		final ActiviteActivity a = (ActiviteActivity) embedded(main, "ActiviteActivity");
		// Waiting on the adapter lets the first page's answer run on the main looper before any
		// row is read.
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	private static CustomListView list(ActiviteActivity a) {
		return a.findViewById(R.id.activite_listView);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows' ids, footer left out. */
	private static String ids(ActiviteActivity a) {
		ListAdapter adapter = list(a).getAdapter();
		StringBuilder ids = new StringBuilder();
		// The last adapter position is the load-more footer, hence the count minus one.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			ids.append(text(adapter.getView(i, null, list(a)), R.id.activite_list_id)).append(' ');
		}
		return ids.toString().trim();
	}

	/** The width of the server's picture shown as v's background (64, the fallback is 640). */
	private static int pictureWidth(View v) {
		return ((BitmapDrawable) v.getBackground()).getBitmap().getWidth();
	}

	private static void loadMore(ActiviteActivity a) {
		ListAdapter adapter = list(a).getAdapter();
		// Clicks the footer view itself, where CustomListView's listener sits; an item click would
		// not reach it because the footer is added as not selectable.
		adapter.getView(adapter.getCount() - 1, null, list(a)).performClick();
	}

	@Test
	public void tabTwoShowsPageOneAndOpensTheDetailFromARowAndTheBanner() throws Exception {
		ActiviteActivity a = openTab(start(PassportMainActivity.class, null));
		assertEquals("1", text(a, R.id.activite_topid));
		assertEquals("烟台国际葡萄酒节", text(a, R.id.activite_toptitle));
		// The ids leave out 1, which is the item shown in the banner.
		assertEquals("2 3 4", ids(a));
		assertEquals(64, pictureWidth(a.findViewById(R.id.activite_topimg)));
		View row = list(a).getAdapter().getView(1, null, list(a));
		assertEquals("咨询热线:0535-6600003", text(row, R.id.activite_list_hotline));

		// Position 1 is the second row, id 3, which the started intent's id extra confirms.
		list(a).performItemClick(row, 1, 1);
		Intent intent = nextStarted();
		assertEquals(ActiviteDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		click(a, R.id.activite_topimg);
		Intent banner = nextStarted();
		assertEquals("1", banner.getStringExtra("id"));

		final ActiviteDetailActivity detail = start(ActiviteDetailActivity.class, intent);
		// Waits for the detail's bus line, filled from the server's reply, before reading the
		// other fields.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.activite_det_busline).length() > 0);
		View d = detail.getWindow().getDecorView();
		assertEquals("滨海国际马拉松", text(d, R.id.activite_det_name));
		assertEquals("2014-10-12", text(d, R.id.activite_det_date));
		assertEquals("0535-6600003", text(d, R.id.activite_det_hotline));
		assertEquals("莱山区滨海路", text(d, R.id.activite_det_address));
		assertEquals("乘5路公交直达", text(d, R.id.activite_det_busline));

		final ActiviteDetailActivity first = start(ActiviteDetailActivity.class, banner);
		waitFor(() -> text(first, R.id.activite_det_busline).length() > 0);
		assertEquals(64, pictureWidth(first.findViewById(R.id.activite_det_image)));
	}

	@Test
	public void loadMoreAppendsPagesAndStopsAtTheLast() throws Exception {
		final ActiviteActivity a = openTab(start(PassportMainActivity.class, null));
		loadMore(a);
		waitFor(() -> text(a, R.id.activite_topid).equals("5"));
		// Each page puts its first item in the banner (5, then 9) and appends the rest: page two
		// adds 6 7 8.
		assertEquals("2 3 4 6 7 8", ids(a));
		loadMore(a);
		waitFor(() -> text(a, R.id.activite_topid).equals("9"));
		// Page three adds only 10, so it is the last.
		assertEquals("2 3 4 6 7 8 10", ids(a));
		// The most recent dialog must already be dismissed once the page has loaded.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());

		// A tap after the last page shows neither the dialog nor the footer progress, and the rows
		// stay as they were.
		loadMore(a);
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		assertEquals("2 3 4 6 7 8 10", ids(a));
	}

	@Test
	public void loadMoreAfterAFailedFirstPageEnds() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		// Stopping the server once the main screen is up makes the activity tab's first request
		// fail.
		server.stop();
		ActiviteActivity a = openTab(main);
		loadMore(a);
		// Even with no first page, a footer tap must leave the progress hidden.
		assertEquals(View.GONE, a.findViewById(R.id.pull_to_refresh_progress).getVisibility());
	}
}
