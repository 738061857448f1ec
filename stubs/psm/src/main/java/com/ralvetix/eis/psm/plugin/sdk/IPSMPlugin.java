/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: marker type of every plugin
 * the PSM stand-in loads.
 */
package com.ralvetix.eis.psm.plugin.sdk;

/**
 * Marker of a plugin; a plugin is built through its public no-arg constructor.
 */
public interface IPSMPlugin {
}
