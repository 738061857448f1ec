/*
 * Five read-mode constants: nearest, plus choices based on the primary or on secondaries.
 */
package com.ralvetix.eis.sii.admin.model;

public enum ReadMode
{
	NEAREST, PRIMARY_ONLY, PRIMARY_PREFERRED, SECONDARY_ONLY, SECONDARY_PREFERRED
}
