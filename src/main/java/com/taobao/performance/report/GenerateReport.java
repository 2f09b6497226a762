/*
 * Turns a map of per-activity ReportJson objects into one HTML table file. generateReport writes a
 * header row from HEADERS, then one data row per report in activity-name order. Each row goes
 * through addRow, which makes null an empty cell and escapes &, < and >. The page is built in
 * memory and written in one call as UTF-8.
 */
package com.taobao.performance.report;

import com.taobao.performance.helpers.ReportJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the exported reports as an HTML page holding one table: a header row, then one row per
 * activity. A property that no exporter set is an empty cell.
 */
public class GenerateReport {
	/**
	 * Column titles, matched to the getters in generateReport by position alone. Both lists hold
	 * 38 entries. A new column needs its title here and its getter there at the same index, or
	 * every later cell sits under the wrong heading.
	 */
	private static final String[] HEADERS = { "activity", "cpuMax", "cpuavg", "heapMax", "heapAvg",
			"heapDiff", "nativeMax", "nativeAvg", "nativeDiff", "totalMax", "totalAvg", "totalDiff",
			"GC_CONCURRENT", "GC_FOR_ALLOC", "WAIT_FOR_CONCURRENT_GC", "fpsCount", "fps16Count",
			"lostfps", "lost1", "lost2", "lost3", "lost4", "lost5", "miscount1", "miscount2",
			"miscount3", "miscount4", "miscount5", "fpsIndex", "FPSIndex", "launchTime", "lsection1",
			"lsection2", "lsection3", "lsection4", "lsection5", "lsection6", "lsection7" };

	public static void generateReport(Map<String, ReportJson> reports, File file) throws IOException {
		StringBuilder html = new StringBuilder(
				"<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Performance</title></head><body>\n<table border=\"1\">\n");
		addRow(html, "th", HEADERS);
		// Rows in the order of the activity names.
		for (ReportJson j : new TreeMap<String, ReportJson>(reports).values()) {
			// The map keys only set the order, and a TreeMap with natural ordering throws on a
			// null key. The activity cell comes from the ReportJson itself, and getters of
			// properties no exporter set return null, which addRow turns into empty cells.
			addRow(html, "td", j.getActivity(), j.getCpuMax(), j.getCpuavg(), j.getHeapMax(),
					j.getHeapAvg(), j.getHeapDiff(), j.getNativeMax(), j.getNativeAvg(),
					j.getNativeDiff(), j.getTotalMax(), j.getTotalAvg(), j.getTotalDiff(),
					j.getGC_CONCURRENT(), j.getGC_FOR_ALLOC(), j.getWAIT_FOR_CONCURRENT_GC(),
					j.getFpsCount(), j.getFps16Count(), j.getLostfps(), j.getLost1(), j.getLost2(),
					j.getLost3(), j.getLost4(), j.getLost5(), j.getMiscount1(), j.getMiscount2(),
					j.getMiscount3(), j.getMiscount4(), j.getMiscount5(), j.getFpsIndex(),
					j.getFPSIndex(), j.getLaunchTime(), j.getLsection1(), j.getLsection2(),
					j.getLsection3(), j.getLsection4(), j.getLsection5(), j.getLsection6(),
					j.getLsection7());
		}
		html.append("</table>\n</body></html>\n");
		// Files.write with no options creates the file or truncates it, so a second export
		// replaces the first; the parent directory must already exist.
		Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void addRow(StringBuilder html, String tag, Object... cells) {
		html.append("<tr>");
		for (Object cell : cells) {
			String text = cell == null ? "" : cell.toString();
			// & is replaced first so the & inside a later &lt; or &gt; is not escaped again; for
			// example a<b&c becomes a<b&amp;c, then a&lt;b&amp;c.
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			html.append("<").append(tag).append(">").append(text).append("</").append(tag).append(">");
		}
		html.append("</tr>\n");
	}
}
