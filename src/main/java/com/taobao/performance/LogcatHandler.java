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
	private volatile Process _process;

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
				// _cmd itself is kept, so a later start targets the device once again.
				String command = _cmd;
				if (command.startsWith("adb ") && MainFrame.devName != null
						&& MainFrame.devName.length() > 0) {
					command = String.format("adb -s %s %s", MainFrame.devName,
							command.substring(3));
				}

				Process logcatProcess = null;
				BufferedReader bufferedReader = null;

				try {
					// The command goes through a shell, so quoting and pipes in it are interpreted
					// there.
					if (OS.isWindows()) {
						String[] cmd = { "cmd", "/C", command };
						logcatProcess = Runtime.getRuntime().exec(cmd);
					} else {
						String[] cmd = { "/bin/sh", "-c", command };
						logcatProcess = Runtime.getRuntime().exec(cmd);
					}
					_process = logcatProcess;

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
				} finally {
					// Ending the process also closes its streams, the reader's among them.
					if (logcatProcess != null)
						logcatProcess.destroy();
				}
			}

		});
		_thread.start();
	}

	/**
	 * start must have run first, since _thread is only created there. Ending the command and what
	 * it started ends the line read, so the thread stops and closes the process's streams.
	 */
	public void stop() {
		if (_process != null) {
			_process.descendants().forEach(ProcessHandle::destroy);
			_process.toHandle().destroy();
		}
		_thread.interrupt();
		_thread = null;
	}
}
