/*
 * How far an external API may access an argument.
 */
package com.ralvetix.eis.encryption.common;

public enum ExternalAPIAccessLevel {
	ALL, NO_ACCESS, READ_ONLY
}
