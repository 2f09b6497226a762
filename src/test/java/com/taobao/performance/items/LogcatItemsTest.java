/*
 * Logs lines into the stub device's logcat and waits for each item's view to show them, since the
 * items read logcat on threads of their own. Each test then checks export, activity filtering or
 * clearing. find walks a Swing component tree depth-first, and lastTab applies it to the pane's
 * last tab, the one the item's createView just added.
 */
package com.taobao.performance.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.performance.Device;
import com.taobao.performance.GetOOM;
import com.taobao.performance.Info;
import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.ReportJson;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Logcat lines of each kind reach the item that MainFrame registers for them. */
public class LogcatItemsTest {
	/**
	 * One pane shared by the items a test creates; JUnit builds a new test instance, and so a new
	 * pane, for each test.
	 */
	private JTabbedPane tabs = new JTabbedPane();

	@Before
	public void setUp() throws Exception {
		Device.reset();
		BaseHelper.exec("adb logcat -c");
	}

	/** The first component of the type in the last tab. */
	public static <T> T find(Component c, Class<T> type) {
		// The component itself is checked before its children, so the first match in depth-first
		// order wins; null when there is none.
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private <T> T lastTab(Class<T> type) {
		return find(tabs.getComponentAt(tabs.getTabCount() - 1), type);
	}

	@Test
	public void fluencyLinesReachTheFluencyTabAndItsOwnIndex() throws Exception {
		// Fifteen 10 ms frames give FPSItem data of its own to export next to FluencyItem's.
		Device.write("dumpsys/gfxinfo", ItemParsersTest.gfxinfo(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10));
		FPSItem fpsItem = ItemParsersTest.fpsItem();
		fpsItem.getInfo(new Info());
		FluencyItem item = new FluencyItem();
		item.createView(tabs);
		JTextField text = lastTab(JTextField.class);

		// FPS^12 and FPS^40 are frames, one of them over 16 ms; the longer line ends in 5732,
		// which shows as the index 57.32.
		Device.log("I/OPT-611(  812): FPS^12^1", "I/OPT-611(  812): FPS^40^1", "I/OPT-611(  812): FPS^1^2^5^5732");

		// The watcher runs on its own thread, so the test polls until the value from the last line
		// shows.
		assertTrue(Device.waitFor(() -> text.getText().endsWith(",57.32")));
		assertTrue(text.getText().startsWith("总帧率数2;大于16ms的帧率数1;"));
		Map<String, ReportJson> reports = new HashMap<String, ReportJson>();
		reports.put("MainActivity3", new ReportJson());
		// FluencyItem exports after FPSItem; the fpsCount asserted below is the fluency count of
		// 2, not FPSItem's 15 frames.
		fpsItem.onExport(reports);
		item.onExport(reports);
		ReportJson json = reports.get("MainActivity3");
		assertEquals(Integer.valueOf(2), json.getFpsCount());
		assertEquals("60.00", json.getFpsIndex());
		assertEquals("57.32", json.getFPSIndex());
		// clearData(true) also clears the fluency count, so a fresh export has no fpsCount.
		item.clearData(true);
		assertNull(ItemParsersTest.export(item, "MainActivity3").getFpsCount());
	}

	@Test
	public void pictureLinesReachThePictureList() throws Exception {
		PictureItem item = new PictureItem();
		item.createView(tabs);
		JList<?> list = lastTab(JList.class);

		Device.log("I/OPT-611(  812): IMG^1^com.taobao.tao.homepage.MainActivity3^http://img.example/a.jpg^120KB",
				"I/OPT-611(  812): IMG^1^com.taobao.tao.detail.DetailActivity^http://img.example/b.webp^80KB");

		// With no activity chosen, both pictures are listed.
		assertTrue(Device.waitFor(() -> list.getModel().getSize() == 2));
		// The short activity name filters the list against the full class names in the lines; an
		// empty name shows all entries again.
		item.onActivityChanged("MainActivity3");
		assertEquals(1, list.getModel().getSize());
		assertEquals("图片url：http://img.example/a.jpg；图片大小：120KB", list.getModel().getElementAt(0));
		item.onActivityChanged("");
		assertEquals(2, list.getModel().getSize());
		item.clearData(true);
		assertEquals(0, list.getModel().getSize());
	}

	@Test
	public void launchLinesReachTheTableThatFollowsTheActivityFilter() throws Exception {
		LaunchTimeItem item = new LaunchTimeItem();
		item.createView(tabs);
		JTable table = lastTab(JTable.class);

		Device.log("I/ActivityLoadTime(  812): com.taobao.tao.detail.DetailActivity loadTime = 900,first,true",
				"I/ActivityLoadTime(  812): com.taobao.tao.homepage.MainActivity3 loadTime = 1200,first,true");

		assertTrue(Device.waitFor(() -> table.getRowCount() == 2));
		Map<String, ReportJson> reports = new HashMap<String, ReportJson>();
		// The map starts empty, so onExport creates the MainActivity3 entry itself.
		item.onExport(reports);
		assertEquals("1200.00", reports.get("MainActivity3").getLaunchTime());
		// The single MainActivity3 launch, 1200, is the whole of section 3, giving 100.00%.
		assertEquals("100.00%", reports.get("MainActivity3").getLsection3());
		// clearData(false) keeps the rows: the filters below still find both launches.
		item.clearData(false);
		item.onActivityChanged("DetailActivity");
		assertEquals(1, table.getRowCount());
		assertEquals("DetailActivity", table.getValueAt(0, 0));
		item.onActivityChanged("");
		assertEquals(2, table.getRowCount());
		item.clearData(true);
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void gcAndOutOfMemoryLinesReachTheMemoryTab() throws Exception {
		BaseHelper.setCurrentActivityName("MainActivity3", "");
		MemoryItem item = new MemoryItem();
		// The out-of-memory message is checked on standard output. System.out is swapped for a
		// buffer and restored in finally, even if a wait fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			item.createView(tabs);
			JTextField gc = lastTab(JTextField.class);

			Device.log("D/dalvikvm(  812): GC_CONCURRENT freed 2048K, 25% free",
					"I/OutOfMemoryMonitor(  812): leak in MainActivity3, 12MB retained");

			assertTrue(Device.waitFor(() -> gc.getText().equals("GC_CONCURRENT:1;GC_FOR_ALLOC:0;WAIT_FOR_CONCURRENT_GC:0")));
			// The printed message is the logcat line cut before its first comma.
			assertTrue(Device.waitFor(() -> out.toString().contains("I/OutOfMemoryMonitor(  812): leak in MainActivity3\n")));
		} finally {
			System.setOut(stdout);
		}
		// The GC_CONCURRENT line is counted for the current activity set above, MainActivity3.
		assertEquals(1, ItemParsersTest.export(item, "MainActivity3").getGC_CONCURRENT());
	}

	@Test
	public void anOutOfMemoryLineReachesTheListenerUntilTheWatcherStops() throws Exception {
		List<String> messages = new CopyOnWriteArrayList<String>();
		// GetOOM hands each out-of-memory line, cut before its comma, to the listener given here.
		GetOOM oom = new GetOOM(messages::add);
		oom.start();
		Device.log("I/OutOfMemoryMonitor(  812): leak in MainActivity3, 12MB retained");
		assertTrue(Device.waitFor(() -> messages.contains("I/OutOfMemoryMonitor(  812): leak in MainActivity3")));

		oom.stop();
		Device.log("I/OutOfMemoryMonitor(  812): leak in DetailActivity, 8MB retained");
		// A line logged after stop must not arrive; the two-second sleep gives a watcher that is
		// still running time to deliver it.
		Thread.sleep(2000);
		assertEquals(1, messages.size());
	}
}
