/*
 * Mutable record of one sample for an activity: a timestamp, native, dalvik and total memory, cpu,
 * per-frame gpu stage lists, fps, counters, and three GC counters. Samples order by ms, so sorting
 * a list of Info puts it in time order.
 */
package com.taobao.performance;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.time.Millisecond;

public class Info implements Comparable {
	public Millisecond ms;
	public String activityName;
	public double memNative;
	public double memDalvik;
	public double memTotal; // total memory
	public double cpu;

	public double upward;
	public double downward;

	public double value;

	public List<Double> gpuDraw = new ArrayList<Double>();
	public List<Double> gpuPrepare = new ArrayList<Double>();
	public List<Double> gpuProcess = new ArrayList<Double>();
	public List<Double> gpuExecute = new ArrayList<Double>();
	public List<Double> fps = new ArrayList<Double>();

	public int count;
	public int miscount;
	public int miscount1;
	public int miscount2;
	public int miscount3;

	public int GC_CONCURRENT;
	public int GC_FOR_ALLOC;
	public int WAIT_FOR_CONCURRENT_GC;

	/**
	 * The cast throws ClassCastException if o is not an Info.
	 */
	@Override
	public int compareTo(Object o) {
		return ms.compareTo(((Info) o).ms);
	}
	
}
