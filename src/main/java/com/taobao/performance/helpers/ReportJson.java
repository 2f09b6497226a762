/*
 * Plain bean of per-activity report values with no logic: each private field is set and read back
 * through accessor pairs, and lostfps can be reached through two pairs.
 */
package com.taobao.performance.helpers;

public class ReportJson {
	/**
	 * The String fields are stored as given; nothing is parsed or formatted in this class.
	 */
	private String activity;
	private String heapAvg;
	private String nativeAvg;
	private String totalAvg;
	private String cpuavg;
	private String cpuMax;
	/**
	 * The boxed Double and Integer fields start as null, so an unset value can be told apart from
	 * zero.
	 */
	private Double heapDiff;
	private Double heapMax;
	private Double nativeDiff;
	private Double nativeMax;
	private Double totalDiff;
	private Double totalMax;
	private Integer fpsCount;
	private Integer fps16Count;
	private String lostfps;
	/**
	 * These three are primitive ints and read as 0 until they are set.
	 */
	private int GC_CONCURRENT;
	private int GC_FOR_ALLOC;
	private int WAIT_FOR_CONCURRENT_GC;
	
	/**
	 * Five numbered slots each for lost and miscount, filled and read one by one through separate
	 * accessors.
	 */
	private String lost1;
	private String lost2;
	private String lost3;
	private String lost4;
	private String lost5;
	private Integer miscount1;
	private Integer miscount2;
	private Integer miscount3;
	private Integer miscount4;
	private Integer miscount5;
	private String launchTime;
	/**
	 * Seven numbered lsection slots, each with its own accessor pair.
	 */
	private String lsection1;
	private String lsection2;
	private String lsection3;
	private String lsection4;
	private String lsection5;
	private String lsection6;
	private String lsection7;
	/**
	 * FPSIndex and fpsIndex are separate fields with separate accessors, so setting one leaves the
	 * other unchanged.
	 */
	private String FPSIndex;
	private String fpsIndex;

	
	/**
	 * Each accessor pair below stores or returns its field as it is, without validation.
	 */
	public String getLsection1() {
		return lsection1;
	}
	public void setLsection1(String lsection1) {
		this.lsection1 = lsection1;
	}
	public String getLsection2() {
		return lsection2;
	}
	public void setLsection2(String lsection2) {
		this.lsection2 = lsection2;
	}
	public String getLsection3() {
		return lsection3;
	}
	public void setLsection3(String lsection3) {
		this.lsection3 = lsection3;
	}
	public String getLsection4() {
		return lsection4;
	}
	public void setLsection4(String lsection4) {
		this.lsection4 = lsection4;
	}
	public String getLsection5() {
		return lsection5;
	}
	public void setLsection5(String lsection5) {
		this.lsection5 = lsection5;
	}
	public String getLsection6() {
		return lsection6;
	}
	public void setLsection6(String lsection6) {
		this.lsection6 = lsection6;
	}
	public String getLsection7() {
		return lsection7;
	}
	public void setLsection7(String lsection7) {
		this.lsection7 = lsection7;
	}

	public String getLaunchTime() {
		return launchTime;
	}
	public void setLaunchTime(String launchTime) {
		this.launchTime = launchTime;
	}
	public String getFPSIndex() {
		return FPSIndex;
	}
	/**
	 * The parameter fPSIndex is written to the field FPSIndex, which getFPSIndex returns.
	 */
	public void setFPSIndex(String fPSIndex) {
		FPSIndex = fPSIndex;
	}
	
	/**
	 * The miscount accessors take and return Integer, so null passes through.
	 */
	public Integer getMiscount1() {
		return miscount1;
	}
	public void setMiscount1(Integer miscount1) {
		this.miscount1 = miscount1;
	}
	public Integer getMiscount2() {
		return miscount2;
	}
	public void setMiscount2(Integer miscount2) {
		this.miscount2 = miscount2;
	}
	public Integer getMiscount3() {
		return miscount3;
	}
	public void setMiscount3(Integer miscount3) {
		this.miscount3 = miscount3;
	}
	public Integer getMiscount4() {
		return miscount4;
	}
	public void setMiscount4(Integer miscount4) {
		this.miscount4 = miscount4;
	}
	public Integer getMiscount5() {
		return miscount5;
	}
	public void setMiscount5(Integer miscount5) {
		this.miscount5 = miscount5;
	}
	/**
	 * lost1 to lost5 are plain String slots.
	 */
	public String getLost1() {
		return lost1;
	}
	public void setLost1(String lost1) {
		this.lost1 = lost1;
	}
	public String getLost2() {
		return lost2;
	}
	public void setLost2(String lost2) {
		this.lost2 = lost2;
	}
	public String getLost3() {
		return lost3;
	}
	public void setLost3(String lost3) {
		this.lost3 = lost3;
	}
	public String getLost4() {
		return lost4;
	}
	public void setLost4(String lost4) {
		this.lost4 = lost4;
	}
	public String getLost5() {
		return lost5;
	}
	public void setLost5(String lost5) {
		this.lost5 = lost5;
	}
	
	/**
	 * Reads and writes fpsIndex only, not FPSIndex.
	 */
	public String getFpsIndex() {
		return fpsIndex;
	}
	public void setFpsIndex(String fpsIndex) {
		this.fpsIndex = fpsIndex;
	}
	
	/**
	 * getLostfps/setLostfps and getlostfps/setlostfps all use the single lostfps field, so a value
	 * set through either pair is returned by both.
	 */
	public String getLostfps() {
		return lostfps;
	}
	public void setLostfps(String lostfps) {
		this.lostfps = lostfps;
	}
	public String getlostfps() {
		return lostfps;
	}
	public void setlostfps(String lostfps) {
		this.lostfps = lostfps;
	}
	public int getGC_CONCURRENT() {
		return GC_CONCURRENT;
	}
	/**
	 * The GC counter setters take a primitive int, so they cannot store null.
	 */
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
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	/**
	 * cpuavg and cpuMax are Strings, set and returned unchanged.
	 */
	public String getCpuavg() {
		return cpuavg;
	}
	public void setCpuavg(String cpuavg) {
		this.cpuavg = cpuavg;
	}
	public String getHeapAvg() {
		return heapAvg;
	}
	public void setHeapAvg(String heapAvg) {
		this.heapAvg = heapAvg;
	}
	public String getNativeAvg() {
		return nativeAvg;
	}
	public void setNativeAvg(String nativeAvg) {
		this.nativeAvg = nativeAvg;
	}
	public String getTotalAvg() {
		return totalAvg;
	}
	public void setTotalAvg(String totalAvg) {
		this.totalAvg = totalAvg;
	}
	public String getCpuMax() {
		return cpuMax;
	}
	public void setCpuMax(String cpuMax) {
		this.cpuMax = cpuMax;
	}
	/**
	 * The Diff and Max accessors use Double, unlike the String averages above, so callers pass
	 * numeric values here.
	 */
	public Double getHeapDiff() {
		return heapDiff;
	}
	public void setHeapDiff(Double heapDiff) {
		this.heapDiff = heapDiff;
	}
	public Double getHeapMax() {
		return heapMax;
	}
	public void setHeapMax(Double heapMax) {
		this.heapMax = heapMax;
	}
	public Double getNativeDiff() {
		return nativeDiff;
	}
	public void setNativeDiff(Double nativeDiff) {
		this.nativeDiff = nativeDiff;
	}
	public Double getNativeMax() {
		return nativeMax;
	}
	public void setNativeMax(Double nativeMax) {
		this.nativeMax = nativeMax;
	}
	public Double getTotalDiff() {
		return totalDiff;
	}
	public void setTotalDiff(Double totalDiff) {
		this.totalDiff = totalDiff;
	}
	public Double getTotalMax() {
		return totalMax;
	}
	public void setTotalMax(Double totalMax) {
		this.totalMax = totalMax;
	}
	/**
	 * fpsCount and fps16Count are Integer and stay null until they are set.
	 */
	public Integer getFpsCount() {
		return fpsCount;
	}
	public void setFpsCount(Integer fpsCount) {
		this.fpsCount = fpsCount;
	}
	/**
	 * This is the last accessor pair; with no constructor declared, the implicit no-argument one
	 * leaves every field at its default.
	 */
	public Integer getFps16Count() {
		return fps16Count;
	}
	public void setFps16Count(Integer fps16Count) {
		this.fps16Count = fps16Count;
	}
}
