/*
 * Feeds hand-written dumpsys output through MemoryItem and FPSItem and checks what they parse and
 * export. Helpers build a gfxinfo block, an FPSItem bound to MainActivity3, and a one-entry report
 * map to export into. The band tests trace per-frame times into counts and percentages.
 */
package com.taobao.performance.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.performance.Device;
import com.taobao.performance.FpsIndex;
import com.taobao.performance.Info;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.ReportJson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.junit.Before;
import org.junit.Test;

public class ItemParsersTest {
	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	/** A gfxinfo block of frames, each with the given total time in its Draw column. */
	static String gfxinfo(double... frames) {
		// Rows follow a header containing Draw. The parser sums a row's columns, as the 5.0 and
		// 7.0 case below shows, so with zeros elsewhere a frame's total is its Draw time.
		StringBuilder s = new StringBuilder("Profile data in ms:\n\tDraw\tProcess\tExecute\n");
		for (double frame : frames)
			s.append("\t").append(frame).append("\t0.00\t0.00\n");
		return s.append("View hierarchy:\n").toString();
	}

	/** An FPSItem of the current activity, MainActivity3, which every logcat watcher of the tests sees too. */
	static FPSItem fpsItem() {
		// Makes MainActivity3 the current activity, under which FPSItem files its counts.
		BaseHelper.setCurrentActivityName("MainActivity3", "");
		FPSItem item = new FPSItem();
		item.createView(new JTabbedPane());
		return item;
	}

	/**
	 * Returns the ReportJson that onExport filled in for the given activity.
	 */
	static ReportJson export(IPerformanceItem item, String activity) {
		Map<String, ReportJson> reports = new HashMap<String, ReportJson>();
		reports.put(activity, new ReportJson());
		item.onExport(reports);
		return reports.get(activity);
	}

	@Test
	public void aMeminfoFigureThatComesOutZeroDropsTheSample() throws Exception {
		String meminfo = new String(Files.readAllBytes(Paths.get("stubs/device/dumpsys/meminfo")));
		// 35840 KB is the native heap that gives 35 in DumpInfosTest. 512, padded to the same
		// width, comes out zero once scaled, and the whole sample is then dropped, so Dalvik and
		// total stay 0 as well.
		Device.write("dumpsys/meminfo", meminfo.replace("35840", "  512"));
		Info info = new Info();

		new MemoryItem().getInfo(info);

		assertEquals(0, info.memDalvik, 0);
		assertEquals(0, info.memTotal, 0);
	}

	@Test
	public void aSevenColumnDalvikHeapRowGivesItsHeapAlloc() throws Exception {
		// The Dalvik row has seven tokens, and its last figure is taken: 30720 KB gives 30, not
		// the 8192 before it.
		Device.write("dumpsys/meminfo", "  Native Heap 0 0 0 51200 0\n  Dalvik Heap 0 0 0 8192 30720\n  TOTAL 0 0 0 0 102400 0\n");
		Info info = new Info();

		new MemoryItem().getInfo(info);

		assertEquals(30, info.memDalvik, 0);
	}

	@Test
	public void aFrameWithNoActivityLeavesTheFluencyIndexWorking() {
		FpsIndex index = new FpsIndex();
		// The test passes if neither call throws: a null activity must be accepted, and a named
		// frame must still be handled after it.
		index.fpsIndex(null, 40, null);
		index.fpsIndex("MainActivity3", 40, null);
	}

	@Test
	public void onlyTheRowsBetweenTheHeaderAndTheEndOfTheBlockAreFrames() throws Exception {
		// The row before the Draw header and the row after the Stats line are ignored, leaving
		// 1+0.5+2+1.5=5 and 2+0.5+3+1.5=7.
		Device.write("dumpsys/gfxinfo", "Profile data in ms:\n\t1.00\t2.00\t3.00\n"
				+ "\tDraw\tPrepare\tProcess\tExecute\n\t1.00\t0.50\t2.00\t1.50\n\t2.00\t0.50\t3.00\t1.50\n"
				+ "Stats since: 1234ns\n\t4.00\t1.00\t5.00\t2.00\n");
		Info info = new Info();

		fpsItem().getInfo(info);

		assertEquals(Arrays.asList(5.0, 7.0), info.fps);
	}

	@Test
	public void framesAfterTheFirstFiveFallInTheirSixteenMillisecondBands() throws Exception {
		// The first five frames are left out of the 16 ms counts, so the 40 among them is not
		// counted. Of the rest, 20, 32, 48, 64 and 80 are over 16 and each land in a different
		// band: 5 of 11 frames (45.45%) lost, and 1 of 11 (9.09%) per band. 16 itself is not over.
		Device.write("dumpsys/gfxinfo", gfxinfo(1, 1, 1, 1, 40, 16, 20, 32, 48, 64, 80));
		FPSItem item = fpsItem();

		item.getInfo(new Info());

		ReportJson json = export(item, "MainActivity3");
		assertEquals(Integer.valueOf(11), json.getFpsCount());
		assertEquals(Integer.valueOf(5), json.getFps16Count());
		assertEquals("45.45%", json.getLostfps());
		for (String lost : new String[] { json.getLost1(), json.getLost2(), json.getLost3(), json.getLost4(), json.getLost5() })
			assertEquals("9.09%", lost);
	}

	@Test
	public void clearingResetsTheBandsWithTheCounts() throws Exception {
		Device.write("dumpsys/gfxinfo", gfxinfo(10, 10, 10, 10, 10, 20, 40, 50));
		FPSItem item = fpsItem();
		for (int i = 0; i < 3; i++)
			item.getInfo(new Info());

		// clearData(true) empties the counts, so the export has no fpsCount. The one sample taken
		// afterwards counts only its own 8 frames.
		item.clearData(true);
		assertNull(export(item, "MainActivity3").getFpsCount());
		item.getInfo(new Info());

		ReportJson json = export(item, "MainActivity3");
		// Of 20, 40 and 50, all three are over 16 ms, so 3 of 8 frames (37.50%) are lost, one in
		// each of the first three bands. The three earlier samples do not show, because the bands
		// were cleared with the counts.
		assertEquals("37.50%", json.getLostfps());
		assertEquals(Arrays.asList("12.50%", "12.50%", "12.50%", "0.00%"),
				Arrays.asList(json.getLost1(), json.getLost2(), json.getLost3(), json.getLost4()));
	}

	@Test
	public void choosingAnActivityRedrawsTheChartAndKeepsTheCounts() throws Exception {
		Device.write("dumpsys/gfxinfo", gfxinfo(10, 10, 10, 10, 10, 20, 40, 50));
		BaseHelper.setCurrentActivityName("MainActivity3", "");
		FPSItem item = new FPSItem();
		JTabbedPane tabs = new JTabbedPane();
		item.createView(tabs);
		Info info = new Info();
		item.getInfo(info);
		item.addInfo(info);

		// clearData(false) clears only the chart. After the Info is re-added, the chart holds 8
		// points, while the counts from two samples reach 16.
		item.clearData(false);
		item.addInfo(info);
		item.getInfo(new Info());

		assertEquals(8, LogcatItemsTest.find(tabs, ChartPanel.class).getChart().getXYPlot().getDataset().getItemCount(0));
		assertEquals(Integer.valueOf(16), export(item, "MainActivity3").getFpsCount());
	}
}
