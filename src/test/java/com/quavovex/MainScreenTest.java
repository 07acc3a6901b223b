package com.quavovex;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovex.activity.PassportMainActivity;
import com.quavovex.activity.R;
import com.quavovex.activity.SearchTwoListActivity;

import java.security.Permission;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MainScreenTest extends AppTestCase {

	@Test
	public void startShowsFiveTabsAndTheUnitsNearThePosition() throws Exception {
		final PassportMainActivity main = start(PassportMainActivity.class, null);
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);

		int[] tabs = { R.id.main_info2, R.id.main_activite2, R.id.main_work2, R.id.main_my2, R.id.main_search2 };
		for (int tab : tabs) {
			assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
		}
		SearchTwoListActivity list = (SearchTwoListActivity) embedded(main, "SearchTwoListActivity");
		assertEquals(View.GONE, list.findViewById(R.id.load_back_fav).getVisibility());
		ListView rows = list.findViewById(R.id.manage_place_listView);
		assertEquals(6, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("0.00公里", ((TextView) first.findViewById(R.id.benefit_list_distance)).getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		SecurityManager none = System.getSecurityManager();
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
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(none);
		}
	}
}
