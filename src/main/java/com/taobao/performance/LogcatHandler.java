package com.taobao.performance;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command on a background thread. Every output line containing the filter text is
 * passed to the listener.
 */
public class LogcatHandler {
	private LogcatListener _listener;
	private Thread _thread;
	private String _cmd;
	private String _filter;

	public interface LogcatListener {
		void onLogcat(String line);
	}

	public interface LogcatValueListener {
		void onLogcat(ActivityValue info);
	}

	public LogcatHandler() {
	}

	public LogcatHandler(String cmd, String filter, LogcatListener listener) {
		_listener = listener;
		_cmd = cmd;
		_filter = filter;
	}

	public void setListener(LogcatListener listener) {
		_listener = listener;
	}

	public void setCmd(String cmd, String filter) {
		_cmd = cmd;
		_filter = filter;
	}

	public void start() {
		_thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Targets the chosen device: "adb logcat -s X" becomes "adb -s <dev> logcat -s X".
				// _cmd itself is overwritten.
				if (_cmd.startsWith("adb ") && MainFrame.devName != null
						&& MainFrame.devName.length() > 0) {
					_cmd = String.format("adb -s %s %s", MainFrame.devName,
							_cmd.substring(3));
				}

				String ret = "";
				Process logcatProcess = null;
				BufferedReader bufferedReader = null;

				try {
					// The command goes through a shell, so quoting and pipes in it are interpreted
					// there.
					if (OS.isWindows()) {
						String[] cmd = { "cmd", "/C", _cmd };
						logcatProcess = Runtime.getRuntime().exec(cmd);
					} else {
						String[] cmd = { "/bin/sh", "-c", _cmd };
						logcatProcess = Runtime.getRuntime().exec(cmd);
					}

					bufferedReader = new BufferedReader(new InputStreamReader(
							logcatProcess.getInputStream()));
					String line;

					while ((line = bufferedReader.readLine()) != null) {
						if(line.indexOf(_filter) >= 0) {
							// A listener exception is caught per line, so one unparseable line
							// does not end the reading loop.
							try {
								_listener.onLogcat(line);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		_thread.start();
	}

	/**
	 * start must have run first, since _thread is only created there.
	 */
	public void stop() {
		_thread.interrupt();
		_thread = null;
	}
}
