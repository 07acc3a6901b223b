/*
 * Lists the usage records of the signed-in passport. onCreate opens a blocking dialog on the
 * parent activity. A worker thread then posts the passport id to the usage-record endpoint and
 * stores the reply in sendPostStr before posting message 1. handler dismisses the dialog and turns
 * each array element into a PassportUseEntity. A non-empty array gets a header row and a new
 * adapter over list, while an empty one reveals noinfo instead.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.adapter.PassportMyThreeAdapter;
import com.quavovex.entity.PassportUseEntity;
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

public class PassportMyThreeActivity extends Activity {

	private PassportMyThreeAdapter adapter;
	private ProgressDialog progressDialog;
	private ListView listView;
	private TextView noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tab3);
		SysApplication.getInstance().addActivity(this);

		noinfo = (TextView) findViewById(R.id.noinfo);
		listView = (ListView) findViewById(R.id.listview);
		// Hidden until the reply turns out to be an empty array.
		noinfo.setVisibility(View.GONE);

		progressDialog = new ProgressDialog(getParent());
		progressDialog.setMessage("正在获取人员类型信息...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("passport.passportId", MyStatusEntity.getInstance()
						.getLoginEntity().getPassportId());
				sendPostStr = HttpUtil.http(MyConfig.HTTPURL
						+ "/json/passport/detailUsageRecord.action", param);

				System.out.println("********************" + sendPostStr);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

		// This runs while adapter is still unassigned, before any reply has arrived. handler sets
		// the list's adapter again once the rows are parsed.
		listView.setAdapter(adapter);

	}

	private String sendPostStr = "";
	/**
	 * Filled once per reply, in the order the array gives. The adapter is built over this same
	 * list object.
	 */
	private List<PassportUseEntity> list = new ArrayList<PassportUseEntity>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {

					// The reply is expected to be a bare JSON array. A non-array reply or a
					// missing key goes to the catch, so no adapter is set, noinfo stays hidden
					// and the connection toast shows.
					JSONArray jsonArray = new JSONArray(sendPostStr);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							PassportUseEntity entity = new PassportUseEntity(
									jsonObject.getString("unitName"),
									jsonObject.getString("consumTime"),
									jsonObject.getString("passportCount"),
									jsonObject.getString("travelCount"));
							list.add(entity);
						}
						adapter = new PassportMyThreeAdapter(
								PassportMyThreeActivity.this, list);
						View headerView = LayoutInflater.from(
								PassportMyThreeActivity.this).inflate(
								R.layout.my_tab3_headview, null);
						// The header is added before setAdapter, which older Android versions
						// require for header views.
						listView.addHeaderView(headerView);
						listView.setAdapter(adapter);

					} else {
						noinfo.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Toast.makeText(PassportMyThreeActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
