/*
 * Marker type for authentication data; it declares no members.
 */
package com.ralvetix.archiving.api;

public interface Credentials {
}
