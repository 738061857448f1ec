/*
 * V3 document contract, like ISiiDocument but with the context and attributes typed as
 * ISiiDocumentContextV3 and SiiDocumentAttributesV3. AbstractSiiDocumentV3 implements it.
 */
package com.ralvetix.eis.sii.client;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.io.Serializable;

public interface ISiiDocumentV3 extends Serializable
{
	public ISiiDocumentContextV3		getSiiDocumentContext();
	public void						setSiiDocumentContext(ISiiDocumentContextV3 siiDocumentContext);

	public SiiDocumentAttributesV3	getSiiDocumentAttributes();
	public void						setSiiDocumentAttributes(SiiDocumentAttributesV3 siiDocumentAttributes);

	/**
	 * Commit level and custom write concern keep the same types as in ISiiDocument.
	 */
	public CommitLevel				getCommitLevel();
	public void						setCommitLevel(CommitLevel commitLevel);

	public SiiCustomWriteConcern		getCustomWriteConcern();
	public void						setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern);
}
