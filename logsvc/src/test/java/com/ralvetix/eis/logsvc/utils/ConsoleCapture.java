package com.ralvetix.eis.logsvc.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Rule that collects, during each test, what the log4j2.xml console appenders (follow="true") print.
 */
public final class ConsoleCapture extends ExternalResource {

	private PrintStream original;
	private ByteArrayOutputStream bytes;

	@Override
	protected void before() {
		original = System.out;
		bytes = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once and awaitLine can see it.
		System.setOut(new PrintStream(bytes, true));
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	public String text() {
		return bytes.toString();
	}

	/**
	 * The first printed line containing part, waiting up to timeoutMs for it; null if none came.
	 */
	public String awaitLine(String part, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			// \R matches any line break, so splitting does not depend on the platform separator.
			for (String line : text().split("\\R")) {
				if (line.contains(part)) {
					return line;
				}
			}
			// Even with a zero timeout one full scan runs before null is returned.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}
}
