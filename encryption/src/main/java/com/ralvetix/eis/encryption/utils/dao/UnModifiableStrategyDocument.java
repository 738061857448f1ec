/*
 * Wraps an existing StrategyDocument so callers can read its strategy fields but cannot change it
 * through this object. Strategy fields and most document metadata are read by delegating to the
 * wrapped instance, and the two argument lists come back as unmodifiable views. Every setter, plus
 * a handful of metadata getters, throws UnsupportedOperationException instead of touching any
 * state. The wrapper holds a reference, not a copy, so any change made through the original
 * document still shows up here.
 */
package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;
import com.ralvetix.eis.sii.client.ISiiDocumentContextV3;
import com.ralvetix.eis.sii.client.SiiDocumentAttributesV3;
import com.ralvetix.eis.sii.client.SiiDocumentPurgeType;
import com.ralvetix.eis.sii.client.SiiDocumentReference;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixArgument;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UnModifiableStrategyDocument extends StrategyDocument {

    private static final long serialVersionUID = -6879628745904874645L;
    /**
     * The only state the getters read; the fields inherited from StrategyDocument are never
     * assigned by this class.
     */
    private StrategyDocument document;

    /**
     * No null check is made, so a null document only fails later, with a NullPointerException on
     * the first delegating getter.
     */
    public UnModifiableStrategyDocument(StrategyDocument document) {
        this.document = document;
    }

    @Override
    public List<ClientArgument> getClientArguments() {
        // Collections.unmodifiableList is a live view over the wrapped list, so add or remove
        // calls on it throw, but later changes to the original list are still visible. If the
        // wrapped document returns null, this throws a NullPointerException rather than returning
        // null.
        return Collections.unmodifiableList(document.getClientArguments());
    }

    @Override
    public String getCompanyId() {
        return document.getCompanyId();
    }

    @Override
    public String getCreateUser() {
        return document.getCreateUser();
    }

    @Override
    public String getKey() {
        return document.getKey();
    }

    @Override
    public String getStrategyName() {
        return document.getStrategyName();
    }

    @Override
    public List<RalvetixArgument> getRalvetixArguments() {
        // Follows the same rule as getClientArguments: it returns a read-only view, not a copy,
        // and throws NullPointerException when the wrapped list is null.
        return Collections.unmodifiableList(document.getRalvetixArguments());
    }

    /**
     * Each setter from here through setRalvetixArguments rejects the change outright, so code that
     * tries to edit a strategy it obtained in this wrapped form fails fast.
     */
    public void setClientArguments(List<ClientArgument> clientArguments) {
        throw new UnsupportedOperationException();
    }

    public void setCompanyId(String companyId) {
        throw new UnsupportedOperationException();
    }

    public void setCreateUser(String createUser) {
        throw new UnsupportedOperationException();
    }

    public void setKey(String key) {
        throw new UnsupportedOperationException();
    }

    public void setStrategyName(String strategyName) {
        throw new UnsupportedOperationException();
    }

    public void setRalvetixArguments(List<RalvetixArgument> ralvetixArguments) {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates so that log output shows the wrapped document's contents, not the fields of this
     * wrapper.
     */
    @Override
    public String toString() {
        return document.toString();
    }

    public Date getArchiveDate() {
        throw new UnsupportedOperationException();
    }

    public List<SiiDocumentReference> getAssociatedDocRefList() {
        throw new UnsupportedOperationException();
    }

    public CommitLevel getCommitLevel() {
        throw new UnsupportedOperationException();
    }

    public Date getCreationDate() {
        throw new UnsupportedOperationException();
    }

    public SiiCustomWriteConcern getCustomWriteConcern() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDocTypeId() {
        return document.getDocTypeId();
    }

    @Override
    public String getDocumentId() {
        return document.getDocumentId();
    }

    @Override
    public Date getLastUpdatedDate() {
        return document.getLastUpdatedDate();
    }

    @Override
    public String getLastUpdatedPublisherAlias() {
        return document.getLastUpdatedPublisherAlias();
    }

    @Override
    public String getLastUpdatedUser() {
        return document.getLastUpdatedUser();
    }

    /**
     * Returns a primitive, so the wrapped document's value is passed back without a null case.
     */
    @Override
    public long getModifiedSequence() {
        return document.getModifiedSequence();
    }

    @Override
    public Date getPurgeDate() {
        return document.getPurgeDate();
    }

    @Override
    public SiiDocumentPurgeType getPurgeType() {
        return document.getPurgeType();
    }

    /**
     * Document attributes and context objects are refused outright rather than wrapped, since
     * handing them back could expose mutable internals of the wrapped document.
     */
    public SiiDocumentAttributesV3 getSiiDocumentAttributes() {
        throw new UnsupportedOperationException();
    }

    public ISiiDocumentContextV3 getSiiDocumentContext() {
        throw new UnsupportedOperationException();
    }

    public String getSiiOwnerId() {
        throw new UnsupportedOperationException();
    }

    public List<String> getTags() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTenant() {
        return document.getTenant();
    }

    @Override
    public double getVersion() {
        return document.getVersion();
    }

    @Override
    public boolean isDeleted() {
        return document.isDeleted();
    }

    /**
     * Even this boolean check throws, so code that tests for partial documents cannot be given a
     * wrapped strategy.
     */
    public boolean isPartialDocument() {
        throw new UnsupportedOperationException();
    }

    /**
     * This and the setters below cover the inherited document metadata. Each one throws, so the
     * wrapper stays read-only for every setter it declares.
     */
    public void setAchiveDate(Date archiveDate) {
        throw new UnsupportedOperationException();
    }

    public void setAssociatedDocRefList(List<SiiDocumentReference> associatedDocRefList) {
        throw new UnsupportedOperationException();
    }

    public void setCommitLevel(CommitLevel commitLevel) {
        throw new UnsupportedOperationException();
    }

    public void setCreationDate(Date creationDate) {
        throw new UnsupportedOperationException();
    }

    public void setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern) {
        throw new UnsupportedOperationException();
    }

    /**
     * setDeleted is refused even though isDeleted delegates, so the deletion flag can be read but
     * not changed through this view.
     */
    public void setDeleted(boolean isDeleted) {
        throw new UnsupportedOperationException();
    }

    public void setDocTypeId(String docTypeId) {
        throw new UnsupportedOperationException();
    }

    public void setDocumentId(String documentId) {
        throw new UnsupportedOperationException();
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        throw new UnsupportedOperationException();
    }

    public void setLastUpdatedPublisherAlias(String lastUpdatedPublisherAlias) {
        throw new UnsupportedOperationException();
    }

    public void setLastUpdatedUser(String lastUpdatedUser) {
        throw new UnsupportedOperationException();
    }

    public void setModifiedSequence(long modifiedSequence) {
        throw new UnsupportedOperationException();
    }

    public void setPartialDocument(boolean partialDocument) {
        throw new UnsupportedOperationException();
    }

    public void setPurgeDate(Date purgeDate) {
        throw new UnsupportedOperationException();
    }

    public void setPurgeType(SiiDocumentPurgeType purgeType) {
        throw new UnsupportedOperationException();
    }

    public void setSiiDocumentAttributes(SiiDocumentAttributesV3 siiDocumentAttributes) {
        throw new UnsupportedOperationException();
    }

    public void setSiiDocumentContext(ISiiDocumentContextV3 siiDocumentContext) {
        throw new UnsupportedOperationException();
    }

    public void setSiiOwnerId(String siiOwnerId) {
        throw new UnsupportedOperationException();
    }

    public void setTags(List<String> tags) {
        throw new UnsupportedOperationException();
    }

    public void setTenant(String tenant) {
        throw new UnsupportedOperationException();
    }

    /**
     * Version can still be read through getVersion, which delegates, but it cannot be overwritten
     * here.
     */
    public void setVersion(double version) {
        throw new UnsupportedOperationException();
    }

}
