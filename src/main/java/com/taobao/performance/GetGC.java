/*
 * Reads the dalvikvm logcat output, keeps lines containing "GC", and pulls a process id and a GC
 * type word out of each line. It counts the event only when that id equals the pid BaseHelper
 * reports for appname. Counts are kept per activity in infos, keyed by BaseHelper's last activity
 * name. Each event builds a fresh GCinfo with the updated counts, stores it on that activity's
 * ActivityValue and passes the ActivityValue to the listener. getLastInfo reads the same map under
 * the same lock.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;

import java.util.HashMap;
import java.util.Map;

public class GetGC extends LogcatHandler implements LogcatHandler.LogcatListener {

	public String appname = BaseHelper.appname;
	private GetGCListener _listener;
	private Map<String, String> gccount = new HashMap<String, String>();
	private GCinfo GCInfo;
	private int concurrent_count;
	private int wait_count;
	private int alloc_count;
	private String activity = "MainActivity3";

	private Map<String, ActivityValue> infos = new HashMap<String, ActivityValue>();

	public GetGC(GetGCListener logcatValueListener) {
		// The base class forwards only lines containing "GC"; the null listener is replaced by
		// this object on the next line.
		super("adb logcat -s dalvikvm", "GC", null);
		setListener(this);
		_listener = logcatValueListener;
	}

	public interface GetGCListener {
		void getGC(ActivityValue value);
	}

	/**
	 * Empties gccount only when c is true.
	 */
	public void clear(boolean c) {
		synchronized (gccount) {
			if (c) {
				gccount.clear();
			}
		}
	}

	/**
	 * Returns null until at least one matching GC line has been seen for activityName.
	 */
	public GCinfo getLastInfo(String activityName) {
		synchronized (infos) {
			if (!infos.containsKey(activityName)) {
				return null;
			}

			ActivityValue currInfos = infos.get(activityName);
			return currInfos.gc;
		}
	}

	@Override
	public void onLogcat(String msg) {
		String activityname = BaseHelper.getLastActivityName();
		String pid = BaseHelper.GetPidByName(appname);
		// the pid sits between '(' and ':', the GC type follows the ':'
		String[] parts = msg.split("\\(");
		// For a dalvik line such as "D/dalvikvm( 1234): GC_CONCURRENT freed ...", temp[0] is "
		// 1234)" and temp[1] is " GC_CONCURRENT freed ...". A line with no "(" or ":" throws here,
		// and LogcatHandler catches and prints that exception.
		String[] temp = parts[1].split("\\:");
		// temp[1] starts with a space, so gc[0] is empty and gc[1] holds the type word, e.g.
		// "GC_CONCURRENT".
		String[] gc = temp[1].split("[ ]");
		// Drops the trailing ")" from " 1234)"; the trim below then yields "1234" for the pid
		// comparison.
		String temppid = temp[0].substring(0, temp[0].length() - 1);

		if (temppid.trim().equals(pid)) {
			String type = gc[1];

			ActivityValue info;
			synchronized (infos) {
				// The first event for an activity counts up from zero, so its GCinfo ends up with
				// a 1 for the matching type.
				if (!infos.containsKey(activityname)) {
					concurrent_count = 0;
					alloc_count = 0;
					wait_count = 0;
					GCInfo = getGCinfo(type, activityname, concurrent_count,
							alloc_count, wait_count);

					info = new ActivityValue(activityname, GCInfo);
					infos.put(activityname, info);
				} else {
					// Later events copy the stored counts into the fields, build an incremented
					// GCinfo and swap it into the same ActivityValue, so listeners that hold that
					// object see the new counts.
					GCInfo = infos.get(activityname).gc;
					concurrent_count = GCInfo.GC_CONCURRENT;
					alloc_count = GCInfo.GC_FOR_ALLOC;
					wait_count = GCInfo.WAIT_FOR_CONCURRENT_GC;
					GCInfo = getGCinfo(type, activityname, concurrent_count,
							alloc_count, wait_count);
					info = infos.get(activityname);
					info.gc = GCInfo;
				}
			}
			if (_listener != null) {
				_listener.getGC(info);
			}

		}
	}

	/**
	 * The count parameters shadow the fields, so only the local copies change. A type that matches
	 * none of the three names returns the counts unchanged.
	 */
	public GCinfo getGCinfo(String type, String name, int concurrent_count,
			int alloc_count, int wait_count) {
		if (type.equals("GC_CONCURRENT")) {
			concurrent_count++;
		}

		if (type.equals("GC_FOR_ALLOC")) {
			alloc_count++;
		}

		if (type.equals("WAIT_FOR_CONCURRENT_GC")) {
			wait_count++;
		}

		return new GCinfo(name, concurrent_count, alloc_count, wait_count);
	}

}
