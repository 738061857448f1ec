package com.ralvetix.eis.sii.client;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.io.Serializable;

/**
 * The request body for a collection update: the update itself, plus optional write concern and
 * commit level settings.
 */
public class SiiWebCollectionUpdate implements Serializable {
	/** UID */
	private static final long serialVersionUID = 7698755897064219235L;

	/** Object encapsulates the bulk update document to run */
	private SiiCollectionUpdate siiCollectionUpdate;
	
	/** Customized write concern */
	private SiiCustomWriteConcern customWriteConcern;

	/**
	 * Left null unless set; how a null value is treated depends on whoever handles the request.
	 */
	private CommitLevel commitLevel;

	/**
	 * Gets custom write concern
	 * 
	 * @return SiiCustomWriteConcern object
	 */
	public SiiCustomWriteConcern getCustomWriteConcern() {
		return customWriteConcern;
	}

	/**
	 * Sets custom write concern
	 * 
	 * @param customWriteConcern SiiCustomWriteConcern
	 */
	public void setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern) {
		this.customWriteConcern = customWriteConcern;
	}

	/**
	 * Gets object encapsulates the bulk update document to run
	 * 
	 * @return siiCollectionUpdate object
	 */
	public SiiCollectionUpdate getSiiCollectionUpdate() {
		return siiCollectionUpdate;
	}

	/**
	 * Sets the object encapsulates the bulk update document to run
	 * @param siiCollectionUpdate the update object
	 */
	public void setSiiCollectionUpdate(SiiCollectionUpdate siiCollectionUpdate) {
		this.siiCollectionUpdate = siiCollectionUpdate;
	}

	/**
	 * gets the CommitLevel
	 * @return CommitLevel 
	 */
	public CommitLevel getCommitLevel() {
		return commitLevel;
	}

	/**
	 * Sets the Commit Level
	 * @param commitLevel the CommitLevel to set
	 */
	public void setCommitLevel(CommitLevel commitLevel) {
		this.commitLevel = commitLevel;
	}


	@Override
	public String toString() {
		// Embeds SiiCollectionUpdate's toString. That class does not override toString here, so it
		// prints as a default object identity.
		return "SiiWebCollectionUpdate [siiCollectionUpdate="
				+ siiCollectionUpdate + ", customWriteConcern="
				+ customWriteConcern + ", commitLevel=" + commitLevel + "]";
	}

	
}
