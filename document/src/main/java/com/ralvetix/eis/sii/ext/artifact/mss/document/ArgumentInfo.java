/*
 * Describes one named, typed argument whose value lives in one of two fields chosen by its type:
 * refValue for the STREAM type and argValue for every other type. getValue and setTypeAndValue
 * apply that choice, and @JsonIgnore keeps both out of the JSON form, which carries the raw fields
 * instead.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralvetix.eis.sii.client.annotation.SIIRequired;

import java.io.Serializable;

public class ArgumentInfo implements Serializable {

	private static final long serialVersionUID = -2737678050485697187L;

	private String argName;
	private String argValue;
	private String argType;
	private String refValue;
	private String accessPermissions;

	@SIIRequired
	public String getArgName() {
		return argName;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public String getArgValue() {
		return argValue;
	}

	public void setArgValue(String argValue) {
		this.argValue = argValue;
	}

	@SIIRequired
	public String getArgType() {
		return argType;
	}

	public void setArgType(String argType) {
		this.argType = argType;
	}

	public String getRefValue() {
		return refValue;
	}

	public void setRefValue(String refValue) {
		this.refValue = refValue;
	}

	public String getAccessPermissions() {
		return accessPermissions;
	}

	public void setAccessPermissions(String accessPermissions) {
		this.accessPermissions = accessPermissions;
	}

	@Override
	public String toString() {
		return "ArgumentInfo [argName=" + argName + ", argValue=" + argValue
				+ ", argType=" + argType + ", refValue=" + refValue
				+ ", accessPermissions=" + accessPermissions + "]";
	}

	/**
	 * Reads refValue when argType is "STREAM" and argValue for any other type, including a null
	 * type.
	 */
	@JsonIgnore
	public String getValue() {
		return "STREAM".equals(argType) ? refValue : argValue;
	}

	@JsonIgnore
	public void setTypeAndValue(String argType, String value) {
		this.argType = argType;
		// Only the field that matches the new type is written; the other keeps its old value, so
		// switching from STREAM to STRING leaves the earlier refValue in place.
		if ("STREAM".equals(argType)) {
			refValue = value;
		} else {
			argValue = value;
		}
	}

}
