/*
 * Builds the search screen as a tab host whose two tabs each run a full activity inside this
 * group. The static addTab makes a tab's indicator from the tabwidget layout and is shared with
 * the passport screen.
 */
package com.quavovex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavovex.tools.SysApplication;

/**
 * 查询: the agent point search and the benefit unit search as tabs, embedded through the local
 * activity manager, so that a tab's getParent() is this screen.
 */
public class PassportSearchActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		SysApplication.getInstance().addActivity(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab(tabHost, "代办点查询", new Intent(this, PassportSearchTabOneActivity.class));
		addTab(tabHost, "优惠单位查询", new Intent(this, PassportSearchTabTwoActivity.class));
	}

	/** Adds a tab, titled in a tabwidget view, that embeds the intent's activity. */
	static void addTab(TabHost tabHost, String title, Intent intent) {
		// Inflated with no parent, so the indicator's own root layout parameters are dropped and
		// the tab widget sizes it.
		View indicator = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tabwidget, null);
		((TextView) indicator.findViewById(R.id.tv_title)).setText(title);
		// The intent must name a component, or getComponent() is null and this throws. The tag is
		// the full class name, and TabHost also uses the tag as the id under which the local
		// activity manager keeps the embedded activity.
		tabHost.addTab(tabHost.newTabSpec(intent.getComponent().getClassName())
				.setIndicator(indicator).setContent(intent));
	}
}
