/*
 * Samples the target app's CPU percentage from one `adb shell top` pass, plots it on a time chart,
 * and keeps the highest value seen in a text field below the chart. `getInfo` fills `Info.cpu`,
 * `addInfo` then plots that sample, and `onReport` writes the chart picture into a report. The
 * chart, series and text field are built in `createView`, so `createView` has to run before
 * `addInfo`, `clearData` or `onReport`.
 */
package com.taobao.performance.items;

import com.taobao.performance.Info;
import com.taobao.performance.OS;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.Report;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class CpuItem extends PerformanceItemBase implements IDumpItem {
	private TimeSeries _cpuData;
	private JFreeChart cpuChart;
	private JTextField textMaxCpu;
	/**
	 * Highest CPU value since the last `clearData`; it starts at 0, so the text never shows a
	 * value below 0.
	 */
	private double maxCpu;
	@Override
	public void createView(JTabbedPane pane) {
		_cpuData = new TimeSeries("CPU");
		TimeSeriesCollection cpuSeries = new TimeSeriesCollection();
		cpuSeries.addSeries(_cpuData);
		cpuChart = ChartFactory.createTimeSeriesChart("", "", "CPU%", cpuSeries);
		cpuChart.getXYPlot();
		
		JPanel panel = new JPanel(new BorderLayout());
		textMaxCpu = new JTextField();
		pane.addTab("CPU", null, panel, null);
		
		panel.add(new ChartPanel(cpuChart), BorderLayout.CENTER);
		panel.add(textMaxCpu, BorderLayout.SOUTH);
	}

	@Override
	public void onReport(Report r) throws IOException{
		int w = 320;
		int h = 240;
		// Creating the temp file reserves a unique name; the empty file is then removed so the
		// chart writes a fresh JPEG at that path.
		File tmpFile = File.createTempFile("img", ".jpg");
		if(tmpFile.exists())
			tmpFile.delete();
		ChartUtilities.saveChartAsJPEG(tmpFile, cpuChart, w, h);
		// Gives the report the text-run path, the marker text "Cpu图片", the picture path and its
		// 320x240 size.
		r.replaceImageFile("/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t", "Cpu图片", tmpFile.getAbsolutePath(), w, h);
		// The picture is now held in the report, so its file is removed.
		tmpFile.delete();

	}

	@Override
	public void clearData(boolean c) {
		_cpuData.clear();
		textMaxCpu.setText("");
		maxCpu = 0;
	}

	@Override
	public void addInfo(Info info) {
		// A JFreeChart `TimeSeries` rejects a second value for the same period, so any earlier
		// point at `info.ms` is deleted and replaced.
		_cpuData.delete(info.ms);
		_cpuData.add(info.ms, info.cpu);
		maxCpu = Math.max(maxCpu, info.cpu);
		// For example, a maximum of 12.5 followed by a sample of 30 shows "最高CPU:30.00".
		textMaxCpu.setText("最高CPU:" + String.format("%.2f", maxCpu));
		
	}

	@Override
	public void getInfo(Info info) {
		String output = "";
		// Windows filters with `find` and other systems with `grep`; both keep only the top lines
		// that contain the app name.
		if(OS.isWindows()){
			output = BaseHelper.exec(String.format("adb shell top -n 1 -d 0 | find \"%s\"", BaseHelper.appname));
		}
		else{
			output = BaseHelper.exec(String.format("adb shell top -n 1 -d 1 | grep \"%s\"",
					BaseHelper.appname));
		}
		if (output != null && output.length() > 0) {
			String[] l = output.split("\n");
			for (int j = 0; j < l.length; j++) {
				// Splitting on runs of spaces leaves the process name as the last token.
				String[] arr = l[j].split("[ ]+");
				// 确定找到的name是完全匹配的！
				if (!arr[arr.length - 1].equals(BaseHelper.appname))
					continue;
				// Each token ending in "%" is parsed, so the last one on the line wins; "12%"
				// gives 12, while a decimal such as "12.5%" makes `Integer.parseInt` throw.
				for (int i = 0; i < arr.length; i++) {
					if (arr[i].endsWith("%")) {
						String temp = arr[i];
						
						double cpu = Integer.parseInt(temp.substring(0, temp.length() - 1));
						// Values above 100 are clamped, so 230 is stored as 100.
						if(cpu > 100)
							cpu = 100;
						info.cpu = cpu;
					}
				}
				// Only the first line whose name matches exactly is used.
				return;
			}
		}
		
	}

}
