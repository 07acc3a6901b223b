/*
 * Turns the JSON array passed in the "sendPostStr" extra into agent entries for the list. In the
 * same pass it builds the "name,latitude,longitude" strings that the map button hands to
 * SearchMapActivity. The back button, the back key and the Back action each start
 * PassportMainActivity with MyConfig.SHOWMAIN set to 5 and finish this screen.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.adapter.AgentAdapter;
import com.quavovex.entity.AgentEntity;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOneListActivity extends Activity implements View.OnClickListener {
	private Button goButton, mapButton;
	private ListView listView;
	private TextView noinfo;
	private List<AgentEntity> agentList = new ArrayList<AgentEntity>();
	/**
	 * Holds one entry per parsed row, in list order; it stays empty when the array is empty or the
	 * first row fails.
	 */
	private ArrayList<String> pointList = new ArrayList<String>();
	private AgentAdapter agentAdapter;
	private String sendPostStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_one_list);
		SysApplication.getInstance().addActivity(this);

		goButton = (Button) findViewById(R.id.load_back);
		goButton.setOnClickListener(this);
		mapButton = (Button) findViewById(R.id.button_map);
		mapButton.setOnClickListener(this);
		noinfo = (TextView) findViewById(R.id.noinfo);
		noinfo.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.manage_place_listView);
		
		Intent intent = getIntent();
		sendPostStr = intent.getStringExtra("sendPostStr");
		// Any parse error or missing key lands in the catch. Entities parsed before it stay in the
		// list, but no adapter is set, "noinfo" stays hidden and the server-error toast shows.
		try {
			JSONArray jsonArray = new JSONArray(sendPostStr);
			// An empty array shows the "noinfo" text and leaves pointList empty, so the map button
			// then does nothing.
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The entity takes longitude before latitude, while the point string below
					// puts latitude first, matching the positions SearchMapActivity reads.
					AgentEntity entity = new AgentEntity(
							jsonObject.getString("agentPointId"),
							jsonObject.getString("agentPointName"),
							jsonObject.getString("areaName"),
							jsonObject.getString("address"),
							jsonObject.getString("longitude"),
							jsonObject.getString("latitude"),
							jsonObject.getString("distance"),
							jsonObject.getString("phone"));
					agentList.add(entity);
					pointList.add(jsonObject.getString("agentPointName") + ","+ jsonObject.getString("latitude") + ","+ jsonObject.getString("longitude"));
				}
				agentAdapter = new AgentAdapter(SearchOneListActivity.this,agentList);
				listView.setAdapter(agentAdapter);
			} else {
				noinfo.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "服务器出错啦!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.load_back:
			intent.setClass(this, PassportMainActivity.class);
			// The static flag is written before startActivity, so code reading MyConfig.SHOWMAIN
			// sees 5 when the main screen starts.
			MyConfig.SHOWMAIN = 5;
			startActivity(intent);
			finish();
			break;
		case R.id.button_map:
			if (pointList.size() > 0) {
				intent.setClass(this, SearchMapActivity.class);
				intent.putStringArrayListExtra("pointList", pointList);
				intent.putExtra("title", "代办点");
				startActivity(intent);
			}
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
            break;
        default:
            break;       
        }
        return super.onKeyDown(keyCode, event);
    }


}
