/*
 * Shows a frame-rate chart and summary text fed by a `Fluency` object, which is started in
 * `createView`. `Fluency` calls the listener with a per-activity value and its `FpsLost` map. The
 * listener builds the summary with the average, then applies the chart and text changes on the
 * Swing event thread. Only the activity last passed to `onActivityChanged`, or any activity before
 * the first call, reaches the view. `onActivityChanged` replays an activity's stored values, and
 * `onReport` and `onExport` read the text and `Fluency`'s data.
 */
package com.taobao.performance.items;

import com.taobao.performance.ActivityValue;
import com.taobao.performance.Fluency;
import com.taobao.performance.FpsLost;
import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class FluencyItem extends PerformanceItemBase{
	private TimeSeries _fluencyData;
	private TimeSeries _fluencyfpsRow;
	private TimeSeries _fluencyLost;
	private JFreeChart perfChart;
	private JTextField textField;
	
	private Fluency _fluency;
	/**
	 * An empty name means no activity has been selected yet, so values from every activity are
	 * shown.
	 */
	private String lastActivityName = "";

	
	private ChartPanel createPerfChart() {
		
		_fluencyData = new TimeSeries("FPS");
	
		TimeSeriesCollection fluencySeries = new TimeSeriesCollection();
		fluencySeries.addSeries(_fluencyData);
		
		perfChart = ChartFactory.createTimeSeriesChart("", "", "", fluencySeries);
		perfChart.getXYPlot();
		return new ChartPanel(perfChart);
	}
	private void addFluencyInfo(ActivityValue info){
		try{
		// 设置X轴坐标
		_fluencyData.addOrUpdate(info.ms, info.value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void createView(JTabbedPane pane) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createPerfChart());
		pane.addTab("帧率", null, panel, null);
		
		textField = new JTextField();
		panel.add(textField, BorderLayout.SOUTH);
		// `_fluency` exists only after `createView`, and every other method uses it, so
		// `createView` must run first.
		_fluency = new Fluency(new Fluency.FluencyListener() {
			@Override
			public void onFluency(ActivityValue info,Map<String, FpsLost> fluencytime,boolean add) {
           // 求平均
				double ave = _fluency.getAve(info.activityName);
			
				FpsLost ft =fluencytime.get(info.activityName);
				// No counts for the activity yet, so nothing is shown.
				if(ft == null){
					return;
				}
				// The average is divided by 100 for display; 5730 shows as "57.30".
				String totalflu = ft.toString()+","+String.format("%.2f", ave/100.0);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (lastActivityName.length() == 0) {
							// When `add` is false only the text changes and no chart point is
							// added.
							if(add){
							addFluencyInfo(info);
							}
							textField.setText(totalflu);
						} else {
							// Values from other activities are dropped from the chart here but
							// stay in `Fluency` for a later replay.
							if (lastActivityName.equals(info.activityName)) {
								if(add){
								addFluencyInfo(info);
								}
								textField.setText(totalflu);
							}
						}
					}
				});
			}
		
		});
		_fluency.start();
	}

	@Override
	public void onReport(Report r) throws IOException{
		int w = 320;
		int h = 240;
		File tmpFile = File.createTempFile("img", ".jpg");
		if(tmpFile.exists())
			tmpFile.delete();
		ChartUtilities.saveChartAsJPEG(tmpFile, perfChart, w, h);
		r.replaceImageFile("/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t", "帧率图片", tmpFile.getAbsolutePath(), w, h);
		// The picture is now held in the report, so its file is removed.
		tmpFile.delete();
		r.setContent("/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t", "每帧耗时<16ms，高于16ms帧率的比例<8%", textField.getText());
	}

	@Override
	public void clearData(boolean c) {
		if(c){
		// Only when `c` is true is `Fluency`'s stored data wiped; otherwise just the view is
		// emptied, so `onActivityChanged` can refill it.
		_fluency.clear();
		}
		textField.setText("");
		if(_fluencyData != null){
		_fluencyData.clear();
		}
		if(_fluencyfpsRow != null){
		_fluencyfpsRow.clear();
		}
		if(_fluencyLost != null){
		_fluencyLost.clear();
		}
	}
	
	@Override
	public void onActivityChanged(String activityName) {
		this.lastActivityName = activityName;
		List<ActivityValue> finfo = _fluency.getInfos(activityName);
		
		if(finfo != null){
			// The list's monitor is held for the whole replay loop.
			synchronized (finfo) {
				for(ActivityValue i:finfo){
					addFluencyInfo(i);
				}
			}
		}
		FpsLost fps =_fluency.getTime(activityName);
		if(fps != null){
			// This text lacks the average suffix until the next listener call adds it.
			this.textField.setText(fps.toString());
		}

	}
	@Override
	public void onExport(Map<String, ReportJson> arr) {
		for(String key : arr.keySet())
		{
			FpsLost fps=_fluency.getTime(key);
			ReportJson json=arr.get(key);
			if(fps!=null)
			{
				json.setFpsCount(fps.getFpscount());
				json.setFps16Count(fps.getMiscount());
				json.setLostfps(fps.getlostfps(fps.fpscount, fps.miscount));
				json.setMiscount1(fps.getMiscount1());
				json.setMiscount2(fps.getMiscount2());
				json.setMiscount3(fps.getMiscount3());
				json.setMiscount4(fps.getMiscount4());
				json.setMiscount5(fps.getMiscount5());
			}
			double ave = this._fluency.getAve(key);
			// Same display scaling as the listener, so 5730 is exported as "57.30".
			json.setFPSIndex(String.format("%.2f",ave/100.0));
		}
	}

	}
