/*
 * Snapshot of frame counters for one activity: total frames, frames over 16 ms, and five duration
 * buckets. Two helpers format the share of slow frames.
 */
package com.taobao.performance;

public class FpsLost implements Comparable {
	public int fpscount = 0;
	public String activityName;
	public int miscount = 0;
	public int miscount1 = 0;
	public int miscount2 = 0;
	public int miscount3 = 0;
	public int miscount4 = 0;
	public int miscount5 = 0;
	

	/**
	 * Uses its arguments, not the fields, and returns a percentage. For example, 5 of 50 gives
	 * "10.00%", and no slow frames gives "0.00%" without dividing.
	 */
	public String getlostfps(int fpscount,int miscount){
		double lostfps = 0;
		if (miscount > 0) {
			lostfps = (miscount * 1.0 / fpscount);
		}

		return String.format("%.2f%%", lostfps * 100);
		
	}
	public int getMiscount1() {
		return miscount1;
	}

	public void setMiscount1(int miscount1) {
		this.miscount1 = miscount1;
	}

	public int getMiscount2() {
		return miscount2;
	}

	public void setMiscount2(int miscount2) {
		this.miscount2 = miscount2;
	}

	public int getMiscount3() {
		return miscount3;
	}

	public void setMiscount3(int miscount3) {
		this.miscount3 = miscount3;
	}

	public FpsLost(String activityName, int count,int misc, int misc1,int misc2,int misc3, int misc4,
			int misc5) {
		this.activityName = activityName;
		this.fpscount = count;
		this.miscount = misc;
		this.miscount1 = misc1;
		this.miscount2 = misc2;
		this.miscount3 = misc3;
		this.miscount4 = misc4;
		this.miscount5 = misc5;
	}

	/**
	 * Leaves the five bucket counts at 0; the six-field logcat path builds these because it tracks
	 * only the over-16 total.
	 */
	public FpsLost(String activityName, int count, int misc) {
		this.activityName = activityName;
		this.fpscount = count;
		this.miscount = misc;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getFpscount() {
		return fpscount;
	}

	public void setFpscount(int count) {
		this.fpscount = count;
	}

	public int getMiscount() {
		return miscount;
	}

	public void setFpsmiscount(int misc) {
		this.miscount = misc;
	}

	// Activity总体卡顿率
	@Override
	public String toString() {
		String lost = getPercent(fpscount, miscount);
		return "总帧率数" + fpscount + ";大于16ms的帧率数" + miscount + ";丢帧率" + lost;

	}
	/**
	 * Returns a two-place fraction, not a percentage: 5 of 50 gives "0.10". A miscount of 0 or 1
	 * returns "0".
	 */
	public static String getPercent(int count,int miscount){
		if (miscount > 1) {
			double percentX = (miscount * 1.0);
			double percentY = (count * 1.0);
			double percent = percentX / percentY;
			return String.format("%.2f", percent);
		} else
			return "0";
		
	}

	public int getMiscount4() {
		return miscount4;
	}

	public void setMiscount4(int miscount4) {
		this.miscount4 = miscount4;
	}

	public int getMiscount5() {
		return miscount5;
	}

	public void setMiscount5(int miscount5) {
		this.miscount5 = miscount5;
	}

	/**
	 * Every instance compares equal, so a stable sort leaves these in insertion order.
	 */
	@Override
	public int compareTo(Object o) {
		return 0;
	}
}
