package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;

import java.io.IOException;

/**
 * Baselines are static, so every uid shares one sent and one received starting value until the
 * process restarts.
 */
public class GetFlow {
	public static double _tcp_snd;

	public static double _tcp_rcv;

	public GetFlow() {

	}

	// 上传流量
	public static double GetUpwardFlow(String uid) throws IOException,
			InterruptedException {
		String command = "adb shell cat /proc/uid_stat/" + uid + "/tcp_snd";
		String res = BaseHelper.exec(command);

		// 判断是否为空
		if (res == null || res.length() == 0) {
			return 0;
		}
		res = res.replace("\r", "");
		res = res.replace("\n", "");
		double flow = 0;
		try {
			flow = Double.parseDouble(res);
		} catch (Exception e) {
			// output that is not a number gives 0, as no output does
			return 0;
		}
		// 设置初始值
		if (_tcp_snd == 0) {
			_tcp_snd = flow; // 应用的起始流量
		}
		return flow - _tcp_snd;
	}

	// 下载流量
	public static double GetDownwardFlow(String uid) throws IOException,
			InterruptedException {
		String command = "adb shell cat /proc/uid_stat/" + uid + "/tcp_rcv";
		String res = BaseHelper.exec(command);

		// 判断是否为空
		if (res == null || res.length() == 0) {
			return 0;
		}
		res = res.replace("\r", "");
		res = res.replace("\n", "");
		double flow = 0;
		try {
			flow = Double.parseDouble(res);
		} catch (Exception e) {
			// output that is not a number gives 0, as no output does
			return 0;
		}
		// 设置初始值
		if (_tcp_rcv == 0) {
			_tcp_rcv = flow; // 应用的起始流量
		}

		return flow - _tcp_rcv;
	}
}
