/*
 * Collects load-time samples per activity name and reduces each list to one figure; with three or
 * more samples the largest is dropped before the rest are averaged.
 */
package com.taobao.performance;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityLoadTime {
	/**
	 * Each key's list is created together with its first sample, so no stored list is ever empty.
	 */
	private Map<String, ArrayList<Double>> values = new HashMap<String, ArrayList<Double>>();
	DecimalFormat df = new DecimalFormat("######0.00");

	public void addActivityValue(String activityName, double value) {
		if (!values.containsKey(activityName)) {
			ArrayList<Double> list = new ArrayList<Double>();
			list.add(value);
			values.put(activityName, list);
		} else {
			ArrayList<Double> list = values.get(activityName);
			list.add(value);
		}
	}

	public Set<String> getActivityNames() {
		return values.keySet();
	}

	/**
	 * Returns 0 for an unknown name. For example, samples 100, 200 and 600 give (900 - 600) / 2 =
	 * 150, while 100 and 300 alone give 200.
	 */
	public double getActivityLoadTime(String name) {
		if (!values.containsKey(name)) {
			return 0;
		}
		ArrayList<Double> list = values.get(name);
		double totalLoad = 0.0;
		double max = 0.0;
		int i = 0;
		for (double value : list) {
			if (value > max) {
				max = value;
			}
			totalLoad += value;
			++i;
		}
		// with more than two samples the slowest one is left out of the average
		switch (i) {
		case 0:
			return 0;
		case 1:
			return totalLoad;
		case 2:
			return totalLoad / i;
		default:
			return (totalLoad - max) / (i - 1);
		}

	}

}
