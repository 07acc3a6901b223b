/*
 * Tests the search tab. Agent points are found by name or by the area wheel, and units by the
 * area, type and price wheels or by name. The tests cover the resulting lists with distances, call
 * and map intents, and the ways back. Each search tap starts a list activity; the test captures
 * that intent and starts the list itself. Wheels open in a popup, change by tap or by drag, and
 * are committed with the confirm button. Going back restarts the main screen with `SHOWMAIN` 5,
 * the search tab.
 */
package com.quavovex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavovex.activity.*;
import com.quavovex.tools.MyConfig;
import com.selrelio.wheel.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

	@Test
	public void agentPointsByNameListCallMapAndBack() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		click(main, R.id.main_search);
		Activity one = tab(main, 0);
		((EditText) one.findViewById(R.id.searchone_name)).setText("莱山");
		// `search` returns the intent the form started. The list is then started from it, so its
		// extras drive the query.
		SearchOneListActivity list = start(SearchOneListActivity.class, search(one, R.id.search_manage_palce));
		ListView rows = list.findViewById(R.id.manage_place_listView);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("莱山区迎春大街代办点", text(row, R.id.agnet_list_name));
		// The distance is measured from the shared test position.
		assertEquals("9.81公里", text(row, R.id.agnet_list_distance));

		row.findViewById(R.id.agnet_list_phone).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the agent's phone number taken from the row.
		assertEquals("tel:0535-6610002", call.getDataString());

		click(list, R.id.button_map);
		Intent map = nextStarted();
		assertEquals(SearchMapActivity.class.getName(), map.getComponent().getClassName());
		// Each map point is passed as "name,lat,lon" in the "pointList" extra.
		assertEquals(Arrays.asList("莱山区迎春大街代办点,37.4650,121.4450"), map.getStringArrayListExtra("pointList"));

		click(list, R.id.load_back);
		Intent back = nextStarted();
		assertEquals(PassportMainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(5, MyConfig.SHOWMAIN);
		// Reopening with the captured intent must embed the search tab again.
		assertNotNull(embedded(start(PassportMainActivity.class, back), "PassportSearchActivity"));
	}

	@Test
	public void agentPointsByAreaWheelTapAndDragAndPointWithoutPhone() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		click(main, R.id.main_search);
		Activity one = tab(main, 0);
		WheelView wheel = openWheel(one.findViewById(R.id.searchone_place_lay));
		// Child 2 is the row shown as current.
		assertEquals("芝罘区", text(wheel.getChildAt(2), R.id.textView_palce));
		// Tapping child 4, two rows below, moves the current item to 2, so that row becomes the
		// one at child 2.
		wheel.getChildAt(4).performClick();
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("福山区", text(wheel.getChildAt(2), R.id.textView_palce));

		View root = wheel.getRootView();
		// The popup is measured at 480 by up to 800 and then laid out. Until this is done the rows
		// have no height or position for a drag.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		float h = wheel.getChildAt(0).getHeight();
		// The drag starts at the middle of child 2 and moves up by one and a half row heights. The
		// wheel ends one item further on, from 2 to 3.
		float y = wheel.getChildAt(2).getTop() + h / 2;
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		touch(wheel, MotionEvent.ACTION_MOVE, y - 1.5f * h);
		touch(wheel, MotionEvent.ACTION_MOVE, y - 1.5f * h);
		touch(wheel, MotionEvent.ACTION_UP, y - 1.5f * h);
		assertEquals(3, wheel.getCurrentItem());
		confirm();
		assertEquals("牟平区", text(one.getWindow().getDecorView(), R.id.searchone_place));

		SearchOneListActivity list = start(SearchOneListActivity.class, search(one, R.id.search_manage_palce));
		ListView rows = list.findViewById(R.id.manage_place_listView);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("牟平区正阳路代办点", text(row, R.id.agnet_list_name));
		row.findViewById(R.id.agnet_list_phone).performClick();
		// A point with no phone only shows a toast and starts no call.
		assertEquals("此代办点暂无电话!", toast());
		assertNull(nextStarted());
	}

	@Test
	public void unitsByAreaTypeAndPriceWheelsThenByName() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		click(main, R.id.main_search);
		Activity two = tab(main, 1);
		pick(two.findViewById(R.id.linear_place), 3);
		pick(two.findViewById(R.id.linear_pass_sort), 4);
		pick(two.findViewById(R.id.linear_pass_money), 4);
		View form = two.getWindow().getDecorView();
		assertEquals("莱山区", text(form, R.id.textView_pass_palce));
		assertEquals("餐饮", text(form, R.id.textView_sort));
		assertEquals("4000-5000￥", text(form, R.id.textView_money));

		Intent found = search(two, R.id.palce_search);
		// Units found through the wheels carry status "2".
		assertEquals("2", found.getStringExtra("status"));
		SearchTwoListActivity list = start(SearchTwoListActivity.class, found);
		// Opened from the search form, the list shows its back button, which is hidden inside the
		// main screen.
		assertEquals(View.VISIBLE, list.findViewById(R.id.load_back_fav).getVisibility());
		ListView rows = list.findViewById(R.id.manage_place_listView);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("莱山渔家乐", text(row, R.id.benefit_list_name));
		assertEquals("11.11公里", text(row, R.id.benefit_list_distance));

		click(list, R.id.load_back_fav);
		assertEquals(5, MyConfig.SHOWMAIN);
		// Reopens the main screen from the captured back intent and goes to the second search tab
		// for the name search.
		two = tab(start(PassportMainActivity.class, nextStarted()), 1);
		((EditText) two.findViewById(R.id.searchtwo_name)).setText("莱山");
		list = start(SearchTwoListActivity.class, search(two, R.id.palce_search));
		rows = list.findViewById(R.id.manage_place_listView);
		// Searching by name returns both units whose names match the name typed.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("莱山海景大酒店", text(rows.getAdapter().getView(0, null, rows), R.id.benefit_list_name));
		assertEquals("莱山渔家乐", text(rows.getAdapter().getView(1, null, rows), R.id.benefit_list_name));

		// A full back press, down then up, must start the main screen once. The check that follows
		// confirms that no second start happened.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(PassportMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	private static Activity tab(PassportMainActivity main, int index) {
		ActivityGroup search = (ActivityGroup) embedded(main, "PassportSearchActivity");
		((TabHost) search.findViewById(R.id.tabhost)).setCurrentTab(index);
		// Tab 0 holds the agent-point form and any other index holds the unit form.
		Class<?> type = index == 0 ? PassportSearchTabOneActivity.class : PassportSearchTabTwoActivity.class;
		// The group's child is fetched by its class name, the id it was started under.
		return search.getLocalActivityManager().getActivity(type.getName());
	}

	private static Intent search(Activity form, int button) throws Exception {
		click(form, button);
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, so it is not consumed
		// and then lost.
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	private static WheelView openWheel(View trigger) throws Exception {
		PopupWindow before = popup();
		trigger.performClick();
		// The wait lasts until a popup other than the previous one is latest, which is the wheel
		// just opened.
		waitFor(() -> popup() != before);
		return popup().getContentView().findViewById(R.id.wheelview_info);
	}

	/** Opens the wheel, taps its row (2 is the current one), then 确定. */
	private static void pick(View trigger, int row) throws Exception {
		openWheel(trigger).getChildAt(row).performClick();
		confirm();
	}

	private static void confirm() {
		PopupWindow popup = popup();
		// Confirming must close the popup.
		popup.getContentView().findViewById(R.id.wheelview_sure).performClick();
		assertEquals(false, popup.isShowing());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void touch(View view, int action, float y) {
		// All events share time 0 and x 100; only the action and y change.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
