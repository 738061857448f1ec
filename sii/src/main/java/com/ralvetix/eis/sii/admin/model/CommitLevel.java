/*
 * Six commit levels; both abstract document base classes store one, and it is null by default.
 */
package com.ralvetix.eis.sii.admin.model;

public enum CommitLevel
{
	MEMORY, JOURNAL,
	PRIMARY_STORAGE, PRIMARY_SECONDARY_STORAGE, MAJORITY, CUSTOM
}
