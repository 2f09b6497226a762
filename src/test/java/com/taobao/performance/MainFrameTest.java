/*
 * Runs the whole program as a separate JVM under xvfb-run, with the arguments 4, an output file
 * name and a device serial. It checks that the program exits within a minute, saves the chosen
 * package in its config file and exports an HTML table with one MainActivity3 row.
 */
package com.taobao.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.performance.helpers.FileHelper;
import com.taobao.performance.report.GenerateReportTest;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MainFrameTest {
	/** The program as its users start it, in a working directory of its own, under Xvfb. */
	@Test
	public void aTimedStartSamplesTheChosenDeviceExportsAndExits() throws Exception {
		Device.reset();
		File dir = new File("target/start");
		dir.mkdirs();
		// Removing the config and the old export makes the assertions below depend on this run
		// alone.
		new File(dir, "config").delete();
		File out = new File(dir, "timed.html");
		out.delete();

		// The child reuses this JVM's classpath and runs in its own directory, so config and
		// timed.html resolve there; all its output goes to out.log.
		Process program = new ProcessBuilder("xvfb-run", "-a", "java", "-cp", System.getProperty("java.class.path"),
				"com.taobao.performance.MainFrame", "4", "timed.html", "emulator-5554")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();

		assertTrue(program.waitFor(60, TimeUnit.SECONDS));
		assertEquals("com.taobao.taobao", FileHelper.readLine("target/start/config"));
		List<List<String>> rows = GenerateReportTest.rows(out);
		assertEquals(2, rows.size());
		// Cells are looked up by header name, so the check holds whatever the column order is.
		assertEquals("MainActivity3", rows.get(1).get(rows.get(0).indexOf("activity")));
		assertEquals("12.00", rows.get(1).get(rows.get(0).indexOf("cpuMax")));
	}
}
