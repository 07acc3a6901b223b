/*
 * Feeds a ListView with activity rows built from ActiviteEntity items and loads each row's
 * thumbnail through a SyncImageLoader. Every getView call inflates a new row and tags it with its
 * position; the loader's callbacks look the row up again by that tag, so a result for a position
 * with no current row is dropped. The constructor installs the adapter's own scroll listener on
 * the list, which calls lock while the list moves and, once it settles, passes the visible range
 * to the loader and calls unlock.
 */
package com.quavovex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovex.activity.R;
import com.quavovex.entity.ActiviteEntity;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActiviteAdapter extends BaseAdapter{

	private Context context;
	private ListView listView=null;
	private List<ActiviteEntity> list=new ArrayList<ActiviteEntity>();
	private SyncImageLoader syncImageLoader;
	
	public ActiviteAdapter(Context context,ListView listView,List<ActiviteEntity> list){
		this.context=context;
		this.listView=listView;
		this.list=list;
		syncImageLoader = new SyncImageLoader();
		this.listView.setOnScrollListener(onScrollListener);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the entity; callers needing the data must index their own
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activite_list, null);
		ViewHolder holder = new ViewHolder();
		
		holder.activite_list_id=(TextView) view.findViewById(R.id.activite_list_id);
		holder.activite_list_image=(ImageView) view.findViewById(R.id.activite_list_image);
		holder.activite_list_title=(TextView) view.findViewById(R.id.activite_list_title);
		holder.activite_list_date=(TextView) view.findViewById(R.id.activite_list_date);
		holder.activite_list_hotline=(TextView) view.findViewById(R.id.activite_list_hotline);
		
		
		// The Integer tag is what findViewWithTag matches in the image callbacks; convertView is
		// never reused here, so each new row carries the position it shows.
		view.setTag(position);
		
		try {
			holder.activite_list_id.setText(list.get(position).getActivityId());
			holder.activite_list_title.setText(list.get(position).getActivityName());
			holder.activite_list_date.setText("活动日期:"+list.get(position).getActivityTime());
			holder.activite_list_hotline.setText("咨询热线:"+list.get(position).getHotline());
			
			// The URL is HTTPURL plus the entity's path; paths equal to "暂无", the empty string or
			// "null" skip the load and show ic_launcher instead.
			String imageUrl=MyConfig.HTTPURL+list.get(position).getImagePath();
			if("暂无".equals(list.get(position).getImagePath())||"".equals(list.get(position).getImagePath())||"null".equals(list.get(position).getImagePath())){
				holder.activite_list_image.setBackgroundResource(R.drawable.ic_launcher);
			}else{
				syncImageLoader.loadImage(position, imageUrl, imageLoadListener);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

	static class ViewHolder {
		TextView activite_list_id;		//活动的ID
		ImageView activite_list_image;	//活动缩略图
		TextView activite_list_title;	//活动标题
		TextView activite_list_date;	//活动日期
		TextView activite_list_hotline;	//咨询热线
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// t is the position given to loadImage; a null view means no current row has that tag,
			// and the drawable is ignored.
			View view = listView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.activite_list_image);
				iv.setBackgroundDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			View view = listView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.activite_list_image);
				iv.setBackgroundResource(R.drawable.ic_launcher);
			}

		}

	};
	
	/**
	 * Clamps end to the last index: with 10 items and a last visible position of 10, end becomes
	 * 9. setLoadLimit runs before unlock so the new range is in place when unlock is called.
	 */
	public void loadImage() {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

}
