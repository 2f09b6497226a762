/*
 * Parses logcat lines split on '^' into timing samples per activity, stores them and passes each
 * one to the listener. The field count picks the format: three fields hold one value that is
 * counted into 16 ms-wide buckets, five hold a fluency index, and six hold draw, process and
 * execute times that are summed. The running counters are shared fields. When the reported
 * activity changes they are reloaded from its last FpsLost, so an activity's totals keep growing
 * across visits.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.FileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * used to catch realtime fps info from logcat
 */
public class Fluency extends LogcatHandler
		implements LogcatHandler.LogcatListener {
	public interface FluencyListener {
		void onFluency(ActivityValue info, Map<String, FpsLost> time, boolean type);
	}//type true fps false fpsindex

	private FluencyListener _listener;
	private Map<String, List<ActivityValue>> infos = new HashMap<String, List<ActivityValue>>();
	private Map<String, List<ActivityValue>> indexInfos = new HashMap<String, List<ActivityValue>>();
	/**
	 * Latest FpsLost per activity; the listener is handed this live map itself.
	 */
	private Map<String, FpsLost> Time = new HashMap<String, FpsLost>();
	/**
	 * Running counters for the activity named in activity. count covers all samples and miscount
	 * those over 16. miscount1 to miscount5 are the buckets above 16 and below 32, [32, 48), [48,
	 * 64), [64, 80), and 80 or more.
	 */
	private int count = 0;
	private int miscount = 0;
	private int miscount1 = 0;
	private int miscount2 = 0;
	private int miscount3 = 0;
	private int miscount4 = 0;
	private int miscount5 = 0;
	private String activity = "MainActivity3";
	private FileHelper file = new FileHelper();

	public Fluency(FluencyListener listener) {
		super("adb logcat -s OPT-611", "FPS", null);
		setListener(this);
		_listener = listener;
	}

	public void clear() {
		synchronized (infos) {
			infos.clear();
			count = 0;
			miscount = 0;
			miscount1 = 0;
			miscount2 = 0;
			miscount3 = 0;
			miscount4 = 0;
			miscount5 = 0;
		}
		synchronized (indexInfos) {
			indexInfos.clear();
		}
		synchronized (Time) {
			Time.clear();
		}
	}

	public Set<String> getActivityNames() {
		synchronized (infos) {
			return infos.keySet();
		}
	}

	public FpsLost getTime(String activityName) {
		synchronized (Time) {
			if (Time.containsKey(activityName)) {
				return Time.get(activityName);
			}
			return null;
		}
	}

	public List<ActivityValue> getInfos(String activityName) {
		synchronized (infos) {
			if (activityName.length() == 0) {
				List<ActivityValue> ret = new ArrayList<ActivityValue>();
				for (String key : infos.keySet()) {
					ret.addAll(infos.get(key));
				}
				Collections.sort(ret);
				return ret;
			}
			if (infos.containsKey(activityName)) {
				return infos.get(activityName);
			}
		}
		return null;
	}

	/**
	 * Plain mean of the stored fluency-index values; returns 0 when the activity has none.
	 */
	public double getAve(String activityName) {
		synchronized (indexInfos) {
			if (!indexInfos.containsKey(activityName)) {
				return 0;
			}
			List<ActivityValue> vals = indexInfos.get(activityName);
			double ret = 0.0;
			int cnt = 0;
			for (ActivityValue val : vals) {
				ret += val.value;
				++cnt;
			}
			return ret / cnt;
		}
	}

	@Override
	public void onLogcat(String msg) {
		String activityName = BaseHelper.getLastActivityName();
		if (activityName == null || activityName.length() == 0) {
			return;
		}
		String[] temp = msg.split("\\^");
		// Three-field line: the middle field is the sample. A switch to another activity zeroes
		// the counters, or restores them if that activity was seen before.
		if (temp.length == 3) {
			double fpsRow = Double.parseDouble(temp[1]);
			if (!activityName.equals(activity)) {
				if (!Time.containsKey(activityName)) {
					count = 0;
					miscount = 0;
					miscount1 = 0;
					miscount2 = 0;
					miscount3 = 0;
					miscount4 = 0;
					miscount5 = 0;
				} else {
					FpsLost old = Time.get(activityName);
					count = old.fpscount;
					miscount = old.miscount;
					miscount1 = old.miscount1;
					miscount2 = old.miscount2;
					miscount3 = old.miscount3;
					miscount4 = old.miscount4;
					miscount5 = old.miscount5;
				}
				activity = activityName;
			}
			count++;
			// Example: 40 counts in miscount and miscount2, exactly 32 counts in those same two,
			// and 16 counts in none.
			if (fpsRow > 16) {
				miscount++;
			}
			if (fpsRow > 16 && fpsRow < 32) {
				miscount1++;
			}
			if ((fpsRow > 32 && fpsRow < 48) || (fpsRow == 32)) {
				miscount2++;
			}
			if ((fpsRow > 48 && fpsRow < 64) || (fpsRow == 48)) {
				miscount3++;
			}
			if ((fpsRow > 64 && fpsRow < 80) || (fpsRow == 64)) {
				miscount4++;
			}
			if (fpsRow > 80 || fpsRow == 80) {
				miscount5++;
			}
			// A new FpsLost snapshot replaces the old one on each line, so later changes to the
			// counters never alter a stored entry.
			FpsLost fpslost = new FpsLost(activityName, count, miscount,
					miscount1, miscount2, miscount3, miscount4, miscount5);
			synchronized (Time) {
				Time.put(activityName, fpslost);
			}
			ActivityValue info = new ActivityValue(activityName, fpsRow);
			synchronized (infos) {
				if (!infos.containsKey(activityName)) {
					infos.put(activityName, new ArrayList<ActivityValue>());
				}
				List<ActivityValue> currInfos = infos.get(activityName);
				synchronized (currInfos) {
					currInfos.add(info);
					file.recordFluency(info.activityName, info.value);
				}
			}
			if (_listener != null) {
				_listener.onFluency(info, Time,true);
			}
		}
		// Five-field line: the fifth field is stored as a fluency-index sample only when the
		// fourth is neither 0 nor 1. The bucket counters are left untouched.
		if (temp.length == 5) {
			double fpsindex = Double.parseDouble(temp[4]);
			int temp3 = Integer.parseInt(temp[3]);
			if (temp3 != 0 && temp3 != 1) {
				ActivityValue info = new ActivityValue(activityName, fpsindex);
				synchronized (indexInfos) {
					if (!indexInfos.containsKey(activityName)) {
						indexInfos.put(activityName, new ArrayList<ActivityValue>());
					}
					List<ActivityValue> currInfos = indexInfos.get(activityName);
					currInfos.add(info);
					file.recordFpsIndex(info.activityName, info.value);
				}
				if (_listener != null) {
					_listener.onFluency(info, Time,false);
				}
			}
		}
		// Six-field line: the activity comes from the third field, cut after its last dot, so
		// a.b.HomeActivity becomes HomeActivity. The counters grow without the activity-switch
		// reload, and the FpsLost is filed under the parsed name while carrying the name from
		// BaseHelper.
		if (temp.length == 6) {
			String activity = temp[2];
			int idx = activity.lastIndexOf(".");
			if (idx > 0) {
				activity = activity.substring(idx + 1);
			}
			double draw = Double.parseDouble(temp[3]);
			double process = Double.parseDouble(temp[4]);
			double execute = Double.parseDouble(temp[5]);
			count++;
			// Example: 8 + 5 + 6 = 19 exceeds 16, so miscount grows.
			double total = draw + process + execute;
			if (total > 16) {
				miscount++;
			}
			FpsLost fpslost = new FpsLost(activityName, count, miscount);
			synchronized (Time) {
				Time.put(activity, fpslost);
			}
			ActivityValue info = new ActivityValue(activity, total);
			synchronized (infos) {
				if (!infos.containsKey(activity)) {
					infos.put(activity, new ArrayList<ActivityValue>());
				}
				List<ActivityValue> currInfos = infos.get(activity);
				currInfos.add(info);
			}
			if (_listener != null) {
				_listener.onFluency(info, Time,true);
			}

		}
	}
}
