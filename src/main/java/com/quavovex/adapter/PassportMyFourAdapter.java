/*
 * Binds PassportOperaEntity records to recycled rows of my_tab4_list, showing for each the agent
 * point name, the operation time and the operation mode. Each row's three TextViews are looked up
 * once when the row is inflated and kept in a ViewHolder set as its tag.
 */
package com.quavovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovex.activity.R;
import com.quavovex.entity.PassportOperaEntity;

import java.util.ArrayList;
import java.util.List;

public class PassportMyFourAdapter extends BaseAdapter{
	private Context context;
	private List<PassportOperaEntity> entity=new ArrayList<PassportOperaEntity>();//实体类对象
	String infoString;
	public PassportMyFourAdapter(Context context,List<PassportOperaEntity> entity){
		this.context=context;
		this.entity=entity;
	}
	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the PassportOperaEntity, so callers must index the list
		// themselves.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_tab4_list, null);
			holder = new ViewHolder();
			holder.scenicName = (TextView) convertView.findViewById(R.id.textView_pass_sic4_name);
			holder.passTicTime= (TextView) convertView.findViewById(R.id.textView_pass_tic4_time);
			holder.openmode= (TextView) convertView.findViewById(R.id.textView_pass_tic4_openmode);
			convertView.setTag(holder);		//返回的View对象(convertView)和一个Model之间建立一个关联			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 给控件赋值
		holder.scenicName.setText(entity.get(position).getAgentPointName());
		holder.passTicTime.setText(entity.get(position).getOperTime());
		holder.openmode.setText(entity.get(position).getOperMode());
		return convertView;
	}

	
	static class ViewHolder {
		TextView scenicName;// 景点名
		TextView passTicTime;// 一票通时间
		TextView openmode;// 操作方式
	}
}
