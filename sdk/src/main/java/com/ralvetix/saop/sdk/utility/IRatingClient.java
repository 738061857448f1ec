/*
 * Holds only shared String constants and no methods, and each constant's value is spelled exactly
 * like its own name.
 */
package com.ralvetix.saop.sdk.utility;

/**
 * A class implementing this interface can use these constants without qualification, since
 * interface fields are always public static final.
 */
public interface IRatingClient {
	public static final String OK = "OK";
	public static final String RATE_NOT_FOUND = "RATE_NOT_FOUND";
	public static final String UNKNOWN_ACCOUNT = "UNKNOWN_ACCOUNT";
	public static final String INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS";
	public static final String TAX_INFO_MISSING = "TAX_INFO_MISSING";
	public static final String CREDIT_LIMIT_REACHED = "CREDIT_LIMIT_REACHED";
	public static final String LOCAL_PERSISTENCE = "LOCAL_PERSISTENCE";
	public static final String NODE_LIABLE_LIMIT = "NODE_LIABLE_LIMIT";
	public static final String ACCOUNT_LIABLE_LIMIT = "ACCOUNT_LIABLE_LIMIT";
	public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
	public static final String SERVER_ERROR = "SERVER_ERROR";
}
