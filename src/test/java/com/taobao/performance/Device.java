package com.taobao.performance;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The device folder that stubs/adb answers from in the tests ($ADB_DEVICE, set by the build): a
 * copy of the sample device that the tests change.
 */
public class Device {
	public static final Path DIR = Paths.get(System.getenv("ADB_DEVICE"));

	/** Copies the sample device's files over the folder; its logcat is left alone. */
	public static void reset() throws IOException {
		Path sample = Paths.get("stubs/device");
		List<Path> files;
		try (Stream<Path> walk = Files.walk(sample)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path f : files) {
			if (f.getFileName().toString().equals("logcat"))
				continue;
			Path to = DIR.resolve(sample.relativize(f).toString());
			Files.createDirectories(to.getParent());
			Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void write(String path, String text) throws IOException {
		Files.write(DIR.resolve(path), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds lines to the device's logcat, in brief format. */
	public static void log(String... lines) throws IOException {
		Files.write(DIR.resolve("logcat"), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** Polls until the condition holds, for at most ten seconds, and answers whether it did. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call())
				return true;
			Thread.sleep(100);
		}
		return false;
	}
}
