/*
 * Reads ActivityLoadTime logcat lines and extracts an activity name and a load time from each.
 * Each positive time is added to that activity's histogram in lau, and an ActivityValue is sent to
 * the listener. Comma-free lines with at least three colon parts are recorded as
 * "Launch-loadTime". Lines with three or more comma fields, the third containing "true", take the
 * name from the tag section. The running counts live in the public fields and are reloaded from
 * lau whenever the activity changes. Both forms also set BaseHelper's current activity name.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;

import java.util.HashMap;
import java.util.Map;

public class LaunchTime extends LogcatHandler implements
		LogcatHandler.LogcatListener {

	private LogcatValueListener _listener;
	
	private String appname = BaseHelper.appname;
    public LaunchSection section;

	private String lastActivityName = "";
	
	/**
	 * Latest LaunchSection per trimmed activity name; activityLaunch reloads counts from it.
	 */
	public Map<String,LaunchSection> lau = new HashMap<String,LaunchSection>();
	
	/**
	 * Working counts for lastActivityName, kept between calls.
	 */
	public int launch1 = 0;
	public int launch2 = 0;
	public int launch3 = 0;
	public int launch4 = 0;
	public int launch5 = 0;
	public int launch6 = 0;
	public int launch7 = 0;
	public int total = 0;

	/**
	 * listener must not be null, because onLogcat calls it without a check.
	 */
	public LaunchTime(LogcatValueListener listener) {
		super("adb logcat -s ActivityLoadTime", "ActivityLoadTime", null);
		setListener(this);
		_listener = listener;

	}

	@Override
	public void onLogcat(String msg) {
		double launch = 0;
		String activityname = "";

		String[] arr = msg.split(",");
		if (arr.length == 1) {
			String[] arrlaunch = msg.split(":");
			if (arrlaunch.length > 2) {
				// The load time is the second space-separated word of the third colon-separated
				// field.
				String[] loadTime = arrlaunch[2].split("[ ]");
	            activityname = "Launch-loadTime";
				BaseHelper.setCurrentActivityName(activityname.trim(),
						activityname);
				launch = Double.valueOf(loadTime[1]);

			}

		}

		if (arr.length > 2) {
			if (arr[2].contains("true")) {
				String[] load = arr[0].split("loadTime");
				String[] activity = load[0].split("ActivityLoadTime");
				String[] actname = activity[1].split(":");

				// Uses the fourth colon part when it exists and contains a dot, otherwise the
				// second.
				if (actname.length > 3 && actname[3].contains(".")) {
					activityname = actname[3];
				} else {
					activityname = actname[1];
				}
				// Keeps the text after the last dot, e.g. "com.x.HomeActivity" becomes
				// "HomeActivity", then cuts at "=" or "<".
				activityname = activityname.substring(activityname.lastIndexOf(".")+1);
				if (activityname.contains("=")) {
					String[] parts = activityname.split("=");
					activityname = parts[0].trim();
				}
				if (activityname.contains("<")) {
					String[] parts = activityname.split("<");
					activityname = parts[0].trim();
				}
				String[] times = load[1].split("[ ]");
				// The time is the third space-separated word after "loadTime".
				launch = Double.valueOf(times[2]);
				BaseHelper.setCurrentActivityName(activityname.trim(),
						activity[0]);

			}
		}
		
		// Lines matching neither form leave the name empty and are ignored.
		if(activityname.length() == 0){
			return;
		}
		// A zero time is not recorded, and no listener call is made.
		if(launch > 0){
		    section = activityLaunch(launch,activityname.trim());
		    
		    lau.put(activityname.trim(), section);
		    
		    _listener.onLogcat(new ActivityValue(activityname.trim(), launch));
		}
	}
	
	/**
	 * Switching activity either zeroes the counts or reloads them from lau, while repeat launches
	 * of the same activity continue from the fields. total then rises by one and one bucket grows:
	 * 800 or less, up to 1000, 1500, 2000, 2500, 3000, or over. For example, 1200 goes to launch3.
	 * A new LaunchSection is returned each time.
	 */
	public LaunchSection activityLaunch(Double launch,String activityname) {
		if(!activityname.equals(lastActivityName)){
			if(!lau.containsKey(activityname)){
				 total = 0;
				 launch1 = 0;
				 launch2 = 0;
				 launch3 = 0;
				 launch4 = 0;
				 launch5 = 0;
				 launch6 = 0;
				 launch7 = 0;
			}else {
				LaunchSection ls = lau.get(activityname);
				total = ls.getTotal();
				launch1 = ls.getLaunch1();
				launch2 = ls.getLaunch2();
				launch3 = ls.getLaunch3();
				launch4 = ls.getLaunch4();
				launch5 = ls.getLaunch5();
				launch6 = ls.getLaunch6();
				launch7 = ls.getLaunch7();
			}
				// Remembering the name lets consecutive launches of one activity skip the reload
				// above.
				lastActivityName = activityname;
		} 
			    total++;
				if(launch <= 800){
					launch1 ++;
				}
				if(launch > 800 && launch < 1001){
					launch2 ++;
				}
				if(launch > 1000 && launch < 1501){
					launch3 ++;
				}
				if(launch > 1500 && launch < 2001){
					launch4 ++;
				}
				if(launch > 2000 && launch < 2501){
					launch5 ++;
				}
				if(launch > 2500 && launch < 3001){
					launch6 ++;
				}
				if(launch > 3000){
					launch7 ++;
				}
				return new LaunchSection(activityname,total,launch1,launch2,launch3,launch4,launch5,launch6,launch7);
		
	}
	
	public Map<String, LaunchSection> getLau() {
		return lau;
	}

	/**
	 * Replaces the map that activityLaunch reloads counts from.
	 */
	public void setLau(Map<String, LaunchSection> lau) {
		this.lau = lau;
	}
	
	
}
