/*
 * Lists the logged-in passport's operation records. onCreate shows a blocking progress dialog and
 * requests the records on a worker thread. That thread stores the reply in sendPostStr and signals
 * the handler. The handler parses the reply as a JSON array into PassportOperaEntity items, then
 * attaches a header and the adapter, or shows the no-info text when the array is empty.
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

import com.quavovex.adapter.PassportMyFourAdapter;
import com.quavovex.entity.PassportOperaEntity;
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

public class PassportMyFourActivity extends Activity{
	private TextView noinfo;
	private PassportMyFourAdapter adapter;
	private ListView listView;
	private String sendPostStr = "";
	private ProgressDialog progressDialog;
	private List<PassportOperaEntity> list = new ArrayList<PassportOperaEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tab4);
		SysApplication.getInstance().addActivity(this);
		
		noinfo = (TextView)findViewById(R.id.noinfo);
		listView = (ListView)findViewById(R.id.listview);
		noinfo.setVisibility(View.GONE);
		
		// getParent() is the hosting ActivityGroup, so the dialog is attached to that activity's
		// window; this relies on the activity being started embedded.
		progressDialog = new ProgressDialog(this.getParent());
		progressDialog.setMessage("正在获取人员类型信息...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	
		new Thread(new Runnable() {
			public void run() {
				// 准备要添加的数据
				Map<String, String> param = new HashMap<String, String>();
				// Requires a logged-in entity; its passportId is the only request parameter.
				param.put("passport.passportId", MyStatusEntity.getInstance().getLoginEntity().getPassportId());
				sendPostStr = HttpUtil.http(MyConfig.HTTPURL + "/json/passport/detailOperRecord.action",param); // urlConnection必须放到子线程操作
				System.out.println("********************"+sendPostStr);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

		
		// adapter is still null here, so the list starts empty until the handler sets a real
		// adapter.
		listView.setAdapter(adapter);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {
					// Any parse error, including an empty response, shows the connection toast.
					// The list then stays empty and the no-info text stays hidden.
					JSONArray array = new JSONArray(sendPostStr);
					// The header view and adapter are attached only when there is at least one
					// record. Every object must contain all four keys; otherwise getString throws,
					// and the catch below shows the toast without setting the adapter.
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							PassportOperaEntity entity = new PassportOperaEntity(obj.getString("agentPointName"),obj.getString("operTime"),obj.getString("operMode"),obj.getString("remark"));
							list.add(entity);
						}
						adapter = new PassportMyFourAdapter(PassportMyFourActivity.this,list);
						View view = LayoutInflater.from(PassportMyFourActivity.this).inflate(R.layout.my_tab4_headview, null);
						listView.addHeaderView(view);
						listView.setAdapter(adapter);
					} else {
						// A valid but empty array is the only case that shows the no-info text.
						noinfo.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Toast.makeText(PassportMyFourActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
