/*
 * Reads OutOfMemoryMonitor logcat lines and keeps the text before the first comma. It prints that
 * text, stores it under BaseHelper's current activity name in oom, where a later line for the same
 * activity overwrites it, and hands it to the listener.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;

import java.util.HashMap;
import java.util.Map;

public class GetOOM extends LogcatHandler implements LogcatHandler.LogcatListener {

	private String oompath = "/sdcard/Android/data/com.taobao.taobao/files/Barrier/leakcanary/detected_leaks";
	private GetOOMListener _listener;

	private Map<String, String> oom = new HashMap<String, String>();

	public GetOOM(GetOOMListener logcatValueListener) {
		super("adb logcat -s OutOfMemoryMonitor", "OutOfMemoryMonitor", null);
		setListener(this);
		_listener = logcatValueListener;
	}

	public interface GetOOMListener {
		void getOOM(String message);
	}

	public void onLogcat(String msg) {
		// A line with no comma leaves l[0] as the whole line.
		String[] l = msg.split("\\,");
		System.out.println(l[0]);
		String name = BaseHelper.getCurrentActivityName();
		oom.put(name, l[0]);
		if (_listener != null) {
			_listener.getOOM(l[0]);
		}
	}

}
