/*
 * Lists benefit units parsed from the JSON array in the "sendPostStr" extra, filling both the
 * adapter rows and the "name,latitude,longitude" strings used by the map button. Tapping a row
 * opens SearchTwoListDetailActivity with the id read from that row's view. Each of the four filter
 * labels opens the same full-screen dialog popup, placed by its own label's height. Leaving
 * through the back button, back key or Back action starts PassportMainActivity with
 * MyConfig.SHOWMAIN set to 5.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.adapter.BenefitAdapter;
import com.quavovex.entity.BenefitEntity;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTwoListActivity extends Activity implements View.OnClickListener{
	private Button goButton,mapButton;
	private ListView listView;
	private TextView noinfo;
	private List<BenefitEntity> benefitList = new ArrayList<BenefitEntity>();
	private ArrayList<String>pointList = new ArrayList<String>();
	private BenefitAdapter benefitAdapter ;
	private TextView favDistanceTextView;
	private TextView favMoneyTextView;
	private TextView favPlaceTextView;
	private TextView favSortTextView;
	private PopupWindow popupWindow;
	private RelativeLayout layout;
	private String sendPostStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_two_list);
		//把该Activity放入List集合中(退出程序用)
		SysApplication.getInstance().addActivity(this);
		
		initView();
		
		Intent intent = getIntent();
		sendPostStr = intent.getStringExtra("sendPostStr");
		// Status "1" hides the back button; any other value or a missing extra leaves it shown.
		String status = intent.getStringExtra("status");
		if("1".equals(status)){
			//当前页面已在优惠页面中；
			goButton.setVisibility(View.GONE);
		}
		
		try {
			// A parse error or missing key lands in the catch. Rows read before it stay in the
			// list, but no adapter is set, "noinfo" stays hidden and the server-error toast shows.
			JSONArray jsonArray = new JSONArray(sendPostStr);
			if(jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){											
					JSONObject jsonObject = jsonArray.getJSONObject(i);				
					// The entity takes longitude before latitude, but the point string puts
					// latitude first so SearchMapActivity reads [1] as latitude and [2] as
					// longitude.
					BenefitEntity entity = new BenefitEntity(
							jsonObject.getString("benefitUnitId"), 
							jsonObject.getString("benefitUnitName"), 
							jsonObject.getString("areaName"), 
							jsonObject.getString("address"), 
							jsonObject.getString("longitude"), 
							jsonObject.getString("latitude"), 
							jsonObject.getString("distance"),
							jsonObject.getString("price"),jsonObject.getString("picturePath"));
					benefitList.add(entity);
					pointList.add(jsonObject.getString("benefitUnitName") + "," + jsonObject.getString("latitude") + "," + jsonObject.getString("longitude"));
				}		
				
				// The adapter also receives the ListView itself.
				benefitAdapter = new BenefitAdapter(SearchTwoListActivity.this, listView, benefitList);
				listView.setAdapter(benefitAdapter);
			}else{
				noinfo.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
		}
		
		// The listener is set even when parsing failed or the array was empty; with no adapter
		// there are no rows, so it never fires.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id comes from the row's benefit_list_id TextView rather than from position,
				// so it follows whatever the adapter bound into that row.
				TextView idTextView = (TextView)view.findViewById(R.id.benefit_list_id);
				String idString = idTextView.getText().toString();
				Intent intent = new Intent(SearchTwoListActivity.this, SearchTwoListDetailActivity.class);
				intent.putExtra("id", idString);
				startActivity(intent);				
			}
		});
	}

	private void initView() {
		mapButton = (Button) findViewById(R.id.button_fav_map);
		mapButton.setOnClickListener(this);
		goButton = (Button) findViewById(R.id.load_back_fav);
		goButton.setOnClickListener(this);
		noinfo = (TextView) findViewById(R.id.noinfo);
		noinfo.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.manage_place_listView);
		
		favDistanceTextView = (TextView) findViewById(R.id.fav_textView_distance);
		favDistanceTextView.setOnClickListener(this);
		favMoneyTextView = (TextView) findViewById(R.id.fav_textView_money);
		favMoneyTextView.setOnClickListener(this);
		favPlaceTextView = (TextView) findViewById(R.id.fav_textView_palce);
		favPlaceTextView.setOnClickListener(this);
		favSortTextView = (TextView) findViewById(R.id.fav_textView_sort);
		favSortTextView.setOnClickListener(this);
	}
	
	private void getPopupWindow(View v) {
		// Each call inflates a new layout and builds a new PopupWindow, replacing the layout and
		// popupWindow fields.
		layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		popupWindow = new PopupWindow(this);
		// A background drawable is set so that, with outside touch and focus enabled, touches
		// outside the window and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The window is sized to the whole display, using its width and height in pixels.
		popupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
		popupWindow.setHeight(this.getWindowManager().getDefaultDisplay().getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v);
		// The window is placed at half the display width across and at the status bar height plus
		// the anchor's height down. On a 1080-pixel-wide screen with a 75-pixel status bar and a
		// 120-pixel anchor, that is (540, 195).
		popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, this.getWindowManager().getDefaultDisplay().getWidth() / 2, 
				getStatusBarHeight() + v.getHeight());

	}
	// 获取状态栏高度
     private int getStatusBarHeight() {
         // frame.top of the window's visible display frame is the space the status bar takes above
         // the window; this runs on click, after layout.
         Rect frame = new Rect();
         this.getWindow().getDecorView()
                 .getWindowVisibleDisplayFrame(frame);
         return frame.top;
     }
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.load_back_fav:
			intent.setClass(this, PassportMainActivity.class);
			MyConfig.SHOWMAIN = 5;
			startActivity(intent);
			finish();
			break;
		case R.id.button_fav_map:
			// Starts the map without checking pointList, so an empty list opens SearchMapActivity
			// with an overlay holding no markers.
			intent.setClass(this, SearchMapActivity.class);
			intent.putStringArrayListExtra("pointList", pointList);
			intent.putExtra("title", "优惠单位");
			startActivity(intent);
			break;
		case R.id.fav_textView_sort:
			getPopupWindow(favSortTextView);
			break;
		case R.id.fav_textView_palce:
			getPopupWindow(favPlaceTextView);
			break;
		case R.id.fav_textView_money:
			getPopupWindow(favMoneyTextView);
			break;
		case R.id.fav_textView_distance:
			getPopupWindow(favDistanceTextView);
			break;

		default:
			break;
		}
		
	}
	// 返回键监听
		@Override
		public void onBackPressed() {
		    Intent intent = new Intent(this, PassportMainActivity.class);
		    MyConfig.SHOWMAIN = 5;
		    startActivity(intent);
			finish();
			super.onBackPressed();
		}
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            Intent intent = new Intent(this, PassportMainActivity.class);
	            MyConfig.SHOWMAIN = 5;
	            startActivity(intent);
	        	finish();
	            // Handled here, so the key's release doesn't start the main screen again through
	            // onBackPressed.
	            return true;
	        default:
	            break;       
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
