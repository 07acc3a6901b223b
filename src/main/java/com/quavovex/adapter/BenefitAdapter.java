/*
 * Feeds a ListView with rows for BenefitEntity items and loads each row's picture through a
 * SyncImageLoader. getView inflates a fresh row every time, fills its text from the entity and
 * tags it with its position, which the loader callbacks use to find the row again. A scroll
 * listener installed by the constructor calls lock while the list moves and, when it comes to
 * rest, passes the visible range to setLoadLimit before calling unlock.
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
import com.quavovex.entity.BenefitEntity;
import com.quavovex.tools.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BenefitAdapter extends BaseAdapter{

	private Context context;
	private ListView listView=null;
	private List<BenefitEntity> benefitList=new ArrayList<BenefitEntity>();
	private SyncImageLoader syncImageLoader;
	
	
	public BenefitAdapter(Context context,ListView listView,List<BenefitEntity> benefitList){
		this.context=context;
		this.listView=listView;
		this.benefitList=benefitList;
		syncImageLoader = new SyncImageLoader();
		// Replaces any scroll listener already on listView; the adapter must be built with the
		// same ListView it is attached to, or the tag lookups in the callbacks search the wrong
		// list.
		this.listView.setOnScrollListener(onScrollListener);
	}
	
	@Override
	public int getCount() {
		return benefitList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the BenefitEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.search_two_list_item, null);
		ViewHolder holder = new ViewHolder();
		
		holder.benefit_list_img=(ImageView) view.findViewById(R.id.benefit_list_img);
		holder.benefit_list_id=(TextView) view.findViewById(R.id.benefit_list_id);
		holder.benefit_list_name=(TextView) view.findViewById(R.id.benefit_list_name);
		holder.benefit_list_price=(TextView) view.findViewById(R.id.benefit_list_price);
		holder.benefit_list_address=(TextView) view.findViewById(R.id.benefit_list_address);
		holder.benefit_list_area=(TextView) view.findViewById(R.id.benefit_list_area);
		holder.benefit_list_distance=(TextView) view.findViewById(R.id.benefit_list_distance);
		
		// Integer tag matched by findViewWithTag in imageLoadListener; since rows aren't reused,
		// each new row gets the tag of the position it shows.
		view.setTag(position);
		
		holder.benefit_list_id.setText(benefitList.get(position).getBenefitUnitId());
		holder.benefit_list_name.setText(benefitList.get(position).getBenefitUnitName());
		holder.benefit_list_price.setText(benefitList.get(position).getPrice());
		holder.benefit_list_address.setText(benefitList.get(position).getAddress());
		holder.benefit_list_area.setText(benefitList.get(position).getAreaName());
		holder.benefit_list_distance.setText(benefitList.get(position).getDistance()+"公里");
		
		// The picture path goes to the loader as the full URL with no prefix; "暂无", the empty
		// string and "null" show ic_launcher instead of loading.
		String imageUrl=benefitList.get(position).getPicturePath();
		if("暂无".equals(imageUrl) || "".equals(imageUrl) || "null".equals(imageUrl)){
			holder.benefit_list_img.setBackgroundResource(R.drawable.ic_launcher);
		}else{
			syncImageLoader.loadImage(position, imageUrl, imageLoadListener);
		}
		
		return view;
	}

	static class ViewHolder {
		ImageView benefit_list_img;			//优待单位缩略图
		TextView benefit_list_id;			//优待单位id
		TextView benefit_list_name;			//优待单位名字
		TextView benefit_list_price;		//优待单位价格
		TextView benefit_list_address;		//优待单位地址
		TextView benefit_list_area;			//优待单位镇域
		TextView benefit_list_distance;		//优待单位距离
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// t is the position given to loadImage; if no current row has that tag, the result is
			// discarded.
			View view = listView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.benefit_list_img);
				iv.setBackgroundDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			View view = listView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.benefit_list_img);
				iv.setBackgroundResource(R.drawable.ic_launcher);
			}

		}

	};
	
	/**
	 * end is clamped to the last index: with 8 items and a last visible position of 8, end becomes
	 * 7; on an empty list it becomes -1.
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
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

}
