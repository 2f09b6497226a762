/*
 * Samples the app's current activity and groups the samples by activity name for reporting. update
 * builds one time-stamped Info, lets every configured IDumpItem fill it in list order, then
 * appends it to that activity's Infos. onExport turns each activity's Infos into a ReportJson. The
 * infos map is the shared state, and it is read and changed while holding the map's own lock, so
 * sampling and exporting can run on different threads.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.DdmHelper;
import com.taobao.performance.helpers.FileHelper;
import com.taobao.performance.helpers.ReportJson;
import com.taobao.performance.items.IDumpItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.data.time.Millisecond;

public class DumpInfos {
	private List<IDumpItem> items;
	private Map<String, Infos> infos = new HashMap<String, Infos>();
	private Map<String, Object> dumpItems = new HashMap<String, Object>();
	public List<Map<String, Object>> dumpRecord = new LinkedList<Map<String, Object>>();
	private FileHelper helper = new FileHelper();

	public DumpInfos(List<IDumpItem> items, DdmHelper ddm) {
		this.items = items;
	}

	/**
	 * Puts one entry per activity into the caller's map, replacing any entry already under that
	 * name. Holding the lock for the whole loop keeps update from adding a key in mid-iteration.
	 */
	public void onExport(Map<String, ReportJson> reports) {
		synchronized (infos) {
			Set<String> names = getActivityNames();
			for (String i : names) {
				Infos info = getInfos(i);
				reports.put(i, getActivityReport(info));
			}
		}
	}

	public ReportJson getActivityReport(Infos infos) {
		ReportJson data = new ReportJson();
		data.setActivity(infos.getActivity());
		data.setCpuMax(infos.getMaxCpu());
		data.setHeapDiff(infos.getHeapDiff());
		data.setCpuavg(infos.getAvgCpu());
		data.setHeapMax(infos.getHeapMax());
		data.setNativeDiff(infos.getNativeDiff());
		data.setNativeMax(infos.getNativeMax());
		data.setTotalDiff(infos.getTotalDiff());
		data.setTotalMax(infos.getTotalMax());
		data.setHeapAvg(infos.getHeapAvg());
		data.setNativeAvg(infos.getNativeAvg());
		data.setTotalAvg(infos.getTotalAvg());
		data.setGC_CONCURRENT(infos.getGC_CONCURRENT());
		data.setGC_FOR_ALLOC(infos.getGC_FOR_ALLOC());
		data.setWAIT_FOR_CONCURRENT_GC(infos.getWAIT_FOR_CONCURRENT_GC());
		return data;
	}

	/**
	 * Returns null and records nothing when no activity name is reported; otherwise it returns the
	 * Info it just stored.
	 */
	public Info update() throws Exception {
		String activityName = BaseHelper.getCurrentActivityName();
		if (activityName == null || activityName.length() == 0) {
			System.out.println("没有运行APP或没有识别到设备id");
			return null;
		}
		Info info = new Info();
		info.ms = new Millisecond();
		info.activityName = activityName;

		for (IDumpItem item : items) {
			item.getInfo(info);
		}

		synchronized (infos) {
			if (!infos.containsKey(activityName)) {
				infos.put(activityName, new Infos());
			}
			Infos currInfos = infos.get(activityName);
			currInfos.values.add(info);
		}

		return info;
	}

	public void clear() {

		synchronized (infos) {
			infos.clear();
		}
	}

	public Set<String> getActivityNames() {
		synchronized (infos) {
			return infos.keySet();
		}
	}

	/**
	 * An empty name yields a fresh Infos that merges and sorts every activity's samples. A known
	 * name yields the stored object itself, so later updates show through it. An unknown name
	 * yields null.
	 */
	public Infos getInfos(String activityName) {
		synchronized (infos) {
			if (activityName.length() == 0) {
				Infos ret = new Infos();
				for (String key : infos.keySet()) {
					ret.values.addAll(infos.get(key).values);
				}
				Collections.sort(ret.values);
				return ret;
			}
			if (infos.containsKey(activityName)) {
				return infos.get(activityName);
			}
		}
		return null;
	}
}
