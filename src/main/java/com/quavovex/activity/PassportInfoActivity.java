/*
 * Shows the passport introduction: seven text fields taken from the first object of a JSON array
 * the server returns. onCreate shows a blocking dialog and starts a worker that requests the page
 * with no parameters and stores the raw response in sendPostStr. It then signals the main-thread
 * handler, which dismisses the dialog and fills the fields. A parse failure of any kind, including
 * no response, shows a connection-failure toast instead. Both the on-screen back button and the
 * back key finish the activity.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassportInfoActivity extends Activity {
	private Button passport_info_back;
	private TextView pass_info_text1;
	private TextView pass_info_text2;
	private TextView pass_info_text3;
	private TextView pass_info_text4;
	private TextView pass_info_text5;
	private TextView pass_info_text6;
	private TextView pass_info_text7;
	private String sendPostStr = "";
	private ProgressDialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_info);
		SysApplication.getInstance().addActivity(this);
		
		// Uses this activity as the dialog context, so the dialog can be shown in onCreate.
		progressDialog = new ProgressDialog(PassportInfoActivity.this);
		passport_info_back = (Button) findViewById(R.id.passport_info_back);
		
		pass_info_text1 = (TextView) findViewById(R.id.pass_info_text1);
		pass_info_text2 = (TextView) findViewById(R.id.pass_info_text2);
		pass_info_text3 = (TextView) findViewById(R.id.pass_info_text3);
		pass_info_text4 = (TextView) findViewById(R.id.pass_info_text4);
		pass_info_text5 = (TextView) findViewById(R.id.pass_info_text5);
		pass_info_text6 = (TextView) findViewById(R.id.pass_info_text6);
		pass_info_text7 = (TextView) findViewById(R.id.pass_info_text7);
		
		passport_info_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progressDialog.setMessage("正在加载信息...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No parameters are sent; the response is read only after the handler's message.
				sendPostStr = HttpUtil.http(MyConfig.HTTPURL + "/json/passportIntro/viewPassportIntro.action", null);
				System.out.println("********************" + sendPostStr);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {
					// Reading the fields in order means that if a later key is missing, the
					// earlier fields stay set while the toast is shown.
					JSONArray array = new JSONArray(sendPostStr);
					JSONObject object = array.getJSONObject(0);
					pass_info_text1.setText(object.getString("rangeOfUse"));
					pass_info_text2.setText(object.getString("scope"));
					pass_info_text3.setText(object.getString("mainFunction"));
					pass_info_text4.setText(object.getString("lifetime"));
					pass_info_text5.setText(object.getString("charge"));
					pass_info_text6.setText(object.getString("instructions"));
					pass_info_text7.setText(object.getString("helpline"));
					
				} catch (Exception e) {
					// Shown for any exception, so a missing key and an unreachable server look the
					// same to the user.
					Toast.makeText(PassportInfoActivity.this, "连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
	

	@Override
	public void onBackPressed() {
		// Finishes directly instead of using the default back handling.
		finish();
	}
}
