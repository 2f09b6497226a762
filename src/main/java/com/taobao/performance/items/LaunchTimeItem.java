/*
 * Shows launch records in a table tab and fills export reports with each activity's load time and
 * seven launch sections. createView builds the table and starts a LaunchTime whose listener feeds
 * every ActivityValue into both loadTime and the table model. onActivityChanged narrows the table
 * and clearData(true) empties it. onExport reads loadTime and the section map held by _launchTime,
 * so createView must have run before any export.
 */
package com.taobao.performance.items;

import com.taobao.performance.ActivityLoadTime;
import com.taobao.performance.ActivityValue;
import com.taobao.performance.LaunchSection;
import com.taobao.performance.LaunchTableModel;
import com.taobao.performance.LaunchTime;
import com.taobao.performance.LogcatHandler;
import com.taobao.performance.helpers.FileHelper;
import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class LaunchTimeItem extends PerformanceItemBase {
	/**
	 * Created in createView; onExport calls into it, so it must not be used before the view
	 * exists.
	 */
	private LaunchTime _launchTime;
	private FileHelper file = new FileHelper();
	private ActivityLoadTime loadTime = new ActivityLoadTime();
	/**
	 * Replaced with the map from _launchTime each time onExport looks up a key.
	 */
	public Map<String, LaunchSection> lauSec = new HashMap<String, LaunchSection>();
	private LaunchTableModel launchTableModel = new LaunchTableModel();

	@Override
	public void createView(javax.swing.JTabbedPane tabs) {
		tabs.addTab("启动时间", null, new JScrollPane(new JTable(launchTableModel)), null);
		_launchTime = new LaunchTime(
				new LogcatHandler.LogcatValueListener() {

					@Override
					public void onLogcat(final ActivityValue msg) {
						// Both updates are queued on the Swing event thread, so the table model
						// changes on the thread that paints it, in the order values arrive.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// msg is final so this Runnable can capture it.
								loadTime.addActivityValue(msg.activityName,
										msg.value);
								launchTableModel.addLaunchInfo(msg);
							}
						});
					}
				}
				);

		// Started only after the listener is wired, so no value arrives before the model exists.
		_launchTime.start();

	}

	/**
	 * Nothing goes into the Word report; launch data leaves only through onExport.
	 */
	@Override
	public void onReport(Report r) throws IOException {

	}

	@Override
	public void clearData(boolean c) {
		// An activity switch keeps the rows and relies on the filter.
		if (c) {
			launchTableModel.clear();
		}
	}

	@Override
	public void onActivityChanged(String activityName) {
		launchTableModel.setFilter(activityName);
	}

	@Override
	public void onExport(Map<String, ReportJson> reports) {
		// First pass fills entries that already exist; for example a load time of 1234.567 is
		// written as "1234.57".
		for (String key : reports.keySet()) {
			ReportJson json = reports.get(key);
			double load = loadTime.getActivityLoadTime(key);
			json.setLaunchTime(String.format("%.2f", load));
			lauSec = _launchTime.getLau();
			LaunchSection lau = lauSec.get(key);
			// A key with no section data keeps only its launch time.
			if (lau != null) {
				// Each section is computed by LaunchSection.section from one launch value and the
				// total.
				json.setLsection1(lau.section(lau.getLaunch1(), lau.getTotal()));
				json.setLsection2(lau.section(lau.getLaunch2(), lau.getTotal()));
				json.setLsection3(lau.section(lau.getLaunch3(), lau.getTotal()));
				json.setLsection4(lau.section(lau.getLaunch4(), lau.getTotal()));
				json.setLsection5(lau.section(lau.getLaunch5(), lau.getTotal()));
				json.setLsection6(lau.section(lau.getLaunch6(), lau.getTotal()));
				json.setLsection7(lau.section(lau.getLaunch7(), lau.getTotal()));
			}

		}
		// Second pass adds an entry, named after the activity, for every activity loadTime knows
		// that the map lacked, so the caller's map grows.
		for (String key: loadTime.getActivityNames()) {
		    if (!reports.containsKey(key)) {
		        ReportJson json = new ReportJson();
                reports.put(key, json);
                json.setActivity(key);
                double load = loadTime.getActivityLoadTime(key);
                json.setLaunchTime(String.format("%.2f", load));
                lauSec = _launchTime.getLau();
                LaunchSection lau = lauSec.get(key);
                if (lau != null) {
                    json.setLsection1(lau.section(lau.getLaunch1(), lau.getTotal()));
                    json.setLsection2(lau.section(lau.getLaunch2(), lau.getTotal()));
                    json.setLsection3(lau.section(lau.getLaunch3(), lau.getTotal()));
                    json.setLsection4(lau.section(lau.getLaunch4(), lau.getTotal()));
                    json.setLsection5(lau.section(lau.getLaunch5(), lau.getTotal()));
                    json.setLsection6(lau.section(lau.getLaunch6(), lau.getTotal()));
                    json.setLsection7(lau.section(lau.getLaunch7(), lau.getTotal()));
                }
		    }
		    
		}

	}

}
