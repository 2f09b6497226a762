/*
 * Holds one activity's launch-time histogram: a launch total and seven bucket counts. section
 * turns one bucket count into a percentage of a total, and the remaining methods read and write
 * the fields.
 */
package com.taobao.performance;

public class LaunchSection {
	public String activityname;
	public int launch1 = 0;
	public int launch2 = 0;
	public int launch3 = 0;
	public int launch4 = 0;
	public int launch5 = 0;
	public int launch6 = 0;
	public int launch7 = 0;
	public int total = 0;
	
	/**
	 * total comes before the seven bucket counts in the argument order.
	 */
	public LaunchSection(String name,int total,int launch1,int launch2,int launch3,int launch4,int launch5,int launch6,int launch7) {
		activityname = name;
		this.total = total;
		this.launch1 = launch1;
		this.launch2 = launch2;
		this.launch3 = launch3;
		this.launch4 = launch4;
		this.launch5 = launch5;
		this.launch6 = launch6;
		this.launch7 = launch7;
	}
	
	/**
	 * Example: launch 3 of total 8 gives 0.375, formatted as "37.50%". A launch of zero or less
	 * skips the division and gives "0.00%". The decimal separator follows the default locale.
	 */
	public String section(int launch,int total) {
		double sec = 0;
		if(launch > 0){
			 sec = (launch*1.0)/total;
		}
		return String.format("%.2f%%",sec*100);
		
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public int getLaunch1() {
		return launch1;
	}

	public void setLaunch1(int launch1) {
		this.launch1 = launch1;
	}

	public int getLaunch2() {
		return launch2;
	}

	public void setLaunch2(int launch2) {
		this.launch2 = launch2;
	}

	public int getLaunch3() {
		return launch3;
	}

	public void setLaunch3(int launch3) {
		this.launch3 = launch3;
	}

	public int getLaunch4() {
		return launch4;
	}

	public void setLaunch4(int launch4) {
		this.launch4 = launch4;
	}

	public int getLaunch5() {
		return launch5;
	}

	public void setLaunch5(int launch5) {
		this.launch5 = launch5;
	}

	public int getLaunch6() {
		return launch6;
	}

	public void setLaunch6(int launch6) {
		this.launch6 = launch6;
	}

	public int getLaunch7() {
		return launch7;
	}

	public void setLaunch7(int launch7) {
		this.launch7 = launch7;
	}

	
}
