/*
 * Holds the argument schemas that a plugin reports through getEncryptionStrategySchema.
 */
package com.ralvetix.eis.encryption.common;

import java.util.ArrayList;
import java.util.List;

public class EncryptionStrategySchema {
	/**
	 * Starts as an empty list rather than null, so callers can add to it directly.
	 */
	private List<EncryptionArgumentSchema> argumentSchema = new ArrayList<EncryptionArgumentSchema>();

	public List<EncryptionArgumentSchema> getArgumentSchema() {
		return argumentSchema;
	}

	public void setArgumentSchema(List<EncryptionArgumentSchema> argumentSchema) {
		this.argumentSchema = argumentSchema;
	}
}
