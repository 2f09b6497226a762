/*
 * Builds a ReportJson from two MainActivity3 samples through DumpInfos.getActivityReport, writes
 * it with GenerateReport and reads the table back by header name. rows is shared with
 * MainFrameTest, which reads the program's own export the same way.
 */
package com.taobao.performance.report;

import static org.junit.Assert.assertEquals;

import com.taobao.performance.DumpInfos;
import com.taobao.performance.Info;
import com.taobao.performance.Infos;
import com.taobao.performance.helpers.ReportJson;
import com.taobao.performance.items.IDumpItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class GenerateReportTest {
	/**
	 * A sample carrying only the fields this report is checked for; the rest keep Info's defaults.
	 */
	private static Info sample(double cpu, double dalvik, int gcConcurrent) {
		Info info = new Info();
		info.activityName = "MainActivity3";
		info.cpu = cpu;
		info.memDalvik = dalvik;
		info.GC_CONCURRENT = gcConcurrent;
		return info;
	}

	/** Rows of the written table, each a list of its cell texts. */
	public static List<List<String>> rows(File file) throws Exception {
		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		List<List<String>> rows = new ArrayList<List<String>>();
		// The reluctant .*? keeps each match to one row. Without DOTALL, . does not match a
		// newline, so this relies on generateReport writing each row on one line.
		Matcher tr = Pattern.compile("<tr>(.*?)</tr>").matcher(html);
		while (tr.find()) {
			List<String> cells = new ArrayList<String>();
			// th and td are both matched, so the header row reads back like a data row.
			Matcher td = Pattern.compile("<t[hd]>(.*?)</t[hd]>").matcher(tr.group(1));
			while (td.find())
				cells.add(td.group(1));
			rows.add(cells);
		}
		return rows;
	}

	@Test
	public void samplesOfAnActivityComeOutInTheirColumns() throws Exception {
		Infos infos = new Infos();
		infos.values.add(sample(10, 40, 1));
		infos.values.add(sample(30, 50, 3));
		// From the samples: CPU max 30 and average (10+30)/2=20 with two decimals, heap max 50 and
		// difference 50-40=10 with one, and GC_CONCURRENT 3, not the sum 4.
		ReportJson json = new DumpInfos(new ArrayList<IDumpItem>(), null).getActivityReport(infos);
		// The launch time is set by hand, since no launch item takes part.
		json.setLaunchTime("1200.00");
		Map<String, ReportJson> reports = new HashMap<String, ReportJson>();
		reports.put("MainActivity3", json);
		File file = new File("target/export-test.html");

		GenerateReport.generateReport(reports, file);

		List<List<String>> rows = rows(file);
		assertEquals(2, rows.size());
		List<String> header = rows.get(0);
		List<String> row = rows.get(1);
		// Every data row has as many cells as the header.
		assertEquals(header.size(), row.size());
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("activity", "MainActivity3");
		expected.put("cpuMax", "30.00");
		expected.put("cpuavg", "20.00");
		expected.put("heapMax", "50.0");
		expected.put("heapDiff", "10.0");
		expected.put("GC_CONCURRENT", "3");
		expected.put("launchTime", "1200.00");
		// Fields with no source in this test stay null and come out as empty cells.
		expected.put("lost1", "");
		expected.put("FPSIndex", "");
		for (String column : expected.keySet())
			assertEquals(column, expected.get(column), row.get(header.indexOf(column)));
	}
}
