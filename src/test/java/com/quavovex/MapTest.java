/*
 * Tests the unit map screen and how location fixes flow through the app. The list's map button
 * must open `SearchMapActivity` with one marker per list row and a tappable bubble. A new
 * position, set through the `LocationClient.POSITION` system property, must reach the stored
 * location and the my-location overlay, and must stop reaching the overlay once the map is
 * destroyed. A second test checks that the next search sends the new fix, so the distances follow
 * it.
 */
package com.quavovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.quavovex.activity.*;
import com.quavovex.tools.MyStatusEntity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestCase {

	@Test
	public void unitListMapShowsMarkersBubblesAndFollowsTheFixes() throws Exception {
		// A row list's context is the `SearchTwoListActivity` that holds it, which is where the
		// map button lives.
		ListView rows = unitRows(start(PassportMainActivity.class, null));
		click((SearchTwoListActivity) rows.getContext(), R.id.button_fav_map);
		Intent intent = nextStarted();
		assertEquals(SearchMapActivity.class.getName(), intent.getComponent().getClassName());
		// Built directly from the captured intent and taken through setup, so the map reads the
		// same extras the list sent.
		ActivityController<SearchMapActivity> screen = Robolectric.buildActivity(SearchMapActivity.class, intent).setup();
		MapView mapView = screen.get().findViewById(R.id.bmapView);
		ItemizedOverlay<?> markers = null;
		MyLocationOverlay me = null;
		// Any overlay that is not the marker overlay is taken to be the my-location overlay. Any
		// other kind would fail this cast.
		for (Object overlay : mapView.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				markers = (ItemizedOverlay<?>) overlay;
			} else {
				me = (MyLocationOverlay) overlay;
			}
		}
		// Markers must follow the list's row order, comparing titles with names.
		for (int i = 0; i < 6; i++) {
			assertEquals(cell(rows, i, R.id.benefit_list_name), markers.getItem(i).getTitle());
		}
		try {
			// A seventh marker must not exist. Together with the loop above, this shows there are
			// exactly six.
			markers.getItem(6);
			throw new AssertionError("more than one marker a unit");
		} catch (IndexOutOfBoundsException expected) {
		}

		// Tapping marker 2 shows its bubble. A tap that misses every marker, passed as a null
		// point, removes the bubble. Tapping marker 4 shows a new one.
		markers.onTap(2);
		assertEquals("莱山海景大酒店", bubble(mapView));
		markers.onTap(null, mapView);
		assertNull(bubble(mapView));
		markers.onTap(4);
		assertEquals("牟平海滨度假区", bubble(mapView));

		System.setProperty(LocationClient.POSITION, "37.4870,121.4470");
		// Idling five seconds of main-looper time lets the changed position be picked up as a fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(37.487, MyStatusEntity.getInstance().getLocationEntity().getLatitude(), 1e-9);
		assertEquals(121.447, MyStatusEntity.getInstance().getLocationEntity().getLongitude(), 1e-9);
		// The overlay's `data` field is read by reflection, since the checks need the position it
		// actually draws.
		LocationData data = ReflectionHelpers.getField(me, "data");
		assertEquals(37.487, data.latitude, 1e-9);
		assertEquals(121.447, data.longitude, 1e-9);

		// After the map is destroyed, a new position must not move the overlay. The old latitude
		// 37.487 has to remain.
		screen.pause().stop().destroy();
		// Restores the shared default position, so later tests start from it.
		System.setProperty(LocationClient.POSITION, POSITION);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(37.487, data.latitude, 1e-9);
	}

	@Test
	public void theNextSearchSendsTheNewFixAndTheDistancesFollowIt() throws Exception {
		// At fix 37.4980,121.2680, row 3 is 0.00 km away and row 2 is 15.84 km away. At fix
		// 37.4870,121.4470 the two swap. So rows 2 and 3 sit at these two points, and the
		// distances must follow whichever fix was last sent.
		System.setProperty(LocationClient.POSITION, "37.4980,121.2680");
		ListView rows = searchAgain(start(PassportMainActivity.class, null));
		assertEquals("0.00公里", cell(rows, 3, R.id.benefit_list_distance));
		assertEquals("15.84公里", cell(rows, 2, R.id.benefit_list_distance));

		System.setProperty(LocationClient.POSITION, "37.4870,121.4470");
		rows = searchAgain(start(PassportMainActivity.class, null));
		assertEquals("0.00公里", cell(rows, 2, R.id.benefit_list_distance));
		assertEquals("15.84公里", cell(rows, 3, R.id.benefit_list_distance));
	}

	/** Once the fix is stored, taps tab 1 again. */
	private static ListView searchAgain(PassportMainActivity main) throws Exception {
		// Waits for the first list, by which time the fix must already be stored.
		unitRows(main);
		Activity before = embedded(main, "SearchTwoListActivity");
		// Compares the latitude before the comma, for example 37.498 from "37.4980,121.2680", with
		// the stored location.
		assertEquals(Double.parseDouble(System.getProperty(LocationClient.POSITION).split(",")[0]),
				MyStatusEntity.getInstance().getLocationEntity().getLatitude(), 1e-9);
		click(main, R.id.main_info);
		// Only a new list instance proves that the tap ran a fresh search.
		waitFor(() -> embedded(main, "SearchTwoListActivity") != before);
		return unitRows(main);
	}

	private static ListView unitRows(PassportMainActivity main) throws Exception {
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		return embedded(main, "SearchTwoListActivity").findViewById(R.id.manage_place_listView);
	}

	private static String cell(ListView rows, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
		// that were never laid out can still be read.
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
	}

	private static String bubble(MapView mapView) {
		// The bubble is the first `Button` among the map's children. The method returns null when
		// no bubble is shown.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i) instanceof Button) {
				return ((Button) mapView.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}
}
