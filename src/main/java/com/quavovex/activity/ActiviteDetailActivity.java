/*
 * Shows the details of one activity whose id arrives in the intent extra "id". onCreate binds the
 * views, shows a blocking dialog and starts a worker that requests the detail, keeps the raw
 * response in sendPostStr and, when a picture path is present, loads the bitmap into the message.
 * The handler on the main thread dismisses the dialog, parses sendPostStr again, fills the text
 * views and sizes the image to the screen width. The response is an array whose first object holds
 * an "activity" value that is itself a JSON string, so it is parsed twice.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyTools;
import com.quavovex.tools.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiviteDetailActivity extends Activity {
	
	private Button activite_det_back;
	private TextView activite_det_name;
	private TextView activite_det_date;
	private TextView activite_det_hotline;
	private TextView activite_det_sponsor;
	private TextView activite_det_organizer;
	private TextView activite_det_info;
	private TextView activite_det_address;
	private TextView activite_det_busline;
	private ImageView activite_det_image;
	/**
	 * Set from the intent before the worker starts, and sent as activityId.
	 */
	private String id;
	private ProgressDialog progressDialog;
	private String sendPostStr = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activite_detail);
		SysApplication.getInstance().addActivity(this);
		
		activite_det_back = (Button) findViewById(R.id.activite_det_back);
		activite_det_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		activite_det_image = (ImageView) findViewById(R.id.activite_det_image);
		activite_det_name = (TextView) findViewById(R.id.activite_det_name);
		activite_det_date = (TextView) findViewById(R.id.activite_det_date);
		activite_det_hotline = (TextView) findViewById(R.id.activite_det_hotline);
		activite_det_sponsor = (TextView) findViewById(R.id.activite_det_sponsor);
		activite_det_organizer = (TextView) findViewById(R.id.activite_det_organizer);
		activite_det_info = (TextView) findViewById(R.id.activite_det_info);
		activite_det_address = (TextView) findViewById(R.id.activite_det_address);
		activite_det_busline = (TextView) findViewById(R.id.activite_det_busline);
		
		id = getIntent().getStringExtra("id");
		
		// Unlike the list screen, this dialog uses this activity as its context.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取数据...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		new Thread(new Runnable() {
			
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("activityId", id);

				// The raw response is kept in a field and parsed later on the main thread by the
				// handler; the picture is loaded here and goes with the message.
				sendPostStr = HttpUtil
						.http(MyConfig.HTTPURL + "/json/activity/detailAcivity.action", params);
				
				Message msg = new Message();
				msg.what = 1;
				try {
					// The "activity" value is a string containing JSON, so it gets a second
					// JSONObject parse. If parsing fails or there is no picture, msg.obj stays
					// null, but the message is still sent so the dialog closes.
					String picturePath = new JSONObject(new JSONArray(sendPostStr).getJSONObject(0)
							.getString("activity")).getString("picturePath");
					if(!"nulls".equals(picturePath) && !"".equals(picturePath)){
						msg.obj = MyTools.returnBitMap(MyConfig.HTTPURL+picturePath);
					}
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try{
					JSONArray array = new JSONArray(sendPostStr);
					JSONObject object = array.getJSONObject(0);
					// Same nested parse as in the worker, now done on the main thread to read the
					// text fields.
					JSONObject activity = new JSONObject(object.getString("activity"));
					
					activite_det_name.setText(activity.getString("activityName"));
					activite_det_date.setText(activity.getString("activityTime"));
					activite_det_hotline.setText(activity.getString("hotline"));
					activite_det_sponsor.setText(activity.getString("sponsor"));
					activite_det_organizer.setText(activity.getString("organizer"));
					activite_det_info.setText(activity.getString("activityContent"));
					activite_det_address.setText(activity.getString("activityAddress"));
					activite_det_busline.setText(activity.getString("busline"));
					// Screen width in pixels. The image takes the full width, and only its height
					// is derived.
					int width = ActiviteDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					int height ;
					Bitmap bit ;
					// "nulls" and an empty path both mean no picture. Any other value was appended
					// to HTTPURL and loaded by the worker.
					if(!"nulls".equals(activity.getString("picturePath")) && !"".equals(activity.getString("picturePath"))){
					    bit= (Bitmap) msg.obj;
						System.out.println("*********** " + bit.getWidth());
						System.out.println("*********** " + bit.getHeight());
						
						// Keeps the picture's aspect ratio. For example, an 800×600 picture on a
						// 480-wide screen gives 600*480/800 = 360.
						height = bit.getHeight() * width / bit.getWidth();
						activite_det_image.setBackgroundDrawable(MyTools.getDrawableByBitmap(bit));
					}else{
						// Fallback ratio 640:350. For example, width 720 gives 393 after integer
						// division.
						height = width * 350 / 640;
						activite_det_image.setBackgroundResource(R.drawable.activity_top_image);
					}
					
					// The cast requires the image's parent to be a LinearLayout; exceptions here
					// are only printed, and the texts set above remain.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activite_det_image.getLayoutParams();
					params.width = width;
					params.height = height;
					activite_det_image.setLayoutParams(params);
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onBackPressed() {
		// Closes this screen directly rather than deferring to the default back handling.
		finish();
	}
}
