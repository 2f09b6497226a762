/*
 * Checks BaseHelper and FileHelper against the stub device. It covers the pid lookup by exact
 * process name, a config file written and read back relative to the working directory, and
 * MainFrame.devName choosing which device adb answers for.
 */
package com.taobao.performance.helpers;

import static org.junit.Assert.assertEquals;

import com.taobao.performance.Device;
import com.taobao.performance.MainFrame;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class BaseHelperTest {
	@Before
	public void setUp() throws Exception {
		Device.reset();
	}

	@Test
	public void aProcessWhoseNameOnlyContainsThePackageIsSkipped() throws Exception {
		assertEquals("812", BaseHelper.GetPidByName("com.taobao.taobao"));
		// The new ps lists only a process whose name merely starts with the package, so the lookup
		// now gives an empty string rather than 901.
		Device.write("ps", "USER PID PPID VSIZE RSS WCHAN PC NAME\n"
				+ "u0_a123 901 183 956784 45678 ffffffff 00000000 S com.taobao.taobao:channel\n");
		assertEquals("", BaseHelper.GetPidByName("com.taobao.taobao"));
	}

	@Test
	public void aFileThatIsWrittenIsReadBackFromTheWorkingDirectory() {
		// The file is deleted first so createNewFile writes where no earlier file exists.
		new File("target/config-test").delete();
		FileHelper.createNewFile("target/config-test", "com.example.app");
		assertEquals("com.example.app", FileHelper.readLine("target/config-test"));
	}

	@Test
	public void theChosenDeviceSerialGoesIntoEveryAdbCommand() {
		try {
			MainFrame.devName = "emulator-5554";
			assertEquals("MainActivity3", BaseHelper.getCurrentActivityName());
			MainFrame.devName = "emulator-5556";
			assertEquals("", BaseHelper.getCurrentActivityName());
		} finally {
			// devName is static, so it is set back to empty for later tests even when an assertion
			// fails.
			MainFrame.devName = "";
		}
	}
}
