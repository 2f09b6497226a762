/*
 * Checks DumpInfos against the stub device. update samples the current activity through each item
 * and files the Info under that activity's name. getInfos returns an activity's samples sorted by
 * their timestamps, whatever order update produced them in.
 */
package com.taobao.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.performance.items.CpuItem;
import com.taobao.performance.items.FPSItem;
import com.taobao.performance.items.FlowItem;
import com.taobao.performance.items.IDumpItem;
import com.taobao.performance.items.IPerformanceItem;
import com.taobao.performance.items.MemoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTabbedPane;

import org.jfree.data.time.Millisecond;
import org.junit.Before;
import org.junit.Test;

public class DumpInfosTest {
	@Before
	public void setUp() throws Exception {
		// Each test starts from the sample device files, so writes made by one test do not reach
		// the next.
		Device.reset();
	}

	@Test
	public void updateSamplesTheCurrentActivityWithEveryItem() throws Exception {
		JTabbedPane tabs = new JTabbedPane();
		List<IDumpItem> items = new ArrayList<IDumpItem>();
		// Each item gets its view before it is sampled; all four also implement IDumpItem, so the
		// cast holds.
		for (IPerformanceItem item : new IPerformanceItem[] { new CpuItem(), new MemoryItem(), new FlowItem(), new FPSItem() }) {
			item.createView(tabs);
			items.add((IDumpItem) item);
		}
		// The traffic counters are static, so they are zeroed here. The first update then starts
		// from the stub's values, and the second sees the rise written just below.
		GetFlow._tcp_snd = 0;
		GetFlow._tcp_rcv = 0;
		DumpInfos dumpInfos = new DumpInfos(items, null);
		dumpInfos.update();
		Device.write("proc/uid_stat/10123/tcp_snd", "1050624");
		Device.write("proc/uid_stat/10123/tcp_rcv", "5252096");

		Info info = dumpInfos.update();

		assertEquals("MainActivity3", info.activityName);
		assertEquals(12, info.cpu, 0);
		assertEquals(35, info.memNative, 0);
		assertEquals(40, info.memDalvik, 0);
		assertEquals(75, info.memTotal, 0);
		assertEquals(2, info.upward, 0);
		assertEquals(9, info.downward, 0);
		assertEquals(12, info.fps.size());
		assertEquals(10.8, info.fps.get(0), 1e-9);
		// The stored sample is the very Info that update returned, and it is the second one
		// because the first update also landed under MainActivity3.
		assertSame(info, dumpInfos.getInfos("MainActivity3").values.get(1));
	}

	@Test
	public void allActivitiesGiveTheSamplesInTimeOrder() throws Exception {
		// With no items, update still records an Info, filed under the empty activity name that is
		// queried below.
		DumpInfos dumpInfos = new DumpInfos(new ArrayList<IDumpItem>(), null);
		Info later = dumpInfos.update();
		// Timestamps are set after each update, so the first sample carries the later time and
		// getInfos has to reorder them.
		later.ms = new Millisecond(new Date(2000));
		Info earlier = dumpInfos.update();
		earlier.ms = new Millisecond(new Date(1000));

		assertEquals(Arrays.asList(earlier, later), dumpInfos.getInfos("").values);
	}
}
