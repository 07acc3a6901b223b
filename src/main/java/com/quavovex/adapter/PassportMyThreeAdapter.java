/*
 * Binds PassportUseEntity records to recycled rows of my_tab3_list, showing a name, a use time and
 * two counts per entry. View lookups happen only when a row is first inflated; reused rows get
 * their ViewHolder back from the tag.
 */
package com.quavovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovex.activity.R;
import com.quavovex.entity.PassportUseEntity;

import java.util.ArrayList;
import java.util.List;

public class PassportMyThreeAdapter extends BaseAdapter{
	private Context context;
	private List<PassportUseEntity> entity=new ArrayList<PassportUseEntity>();//实体类对象
	String infoString;
	/**
	 * The list is kept by reference, not copied, so the caller's later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public PassportMyThreeAdapter(Context context,List<PassportUseEntity> myPassports){
		this.context=context;
		this.entity=myPassports;
	}
	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder=null;
		
		// 在一个页面中定义ViewHolder，对该类进行实例化
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_tab3_list, null);
			holder = new ViewHolder();
			holder.scenicName = (TextView) convertView.findViewById(R.id.textView_pass_sic_name);
			holder.passTicTime= (TextView) convertView.findViewById(R.id.textView_pass_tic_time);
			holder.passTicNum= (TextView) convertView.findViewById(R.id.textView_tic_num);
			holder.passTicPerNum= (TextView) convertView.findViewById(R.id.textView_pre_num);
			convertView.setTag(holder);		//返回的View对象(convertView)和一个Model之间建立一个关联			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 给控件赋值
		holder.scenicName.setText(entity.get(position).getMyPassName());
		holder.passTicTime.setText(entity.get(position).getMyPassUseTime());
		holder.passTicNum.setText(entity.get(position).getMyPassCount());
		holder.passTicPerNum.setText(entity.get(position).getMyPassGoCount());
		return convertView;
	}

	
	static class ViewHolder {
		TextView scenicName;// 景点名
		TextView passTicTime;// 一票通时间
		TextView passTicNum;// 一票通总次数
		TextView passTicPerNum;//一票通人次总数
	}

}
