/*
 * Contract for a serializable typed document: get and set its context, its attributes object, its
 * commit level and its custom write concern. AbstractSiiDocument implements it.
 */
package com.ralvetix.eis.sii.client;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.io.Serializable;

public interface ISiiDocument extends Serializable
{
	public ISiiDocumentContext		getSiiDocumentContext();
	public void						setSiiDocumentContext(ISiiDocumentContext siiDocumentContext);

	public SiiDocumentAttributes	getSiiDocumentAttributes();
	public void						setSiiDocumentAttributes(SiiDocumentAttributes siiDocumentAttributes);

	/**
	 * AbstractSiiDocument returns null here until a level is set.
	 */
	public CommitLevel				getCommitLevel();
	public void						setCommitLevel(CommitLevel commitLevel);

	public SiiCustomWriteConcern		getCustomWriteConcern();
	public void						setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern);
}
