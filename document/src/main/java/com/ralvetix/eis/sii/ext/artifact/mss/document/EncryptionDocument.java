/*
 * Maps one company's encryption data to a version-3.0 SII document in the MSS domain's Encryption
 * collection, published by MSS and committed at PRIMARY_STORAGE level. The document has two
 * properties: the company id and a list of StrategySchedule entries. The accessors pass references
 * through unchanged.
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
 * Document holding the encryption schedules of one company; its id is the company id.
 */


@SiiDocument(collection = "Encryption", domain = "MSS", publisher = "MSS", commitLevel = CommitLevel.PRIMARY_STORAGE, version=3.0)
public class EncryptionDocument extends AbstractSiiDocumentV3 implements Serializable{

	/**
	 * Fixed so that serialized forms stay compatible as long as this value is unchanged.
	 */
	private static final long serialVersionUID = -7512873049812453095L;

	private String companyId;

	/**
	 * May be null; toString then prints "null" for it.
	 */
	private List<StrategySchedule> strategySchedules;

	/**
	 * These annotations mark companyId as the document's custom id and as a required value.
	 */
	@CustomId
	@SIIRequired
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public List<StrategySchedule> getStrategySchedules() {
		return strategySchedules;
	}

	public void setStrategySchedules(List<StrategySchedule> strategySchedules) {
		this.strategySchedules = strategySchedules;
	}

	@Override
	public String toString() {
		return "EncryptionDocument [companyId=" + companyId + ", strategySchedules="
				+ strategySchedules + "]";
	}

}
