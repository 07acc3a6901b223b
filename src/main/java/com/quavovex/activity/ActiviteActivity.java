/*
 * Shows a paged list of activities fetched from the server, where the first entry of each response
 * fills a top banner and the remaining entries are appended to the list. getInfo shows a progress
 * dialog and starts a worker thread, which requests a page, parses the JSON, loads the banner
 * picture and posts the page's rows to the handler. The handler runs on the main thread; it
 * appends the rows, fills and sizes the banner, then either installs the adapter or only refreshes
 * it, depending on listOnclickStatus. The worker writes objectTopInfo, bitmapTopInfo and
 * pageCount, and the handler reads them only after the message arrives. Tapping a row or the
 * banner opens ActiviteDetailActivity with that entry's id.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovex.adapter.ActiviteAdapter;
import com.quavovex.entity.ActiviteEntity;
import com.quavovex.tools.CustomListView;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyTools;
import com.quavovex.tools.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiviteActivity extends Activity {
	
	private CustomListView listView;
	/**
	 * Holds the rows of every page loaded so far. Nothing here clears it, so each response is
	 * appended after the earlier ones.
	 */
	private List<ActiviteEntity> list = new ArrayList<ActiviteEntity>();
	private ActiviteAdapter adapter;
	private RelativeLayout activite_topimg;
	private TextView activite_topid;
	private TextView activite_toptitle;
	/**
	 * Overwritten by each response, so the banner always reflects the first entry of the latest
	 * page.
	 */
	private JSONObject objectTopInfo;
	/** The banner entry's picture, loaded by the worker; null when it has none. */
	private Bitmap bitmapTopInfo;
	private ProgressDialog progressDialog;
	/**
	 * totalPages from the last response that parsed. It stays 0 until then, which keeps the
	 * load-more check false.
	 */
	private int pageCount;
	private String sendPostStr = "";
	/**
	 * The page last requested, counted from 1. For example, with pageCount 3, loads request pages
	 * 2 and then 3, and after that only close the footer.
	 */
	private int pageCountNow = 1;

	/**
	 * Picks how the handler attaches new rows. 0 builds and sets an adapter, 1 does the same and
	 * also ends a pull refresh, and 2 only notifies the existing adapter and ends the load-more
	 * footer.
	 */
	private int listOnclickStatus = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activite);	
		SysApplication.getInstance().addActivity(this);
		
		// getParent() is the activity embedding this one, and the dialog is attached to that
		// context.
		progressDialog = new ProgressDialog(this.getParent());
		
		activite_topimg = (RelativeLayout) findViewById(R.id.activite_topimg);
		activite_topid = (TextView) findViewById(R.id.activite_topid);
		activite_toptitle = (TextView) findViewById(R.id.activite_toptitle);
		
		listView = (CustomListView) findViewById(R.id.activite_listView);
		// The first request sends empty page strings, and pageCountNow stays 1 to stand for it.
		getInfo("", "");

		listView.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				Log.e("", "onLoad*****加载更多");
				// When the last page is already shown, or no page count came, nothing is fetched
				// and only the load-more footer is closed. A single-page result never advances.
				if (pageCountNow < pageCount) {
					pageCountNow = pageCountNow + 1;
					getInfo(String.valueOf(pageCountNow),
							String.valueOf(pageCount));
				} else {
					adapter.notifyDataSetChanged();
					listView.onLoadComplete();
				}

				// Set on both branches so that the next handler message notifies the adapter
				// created by the first load instead of building a new one.
				listOnclickStatus = 2;
			}

		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The id comes from the clicked row's view, not from looking list up by position.
				TextView id2 = (TextView) view
						.findViewById(R.id.activite_list_id);
				Intent intent = new Intent(ActiviteActivity.this, ActiviteDetailActivity.class);
				intent.putExtra("id", id2.getText().toString());
				startActivity(intent);
			}

		});
		
		activite_topimg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Opens detail only once activite_topid holds text, which the handler sets from
				// the banner entry.
				TextView id = (TextView) findViewById(R.id.activite_topid);
				if(!"".equals(id.getText().toString()) && id.getText().toString() != null ){
					Intent intent = new Intent(ActiviteActivity.this, ActiviteDetailActivity.class);
					intent.putExtra("id", id.getText().toString());
					startActivity(intent);
				}
			}

		});
	}
	
	
	/**
	 * Both arguments go to the server as strings. Every call shows the blocking dialog, and only
	 * the handler's message dismisses it.
	 */
	private void getInfo(final String currentPage, final String totalPages) {
		progressDialog.setMessage("正在获取数据...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("currentPage", currentPage);
				params.put("totalPages", totalPages);

				sendPostStr = HttpUtil
						.http(MyConfig.HTTPURL + "/json/activity/listAcivity.action", params);
				// The page's rows go to the list on the main thread, where the adapter reads it.
				List<ActiviteEntity> page = new ArrayList<ActiviteEntity>();
				try {
					// Expects an array whose first object holds listActivity and totalPages. Any
					// failure is caught, and the rows parsed so far are still sent, so the dialog
					// is always dismissed.
					JSONArray array = new JSONArray(sendPostStr);
					JSONObject object = array.getJSONObject(0);
					JSONArray arr = object.getJSONArray("listActivity");
          
					// the first entry is shown as the top banner, the rest go into the list
					objectTopInfo = arr.getJSONObject(0);
					String image = objectTopInfo.getString("imagePath");
					// The picture is fetched here, off the main thread, so the handler only has to
					// draw it.
					bitmapTopInfo = !"".equals(image) && !"暂无".equals(image) ? MyTools.returnBitMap(MyConfig.HTTPURL + image) : null;
					pageCount = object.getInt("totalPages");
					// Starts at 1 because index 0 is the banner. For example, 11 entries give 10
					// rows.
					for(int i = 1 ;i< arr.length() ; i ++ ){
						JSONObject o = arr.getJSONObject(i);
						ActiviteEntity entity = new ActiviteEntity(o.getString("activityId"),
								o.getString("activityName"),o.getString("avtivityTime"),
								o.getString("address"),o.getString("hotline"),o.getString("imagePath"));
						page.add(entity);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = page;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				list.addAll((List<ActiviteEntity>) msg.obj);
				try{
					activite_topid.setText(objectTopInfo.getString("activityId"));
					activite_toptitle.setText(objectTopInfo.getString("activityName"));
					String image = objectTopInfo.getString("imagePath");
					// Screen width in pixels. The banner is stretched to this width, and only its
					// height is computed.
					int width = ActiviteActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					int height = 0;
					Bitmap bit ;
					if(!"".equals(image)&&!"暂无".equals(image) && image != null){
					    bit= bitmapTopInfo;
						System.out.println("*********** " + bit.getWidth());
						System.out.println("*********** " + bit.getHeight());
						
						// Keeps the picture's aspect ratio, multiplying before dividing to limit
						// integer truncation. For example, a 640×350 picture on a 720-wide screen
						// gives 350*720/640 = 393.
						height = bit.getHeight() * width / bit.getWidth();
						activite_topimg.setBackgroundDrawable(MyTools.getDrawableByBitmap(bit));
					}else{
						// Without a picture, the default drawable gets a fixed 640:350 ratio. For
						// example, width 1080 gives 590.
						height = width * 350 / 640;
						activite_topimg.setBackgroundResource(R.drawable.activity_top_image);
					}
					
					// The cast requires the banner's parent to be a LinearLayout; any exception in
					// this block is swallowed, leaving the banner as it was.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activite_topimg.getLayoutParams();
					params.width = width;
					params.height = height;
					activite_topimg.setLayoutParams(params);
					
				}catch(Exception e){}
               
       try {
				
				if (listOnclickStatus == 0) {

					adapter = new ActiviteAdapter(ActiviteActivity.this,
							listView, list);
					listView.setAdapter(adapter);

					adapter.notifyDataSetChanged();
				} else if (1 == listOnclickStatus) {
					adapter = new ActiviteAdapter(ActiviteActivity.this,
							listView, list);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else if (2 == listOnclickStatus) {

					// Load-more only refreshes the adapter that the first load already set over
					// the same list.
					adapter.notifyDataSetChanged();
					listView.onLoadComplete();
				}
				
			} catch (Exception e) {

			}
				
				break;
			default:
				break;
			}
		};
	};
	
}
