/*
 * Tests the passport flows against the stub server. It covers applying (type wheel, field checks
 * in order, head photo from album and crop, submit), the notice screen, logging in, and the "my
 * passport" tabs for info, usage and operations. Success ends with `MyConfig.SHOWMAIN` set and
 * `PassportMainActivity` started again. Tests reopen the main screen with that captured intent to
 * check which tab it shows. Helpers share one pattern: tap, capture the next popup or started
 * intent, then act on it. Login state is set directly through `MyStatusEntity`.
 */
package com.quavovex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.quavovex.activity.*;
import com.quavovex.activity.R;
import com.quavovex.entity.LoginEntity;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PassportTest extends AppTestCase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Reads from the window's view tree, so the `View` overload can be reused.
		return text(a.getWindow().getDecorView(), id);
	}

	private static int vis(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Sets the text directly, with no key events, so only the form's checks on submit are
	 * exercised.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps id and expects exactly one toast, msg. */
	private static void expectToast(Activity a, int id, String msg) {
		// Counting toasts before and after catches both a missing toast and an extra one. The
		// latest toast must also match the expected text.
		int shown = ShadowToast.shownToastCount();
		click(a, id);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(msg, toast());
	}

	private static Activity openTab(PassportMainActivity main, int tab, String id) throws Exception {
		// The main screen is only ready once the first tab's list is embedded. Tapping another tab
		// earlier could race with it.
		waitFor(() -> embedded(main, "SearchTwoListActivity") != null);
		click(main, tab);
		return embedded(main, id);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the type wheel, taps its row child (2 is the current item) and confirms. */
	private static void chooseType(PassportWorkActivity w, int child) throws Exception {
		// Keeps the previous popup, so the wait can tell when a new wheel popup has opened.
		PopupWindow before = popup();
		click(w, R.id.pass_work_typelay);
		waitFor(() -> popup() != before && popup().isShowing());
		View content = popup().getContentView();
		// `performClick` returns true only when a click listener ran. So the assertion also checks
		// that the row and the confirm button are wired.
		assertTrue(((ViewGroup) content.findViewById(R.id.wheelview_info)).getChildAt(child).performClick());
		assertTrue(content.findViewById(R.id.wheelview_sure).performClick());
		assertFalse(popup().isShowing());
	}

	/** Fills the form as 普通市民, goes to the photo step and takes a head photo from the album. */
	private static PassportWorkActivity fillForm(PassportMainActivity main) throws Exception {
		// Photo saving needs mounted external storage, so it is mounted before the form is
		// reached.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PassportWorkActivity w = (PassportWorkActivity) openTab(main, R.id.main_work, "PassportWorkActivity");
		chooseType(w, 2);
		assertEquals("普通市民", text(w, R.id.pass_work_type));
		type(w, R.id.pass_work_name, "王五");
		type(w, R.id.pass_work_phone, "13700000003");
		type(w, R.id.pass_work_address, "芝罘区");
		type(w, R.id.pass_work_idcard, "370602199001011235");
		click(w, R.id.pass_work_next);
		// Next must move to the photo step when all fields are valid.
		assertEquals(View.VISIBLE, vis(w, R.id.pass_work_include2));

		// Saving the photo must add exactly one file to the save folder.
		int files = new File(MyConfig.FILE_SAVEPATH).list().length;
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		takeHeadPhoto(main, w, new Intent().putExtra("data", photo));
		assertEquals(files + 1, new File(MyConfig.FILE_SAVEPATH).list().length);
		ImageView img = w.findViewById(R.id.pass_work2_img1);
		// The same bitmap object passed in the crop result's "data" extra must be shown, not a
		// copy.
		assertSame(photo, ((BitmapDrawable) img.getDrawable()).getBitmap());
		return w;
	}

	/** Takes the head photo from the album; the crop screen answers cropped. */
	private static void takeHeadPhoto(PassportMainActivity main, PassportWorkActivity w, Intent cropped) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(w, R.id.pass_work2_img1);
		// Item 1 of the chooser dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The embedded form starts activities through its parent, so the request is captured on
		// the main activity, while the result is delivered to the form.
		Intent album = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf((Activity) w).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		// The crop request must carry the URI picked in the album, here media item 7.
		assertEquals(picked, crop.getData());
		shadowOf((Activity) w).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void applyingStoresTheLoginAndReopensOnTheNewPassport() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		PassportWorkActivity w = fillForm(main);
		click(w, R.id.pass_work2_submit);
		waitFor(() -> "护照办理成功!".equals(toast()));
		Intent again = nextStarted();
		assertEquals(PassportMainActivity.class.getName(), again.getComponent().getClassName());
		// `SHOWMAIN` 4 tells the restarted main screen to open on the fourth tab, "my passport".
		assertEquals(4, MyConfig.SHOWMAIN);
		assertEquals("13700000003", MyStatusEntity.getInstance().getLoginEntity().getPhone());

		ActivityGroup my = (ActivityGroup) embedded(start(PassportMainActivity.class, again), "PassportMyActivity");
		Activity one = embedded(my, PassportMyOneActivity.class.getName());
		waitFor(() -> text(one, R.id.mypass_passnum).length() > 0);
		// This number is the one issued by the stub server for the new passport.
		assertEquals("YT2014M001", text(one, R.id.mypass_passnum));
		assertEquals("王五", text(one, R.id.mypass_name));
		assertNotNull(one.findViewById(R.id.mypass_headphoto).getBackground());
	}

	@Test
	public void processPanelOpensAndClosesAndTheNoticeShowsTheIntro() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		Activity w = openTab(main, R.id.main_work, "PassportWorkActivity");
		click(w, R.id.top_work_liuch);
		assertEquals(View.VISIBLE, vis(w, R.id.pass_work_liuch));
		assertEquals(View.GONE, vis(w, R.id.pass_work_include1));
		click(w, R.id.pass_work_liuchclose);
		assertEquals(View.GONE, vis(w, R.id.pass_work_liuch));
		assertEquals(View.VISIBLE, vis(w, R.id.pass_work_include1));

		click(w, R.id.top_work_know);
		Intent notice = nextStarted();
		assertEquals(PassportInfoActivity.class.getName(), notice.getComponent().getClassName());
		Activity info = start(PassportInfoActivity.class, notice);
		// Reads the second line of the stub server's intro table, skipping the first, and splits
		// it on tabs. The wait uses field 6 as the signal that the data has arrived, and fields 0
		// to 5 are then checked one by one.
		String[] intro = Files.readAllLines(Paths.get("stubs/server/data/intro.tsv")).get(1).split("\t");
		waitFor(() -> text(info, R.id.pass_info_text7).equals(intro[6]));
		int[] ids = { R.id.pass_info_text1, R.id.pass_info_text2, R.id.pass_info_text3, R.id.pass_info_text4,
				R.id.pass_info_text5, R.id.pass_info_text6 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(intro[i], text(info, ids[i]));
		}
	}

	@Test
	public void typeWheelAndFormChecksInOrder() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		PassportWorkActivity w = (PassportWorkActivity) openTab(main, R.id.main_work, "PassportWorkActivity");
		assertEquals(View.GONE, vis(w, R.id.pass_work_studentnumlay));
		// Next moves to the photo step without validating. The submit taps below then report the
		// first failing check, one at a time in form order.
		click(w, R.id.pass_work_next);
		int submit = R.id.pass_work2_submit;
		expectToast(w, submit, "请选择人员类型!");
		// Row 3 is one below the current row. Choosing that type shows the student number field.
		chooseType(w, 3);
		assertEquals("驻烟大学生", text(w, R.id.pass_work_type));
		assertEquals(View.VISIBLE, vis(w, R.id.pass_work_studentnumlay));
		expectToast(w, submit, "请输入姓名!");
		type(w, R.id.pass_work_name, "王五");
		expectToast(w, submit, "请输入手机号!");
		// A five-digit phone number fails the format check.
		type(w, R.id.pass_work_phone, "12345");
		expectToast(w, submit, "请输入正确的电话号码!");
		type(w, R.id.pass_work_phone, "13700000003");
		expectToast(w, submit, "请输入地址!");
		type(w, R.id.pass_work_address, "芝罘区");
		// An address with no dot after the @ fails the email check.
		type(w, R.id.pass_work_email, "wang@example");
		expectToast(w, submit, "请输入正确的邮箱地址!");
		type(w, R.id.pass_work_email, "wang@example.com");
		expectToast(w, submit, "请输入身份证号!");
		// Sixteen characters fail the ID check, and the eighteen-character number below passes it.
		type(w, R.id.pass_work_idcard, "3706021990010112");
		expectToast(w, submit, "请输入正确的身份证号!");
		type(w, R.id.pass_work_idcard, "370602199001011235");
		expectToast(w, submit, "请输入学生证号!");
		type(w, R.id.pass_work_studentnum, "2014001");
		expectToast(w, submit, "请上传一寸免冠照片!");

		// Switching to row 4 relabels the ID field and drops the student number check. An emptied
		// student number no longer blocks, so only the photo is missing.
		chooseType(w, 4);
		assertEquals("驻烟军人", text(w, R.id.pass_work_type));
		assertEquals("军官证号", text(w, R.id.pass_work_idcard_text));
		type(w, R.id.pass_work_studentnum, "");
		expectToast(w, submit, "请上传一寸免冠照片!");
		// A crop result with no "data" extra leaves the photo unset, so submitting still asks for
		// it.
		takeHeadPhoto(main, w, new Intent());
		expectToast(w, submit, "请上传一寸免冠照片!");
	}

	@Test
	public void applyingWhenTheRangeIsUsedUpShowsTheNoRangeToast() throws Exception {
		// Three saves made before the app starts use up the number range. Joining the thread makes
		// sure they have all finished.
		Thread useUp = new Thread(() -> {
			for (int i = 0; i < 3; i++) {
				HttpUtil.http(MyConfig.HTTPURL + "/json/passport/savePassportAndroid.action", null);
			}
		});
		useUp.start();
		useUp.join();
		PassportMainActivity main = start(PassportMainActivity.class, null);
		PassportWorkActivity w = fillForm(main);
		click(w, R.id.pass_work2_submit);
		waitFor(() -> "手机客户端还未分配号段,目前没有办理护照功能!".equals(toast()));
		// On failure `SHOWMAIN` is 1 and no passport id is stored.
		assertEquals(1, MyConfig.SHOWMAIN);
		assertNull(MyStatusEntity.getInstance().getLoginEntity().getPassportId());
	}

	@Test
	public void loggingInStoresTheLoginAndReopensOnTabFour() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		Activity login = openTab(main, R.id.main_my, "PassportMyActivity");
		// Before login, the "my passport" tab holds the login screen.
		assertTrue(login instanceof PassportLoginActivity);
		type(login, R.id.login_passnum, "YT2014000101");
		type(login, R.id.login_phone, "13800000001");
		click(login, R.id.login_login);
		waitFor(() -> "登录成功!".equals(toast()));
		assertEquals("1", MyStatusEntity.getInstance().getLoginEntity().getPassportId());
		assertEquals(4, MyConfig.SHOWMAIN);
		Intent again = nextStarted();
		assertEquals(PassportMainActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(embedded(start(PassportMainActivity.class, again), "PassportMyActivity") instanceof PassportMyActivity);
	}

	@Test
	public void loginChecksEmptyFieldsAndShowsTheServersMsg() throws Exception {
		PassportMainActivity main = start(PassportMainActivity.class, null);
		Activity login = openTab(main, R.id.main_my, "PassportMyActivity");
		expectToast(login, R.id.login_login, "请输入您的护照编号!");
		type(login, R.id.login_passnum, "YT2014000101");
		// A phone number of only spaces counts as empty.
		type(login, R.id.login_phone, "  ");
		expectToast(login, R.id.login_login, "请输入您的手机号码!");
		type(login, R.id.login_phone, "13900000002");
		click(login, R.id.login_login);
		waitFor(() -> "手机号码不正确!".equals(toast()));
		assertNull(MyStatusEntity.getInstance().getLoginEntity().getPassportId());
		// A rejected login stores no id and does not restart the main screen.
		assertNull(nextStarted());
		// The same tap with the server down must give the connection toast instead.
		server.stop();
		click(login, R.id.login_login);
		waitFor(() -> "连接服务器失败!请检查您的网络并重试!".equals(toast()));
	}

	private static Activity tab(ActivityGroup my, int index, Class<?> type) {
		((TabHost) my.findViewById(R.id.tabhost2)).setCurrentTab(index);
		return embedded(my, type.getName());
	}

	private static ActivityGroup myPassport(String passportId, String phone) throws Exception {
		// Sets the login directly, so the "my passport" tab opens on its records without going
		// through login.
		MyStatusEntity.getInstance().setLoginEntity(new LoginEntity(passportId, "", phone));
		return (ActivityGroup) openTab(start(PassportMainActivity.class, null), R.id.main_my, "PassportMyActivity");
	}

	@Test
	public void myPassportShowsTheInfoUsageAndOperationRecords() throws Exception {
		ActivityGroup my = myPassport("1", "13800000001");
		Activity one = tab(my, 0, PassportMyOneActivity.class);
		waitFor(() -> text(one, R.id.mypass_passnum).length() > 0);
		assertEquals("YT2014000101", text(one, R.id.mypass_passnum));
		assertEquals("张三", text(one, R.id.mypass_name));
		assertEquals("2015-12-31", text(one, R.id.mypass_validdate));
		assertNotNull(one.findViewById(R.id.mypass_headphoto).getBackground());

		ListView usage = tab(my, 1, PassportMyThreeActivity.class).findViewById(R.id.listview);
		waitFor(() -> usage.getAdapter() != null);
		ListAdapter rows = usage.getAdapter();
		assertEquals(4, rows.getCount());
		assertEquals("毓璜顶公园", text(rows.getView(2, null, usage), R.id.textView_pass_sic_name));

		ListView opers = tab(my, 2, PassportMyFourActivity.class).findViewById(R.id.listview);
		waitFor(() -> opers.getAdapter() != null);
		assertEquals(4, opers.getAdapter().getCount());
		assertEquals("激活", text(opers.getAdapter().getView(2, null, opers), R.id.textView_pass_tic4_openmode));
	}

	@Test
	public void passportWithoutRecordsShowsNoinfo() throws Exception {
		// Passport 2 has no records, so both list tabs show their no-info view.
		ActivityGroup my = myPassport("2", "13900000002");
		Activity usage = tab(my, 1, PassportMyThreeActivity.class);
		waitFor(() -> vis(usage, R.id.noinfo) == View.VISIBLE);
		Activity opers = tab(my, 2, PassportMyFourActivity.class);
		waitFor(() -> vis(opers, R.id.noinfo) == View.VISIBLE);
	}

	@Test
	public void usageRecordsTellWhenTheServerIsDown() throws Exception {
		ActivityGroup my = myPassport("1", "13800000001");
		Activity one = tab(my, 0, PassportMyOneActivity.class);
		waitFor(() -> text(one, R.id.mypass_passnum).length() > 0);
		// Stopped only after the first tab has loaded, so the failure comes from the usage tab's
		// own request.
		server.stop();
		tab(my, 1, PassportMyThreeActivity.class);
		waitFor(() -> "连接服务器失败!请检查您的网络并重试!".equals(toast()));
	}
}
