/*
 * End-to-end checks of the main screen against the stub server. They cover the five tab buttons,
 * the embedded unit list with its distances and thumbnails, the filter popup, opening a unit's
 * detail, double-back exit, and the toast shown when the server is down. Each test starts
 * `PassportMainActivity` and waits for the embedded `SearchTwoListActivity` before inspecting it,
 * because the list is filled asynchronously.
 */
package com.quavovex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovex.activity.PassportMainActivity;
import com.quavovex.activity.R;
import com.quavovex.activity.SearchTwoListActivity;
import com.quavovex.activity.SearchTwoListDetailActivity;
import com.quavovex.tools.MyStatusEntity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

	@Test
	public void startShowsFiveTabsAndTheUnitsNearThePosition() throws Exception {
		final PassportMainActivity main = start(PassportMainActivity.class, null);
		// The first tab's list is embedded asynchronously, so nothing below can look it up before
		// this wait.
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);

		// Each tab button must be visible.
		int[] tabs = { R.id.main_info2, R.id.main_activite2, R.id.main_work2, R.id.main_my2, R.id.main_search2 };
		for (int tab : tabs) {
			assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
		}
		// The first fix arrives after the first request; tapping tab 1 again sends it.
		assertNotNull(MyStatusEntity.getInstance().getLocationEntity());
		// Keeps the current instance, so the wait below can tell when the tap has replaced it with
		// a new one.
		final Activity before = embedded(main, "SearchTwoListActivity");
		click(main, R.id.main_info);
		waitFor(() -> embedded(main, "SearchTwoListActivity") != before);
		SearchTwoListActivity list = (SearchTwoListActivity) embedded(main, "SearchTwoListActivity");
		// The back button on the list is hidden when the list sits inside the main screen.
		// `SearchTest` shows it visible when the list is opened from the search form.
		assertEquals(View.GONE, list.findViewById(R.id.load_back_fav).getVisibility());
		ListView rows = list.findViewById(R.id.manage_place_listView);
		// The stub server returns six units.
		assertEquals(6, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		// A distance of zero shows that the first unit lies exactly at the position that was sent.
		assertEquals("0.00公里", ((TextView) first.findViewById(R.id.benefit_list_distance)).getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and must not exit.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		// Saves the current manager, which may be null, so it can be restored in the finally
		// block.
		SecurityManager none = System.getSecurityManager();
		// This manager turns `System.exit` into an exception, so the second back press can be
		// observed without ending the test JVM. The empty `checkPermission` allows everything
		// else, including setting the manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException expected) {
			// The activity is finished before exit is called.
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(none);
		}
	}

	@Test
	public void unitRowsShowTheirThumbnailAndTheFiltersOpenThePopup() throws Exception {
		final PassportMainActivity main = start(PassportMainActivity.class, null);
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		SearchTwoListActivity list = (SearchTwoListActivity) embedded(main, "SearchTwoListActivity");
		final ListView rows = list.findViewById(R.id.manage_place_listView);
		// Rows are looked up by tag, 0 for the first row. The wait lasts until its thumbnail has
		// loaded as a `BitmapDrawable`.
		waitFor(() -> rows.findViewWithTag(0) != null && rows.findViewWithTag(0)
				.findViewById(R.id.benefit_list_img).getBackground() instanceof BitmapDrawable);
		View first = rows.findViewWithTag(0);
		String[] shown = { "烟台山景区", "50元", "芝罘区历新路7号", "芝罘区" };
		int[] fields = { R.id.benefit_list_name, R.id.benefit_list_price, R.id.benefit_list_address, R.id.benefit_list_area };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], ((TextView) first.findViewById(fields[i])).getText().toString());
		}

		// No popup exists before the filter is tapped, so the one checked afterwards must come
		// from that tap.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		list.findViewById(R.id.fav_textView_palce).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aUnitRowOpensItsDetailWithItsPicture() throws Exception {
		final PassportMainActivity main = start(PassportMainActivity.class, null);
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		ListView rows = embedded(main, "SearchTwoListActivity").findViewById(R.id.manage_place_listView);
		// Clicks position 0 with a freshly built row view. The detail screen is not started here;
		// its intent is captured instead.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent detail = nextStarted();
		// The unit's id is passed as a string extra.
		assertEquals("1", detail.getStringExtra("id"));

		final SearchTwoListDetailActivity unit = start(SearchTwoListDetailActivity.class, detail);
		final TextView name = unit.findViewById(R.id.search_two_det_name);
		// Detail fields fill in after the request returns. The name is used as the signal that
		// they have arrived.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("烟台山景区", name.getText().toString());
		int[] fields = { R.id.search_two_det_phone, R.id.search_two_det_price, R.id.search_two_det_benefprice,
				R.id.search_two_det_tavelPrice, R.id.search_two_det_nobenefitTime, R.id.search_two_det_address,
				R.id.search_two_det_unitIntro, R.id.search_two_det_trafficInfo, R.id.search_two_det_selfDrivingTip,
				R.id.search_two_det_remark };
		for (int field : fields) {
			assertTrue(((TextView) unit.findViewById(field)).getText().length() > 0);
		}
		assertTrue(unit.findViewById(R.id.search_two_det_image).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void noServerShowsTheConnectionToast() throws Exception {
		// The server is stopped before the screen starts, so the very first request fails.
		server.stop();
		start(PassportMainActivity.class, null);
		waitFor(() -> "连接服务器失败!请检查您的网络并重试!".equals(toast()));
	}
}
