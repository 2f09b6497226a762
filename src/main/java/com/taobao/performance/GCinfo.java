/*
 * Holds three garbage-collection counts for one activity and prints them as one
 * semicolon-separated line.
 */
package com.taobao.performance;

public class GCinfo implements Comparable {
	public String activityname;
	/**
	 * Plain int counts, set in the constructor or later through the setters.
	 */
	public int GC_CONCURRENT;
	public int GC_FOR_ALLOC;
	public int WAIT_FOR_CONCURRENT_GC;

	public GCinfo(String activityname, int GC_CONCURRENT, int GC_FOR_ALLOC,
			int WAIT_FOR_CONCURRENT_GC) {
		this.activityname = activityname;
		this.GC_CONCURRENT = GC_CONCURRENT;
		this.GC_FOR_ALLOC = GC_FOR_ALLOC;
		this.WAIT_FOR_CONCURRENT_GC = WAIT_FOR_CONCURRENT_GC;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public int getGC_CONCURRENT() {
		return GC_CONCURRENT;
	}

	public void setGC_CONCURRENT(int gC_CONCURRENT) {
		GC_CONCURRENT = gC_CONCURRENT;
	}

	public int getGC_FOR_ALLOC() {
		return GC_FOR_ALLOC;
	}

	public void setGC_FOR_ALLOC(int gC_FOR_ALLOC) {
		GC_FOR_ALLOC = gC_FOR_ALLOC;
	}

	public int getWAIT_FOR_CONCURRENT_GC() {
		return WAIT_FOR_CONCURRENT_GC;
	}

	public void setWAIT_FOR_CONCURRENT_GC(int wAIT_FOR_CONCURRENT_GC) {
		WAIT_FOR_CONCURRENT_GC = wAIT_FOR_CONCURRENT_GC;
	}

	/**
	 * Always 0, because these records carry no key to order by; a stable sort keeps them in the
	 * order they were added.
	 */
	@Override
	public int compareTo(Object o) {
		return 0;
	}

	/**
	 * Produces text such as GC_CONCURRENT:3;GC_FOR_ALLOC:1;WAIT_FOR_CONCURRENT_GC:0, joining
	 * labels and values with colons and semicolons.
	 */
	@Override
	public String toString() {
		return "GC_CONCURRENT:" + this.getGC_CONCURRENT()+";GC_FOR_ALLOC:"+this.getGC_FOR_ALLOC()+";WAIT_FOR_CONCURRENT_GC:"+this.getWAIT_FOR_CONCURRENT_GC();

	}
}
