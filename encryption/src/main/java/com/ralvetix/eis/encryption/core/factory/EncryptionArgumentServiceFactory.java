/*
 * Declares an empty class with no fields or methods, so it builds nothing.
 */
package com.ralvetix.eis.encryption.core.factory;

public class EncryptionArgumentServiceFactory {

}
