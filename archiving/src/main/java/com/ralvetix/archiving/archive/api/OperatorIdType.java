package com.ralvetix.archiving.archive.api;

/**
 * Enumeration of valid Operator ID types.
 * 
 *
 * @deprecated
 */
@Deprecated
public enum OperatorIdType {
	/**
	 * Removing or renaming a constant changes which names are accepted as operatorIDType.
	 */
	PMN,
	BILLING_ID;
}
