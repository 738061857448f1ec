/*
 * Describes one argument that an encryption strategy accepts: its API reference and name, whether
 * it is required, encrypted or grouped, whether Ralvetix owns it, how external APIs may reach it,
 * and its read strategy name. Instances are collected in EncryptionStrategySchema's argument list.
 */
package com.ralvetix.eis.encryption.common;

public class EncryptionArgumentSchema {
	private String apiReference;
	private String argumentName;
	private boolean required;
	private boolean encrypted;
	private String groupName;
	private ExternalAPIAccessLevel externalAPIAccessLevel;
	private boolean ralvetixOwned;
	/**
	 * Held as a plain string; nothing here checks it against a set of known strategies.
	 */
	private String readEncryptionStrategy;
	
	/**
	 * Sets only name, reference and ownership; required and encrypted start false, and group name,
	 * access level and read strategy stay null until their setters run.
	 */
	public EncryptionArgumentSchema(String apiReference, String argumentName, boolean ralvetixOwned) {
		this.apiReference = apiReference;
		this.argumentName = argumentName;
		this.ralvetixOwned = ralvetixOwned;
	}
	
	public String getApiReference() {
		return apiReference;
	}
	public void setApiReference(String apiReference) {
		this.apiReference = apiReference;
	}
	public String getArgumentName() {
		return argumentName;
	}
	public void setArgumentName(String argumentName) {
		this.argumentName = argumentName;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public boolean isEncrypted() {
		return encrypted;
	}
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public ExternalAPIAccessLevel getExternalAPIAccessLevel() {
		return externalAPIAccessLevel;
	}
	public void setExternalAPIAccessLevel(ExternalAPIAccessLevel externalAPIAccessLevel) {
		this.externalAPIAccessLevel = externalAPIAccessLevel;
	}
	public String getReadEncryptionStrategy() {
		return readEncryptionStrategy;
	}
	public void setReadEncryptionStrategy(String readEncryptionStrategy) {
		this.readEncryptionStrategy = readEncryptionStrategy;
	}

	public boolean isRalvetixOwned() {
		return ralvetixOwned;
	}

	public void setRalvetixOwned(boolean ralvetixOwned) {
		this.ralvetixOwned = ralvetixOwned;
	}
}
