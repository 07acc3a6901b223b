/*
 * Search screen for agent points, filtered by name, area and device location. Tapping the place
 * row fetches the area list on a worker thread (message 1). handler then parses it into placeList,
 * and choosePlace opens a bottom wheel popup whose confirm button writes the chosen area's name
 * and areaId back. Tapping search builds a query from the name field, that areaId and any stored
 * location, and posts it on a worker thread (message 2). A non-empty reply opens
 * SearchOneListActivity with the raw text. Both requests share sendPostStr and progressDialog, so
 * the dialog's message is set again before each show.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.wheel.WheelView;
import com.quavovex.adapter.PlaceAdapter;
import com.quavovex.entity.AreaEntity;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassportSearchTabOneActivity extends Activity {

	private LinearLayout searchManageButton;
	private EditText searchone_name;
	private RelativeLayout searchone_place_lay;
	private TextView searchone_place;
	Context context = null;
	private ProgressDialog progressDialog;
	private PopupWindow menuWindow;
	private LayoutInflater inflater;
	private View layout;

	private WheelView wheelview_info;
	private TextView wheelview_title;
	private Button wheelview_sure;
	private PlaceAdapter placeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tab_one);
		SysApplication.getInstance().addActivity(this);

		context = this;
		// A single dialog on the parent activity, shared by the area request and the search
		// request.
		progressDialog = new ProgressDialog(getParent());
		searchManageButton = (LinearLayout) findViewById(R.id.search_manage_palce);
		searchone_name = (EditText) findViewById(R.id.searchone_name);
		searchone_place_lay = (RelativeLayout) findViewById(R.id.searchone_place_lay);
		searchone_place = (TextView) findViewById(R.id.searchone_place);

		searchone_place_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				progressDialog.setMessage("正在获取地区信息...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new Runnable() {

					public void run() {
						// No parameters are sent; the whole area list comes back in one reply.
						sendPostStr = HttpUtil.http(MyConfig.HTTPURL
								+ "/json/area/listArea.action", null);

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();

			}
		});
		searchManageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.setMessage("正在查询...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new Runnable() {

					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						// The name is checked after trimming but sent as typed. "  abc " is sent
						// with its spaces, while "   " adds no name filter at all.
						if (!"".equals(searchone_name.getText().toString()
								.trim())) {
							params.put("agentPointCondition.agentPointName",
									searchone_name.getText().toString());
						}
						// While the place text still holds its placeholder, no area has been
						// picked and areaId is left out. Once choosePlace has run, the text holds
						// an area name and the stored areaId is sent.
						if (!"请选择".equals(searchone_place.getText()
								.toString())) {
							params.put("agentPointCondition.areaId", areaId);
						}

						// Coordinates are added only when a location has been stored in
						// MyStatusEntity; otherwise the request carries no position.
						if (MyStatusEntity.getInstance().getLocationEntity() != null) {
							params.put("Latitude", String
									.valueOf(MyStatusEntity.getInstance()
											.getLocationEntity().getLatitude()));
							params.put("longitude", String
									.valueOf(MyStatusEntity.getInstance()
											.getLocationEntity().getLongitude()));
						}

						sendPostStr = HttpUtil
								.http(MyConfig.HTTPURL
										+ "/json/agentPoint/listAllAgent.action",
										params);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});

	}

	private List<AreaEntity> placeList = new ArrayList<AreaEntity>();
	/**
	 * Id of the area last written into searchone_place. It stays empty until choosePlace runs.
	 */
	private String areaId = "";
	private String sendPostStr = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cleared first, so a repeated tap replaces the areas instead of appending a
				// second copy.
				placeList.clear();
				progressDialog.dismiss();
				// A reply of exactly "[]" or an empty string is not parsed and shows the
				// connection toast.
				if (!"[]".equals(sendPostStr) && !"".equals(sendPostStr)) {
					try {
						JSONArray jsonArray = new JSONArray(sendPostStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							AreaEntity entity = new AreaEntity(jsonObject
									.getString("areaId"), jsonObject
									.getString("areaIdP"), jsonObject
									.getString("areaName"), jsonObject
									.getString("tourismName"), jsonObject
									.getString("areaGrade"), jsonObject
									.getString("agentFrontNum"), jsonObject
									.getString("pinyin"));
							placeList.add(entity);
						}
						// Runs only after the whole array has parsed. A parse error skips the
						// picker and shows the server-error toast.
						choosePlace();
					} catch (Exception e) {
						Toast.makeText(PassportSearchTabOneActivity.this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							PassportSearchTabOneActivity.this,
							"连接服务器失败!请检查您的网络并重试!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				progressDialog.dismiss();
				// An empty result list "[]" gets the same connection-failure toast as no reply at
				// all.
				if (!"[]".equals(sendPostStr) && !"".equals(sendPostStr)) {
					Intent intent = new Intent(
							PassportSearchTabOneActivity.this,
							SearchOneListActivity.class);
					// The next screen gets the unparsed reply under the key sendPostStr. finish()
					// then removes this search screen from the back stack.
					intent.putExtra("sendPostStr", sendPostStr);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(
							PassportSearchTabOneActivity.this,
							"连接服务器失败!请检查您的网络并重试!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * createPopupWindow must run first, because it assigns the wheel, title and button fields from
	 * the popup layout. Right after the adapter is set, the wheel's current item is copied into
	 * searchone_place and areaId. A search therefore has an area even if confirm is never pressed.
	 */
	private void choosePlace() {
		createPopupWindow();
		placeAdapter = new PlaceAdapter(PassportSearchTabOneActivity.this,
				placeList);
		wheelview_info.setViewAdapter(placeAdapter);
		searchone_place.setText(placeList.get(
				wheelview_info.getCurrentItem()).getAreaName());
		areaId = placeList.get(wheelview_info.getCurrentItem()).getAreaId();
		wheelview_title.setText("请选择地区");
		// Confirm reads the wheel's current item again. Scrolling and then confirming replaces the
		// prefilled area before the popup closes.
		wheelview_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchone_place.setText(placeList
						.get(wheelview_info.getCurrentItem()).getAreaName());
				areaId = placeList.get(wheelview_info.getCurrentItem())
						.getAreaId();
				System.out.println("palce---->>" + placeList.get(wheelview_info.getCurrentItem()));
				menuWindow.dismiss();
			}
		});
	}

	/**
	 * Each call inflates a fresh layout and popup, and the wheel, title and button fields are
	 * reassigned to it. The popup spans the screen width and is shown at the bottom, centred, in
	 * the window holding searchone_place.
	 */
	private void createPopupWindow() {
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.wheelview_list, null);
		menuWindow = new PopupWindow(PassportSearchTabOneActivity.this);
		menuWindow.setWidth(PassportSearchTabOneActivity.this
				.getWindowManager().getDefaultDisplay().getWidth());
		menuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		menuWindow.setContentView(layout);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setFocusable(true);
		menuWindow.showAtLocation(searchone_place, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		wheelview_info = (WheelView) layout.findViewById(R.id.wheelview_info);
		wheelview_title = (TextView) layout.findViewById(R.id.wheelview_title);
		wheelview_sure = (Button) layout.findViewById(R.id.wheelview_sure);
	}
}
