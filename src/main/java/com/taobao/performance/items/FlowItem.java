/*
 * Samples the app's upload and download traffic in KB through its UID and plots both as time
 * series. A button reports the traffic between the latest click and the previous one. `getInfo`
 * fills `Info`, and `addInfo` plots it. The click baselines `upstart` and `downstart` are shared
 * state that `clearData` resets. `onReport` writes nothing.
 */
package com.taobao.performance.items;

import com.taobao.performance.GetFlow;
import com.taobao.performance.Info;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.Report;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class FlowItem extends PerformanceItemBase implements IDumpItem {
	private TimeSeries _upward;
	private TimeSeries _downward;
	private JFreeChart flowChart;
	private JTextField textFlow;
	/**
	 * Chart values read at the last button click, in KB; they are the baseline for the next
	 * difference.
	 */
	private double upstart;
	private double downstart;
	private ChartPanel createFlowChart() {
		_upward = new TimeSeries("上行");
		_downward = new TimeSeries("下行");
		TimeSeriesCollection flowSeries = new TimeSeriesCollection();
		flowSeries.addSeries(_upward);
		flowSeries.addSeries(_downward);
		flowChart = ChartFactory.createTimeSeriesChart("", "", "流量KB", flowSeries);
		
		flowChart.getXYPlot();
		return new ChartPanel(flowChart);
	}
	
	@Override
	public void addInfo(Info info) {
			// Deleting first replaces a sample at the same period instead of adding a duplicate,
			// which `TimeSeries` rejects.
			_upward.delete(info.ms);
			_upward.add(info.ms, info.upward);
			_downward.delete(info.ms);
			_downward.add(info.ms, info.downward);
			return;
	}
	
	@Override
	public void createView(JTabbedPane pane) {
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createFlowChart(), BorderLayout.CENTER);
		// The text field and the button fill the single row in the order they are added.
		JPanel subPanel = new JPanel(new GridLayout(1,2)); 
		panel.add(subPanel, BorderLayout.SOUTH);
		 textFlow = new JTextField();
		textFlow.setSize(200, 200);
		subPanel.add(textFlow, BorderLayout.SOUTH);
		
		JButton btnFlow = new JButton("计算流量"); 
		btnFlow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				 // Shows the traffic between this click and the previous one; the first click
				 // after clearData measures from 0. Without a sample yet, nothing is shown.
				 if (_upward.getItemCount() == 0 || _downward.getItemCount() == 0)
					 return;
				 // For example, a previous upward reading of 100 and a latest value of 250 shows
				 // an upward traffic of 150.00.
				 double up=upstart;
				 double down=downstart;
				//起始流量
				upstart=(Double)_upward.getValue(_upward.getItemCount()-1); 
				downstart=(Double)_downward.getValue(_downward.getItemCount()-1);
				//显示两次点击之间的流量差值
				textFlow.setText("上行流量："+String.format("%.2f", upstart-up)+";下行流量："+String.format("%.2f", downstart-down)+";总流量："+String.format("%.2f", upstart-up+downstart-down));
			}
		});
		subPanel.add(btnFlow, BorderLayout.SOUTH);

		
		pane.addTab("流量", null, panel, null);
	}

	@Override
	public void onReport(Report r){

	}

	@Override
	public void clearData(boolean c) {
		// Zero baselines make the next click report everything the chart's last point holds.
		upstart=0;
		downstart=0;
		_downward.clear();
		_upward.clear();
	}

	@Override
	public void getInfo(Info info) {
		try{
			// The PID is looked up first because the traffic counters are read by UID.
			String pid = BaseHelper.GetPidByName(BaseHelper.appname);
			String uid = BaseHelper.GetUidByPid(pid);
			// The counter values are divided by 1024.0 to match the chart's KB axis; if any step
			// throws, the trace is printed and `Info` keeps its earlier values.
			info.upward = GetFlow.GetUpwardFlow(uid) / 1024.0;
			info.downward = GetFlow.GetDownwardFlow(uid) / 1024.0;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
