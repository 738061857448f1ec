/*
 * Stores one company's named strategy as an SII document holding lists of client and Ralvetix
 * arguments plus the creating user. Its id comes from getKey, which derives it from companyId and
 * strategyName when no key was set, so those two should be set before the key is first read.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.AbstractSiiDocumentV3;
import com.ralvetix.eis.sii.client.annotation.CustomId;
import com.ralvetix.eis.sii.client.annotation.SIIRequired;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;

import java.io.Serializable;
import java.util.List;

/**
 * Document to store strategies used in MSS project.
 */


@SiiDocument(collection = "Strategy", domain = "MSS", publisher = "MSS", commitLevel = CommitLevel.PRIMARY_STORAGE, version=3.0)
public class StrategyDocument extends AbstractSiiDocumentV3 implements Serializable{

	private static final long serialVersionUID = 5467567657657444L;


	/**
	 * Joins companyId and strategyName in derived keys.
	 */
	public static final String ID_FIELDS_DELIM = "|";
	private String key;
	private String companyId;
	private String strategyName;
	private String createUser;
	
	private List<ClientArgument> clientArguments;
	

	private List<RalvetixArgument> ralvetixArguments;

	@SIIRequired
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	@SIIRequired
	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	@SIIRequired
	public List<ClientArgument> getClientArguments() {
		return clientArguments;
	}

	public void setClientArguments(List<ClientArgument> clientArguments) {
		this.clientArguments = clientArguments;
	}

	@SIIRequired
	public List<RalvetixArgument> getRalvetixArguments() {
		return ralvetixArguments;
	}

	public void setRalvetixArguments(List<RalvetixArgument> ralvetixArguments) {
		this.ralvetixArguments = ralvetixArguments;
	}

	@CustomId
	@SIIRequired
	public String getKey() {
		// A null, empty or whitespace-only key is rebuilt and stored; for companyId "C1" and
		// strategyName "Payroll" it becomes "C1|Payroll", and a null part appears as the text
		// "null".
		if (key == null || key.trim().isEmpty()) {
			this.key = getCompanyId() + ID_FIELDS_DELIM + getStrategyName();
		}
		// Once stored, the key is not recomputed, so later changes to companyId or strategyName
		// leave it unchanged.
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	@SIIRequired	
	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}



	@Override
	public String toString() {
		// Reads the key field directly rather than calling getKey, so it shows null until a key is
		// set or derived.
		return "StrategyDocument [key=" + key + ", companyId=" + companyId
				+ ", strategyName=" + strategyName + ", createUser="
				+ createUser + ", clientArguments=" + clientArguments
				+ ", ralvetixArguments=" + ralvetixArguments + "]";
	}

}
