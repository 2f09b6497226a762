/*
 * Computes summary figures over a list of Info samples that callers add to values directly. These
 * are the cpu max and average; max, spread and average for dalvik, native and total memory; and
 * the GC counters of the last sample. String results are formatted with two decimals.
 */
package com.taobao.performance;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**************************************
 * 由于info中包含了母的所有数据，因此为了方便用infos类来筛选info的目标数据用来总体分析
 **************************************/
public class Infos {
	public List<Info> values;
	/**
	 * Always prints two decimals and at least one integer digit, e.g. 3.14159 gives "3.14" and 0.5
	 * gives "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	public Infos() {
		values = new ArrayList<Info>();
	}

	/**
	 * Throws IndexOutOfBoundsException when values is empty.
	 */
	public String getActivity() {
		return values.get(0).activityName;
	}

	/**
	 * Starts from 0, so an empty list gives "0.00".
	 */
	public String getMaxCpu() {
		double ret = 0;

		for (Info info : values) {
			ret = Math.max(ret, info.cpu);
		}
		return df.format(ret);
	}

	public String getAvgCpu() {
		double ret = 0;
		int cnt = 0;

		for (Info info : values) {
			ret += info.cpu;
			cnt++;
		}

		if (cnt == 0) {
			return "0";
		}

		return df.format(ret / cnt);
	}

	/**
	 * Each step truncates to a whole number, e.g. samples 10.7 and 3.2 give max 10, min 3 and a
	 * result of 7. With no samples, min stays Double.MAX_VALUE and the result is its negative.
	 */
	public double getHeapDiff() {
		double max = 0;
		double min = Double.MAX_VALUE;

		for (Info info : values) {
			max = (long) Math.max(max, info.memDalvik);
			min = (long) Math.min(min, info.memDalvik);
		}
		return max - min;
	}

	/**
	 * Averages from the first sample whose memDalvik equals the truncated maximum through to the
	 * end of the list. For example, [100, 300, 200] gives a max of 300 at index 1 and an average
	 * of (300+200)/2, "250.00". If no sample matches, or the list is empty, the result is "0".
	 */
	public String getHeapAvg() {
		double ret = 0;
		int cnt = 0;
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memDalvik);
		}

		int i = 0;
		for (Info info : values) {
			if (info.memDalvik == max) {
				break;
			}
			i++;
		}

		for (int k = i; k < values.size(); k++) {
			ret += values.get(k).memDalvik;
			cnt++;
		}

		if (cnt == 0) {
			return "0";
		}

		return df.format(ret / cnt);
	}

	/**
	 * The truncated largest memDalvik, or 0 for an empty list.
	 */
	public double getHeapMax() {
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memDalvik);
		}
		return max;
	}

	/**
	 * Same steps as getHeapDiff, on memNative.
	 */
	public double getNativeDiff() {
		double max = 0;
		double min = Double.MAX_VALUE;

		for (Info info : values) {
			max = (long) Math.max(max, info.memNative);
			min = (long) Math.min(min, info.memNative);
		}
		return max - min;
	}

	public double getNativeMax() {
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memNative);
		}
		return max;
	}

	/**
	 * Same steps as getHeapAvg, on memNative.
	 */
	public String getNativeAvg() {
		double ret = 0;
		int cnt = 0;
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memNative);
		}

		int i = 0;
		for (Info info : values) {
			if (info.memNative == max) {
				break;
			}
			i++;
		}

		for (int k = i; k < values.size(); k++) {
			ret += values.get(k).memNative;
			cnt++;
		}

		if (cnt == 0) {
			return "0";
		}
		return df.format(ret / cnt);
	}

	/**
	 * Same steps as getHeapDiff, on memTotal.
	 */
	public double getTotalDiff() {
		double max = 0;
		double min = Double.MAX_VALUE;

		for (Info info : values) {
			max = (long) Math.max(max, info.memTotal);
			min = (long) Math.min(min, info.memTotal);
		}
		return max - min;
	}

	public double getTotalMax() {
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memTotal);
		}
		return max;
	}

	/**
	 * Same steps as getHeapAvg, on memTotal.
	 */
	public String getTotalAvg() {
		double ret = 0;
		int cnt = 0;
		double max = 0;

		for (Info info : values) {
			max = (long) Math.max(max, info.memTotal);
		}

		int i = 0;
		for (Info info : values) {
			if (info.memTotal == max) {
				break;
			}
			i++;
		}

		for (int k = i; k < values.size(); k++) {
			ret += values.get(k).memTotal;
			cnt++;
		}

		if (cnt == 0) {
			return "0";
		}
		
		return df.format(ret / cnt);
	}

	/**
	 * Returns the last sample's value rather than a sum, or 0 when the list is empty; the two
	 * methods below work the same way.
	 */
	public int getGC_CONCURRENT() {

		int GC_CONCURRENT = 0;

		for (Info info : values) {
			GC_CONCURRENT = info.GC_CONCURRENT;
		}
		return GC_CONCURRENT;

	}

	public int getGC_FOR_ALLOC() {
		int GC_FOR_ALLOC = 0;

		for (Info info : values) {
			GC_FOR_ALLOC = info.GC_FOR_ALLOC;
		}
		return GC_FOR_ALLOC;
	}

	public int getWAIT_FOR_CONCURRENT_GC() {
		int WAIT_FOR_CONCURRENT_GC = 0;

		for (Info info : values) {
			WAIT_FOR_CONCURRENT_GC = info.WAIT_FOR_CONCURRENT_GC;

		}
		return WAIT_FOR_CONCURRENT_GC;
	}

}
