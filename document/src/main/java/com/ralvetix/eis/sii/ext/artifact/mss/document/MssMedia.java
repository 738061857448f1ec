/*
 * Holds one media file's metadata record as an SII document in the MEDIAS collection of the MSS
 * domain. Each property is a plain field with a getter and setter, and no method reads any other
 * field, so values are kept exactly as set with no checks. Most setters return this so several can
 * be chained in one expression; the last three return void.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.AbstractSiiDocument;
import com.ralvetix.eis.sii.client.annotation.CustomId;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;

@SiiDocument(collection = "MEDIAS", domain = "MSS", publisher = "MSS", commitLevel = CommitLevel.PRIMARY_STORAGE, version=3.0)
public class MssMedia extends AbstractSiiDocument {

	private static final long serialVersionUID = 1L;
	private String fileID;
	private String fileName;
	private String companyID;
	private String fileTag;
	private String appName;
	private String status;
	private String fileURI;
	private String compressionType;
	private String access;
	/**
	 * Numeric and boolean fields are primitives, so an unset one reads as 0 or false rather than
	 * null and cannot be told apart from an explicit zero or false.
	 */
	private int fileInfoVersion;
	private long size;
	private long fullSize;
	/**
	 * limit and offSet are plain ints with no range check, so negative values are stored as given.
	 */
	private int limit;
	private int offSet;
	/**
	 * Times and dates are kept as strings with no parsing or format check, so any text passes
	 * through unchanged.
	 */
	private String createdTime;
	private String modifiedTime;
	private String requestedRetention;
	private String expireTimestamp;
	private String contentPath;
	private String sdcAppiID;
	private boolean hasSdcToken;
	private String sourceFileDate;
	private boolean encryptedFlag;
	private String encryptionStrategy;

	@CustomId
	public String getFileID() {
		return fileID;
	}

	/**
	 * Returns this, so a call such as new MssMedia().setFileID(id).setFileName(name) sets both
	 * fields in one chain.
	 */
	public MssMedia setFileID(String fileID) {
		this.fileID = fileID;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public MssMedia setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public String getCompanyID() {
		return companyID;
	}

	public MssMedia setCompanyID(String companyID) {
		this.companyID = companyID;
		return this;
	}

	public String getFileTag() {
		return fileTag;
	}

	public MssMedia setFileTag(String fileTag) {
		this.fileTag = fileTag;
		return this;
	}

	public String getAppName() {
		return appName;
	}

	public MssMedia setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public MssMedia setStatus(String status) {
		this.status = status;
		return this;
	}

	public String getFileURI() {
		return fileURI;
	}

	public MssMedia setFileURI(String fileURI) {
		this.fileURI = fileURI;
		return this;
	}

	public String getCompressionType() {
		return compressionType;
	}

	public MssMedia setCompressionType(String compressionType) {
		this.compressionType = compressionType;
		return this;
	}

	public String getAccess() {
		return access;
	}

	public MssMedia setAccess(String access) {
		this.access = access;
		return this;
	}

	public int getFileInfoVersion() {
		return fileInfoVersion;
	}

	public MssMedia setFileInfoVersion(int fileInfoVersion) {
		this.fileInfoVersion = fileInfoVersion;
		return this;
	}

	public long getSize() {
		return size;
	}

	public MssMedia setSize(long size) {
		this.size = size;
		return this;
	}

	public long getFullSize() {
		return fullSize;
	}

	public MssMedia setFullSize(long fullSize) {
		this.fullSize = fullSize;
		return this;
	}

	public int getLimit() {
		return limit;
	}

	public MssMedia setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getOffSet() {
		return offSet;
	}

	public MssMedia setOffSet(int offSet) {
		this.offSet = offSet;
		return this;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public MssMedia setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
		return this;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public MssMedia setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
		return this;
	}

	public String getRequestedRetention() {
		return requestedRetention;
	}

	public MssMedia setRequestedRetention(String requestedRetention) {
		this.requestedRetention = requestedRetention;
		return this;
	}

	public String getExpireTimestamp() {
		return expireTimestamp;
	}

	public MssMedia setExpireTimestamp(String expireTimestamp) {
		this.expireTimestamp = expireTimestamp;
		return this;
	}

	public String getContentPath() {
		return contentPath;
	}

	public MssMedia setContentPath(String contentPath) {
		this.contentPath = contentPath;
		return this;
	}

	public String getSdcAppiID() {
		return sdcAppiID;
	}

	public MssMedia setSdcAppiID(String sdcAppiID) {
		this.sdcAppiID = sdcAppiID;
		return this;
	}

	/**
	 * Boolean getters use the is prefix, so bean tools read hasSdcToken and encryptedFlag as
	 * properties through isHasSdcToken and isEncryptedFlag.
	 */
	public boolean isHasSdcToken() {
		return hasSdcToken;
	}

	public MssMedia setHasSdcToken(boolean hasSdcToken) {
		this.hasSdcToken = hasSdcToken;
		return this;
	}

	public String getSourceFileDate() {
		return sourceFileDate;
	}

	/**
	 * Unlike the setters above, this one and the two after it return void, so a chain must end
	 * before them.
	 */
	public void setSourceFileDate(String sourceFileDate) {
		this.sourceFileDate = sourceFileDate;
	}

	public boolean isEncryptedFlag() {
		return encryptedFlag;
	}

	/**
	 * Setting this flag changes nothing else; encryptionStrategy is stored separately and is not
	 * checked against it.
	 */
	public void setEncryptedFlag(boolean encryptedFlag) {
		this.encryptedFlag = encryptedFlag;
	}

	public String getEncryptionStrategy() {
		return encryptionStrategy;
	}

	public void setEncryptionStrategy(String encryptionStrategy) {
		this.encryptionStrategy = encryptionStrategy;
	}

}
