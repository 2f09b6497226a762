/*
 * Plots native, Dalvik and total memory over time and shows GC counts for the current activity.
 * getInfo runs "adb shell dumpsys meminfo" for BaseHelper.appname and stores the parsed kilobyte
 * columns as whole megabytes on an Info; addInfo then plots that Info at its timestamp. A GetGC
 * reader pushes GC info into the text field, which shows it only for the last selected activity,
 * or for any activity before one is chosen. onReport embeds a JPEG of the chart in the report and
 * onExport copies the latest GC counts per activity. createView must run first, since the series,
 * chart, text field and _getGC are all created there.
 */
package com.taobao.performance.items;

import com.taobao.performance.ActivityValue;
import com.taobao.performance.GCinfo;
import com.taobao.performance.GetGC;
import com.taobao.performance.GetOOM;
import com.taobao.performance.Info;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class MemoryItem extends PerformanceItemBase implements IDumpItem {

	private TimeSeries _memTotal;
	private TimeSeries _memNative;
	private TimeSeries _memDalvik;
	private JFreeChart memChart;
	private JTextField textGC;
	private GetGC _getGC;
	/**
	 * Empty until the first onActivityChanged; while empty, every GC update is shown.
	 */
	private String lastActivityName = "";

	private ChartPanel createMemChart() {
		_memNative = new TimeSeries("Native");
		_memDalvik = new TimeSeries("Dalvik");
		_memTotal = new TimeSeries("Total");
		TimeSeriesCollection memSeries = new TimeSeriesCollection();
		memSeries.addSeries(_memNative);
		memSeries.addSeries(_memDalvik);
		memSeries.addSeries(_memTotal);
		memChart = ChartFactory.createTimeSeriesChart("", "", "内存MB",
				memSeries);
		memChart.getXYPlot();

		return new ChartPanel(memChart);
	}

	public void createView(JTabbedPane tabs) {
		JPanel panel = new JPanel(new BorderLayout());
		textGC = new JTextField();
		tabs.addTab("内存", null, panel, null);
		panel.add(this.createMemChart(), BorderLayout.CENTER);
		panel.add(textGC, BorderLayout.SOUTH);
		_getGC = new GetGC(
				new GetGC.GetGCListener() {

					@Override
					public void getGC(ActivityValue info) {
						String gc = info.gc.toString();
						if (lastActivityName.length() == 0) {
							textGC.setText(gc);
						} else {
							if (lastActivityName.equals(info.activityName)) {
								textGC.setText(gc);
							}
						}
					}
				});
		_getGC.start();
		new GetOOM(null).start();
	}

	public void onReport(Report report) throws IOException {
		int w = 320;
		int h = 240;
		// createTempFile leaves an empty file, which is removed before saveChartAsJPEG writes the
		// chart at the same path.
		File tmpFile = File.createTempFile("img", ".jpg");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		ChartUtilities.saveChartAsJPEG(tmpFile, memChart, w, h);
		// Replaces the placeholder text found at this XPath with the 320×240 picture.
		report.replaceImageFile(
				"/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t",
				"内存图片展示", tmpFile.getAbsolutePath(), w, h);
		// The picture is now held in the report, so its file is removed.
		tmpFile.delete();
	}

	public void clearData(boolean clearAll) {
		_memDalvik.clear();
		_memNative.clear();
		_memTotal.clear();
		textGC.setText("");
		// clearAll is passed on, so GetGC decides how much of its stored info to drop.
		_getGC.clear(clearAll);
	}

	@Override
	public void addInfo(Info info) {
		// TimeSeries.add throws when the period is already present, so deleting first lets a
		// repeated timestamp replace its value.
		_memDalvik.delete(info.ms);
		_memDalvik.add(info.ms, info.memDalvik);
		_memNative.delete(info.ms);
		_memNative.add(info.ms, info.memNative);
		_memTotal.delete(info.ms);
		_memTotal.add(info.ms, info.memTotal);
	}

	@Override
	public void getInfo(Info info) {
		String output = BaseHelper.exec(String.format(
				"adb shell dumpsys meminfo %s", BaseHelper.appname));
		// No output leaves the Info unchanged.
		if (output == null || output.length() <= 0)
			return;
		String[] lines = output.split("\n");
		int nat = 0;
		int dal = 0;
		int total = 0;
		for (String line : lines) {
			line = line.trim();
			// Fields are split on runs of spaces, and the field count decides which column holds
			// the value.
			String[] parts = line.split("[ ]+");
			// For 8 or 9 fields, Native and Dalvik take index 7 and TOTAL index 6; a row ending in
			// 20480 gives 20480/1024 = 20, and 2047 gives 1 because of integer division.
			if (parts.length == 8 || parts.length == 9) {
				if (parts[0].equals("Native")) {
					// A non-numeric field throws NumberFormatException out of getInfo.
					nat = Integer.parseInt(parts[7]) / 1024;
				} else if (parts[0].equals("Dalvik")) {
					dal = Integer.parseInt(parts[7]) / 1024;
				} else if (parts[0].equals("TOTAL")) {
					total = Integer.parseInt(parts[6]) / 1024;
				}
			} else if (parts.length == 7 || parts.length == 6) {
				if (parts[0].equals("Native")) {
					nat = Integer.parseInt(parts[5]) / 1024;
				} else if (parts[0].equals("Dalvik") && parts[1].equals("Heap") && parts.length == 7) {
					dal = Integer.parseInt(parts[6]) / 1024;
				} else if (parts[0].equals("Dalvik") && !parts[1].equals("Other")) {
					dal = Integer.parseInt(parts[5]) / 1024;
				} else if (parts[0].equals("TOTAL")) {
					total = Integer.parseInt(parts[5]) / 1024;
				}
			}
		}
		// A zero, including any value under 1024 KB after truncation, counts as a failed parse and
		// leaves the Info unchanged.
		if (nat == 0 || dal == 0 || total == 0) {
			// 解析错误
			return;
		}
		info.memNative = nat;
		info.memDalvik = dal;
		info.memTotal = total;
	}

	@Override
	public void onActivityChanged(String activityName) {
		super.onActivityChanged(activityName);
		lastActivityName = activityName;
		// Shows the stored GC info at once on a switch; with none stored, the previous text stays.
		GCinfo info = _getGC.getLastInfo(activityName);
		if (info != null) {
			textGC.setText(info.toString());
		}
	}

    @Override
    public void onExport(Map<String, ReportJson> reports) {
        // Only entries already in the map get GC fields; none are added.
        super.onExport(reports);
        for (String key: reports.keySet()) {
            GCinfo info = _getGC.getLastInfo(key);
            if (info != null) {
               ReportJson json = reports.get(key);
               json.setGC_CONCURRENT(info.GC_CONCURRENT);
               json.setGC_FOR_ALLOC(info.GC_FOR_ALLOC);
               json.setWAIT_FOR_CONCURRENT_GC(info.WAIT_FOR_CONCURRENT_GC);
            }
        }
    }
}
