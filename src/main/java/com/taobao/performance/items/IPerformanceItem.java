/*
 * A monitoring tab's lifecycle: the shown implementations need `createView` first, then clear
 * data, follow activity changes, write reports and export JSON.
 */
package com.taobao.performance.items;

import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;

import java.io.IOException;
import java.util.Map;

import javax.swing.JTabbedPane;

public interface IPerformanceItem {
	public void createView(JTabbedPane pane);
	public void onReport(Report r) throws IOException;
	public void clearData(boolean c);
	public void onActivityChanged(String activityName);
	void onExport(Map<String, ReportJson> arr);
	
}
