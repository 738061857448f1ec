/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the client context given to
 * AppPluginSvcMngrFactory.create.
 */
package com.ralvetix.eis.psm.plugin.sdk;

/**
 * Client context of an application's plugin service manager; the stand-in needs no settings in it.
 */
public class DefaultClientContext {
}
