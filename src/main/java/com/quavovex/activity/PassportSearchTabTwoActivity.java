/*
 * Search form with three pickers (area, unit type, amount) and a search button that queries the
 * server for matching units. Area, type and search clicks each show a non-cancelable progress
 * dialog, run the HTTP call on a new thread, store the raw reply in sendPostStr and post a message
 * whose what code (1, 2 or 3) tells the handler which reply to process on the main thread. Area
 * and type replies are parsed into lists and shown in a bottom popup wheel built by
 * createPopupWindow, whose confirm button writes areaId or typeId and the matching label. The
 * search reads those ids and labels to build its parameters, then hands the unparsed reply to
 * SearchTwoListActivity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.wheel.WheelView;
import com.quavovex.adapter.PlaceAdapter;
import com.quavovex.adapter.UnitTypeAdapter;
import com.quavovex.adapter.WheelTextAdapter;
import com.quavovex.entity.AreaEntity;
import com.quavovex.entity.UnitTypeEntity;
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

public class PassportSearchTabTwoActivity extends Activity implements
		OnClickListener {
	private RelativeLayout passPortPlace, passPortSort, passPortMoney;
	private TextView placeTextView, sortTextView, moneyTextView;
	private LinearLayout searchLayout;
	private PopupWindow menuWindow;
	// menuWindow wheelview
	private EditText searchtwo_name;
	private TextView wheelview_title;
	private WheelView wheelview_info;
	private Button wheelview_sure;

	private View layout;
	private LayoutInflater inflater;
	private ProgressDialog progressDialog;

	private List<AreaEntity> placeList = new ArrayList<AreaEntity>();
	private List<UnitTypeEntity> sortList = new ArrayList<UnitTypeEntity>();
	private List<String> moneyList = new ArrayList<String>();

	/**
	 * Raw body of the latest request; all three requests write this one field from their worker
	 * threads and the handler reads it afterwards.
	 */
	private String sendPostStr = "";

	private PlaceAdapter placeAdapter;
	private UnitTypeAdapter unitTypeAdapter;

	/**
	 * Empty until a place is picked; the search sends it only once placeTextView no longer shows
	 * the placeholder label.
	 */
	private String areaId = "";
	private String typeId = "";

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 地区
				placeList.clear();
				progressDialog.dismiss();

				// An empty body and an empty JSON array are both reported as a connection failure,
				// and the list stays cleared.
				if ("[]".equals(sendPostStr) || "".equals(sendPostStr)) {
					Toast.makeText(PassportSearchTabTwoActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONArray jsonArray = new JSONArray(sendPostStr);

						// getString throws on a missing key; the catch then shows a server-error
						// toast, the list keeps only the entries parsed before the failure, and
						// the picker is not opened.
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
						// Reached only after every entry parsed, so placeList is non-empty here
						// because "[]" was rejected above.
						selectPlace();
					} catch (Exception e) {
						Toast.makeText(PassportSearchTabTwoActivity.this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case 2:
				// 类型
				sortList.clear();
				progressDialog.dismiss();

				if ("[]".equals(sendPostStr) || "".equals(sendPostStr)) {
					Toast.makeText(PassportSearchTabTwoActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONArray jsonArray = new JSONArray(sendPostStr);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							UnitTypeEntity entity = new UnitTypeEntity(
									jsonObject.getString("unitTypeId"),
									jsonObject.getString("unitTypeName"),
									jsonObject.getString("creatorId"));

							sortList.add(entity);
						}
						// As with areas, the picker opens only after the whole array parsed, so
						// sortList is non-empty.
						selectSort();
					} catch (Exception e) {
						Toast.makeText(PassportSearchTabTwoActivity.this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case 3:

				progressDialog.dismiss();

				if ("[]".equals(sendPostStr) || "".equals(sendPostStr)) {
					Toast.makeText(PassportSearchTabTwoActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				} else {
					// The result screen receives the unparsed JSON and status "2"; finish then
					// removes this form from the back stack.
					Intent intent = new Intent(
							PassportSearchTabTwoActivity.this,
							SearchTwoListActivity.class);
					intent.putExtra("sendPostStr", sendPostStr);
					intent.putExtra("status", "2");
					startActivity(intent);
					PassportSearchTabTwoActivity.this.finish();
				}

				break;

			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tab_two);

		SysApplication.getInstance().addActivity(this);

		// The dialog uses the parent activity as its context, so this screen is meant to run
		// embedded in a hosting activity.
		progressDialog = new ProgressDialog(this.getParent());

		initView();
		initDatas();

	}

	/**
	 * 资料获取
	 */
	private void initDatas() {
		// Amount ranges are fixed locally and need no request; choosing one only changes
		// moneyTextView.
		moneyList.add("2000-3000￥");
		moneyList.add("3000-4000￥");
		moneyList.add("4000-5000￥");
		moneyList.add("5000-6000￥");

	}

	private void initView() {
		searchtwo_name = (EditText) findViewById(R.id.searchtwo_name);
		passPortPlace = (RelativeLayout) findViewById(R.id.linear_place);
		passPortPlace.setOnClickListener(this);
		passPortSort = (RelativeLayout) findViewById(R.id.linear_pass_sort);
		passPortSort.setOnClickListener(this);
		passPortMoney = (RelativeLayout) findViewById(R.id.linear_pass_money);
		passPortMoney.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.palce_search);
		searchLayout.setOnClickListener(this);

		placeTextView = (TextView) findViewById(R.id.textView_pass_palce);
		sortTextView = (TextView) findViewById(R.id.textView_sort);
		moneyTextView = (TextView) findViewById(R.id.textView_money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog shown here is dismissed by the handler case whose what code the thread posts.
		case R.id.linear_place:
			// 选择地区
			progressDialog.setMessage("正在获取地区信息...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread(new Runnable() {
				public void run() {
					sendPostStr = HttpUtil.http(MyConfig.HTTPURL
							+ "/json/area/listArea.action", null);
					System.out.println("********************" + sendPostStr);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
			break;
		case R.id.linear_pass_sort:
			// 选择类型
			progressDialog.setMessage("正在获取类型信息...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread(new Runnable() {
				public void run() {
					sendPostStr = HttpUtil
							.http(MyConfig.HTTPURL
									+ "/json/unitType/listUnitType.action",
									null);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}).start();
			break;
		case R.id.linear_pass_money:
			// 选择金额
			selectMoney();
			break;
		case R.id.palce_search:
			// 选择查询
			progressDialog.setMessage("正在查询...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();

					// The emptiness check trims, but the untrimmed text is sent, so an input of "
					// abc " goes out as "  abc ".
					if (!"".equals(searchtwo_name.getText().toString().trim())) {
						params.put("benefitUnitCondition.benefitUnitName", searchtwo_name.getText().toString());
					}

					// Opening the area picker already sets the label and areaId, so opening it and
					// leaving without confirming still sends the area the wheel showed first.
					if (!"请选择".equals(placeTextView.getText().toString().trim())) {
						params.put("benefitUnitCondition.areaId", areaId);
					}
					if (!"请选择".equals(sortTextView.getText().toString().trim())) {
						params.put("benefitUnitCondition.unitTypeId", typeId);
					}

					// Coordinates are added only when a location is known; otherwise the query
					// carries no position.
					if (MyStatusEntity.getInstance().getLocationEntity() != null) {
						params.put("Latitude", String
								.valueOf(MyStatusEntity
										.getInstance()
										.getLocationEntity()
										.getLatitude()));
						params.put("longitude", String
								.valueOf(MyStatusEntity
										.getInstance()
										.getLocationEntity()
										.getLongitude()));
					}

					sendPostStr = HttpUtil.http(MyConfig.HTTPURL
							+ "/json/benefitUnit/listUnit.action", params);
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
			break;
		}
	}

	private void selectMoney() {
		createPopupWindow();
		// createPopupWindow must run first because it replaces the wheel, title and button fields
		// configured here.
		wheelview_info.setViewAdapter(new WheelTextAdapter<String>(this, moneyList));
		wheelview_title.setText("请选择金额");
		wheelview_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moneyTextView.setText(moneyList.get(wheelview_info.getCurrentItem()));
				menuWindow.dismiss();
			}
		});
	}

	private void selectSort() {
		// Each call builds a new popup and wheel, so the adapter must be set after
		// createPopupWindow.
		createPopupWindow();
		unitTypeAdapter = new UnitTypeAdapter(this, sortList);
		wheelview_info.setViewAdapter(unitTypeAdapter);

		// Writes typeId and the label from the wheel's current item immediately, so a value is set
		// even if the confirm button is never tapped.
		typeId = sortList.get(wheelview_info.getCurrentItem()).getUnitTypeId();

		sortTextView.setText(sortList.get(wheelview_info.getCurrentItem())
				.getUnitTypeName());
		wheelview_title.setText("请选择类型");
		wheelview_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm re-reads the wheel's current item, so the id and label always come from
				// the same row.
				typeId = sortList
						.get(wheelview_info.getCurrentItem())
						.getUnitTypeId();

				sortTextView.setText(sortList.get(wheelview_info.getCurrentItem()).getUnitTypeName());
				System.out.println("sort---->>" + sortList.get(wheelview_info.getCurrentItem()));
				menuWindow.dismiss();
			}
		});
	}

	/**
	 * Mirrors selectSort for areas: new popup, adapter, immediate default from the current item,
	 * then a confirm handler.
	 */
	private void selectPlace() {
		createPopupWindow();
		placeAdapter = new PlaceAdapter(this, placeList);
		wheelview_info.setViewAdapter(placeAdapter);

		// Same immediate default as selectSort: areaId and the label follow the current item
		// before any confirm.
		areaId = placeList.get(wheelview_info.getCurrentItem()).getAreaId();

		placeTextView.setText(placeList.get(wheelview_info.getCurrentItem())
				.getAreaName());
		wheelview_title.setText("请选择地区");
		wheelview_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the selected row again at confirm time so areaId matches the label set
				// on the next line.
				areaId = placeList.get(wheelview_info.getCurrentItem()).getAreaId();

				placeTextView.setText(placeList.get(wheelview_info.getCurrentItem()).getAreaName());
				System.out.println("palce---->>" + placeList.get(wheelview_info.getCurrentItem()));
				menuWindow.dismiss();
			}
		});
	}

	/**
	 * 创建popupwindow
	 */
	private void createPopupWindow() {
		// Every call inflates a fresh layout and builds a new PopupWindow, overwriting the fields
		// that held the previous one.
		inflater = (LayoutInflater) PassportSearchTabTwoActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.wheelview_list, null);

		menuWindow = new PopupWindow(PassportSearchTabTwoActivity.this);
		// The popup spans the full display width and sits at the bottom centre. passPortPlace only
		// supplies the window it attaches to.
		menuWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setContentView(layout);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setFocusable(true);
		// passPortPlace only supplies the window token; the popup is shown before its child views
		// are looked up below.
		menuWindow.showAtLocation(passPortPlace, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// These lookups must come after inflation; the select methods read the fields right after
		// this method returns.
		wheelview_title = (TextView) layout.findViewById(R.id.wheelview_title);
		wheelview_info = (WheelView) layout.findViewById(R.id.wheelview_info);
		wheelview_sure = (Button) layout.findViewById(R.id.wheelview_sure);
	}
}
