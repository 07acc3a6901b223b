/*
 * Binds AgentEntity items to recycled list rows showing name, address, area and distance in
 * kilometres, with a phone button that dials the agent. Rows are reused through convertView, and
 * their child views are cached in a ViewHolder stored as the row's tag.
 */
package com.quavovex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovex.activity.R;
import com.quavovex.entity.AgentEntity;

import java.util.ArrayList;
import java.util.List;

public class AgentAdapter extends BaseAdapter{
	private Context context;
	private List<AgentEntity> agentList=new ArrayList<AgentEntity>();
	String infoString;
	public AgentAdapter(Context context,List<AgentEntity> agentList){
		this.context=context;
		this.agentList=agentList;
	}
	@Override
	public int getCount() {
		return agentList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.search_one_list_item, null);
			holder = new ViewHolder();
			holder.agnet_list_name = (TextView) convertView.findViewById(R.id.agnet_list_name);//门市名
			holder.agnet_list_address= (TextView) convertView.findViewById(R.id.agnet_list_address);//地址名
			holder.agnet_list_area= (TextView) convertView.findViewById(R.id.agnet_list_area);//镇域名
			holder.agnet_list_distance= (TextView) convertView.findViewById(R.id.agnet_list_distance);//距离
			holder.agnet_list_phone=(ImageButton)convertView.findViewById(R.id.agnet_list_phone);
			convertView.setTag(holder);		//返回的View对象(convertView)和一个Model之间建立一个关联			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 给控件赋值
		holder.agnet_list_name.setText(agentList.get(position).getAgentPointName());
		holder.agnet_list_address.setText(agentList.get(position).getAddress());
		holder.agnet_list_area.setText(agentList.get(position).getAreaName());
		// getDistance() is joined to the unit 公里 (kilometres) as is, with no formatting.
		holder.agnet_list_distance.setText(agentList.get(position).getDistance()+"公里");
		// A new listener is set on every bind, so a recycled row's button always reads the
		// position it currently shows, not the one it was first created for.
		holder.agnet_list_phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty phone string shows a toast instead of dialing; ACTION_CALL places the
				// call directly and needs the CALL_PHONE permission.
				if("".equals(agentList.get(position).getPhone())){
					Toast.makeText(context, "此代办点暂无电话!", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+agentList.get(position).getPhone()));
					context.startActivity(intent);
				}
			}});
		return convertView;
	}

	
	static class ViewHolder {
		TextView agnet_list_name;	//代办点名字
		TextView agnet_list_address;//地址
		TextView agnet_list_area;   //镇域
		TextView agnet_list_distance;//距离
		ImageButton agnet_list_phone;//电话
	}
}
