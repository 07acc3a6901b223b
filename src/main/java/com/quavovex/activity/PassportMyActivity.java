/*
 * Builds the passport screen as a tab host whose three tabs each run a whole activity inside this
 * group. Titles and indicators are made by PassportSearchActivity.addTab.
 */
package com.quavovex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.quavovex.tools.SysApplication;

/**
 * 我的护照: the passport's information, usage records and operation records as tabs, embedded
 * like those of PassportSearchActivity.
 */
public class PassportMyActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_my_passport);
		SysApplication.getInstance().addActivity(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost2);
		// setup with the local activity manager must come before any addTab, because tabs whose
		// content is an intent are started through that manager.
		tabHost.setup(getLocalActivityManager());
		PassportSearchActivity.addTab(tabHost, "护照信息", new Intent(this, PassportMyOneActivity.class));
		PassportSearchActivity.addTab(tabHost, "使用记录", new Intent(this, PassportMyThreeActivity.class));
		PassportSearchActivity.addTab(tabHost, "操作记录", new Intent(this, PassportMyFourActivity.class));
	}
}
