/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: one call of a plugin method.
 */
package com.ralvetix.eis.psm.client.pluginsvc.core;

/**
 * The method key names the plugin method; null args call a method without arguments.
 */
public class PluginArgument {

	private final String methodKey;
	private final Object[] args;

	public PluginArgument(String methodKey, Object[] args) {
		this.methodKey = methodKey;
		this.args = args;
	}

	public String getMethodKey() {
		return methodKey;
	}

	public Object[] getArgs() {
		return args;
	}
}
