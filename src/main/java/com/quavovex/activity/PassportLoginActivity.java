/*
 * Passport login form: it checks that a passport number and a phone number were entered, sends
 * both to the server on a worker thread and handles the reply on the main thread. The reply is a
 * JSON object. When result is "1", a LoginEntity with the returned passportId is stored in the
 * MyStatusEntity singleton, MyConfig.SHOWMAIN is set to 4, PassportMainActivity is opened and this
 * screen finishes. Any other result shows the server's msg, and a reply that fails to parse shows
 * a connection-failure toast.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovex.entity.LoginEntity;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 *登录页面
 ***/
public class PassportLoginActivity extends Activity {
	private Button login_login;
	private EditText login_passnum;
	private EditText login_phone;
	private ProgressDialog progressDialog;
	private String sendPostStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		SysApplication.getInstance().addActivity(this);

		login_login = (Button) findViewById(R.id.login_login);
		login_passnum = (EditText) findViewById(R.id.login_passnum);
		login_phone = (EditText) findViewById(R.id.login_phone);

		login_login.setOnClickListener(click);

		// getParent() is the activity embedding this one, and the dialog is attached to that
		// context.
		progressDialog = new ProgressDialog(getParent());
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_login:
				// Checked on trimmed text, so whitespace-only input is refused. The passport
				// number is checked before the phone number.
				if ("".equals(login_passnum.getText().toString().trim())) {
					Toast.makeText(PassportLoginActivity.this, "请输入您的护照编号!",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(login_phone.getText().toString().trim())) {
					Toast.makeText(PassportLoginActivity.this, "请输入您的手机号码!",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.setMessage("正在登录,请稍后...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The keys use the server's passport.* form-field names.
							Map<String, String> param = new HashMap<String, String>();
							param.put(
									"passport.passportNum",
									login_passnum.getText().toString());
							param.put(
									"passport.phoneNum", login_phone.getText()
											.toString());
							sendPostStr = HttpUtil.http(MyConfig.HTTPURL + "/json/passport/clintLogin.action",
									param);
							System.out.println("********************sendPostStr: "
									+ sendPostStr);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}).start();
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {
					// The reply is expected to hold result and msg, plus passportId on success.
					JSONObject jsonObject = new JSONObject(sendPostStr);
					if("1".equals(jsonObject.getString("result"))){
						// The number and phone are read from the fields again when the reply
						// arrives, not as they were when the request was sent.
						LoginEntity entity = new LoginEntity(jsonObject.getString("passportId"),login_passnum.getText().toString(), login_phone.getText().toString());
						MyStatusEntity.getInstance().setLoginEntity(entity);
						Toast.makeText(PassportLoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						// The shared SHOWMAIN value is set before PassportMainActivity starts.
						MyConfig.SHOWMAIN = 4;
						Intent intent = new Intent(PassportLoginActivity.this, PassportMainActivity.class);  
				        startActivity(intent);
				        // Finishing removes the login screen from the back stack after a
				        // successful login.
				        finish();
					}else{
						Toast.makeText(PassportLoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					Toast.makeText(PassportLoginActivity.this, "连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		// Finishes first, then lets the default back handling run too.
		finish();
		super.onBackPressed();
		
	}
	
	/****
	 * 按下返回键时关闭本页面
	 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
	  // The event still goes on to super afterwards.
	  switch(keyCode){
	  	// The back key finishes this screen on key down.
	  	case KeyEvent.KEYCODE_BACK: finish();
	  	break;
	  }
	
	  return super.onKeyDown(keyCode, event);
	}
	
	
}
