/*
 * Runs host shell and adb commands and parses their output to find the foreground activity,
 * process id and uid of the app whose package name is in the static appname. Every query goes
 * through exec, which targets MainFrame.devName when it is set. activityname and fullname are
 * static state that setCurrentActivityName and getCurrentActivityName write and the getters read.
 */
package com.taobao.performance.helpers;

import com.taobao.performance.MainFrame;
import com.taobao.performance.OS;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class BaseHelper {
	public final static String mConfigPath = "config";
	static public String appname = "com.taobao.taobao";
	static public String activityname = "";
	static public String fullname = "";
	
	/**
	 * Loads appname from the first line of the config file in the working directory, or writes the
	 * default there when that line is missing or empty; the change is static, so it affects all
	 * callers.
	 */
	public BaseHelper() {
		String name = FileHelper.readLine(mConfigPath);
		if(name != null && !name.isEmpty()) {
			appname = name;
		} else {
			FileHelper.createNewFile(mConfigPath, appname);
		}
	}
	
	public  static String exec(String cmd) {
    	// Only commands starting with "adb " are pinned to a device; substring(3) keeps the
    	// leading space, so "adb shell ps" becomes "adb -s <dev>  shell ps".
    	if(cmd.startsWith("adb ") && 
    			MainFrame.devName != null && MainFrame.devName.length() > 0) {
    		cmd = String.format("adb -s %s %s", MainFrame.devName, cmd.substring(3));
    	}
        Process process = null;
        String s;
        String ret = "";
        try {
        	// A local shell runs cmd, so any pipe in it is handled on the host rather than on the
        	// device.
        	if (OS.isWindows()) {
				String[] winCmd = { "cmd", "/C", cmd };
				process = Runtime.getRuntime().exec(winCmd);
            } else {
            	String[] unixCmd = {"/bin/sh", "-c", cmd};
            	process = Runtime.getRuntime().exec(unixCmd);
            }
        	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        	
        	// Only standard output is read; blank lines are dropped and each kept line ends in a
        	// newline.
        	while ((s = bufferedReader.readLine()) != null) {
        		if(s.length() > 0)
        			ret += s + "\n";
        	}
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return ret;
    }
	
	public static String execNoShell(String cmd) {
        Process process = null;
        String s;
        String ret = "";
        try {
            // There is no shell and no device rewrite here: the string is split on whitespace, so
            // pipes and quotes are not interpreted.
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        	
        	while ((s = bufferedReader.readLine()) != null) {
        		if(s.length() > 0)
        			ret += s + "\n";
        	}
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return ret;
    }
	
	public static void setCurrentActivityName(String aname, String fname) {
		activityname = aname;
		fullname = fname;
	}
	
	public static String getLastActivityName() {
		return activityname;
	}
	
	public static String getCurrentActivityName() {
		String names = "";
		if (OS.isWindows()) {
			// The pipe runs on the host, which is why Windows filters with find and other systems
			// with grep.
			names = exec(String.format("adb shell dumpsys activity %s | find \"ACTIVITY\"", appname));
		} else {
			names = exec(String.format("adb shell dumpsys activity %s | grep \"ACTIVITY\"", appname));
		}
		if (names == null || names == "") {
			return "";
		}
		String[] l = names.split("\n");
		if(l.length > 0) {
			// Splitting a line such as "  ACTIVITY com.x/.Main 41b pid=9" gives ["", "ACTIVITY",
			// "com.x/.Main", ...], so arr[2] is the component and the text after its last dot,
			// "Main", is stored and returned.
			String[] arr = l[0].split("[ ]+");
			String name = arr[2];
			activityname = name.substring(name.lastIndexOf(".")+1);
			return activityname;
		}
		return "";
	}
	
	public static String getfullName() {
		return fullname;
	}
	
	public static String GetPidByName(String appname) {
		String pid = "";
		String output = "";
		if (OS.isWindows()) {
			output = exec(String.format("adb shell ps| findstr %s", appname));
		} else {
			output = exec(String.format("adb shell ps| grep %s", appname));
		}

		if(output != null && output.length() > 0) {
			String[] l = output.split("\n");
			for(int i = 0; i < l.length; i++) {
				String[] arr = l[i].split("[ ]+");
				// Requiring an exact match on the last column skips other lines that grep also
				// matched, such as a ":remote" process of the same package; column 1 is taken as
				// the pid.
				if(arr[arr.length - 1].equals(appname)) {
					pid = arr[1];
					break;
				}
			}
		}
		return pid;
	}
	
	public static String GetUidByPid(String pid) {
		int uid = 0;
		String output = exec(String.format("adb shell cat /proc/%s/status | grep Uid", pid));
		if(output != null && output.length() > 0) {
			output = output.replace("\n", "");
			// The last token of the Uid line is returned; "0" means the command produced no
			// output.
			String[] l = output.split("[ \t]+");
			return l[l.length-1];
		}
		return "0";
	}
}
