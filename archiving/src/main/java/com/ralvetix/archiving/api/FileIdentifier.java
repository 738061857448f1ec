package com.ralvetix.archiving.api;

/**
 * An opaque identifier which can be used to refer to a SAS file.
 * Each different concrete implementation of this type corresponds to a way in which a file can be identified.
 */
public interface FileIdentifier {
}
