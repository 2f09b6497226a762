/*
 * Turns a stream of per-frame costs, one activity at a time, into fluency scores. The first five
 * frames after an activity switch only warm up. After that, every ten frames add up their lost
 * frames, computeIndex converts the total, and the score is appended to that activity's list in
 * fpsIndex.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpsIndex {
	public static final int FRAME_NUM_FIRST_SECT = 5;
	public static final int FRAME_NUM_PER_SECT = 10;
	public static final int LARGEST_SECT = 100;
	
	// 当前采样的节数索引
	public int mSectionIndex = 0;

	// 当前采样的帧数索引
	public int mFrameIndex = 0;

	// 当前采样的帧数丢帧总和
	public int mLostFrame = 0;
	public String curractivity = "";
	public FileHelper file = new FileHelper();
	public Map<String, List<ActivityValue>> fpsIndex = new HashMap<String, List<ActivityValue>>();
	public List<ActivityValue> values = new ArrayList<ActivityValue>();

	/**
	 * Trace after a switch: frames 1–5 fill section 0, and frame 6 starts section 1 with a cleared
	 * loss total. Frame 15 closes section 1, emits a score and moves on to section 2. No scores
	 * are added once the section count reaches 100.
	 */
	public Map<String, List<ActivityValue>> fpsIndex(String activity, double fps,
			FpsLost fpslost) {
		if (activity != null && !curractivity.equals(activity)) {
			mFrameIndex = 0;
			mSectionIndex = 0;
			curractivity = activity;
		}
		// Sampling for an activity stops once it reaches section LARGEST_SECT.
		if (activity == null || mSectionIndex >= LARGEST_SECT) {
			return fpsIndex;
		}
		int framesLimit = (mSectionIndex > 0 ? FRAME_NUM_PER_SECT
				: FRAME_NUM_FIRST_SECT);

		// 采样帧数+1
		mFrameIndex++;
		// 达到采样帧数限制时，采样帧数清零，节数+1
		if (mFrameIndex > framesLimit) {
			mFrameIndex = 1;
			mLostFrame = 0;
			mSectionIndex++;
		}

		// 当前帧的丢帧数
		int lostFrame = lostFrames(fps);
		// 累积帧的丢帧数
		mLostFrame += lostFrame;
		// 当前采样节的采样帧数达到限制时，计算丢帧指标
		if (mFrameIndex == framesLimit && mSectionIndex > 0) {
			double fluency = computeIndex(mLostFrame);
			ActivityValue fluencyValue = new ActivityValue(activity, fluency);
			synchronized (fpsIndex) {
				if (!fpsIndex.containsKey(activity)) {
					fpsIndex.put(activity, new ArrayList<ActivityValue>());
					// On an activity's first score the section count is set to 1 before the
					// increment below, so sampling continues at section 2.
					mSectionIndex = 1;
				}
				List<ActivityValue> currInfos = fpsIndex.get(activity);
				synchronized (currInfos) {
					currInfos.add(fluencyValue);
				}
				mFrameIndex = 0;
			}
			mLostFrame = 0;
			mSectionIndex++;
		}

		return fpsIndex;

	}

	public String avgFpsIndex(String activity) {
		values = fpsIndex.get(activity);
		if (values != null) {
			double ret = 0.0;
			int cnt = 0;
			for (ActivityValue v : values) {
				ret += v.value;
				++cnt;
			}
			if (cnt == 0){
				return "0";
			}
			return String.format("%.2f", ret / cnt);
		}

		return "0";

	}

	// 根据丢帧数计算丢帧指标
	private double computeIndex(int lostFrames) {
		// Each case equals 600 / (10 + lostFrames) to two places, the same as the default branch.
		// For example, 4 lost frames give 600 / 14 = 42.86, and none give 60.
		switch (lostFrames) {
		case 1:
			return 54.55;
		case 2:
			return 50.0;
		case 3:
			return 46.15;
		case 4:
			return 42.86;
		case 5:
			return 40.0;
		case 6:
			return 37.5;
		case 7:
			return 35.29;
		case 8:
			return 33.33;
		case 9:
			return 31.58;
		case 10:
			return 30.0;
		case 11:
			return 28.57;
		case 12:
			return 27.27;
		case 13:
			return 26.09;
		case 14:
			return 25.0;
		case 15:
			return 24.0;
		default:
			return 600.0 / (10 + lostFrames);
		}
	}

	// 根据帧耗时计算丢帧数
	public int lostFrames(double frameCost) {
		// A cost over 16 and below 32 counts as one lost frame. From 32 on, it counts the whole 16
		// ms periods, so 40 gives 2 and 50 gives 3.
		if (frameCost <= 16.0) {
			return 0;
		} else if (frameCost > 16.0 && frameCost < 32.0) {
			// 帧耗时在16ms到32ms之间的，记为1帧
			return 1;
		}
		return (int) (frameCost / 16.0);
	}
}
