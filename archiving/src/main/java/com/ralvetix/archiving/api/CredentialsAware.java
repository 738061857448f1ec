/*
 * Implemented by anything, such as BaseRequest, that exposes the credentials it carries.
 */
package com.ralvetix.archiving.api;

public interface CredentialsAware {
	Credentials getCredentials();
}
