/*
 * Holds one sample tied to an activity name, and ordering between samples uses the timestamp. Each
 * constructor fills a different subset of the public fields: a GC record, a timed numeric value,
 * or picture details.
 */
package com.taobao.performance;

import org.jfree.data.time.Millisecond;

public class ActivityValue implements Comparable {
	public String activityName;
	public String viewHeight;
	public String viewWidth;
	public String bmpHeight;
	public String bmpWidth;
	public double value;
	/**
	 * Only the (name, value) constructor sets this, to the current millisecond; the other
	 * constructors leave it null.
	 */
	public Millisecond ms;
	public String bmpSize;
	public String picUrl;
	public String picProperty;
	public GCinfo gc;

	public ActivityValue(String activityName, GCinfo gcinfo) {
		this.activityName = activityName;
		this.gc = gcinfo;
	}

	public ActivityValue(String activityName, double value) {
		this.activityName = activityName;
		this.value = value;
		ms = new Millisecond();
	}

	public ActivityValue(String activityName, String picUrl, String bmpSize) {
		this.activityName = activityName;
		this.picUrl = picUrl;
		this.bmpSize = bmpSize;
	}

	public ActivityValue(String activityName, String picUrl, String bmpWidth,
			String bmpHeight, String viewWidth, String viewHeight, String picProperty) {
		this.activityName = activityName;
		this.picUrl = picUrl;
		this.bmpWidth = bmpWidth;
		this.bmpHeight = bmpHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.picProperty = picProperty;
	}

	/**
	 * Orders samples by their timestamps, so sorting a list of them puts it in time order. Any
	 * other object is handed straight to Millisecond.compareTo.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof ActivityValue) {
			return this.ms.compareTo(((ActivityValue) o).ms);
		}
		return this.ms.compareTo(o);
	}
}
