/*
 * Shows the detail page of one unit whose id arrives as the "id" intent extra. onCreate binds the
 * views, shows a progress dialog and starts a worker thread. The worker posts the id to the
 * UnitDetail action, keeps the raw response in sendPostStr and, when the first record has a
 * picture path, downloads that picture. It then sends message 1 to handler, which closes the
 * dialog, parses sendPostStr again and fills the text views and the image, sizing the image to the
 * screen width.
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

public class SearchTwoListDetailActivity extends Activity {
	
	private Button search_two_det_back;
	private TextView search_two_det_name;		//单位名字
	private TextView search_two_det_phone;		//单位电话
	private ImageView search_two_det_image;		//单位图片
	private TextView search_two_det_price;		//消费价格
	private TextView search_two_det_benefprice;	//优待价格
	private TextView search_two_det_tavelPrice;	//同行价格
	private TextView search_two_det_nobenefitTime;	//不优惠时间
	private TextView search_two_det_address;	//单位地址
	private TextView search_two_det_unitIntro;	//单位介绍
	private TextView search_two_det_trafficInfo;	//交通信息
	private TextView search_two_det_selfDrivingTip;	//自驾游提示
	private TextView search_two_det_remark;		//优待说明
	
	/**
	 * Read from the intent extra "id" in onCreate and sent as benefitUnitCondition.benefitUnitId;
	 * null if the extra is absent.
	 */
	private String id;							//单位id
	
	private ProgressDialog progressDialog;		//数据加载
	/**
	 * Written by the worker thread before it sends its message and read by handler after that
	 * message arrives; empty until then.
	 */
	private String sendPostStr="";				//网络请求返回值
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_two_detail);
		SysApplication.getInstance().addActivity(this); 
		
		search_two_det_back=(Button) findViewById(R.id.search_two_det_back);
		search_two_det_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search_two_det_image=(ImageView) findViewById(R.id.search_two_det_image);
		search_two_det_name=(TextView) findViewById(R.id.search_two_det_name);
		search_two_det_phone=(TextView) findViewById(R.id.search_two_det_phone);
		search_two_det_price=(TextView) findViewById(R.id.search_two_det_price);
		search_two_det_benefprice=(TextView) findViewById(R.id.search_two_det_benefprice);
		search_two_det_tavelPrice=(TextView) findViewById(R.id.search_two_det_tavelPrice);
		search_two_det_nobenefitTime=(TextView) findViewById(R.id.search_two_det_nobenefitTime);
		search_two_det_address=(TextView) findViewById(R.id.search_two_det_address);
		search_two_det_unitIntro=(TextView) findViewById(R.id.search_two_det_unitIntro);
		search_two_det_trafficInfo=(TextView) findViewById(R.id.search_two_det_trafficInfo);
		search_two_det_selfDrivingTip=(TextView) findViewById(R.id.search_two_det_selfDrivingTip);
		search_two_det_remark=(TextView) findViewById(R.id.search_two_det_remark);
		
		id=getIntent().getStringExtra("id");
		
		// The user can't dismiss the dialog; only handler's case 1 closes it, and it does so
		// before parsing so the dialog closes even when parsing fails.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在获取数据...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// The request runs on a worker thread. The response is handed over in sendPostStr, the
		// picture with the message, and the views are updated only in the handler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String, String> params=new HashMap<String, String>();
				params.put("benefitUnitCondition.benefitUnitId", id);
				sendPostStr=HttpUtil.http(MyConfig.HTTPURL+"/json/benefitUnit/UnitDetail.action", params);
				Message msg=new Message();
				msg.what=1;
				try {
					// Only the first element of the response array is used; if the response isn't
					// a JSON array or lacks picturePath, the exception is swallowed and the
					// message goes out with a null obj.
					String picturePath=new JSONArray(sendPostStr).getJSONObject(0).getString("picturePath");
					// Same test as in handler, so handler's else branch is the only one that reads
					// msg.obj.
					if(!"nulls".equals(picturePath) && !"".equals(picturePath)){
						msg.obj=MyTools.returnBitMap(MyConfig.HTTPURL+picturePath);
					}
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
		}}).start();
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Created while onCreate runs, so handleMessage runs on that same main thread where the views
	 * may be changed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				try {
					// A parse failure or missing key is caught below and printed; fields set
					// before the failure keep their new text, the rest keep their layout values.
					JSONArray jsonArray=new JSONArray(sendPostStr);
					JSONObject jObject=jsonArray.getJSONObject(0);
					search_two_det_name.setText(jObject.getString("benefitUnitName"));
					search_two_det_phone.setText(jObject.getString("unitTel"));
					search_two_det_price.setText(jObject.getString("price"));
					search_two_det_benefprice.setText(jObject.getString("benefitPrice"));
					search_two_det_tavelPrice.setText(jObject.getString("togetherTavelPrice"));
					search_two_det_nobenefitTime.setText(jObject.getString("nobenefitTime"));
					search_two_det_address.setText(jObject.getString("address"));
					search_two_det_unitIntro.setText(jObject.getString("unitIntro"));
					search_two_det_trafficInfo.setText(jObject.getString("trafficInfo"));
					search_two_det_selfDrivingTip.setText(jObject.getString("selfDrivingTip"));
					search_two_det_remark.setText(jObject.getString("remark"));
					
					int image_width=SearchTwoListDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					// Default height keeps a 640:350 ratio to the screen width, e.g. 720*350/640 =
					// 393 after integer division.
					int image_height=image_width*350/640;
					if("nulls".equals(jObject.getString("picturePath")) || "".equals(jObject.getString("picturePath"))){
						image_height=image_width*350/640;
						search_two_det_image.setBackgroundResource(R.drawable.activity_top_image);
					}else{
						// The worker loaded it from the path appended to HTTPURL.
						Bitmap bitmap=(Bitmap) msg.obj;
						System.out.println("*********** "+bitmap.getWidth());
						System.out.println("*********** "+bitmap.getHeight());
						// Scales the picture's own aspect ratio to the screen width: a 640x480
						// bitmap on a 720-pixel screen gives 720*480/640 = 540.
						image_height=image_width*bitmap.getHeight()/bitmap.getWidth();
						search_two_det_image.setBackgroundDrawable(MyTools.getDrawableByBitmap(bitmap));
					}
					// The cast expects the image's parent to be a LinearLayout; the width and
					// height set here replace those from the layout file.
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) search_two_det_image.getLayoutParams();
					layoutParams.width=image_width;
					layoutParams.height=image_height;
					search_two_det_image.setLayoutParams(layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
}
