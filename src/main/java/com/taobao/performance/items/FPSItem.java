/*
 * Parses the stage-time rows that `dumpsys gfxinfo` prints for the app, sums each row into one
 * frame time, and counts slow frames for each activity. `getInfo` adds the frame times to `Info`,
 * updates the shared counters and stores a `FpsLost` snapshot per activity in `Time`, and
 * `addInfo` later plots those frames. The counters belong to the activity in `activity`; when the
 * foreground activity changes they are reset or restored from its snapshot. `onReport` copies the
 * chart and the summary text into a report, and `onExport` copies the snapshots and the fluency
 * index into JSON.
 */
package com.taobao.performance.items;

import com.taobao.performance.FpsIndex;
import com.taobao.performance.FpsLost;
import com.taobao.performance.Info;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FPSItem extends PerformanceItemBase implements IDumpItem{
	 /**
	  * Frame-time series used while `showOnlyFps` is true; `draw`, `process` and `execute` are
	  * charted only when it is false.
	  */
	 private XYSeries FPS;
	private XYSeries draw;
	private XYSeries process;
	private XYSeries execute;
	private JFreeChart perfChart;
	private JTextField textField;

	private String lastActivityName = "";

	/**
	 * Latest `FpsLost` snapshot for each activity name, written on every parsed frame.
	 */
	private Map<String,FpsLost> Time = new HashMap<>();
	/**
	 * Never changed in this class, so only the summed frame-time series is built and charted.
	 */
	private boolean showOnlyFps = true;
	
	/**
	 * Activity whose counts the fields below currently hold; a different name in `getInfo` swaps
	 * them out.
	 */
	private String activity="MainActivity3";
	/**
	 * Frames seen for the current activity; the `miscount` fields count frames over 16 ms in total
	 * and within each 16 ms band.
	 */
	private int count=0;
	private int miscount=0;
	private int miscount1 = 0;
	private int miscount2 = 0;
	private int miscount3 = 0;
	private int miscount4 = 0;
	private int miscount5 = 0;
	private FpsIndex fpsIn= new FpsIndex();
	private ChartPanel createPerfChart() {
		if (showOnlyFps) {
			XYSeriesCollection fluencySeries = new XYSeriesCollection();
			this.FPS = new XYSeries("FPS");
			fluencySeries.addSeries(this.FPS);
			perfChart = ChartFactory.createTimeSeriesChart("", "", "", fluencySeries);
		} else {
			
			XYSeriesCollection series = new XYSeriesCollection();
			draw = new XYSeries("Draw");
			process = new XYSeries("Process");
			execute = new XYSeries("Execute");

			series.addSeries(draw);
			series.addSeries(process);
			series.addSeries(execute);
			perfChart = ChartFactory.createXYLineChart("", "", "", series);
		}
		
		perfChart.getXYPlot();
		return new ChartPanel(perfChart);
	}
	
	@Override
	public void addInfo(Info info) {
		if (showOnlyFps) {
			// X values continue from the current point count so successive batches line up; with
			// 120 points and 3 new frames, x is 120, 121 and 122.
			int n = this.FPS.getItems().size();
			int i = 0;
			for (double dbl:info.fps) {
				this.FPS.add(n + i, dbl);
				i++;
			}
			return;
		}
		// `process` and `execute` reuse `draw`'s count because `getInfo` always fills the three
		// lists together.
		int n = draw.getItems().size();
		int i = 0;
		// 设置X轴坐标
		for (double dbl : info.gpuDraw) {
			draw.add(n + i, dbl);
			i++;
		}
		i = 0;
		for (double dbl : info.gpuProcess) {
			process.add(n + i, dbl);
			i++;
		}
		i = 0;
		for (double dbl : info.gpuExecute) {
			execute.add(n + i, dbl);
			i++;
		}
		
	}
	/**
	 * Returns the stored snapshot for the activity, or null if it has none yet.
	 */
	public FpsLost getTime(String activityName){
		synchronized(this.Time)
		{
			if (this.Time.containsKey(activityName)) {
				
				return this.Time.get(activityName);
			}
		}
		return null;
	}

	@Override
	public void getInfo(Info info) {

		String output = BaseHelper.exec(String.format("adb shell dumpsys gfxinfo \"%s\"",BaseHelper.appname));
		String activityName=BaseHelper.getLastActivityName();

		// 解析数据
		String[] ls = output.split("\n");
		// True between a table header and the following "Stats" line, while rows are read as frame
		// data.
		boolean start = false;
		for (String s : ls) {
			String[] ss = s.trim().split("[ \t]+");
			// Lines with any other number of tokens end the current table.
			if (ss.length == 3 || ss.length == 4) {
				if(start && ss[0].equals("Stats")){
					start = false;
				}
				if (!start) {
					// Older output has three columns; newer output adds a Prepare column.
					if (ss.length == 3 && ss[0].equals("Draw") && ss[1].equals("Process") && ss[2].equals("Execute"))
						start = true;
					else if (ss.length == 4 && ss[0].equals("Draw") && ss[1].equals("Prepare") && ss[2].equals("Process") && ss[3].equals("Execute"))
						start = true;
					else {
						start = false;
						continue;
					}
				} else {
					// `gpuPrepare` stays 0 for three-column rows.
					double gpuDraw = 0, gpuPrepare = 0, gpuProcess = 0, gpuExecute = 0;
					if (ss.length == 3) {
						gpuDraw = Double.parseDouble(ss[0]);
						gpuProcess = Double.parseDouble(ss[1]);
						gpuExecute = Double.parseDouble(ss[2]);
					}
					if (ss.length == 4) {
						gpuDraw = Double.parseDouble(ss[0]);
						gpuPrepare = Double.parseDouble(ss[1]);
						gpuProcess = Double.parseDouble(ss[2]);
						gpuExecute = Double.parseDouble(ss[3]);
					}
					// Despite its name, this is the frame time in ms; 3.2 + 0.5 + 4.1 + 2.0 gives
					// 9.8.
					double fps=gpuDraw+gpuPrepare+gpuProcess+gpuExecute;
					info.gpuDraw.add(gpuDraw);
					info.gpuPrepare.add(gpuPrepare);
					info.gpuProcess.add(gpuProcess);
					info.gpuExecute.add(gpuExecute);
					info.count++;
					info.fps.add(fps);
					
					 // On an activity change, an unseen activity starts from zero and a revisited
					 // one resumes from its stored snapshot.
					 if(!activityName.equals(this.activity)){
						 if(!this.Time.containsKey(activityName))
						 {
							 this.count=0;
							 this.miscount=0;
							 this.miscount1 = 0;
							 this.miscount2 = 0;
							 this.miscount3 = 0;
							 this.miscount4 = 0;
							 this.miscount5 = 0;
						 }
						 else{
							 FpsLost old=this.Time.get(activityName);
							 this.count = old.fpscount;
							 this.miscount = old.miscount;
							 this.miscount1 = old.miscount1;
							 this.miscount2 = old.miscount2;
							 this.miscount3 = old.miscount3;
							 this.miscount4 = old.miscount4;
							 this.miscount5 = old.miscount5;
						 }
						 this.activity=activityName;
					 }

							this.count++;
					
					// An activity's first five frames are not judged; because `count` is restored,
					// this applies only on its first visit.
					if(this.count>5){
						// `1000/60` is integer division, giving 16, so the bands start at 16, 32,
						// 48, 64 and 80 ms. A 20 ms frame counts in `miscount` and `miscount1`, 40
						// ms in `miscount2`, and 90 ms in `miscount5`. Exactly 16 ms falls into no
						// band, while exactly 32 ms counts in `miscount2` through the `==` test.
						if(fps >(1000/60)){
							this.miscount++;
						}
						
						if (fps > (1000 / 60) && fps < (2 * (1000 / 60))  ) {
							this.miscount1++;
						}

						if (fps > (2 * (1000 / 60)) && fps < (3 * (1000 / 60)) || fps == 2 * (1000 / 60)) {
							this.miscount2++;
						}

						if (fps > (3 * (1000 / 60)) && fps < (4 * (1000 / 60)) || fps == 3 * (1000 / 60)) {
							this.miscount3++;

						}
						if (fps > (4 * (1000 / 60)) && fps < (5 * (1000 / 60)) || fps == 4 * (1000 / 60)) {
							this.miscount4++;

						}
						if (fps > (5 * (1000 / 60)) || fps == 5 * (1000 / 60)) {
							this.miscount5++;

						}

					}
					
					FpsLost fpslost= new FpsLost(activityName,this.count,this.miscount,this.miscount1,this.miscount2,this.miscount3,this.miscount4,this.miscount5);
					
					// The index gets every frame; its per-activity average is appended to the
					// summary text.
					fpsIn.fpsIndex(activityName, fps, fpslost);
					String avg=fpsIn.avgFpsIndex(activityName);
					String fpsStr=fpslost.toString()+"；流畅度:"+avg;
					   this.Time.put(activityName, fpslost);
					   textField.setText(fpsStr);
				}
			} else
				start = false;
		}
	}

		@Override
	public void createView(JTabbedPane pane) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(createPerfChart());
			pane.addTab("帧率", null, panel, null);
			
			textField = new JTextField();
			panel.add(textField, BorderLayout.SOUTH);
		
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
		// Puts the summary text into the cell marked by the 16 ms threshold text.
		r.setContent("/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t", "每帧耗时<16ms，高于16ms帧率的比例<8%", textField.getText());

	}

	@Override
	public void clearData(boolean c) {
		// The chart is emptied in both cases, since an activity switch replays its infos into it.
		if (this.FPS != null) {
			FPS.clear();
		}
		
		if(this.draw!=null)
		{
			this.draw.clear();
		}
		if(this.process!=null)
		{
			this.process.clear();
		}
		if(this.execute!=null)
		{
			this.execute.clear();
		}
		textField.setText("");
		
		// Only a clear of the data resets the counters, their bands, the per-activity map and the
		// fluency index together; an activity switch keeps them.
		if (c) {
			synchronized (this.Time) {
				this.Time.clear();
			}
			// A new `FpsIndex` drops every averaged fluency value.
			this.fpsIn = new FpsIndex();
			this.count=0;
			this.miscount=0;
			this.miscount1 = 0;
			this.miscount2 = 0;
			this.miscount3 = 0;
			this.miscount4 = 0;
			this.miscount5 = 0;
		}
	}
	
	/**
	 * Counters switch inside `getInfo` through `getLastActivityName`, so this callback does
	 * nothing here.
	 */
	@Override
	public void onActivityChanged(String activityName) {
		
		
	}
	/**
	 * Returns "0" unless `miscount` exceeds 1; otherwise the ratio is shown as a percentage, so 3
	 * of 120 gives "2.50%".
	 */
	public static String getPercent(int count,int miscount)
	{
		   
		if(miscount>1)
		{
		double percentX=miscount*1.0;
		double percentY=count*1.0;
		double percent=percentX/percentY;
		 DecimalFormat df = new DecimalFormat( "##.00%" );  
		 return df.format(percent);
		}
		else{
			return "0";
		}
	}
	@Override
	public void onExport(Map<String, ReportJson> arr) {
		// Activities without a snapshot still get their fluency index.
		for(String key : arr.keySet())
		{
			FpsLost fps=getTime(key);
			ReportJson json=arr.get(key);
			if(fps!=null)
			{
				json.setFpsCount(fps.getFpscount());
				json.setFps16Count(fps.getMiscount());
				json.setLostfps(fps.getlostfps(fps.fpscount, fps.miscount));
				json.setLost1(fps.getlostfps(fps.fpscount, fps.miscount1));
				json.setLost2(fps.getlostfps(fps.fpscount, fps.miscount2));
				json.setLost3(fps.getlostfps(fps.fpscount, fps.miscount3));
				json.setLost4(fps.getlostfps(fps.fpscount, fps.miscount4));
				json.setLost5(fps.getlostfps(fps.fpscount, fps.miscount5));
			
			}
			String ave=fpsIn.avgFpsIndex(key);
			json.setFpsIndex(ave);
		}
	}

}
