package com.ralvetix.eis.logsvc.mxbean;

/**
 * A logger's name and its level, as the management bean lists them.
 */
public class LogLevel {

	private String name;
	private String level;

	/**
	 * Both values are stored as given, and the level stays a string.
	 */
	public LogLevel(String name, String level) {
		this.name = name;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}
}
