/*
 * Shows the signed-in user's passport details on one tab. onCreate opens a blocking progress
 * dialog on the parent activity. A worker thread then posts the passport id held in MyStatusEntity
 * to the detail endpoint, downloads the photo when the reply names one, and posts message 1 to
 * handler. On the main thread, handler parses the stored reply, replaces the shared login entity
 * with one carrying the returned passport number, fills the text views and sizes the photo to the
 * screen width. initView runs before the thread starts because handler writes into the views it
 * looks up.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.entity.LoginEntity;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.MyTools;
import com.quavovex.tools.RemoteImageHelper;
import com.quavovex.tools.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportMyOneActivity extends Activity {

	private ProgressDialog progressDialog;
	private ImageView mypass_headphoto;
	private TextView mypass_passnum, mypass_name, mypass_type, mypass_idcard,
			mypass_studentid, mypass_passtatus, mypass_phone, mypass_email,
			mypass_qqnum, mypass_creatpoint, mypass_feestatus,
			mypass_printstatus, mypass_validdate;

	private RemoteImageHelper helper = new RemoteImageHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tab1);
		SysApplication.getInstance().addActivity(this);

		initView();
		// The dialog is built on getParent(), the activity hosting this one. It is shown here and
		// closed only by handler.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setMessage("正在查询护照信息...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The request runs off the main thread, and so does the photo's download. The reply goes
		// back through sendPostStr, which is written before message 1 is posted, so handler reads
		// it only after it is set; the photo goes with the message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("passport.passportId", MyStatusEntity.getInstance()
						.getLoginEntity().getPassportId());
				sendPostStr = HttpUtil.http(MyConfig.HTTPURL
						+ "/json/passport/detailPassportInfo.action", param);

				System.out.println("********************" + sendPostStr);
				Message msg = new Message();
				msg.what = 1;
				try {
					String photoPath = new JSONObject(sendPostStr).getString("photoPath");
					// The literal "nulls" and the empty string both count as no photo and leave
					// msg.obj null. A reply that is not JSON or has no photoPath is swallowed
					// here, so message 1 is still sent and the dialog still closes.
					if (!"nulls".equals(photoPath) && !"".equals(photoPath)) {
						msg.obj = MyTools.returnBitMap(MyConfig.HTTPURL + photoPath);
					}
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initView() {
		mypass_headphoto = (ImageView) findViewById(R.id.mypass_headphoto);
		mypass_passnum = (TextView) findViewById(R.id.mypass_passnum);
		mypass_name = (TextView) findViewById(R.id.mypass_name);
		mypass_type = (TextView) findViewById(R.id.mypass_type);
		mypass_idcard = (TextView) findViewById(R.id.mypass_idcard);
		mypass_studentid = (TextView) findViewById(R.id.mypass_studentid);
		mypass_passtatus = (TextView) findViewById(R.id.mypass_passtatus);
		mypass_phone = (TextView) findViewById(R.id.mypass_phone);
		mypass_email = (TextView) findViewById(R.id.mypass_email);
		mypass_qqnum = (TextView) findViewById(R.id.mypass_qqnum);
		mypass_creatpoint = (TextView) findViewById(R.id.mypass_creatpoint);
		mypass_feestatus = (TextView) findViewById(R.id.mypass_feestatus);
		mypass_printstatus = (TextView) findViewById(R.id.mypass_printstatus);
		mypass_validdate = (TextView) findViewById(R.id.mypass_validdate);
	}

	/**
	 * Holds the raw reply text. The worker thread assigns it and handler reads it. It stays empty
	 * until the request returns.
	 */
	private String sendPostStr = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is dismissed before parsing, so it closes even when the reply is not
				// valid JSON. Any parse error, missing key or missing photo leaves the remaining
				// fields unfilled and shows the connection toast.
				progressDialog.dismiss();
				try {

					JSONObject jsonObject = new JSONObject(sendPostStr);
					if ("1".equals(jsonObject.getString("result"))) {

						// Only the passport number changes in the shared login entity. The id and
						// phone are copied from the current entity, so later screens see the
						// number from this reply with the same id and phone.
						String passID = MyStatusEntity.getInstance()
								.getLoginEntity().getPassportId();
						String passPhone = MyStatusEntity.getInstance()
								.getLoginEntity().getPhone();
						LoginEntity entity = new LoginEntity(passID,
								jsonObject.getString("passportNum"), passPhone);
						MyStatusEntity.getInstance().setLoginEntity(entity);
						mypass_passnum.setText(jsonObject
								.getString("passportNum"));
						mypass_name.setText(jsonObject.getString("realName"));
						mypass_type.setText(jsonObject.getString("address"));
						mypass_idcard.setText(jsonObject.getString("IDCardNo"));
						mypass_studentid.setText(jsonObject
								.getString("IDNumber"));
						mypass_passtatus.setText(jsonObject
								.getString("passportState"));
						mypass_phone.setText(jsonObject.getString("phoneNum"));
						mypass_email.setText(jsonObject.getString("email"));
						mypass_qqnum.setText(jsonObject.getString("qqNum"));
						mypass_creatpoint.setText(jsonObject
								.getString("dealAgentPoint"));
						mypass_feestatus.setText(jsonObject
								.getString("feeState"));
						mypass_printstatus.setText(jsonObject
								.getString("printState"));
						mypass_validdate.setText(jsonObject
								.getString("validDate"));
						// 加载头像
						if (!"nulls".equals(jsonObject.getString("photoPath"))
								&& !"".equals(jsonObject.getString("photoPath"))) {
							// Reached only when photoPath is neither "nulls" nor empty. The worker
							// loaded the photo from the path appended to MyConfig.HTTPURL.
							Bitmap bitmap = (Bitmap) msg.obj;
							int width = getWindowManager().getDefaultDisplay()
									.getWidth();
							// Multiplying before dividing keeps integer precision. For example, a
							// 720-pixel screen and a photo 300 wide by 400 high give 720*400/300 =
							// 960, so the view becomes 720 by 960.
							int height = width * bitmap.getHeight()
									/ bitmap.getWidth();
							// Scale the photo to the screen width, keeping its aspect ratio
							LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mypass_headphoto
									.getLayoutParams();
							linearParams.width = width;
							linearParams.height = height;
							mypass_headphoto.setLayoutParams(linearParams);
							mypass_headphoto.setBackgroundDrawable(MyTools
									.getDrawableByBitmap(bitmap));

						}

					} else {
						// A result other than "1" shows the server's msg text and leaves every
						// field and the photo as the layout defined them.
						Toast.makeText(PassportMyOneActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(PassportMyOneActivity.this,
							"连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
