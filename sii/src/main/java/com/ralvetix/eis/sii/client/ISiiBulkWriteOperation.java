package com.ralvetix.eis.sii.client;

import java.io.Serializable;

/**
 * Common type for the object and JSON bulk entries, so one list can hold both kinds.
 */
public interface ISiiBulkWriteOperation extends Serializable
{
    // Marker interface only
}
