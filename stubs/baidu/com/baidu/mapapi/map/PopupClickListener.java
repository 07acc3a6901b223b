// Stand-in for the Baidu map SDK (not served by any registry here).
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
