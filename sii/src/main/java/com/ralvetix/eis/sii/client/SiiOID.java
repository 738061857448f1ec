package com.ralvetix.eis.sii.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the alias collection to be used for a particular resource
 *
 */
public class SiiOID implements Serializable {
	/** UID */
	private static final long serialVersionUID = 8019138225012397653L;
	
	/** owner id to be used while fetching the document */
	private String ownerID;
	
	/** Alias collection of the owner */
	private List<SiiAlias> aliases;

	/**
	 * Default Constructor
	 */
	public SiiOID() {
	}

	/**
	 * Constructor with SiiOwnerId and SiiAlias as inputs
	 * 
	 * @param ownerID the Owner Id to be applied
	 * @param alias the Alias to be set
	 */
	public SiiOID(String ownerID, SiiAlias alias) {
		// The alias must be non-null, because setSiiOwnerId is called on it. The caller's alias
		// object is updated in place to carry this owner id.
		this.ownerID = ownerID;
		alias.setSiiOwnerId(ownerID);
		// Wraps the single alias in a new, mutable one-element list.
		this	.aliases = new ArrayList<SiiAlias>();
		this	.aliases.add(alias);
	}
	
	/**
	 * Constructor with ownerID and aliases as input parameters
	 * 
	 * @param ownerID the owner id to be applies
	 * @param aliases the Aliases to be set
	 */
	public SiiOID(String ownerID, List<SiiAlias> aliases) {
		// Unlike the single-alias constructor, this one neither stamps the owner id onto each
		// alias nor copies the list.
		this.ownerID = ownerID;
		this.aliases = aliases;
	}
	
	/**
	 * Gets the OwnerId
	 * @return the ownerID
	 */
	public String getOwnerID() {
		return ownerID;
	}
	/**
	 * Sets the ownerID
	 * @param ownerID the ownerID to set
	 */
	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}
	/**
	 * Gets the aliases
	 * @return the aliases
	 */
	public List<SiiAlias> getAliases() {
		return aliases;
	}
	/**
	 * Sets the aliases
	 * @param aliases the aliases to set
	 */
	public void setAliases(List<SiiAlias> aliases) {
		this.aliases = aliases;
	}
	
	@Override
	public String toString() {
		return "SiiOID [ownerID=" + ownerID + ", aliases=" + aliases + "]";
	}
	
}
