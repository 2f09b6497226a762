/*
 * Supplies empty activity-change and export hooks, so subclasses override only those they need.
 */
package com.taobao.performance.items;

import com.taobao.performance.helpers.ReportJson;

import java.util.Map;

public abstract class PerformanceItemBase implements IPerformanceItem{

	@Override
	public void onActivityChanged(String activityName) {
		
	}

	@Override
	public void onExport(Map<String, ReportJson> reports) {

	}

}
