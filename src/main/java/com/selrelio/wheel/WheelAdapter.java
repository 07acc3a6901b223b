package com.selrelio.wheel;

/**
 * 接口，
 * 为滚轮提供显示的数据
 *
 */
public interface WheelAdapter {

    /**
     * 返回显示条目的总数
     */
	int getItemsCount();
	
	/**
     * 返回选择项的值
	 */
	String getItem(int index);
	
	/**
     * 返回项目显示的最大长度
	 */
	int getMaximumLength();
}
