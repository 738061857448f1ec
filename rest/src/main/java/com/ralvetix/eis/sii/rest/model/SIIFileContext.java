/*
 * Holds the inputs that describe one file for the SII REST client: its content as a File, a byte
 * array or a path, plus an id, string attributes and flags for binary storage and encryption. Each
 * constructor fills a different subset of fields and leaves the rest null or false, so callers
 * must read the field that matches the constructor they used. The byte array is copied both on the
 * way in and on the way out, so callers and this object never share one array.
 */
package com.ralvetix.eis.sii.rest.model;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SIIFileContext {
	
	private File file;
	private String fileId;
	/**
	 * Starts as an empty map, but the constructors that take attributes replace it with the
	 * caller's map itself, which may be null.
	 */
	private Map<String, String> fileAttributes = new HashMap<String, String>();	
	private String filePath;
	private boolean encrypt;
	private boolean storeAsBinary;
	private byte[]	fileByteArray;
	
	public SIIFileContext() {}
	
	public SIIFileContext(File file, String fileId, Map<String, String> fileAttributes, boolean storeAsBinary, boolean encrypt) {
		this.file = file;
		this.fileId = fileId;
		this.fileAttributes = fileAttributes;
		this.storeAsBinary = storeAsBinary;
		this.encrypt = encrypt;
	}
	
	public SIIFileContext(byte[] fileByteArray, String fileId, Map<String, String> fileAttributes, boolean storeAsBinary, boolean encrypt) {
		this.setFileByteArray(fileByteArray);
		this.fileId = fileId;
		this.fileAttributes = fileAttributes;
		this.storeAsBinary = storeAsBinary;
		this.encrypt = encrypt;
	}
	
	/**
	 * Leaves encrypt false, as the File constructor without the flag does below.
	 */
	public SIIFileContext(byte[] fileByteArray, String fileId, Map<String, String> fileAttributes, boolean storeAsBinary) {
		this.setFileByteArray(fileByteArray);
		this.fileId = fileId;
		this.fileAttributes = fileAttributes;
		this.storeAsBinary = storeAsBinary;		
	}
	
	public SIIFileContext(File file, String fileId, Map<String, String> fileAttributes, boolean storeAsBinary) {
		this.file = file;
		this.fileId = fileId;
		this.fileAttributes = fileAttributes;
		this.storeAsBinary = storeAsBinary;		
	}
	
	public SIIFileContext(String fileId, String filePath, boolean storeAsBinary) {
		this.fileId = fileId;
		this.filePath = filePath;
		this.storeAsBinary = storeAsBinary;
	}
	
	public SIIFileContext(String fileId, boolean storeAsBinary) {
		this.fileId = fileId;		
		this.storeAsBinary = storeAsBinary;
	}
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public Map<String, String> getFileAttributes() {
		return fileAttributes;
	}
	public void setFileAttributes(Map<String, String> fileAttributes) {
		this.fileAttributes = fileAttributes;
	}
	
	public boolean isStoreAsBinary() {
		return storeAsBinary;
	}
	public void setStoreAsBinary(boolean storeAsBinary) {
		this.storeAsBinary = storeAsBinary;
	}
	public boolean isEncrypt() {
		return encrypt;
	}
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * Throws NullPointerException when no byte array was set, as after the File, path or id-only
	 * constructors, because Arrays.copyOf needs a non-null array.
	 */
	public byte[] getFileByteArray() {
		return Arrays.copyOf(this.fileByteArray, this.fileByteArray.length);
	}
	public void setFileByteArray(byte[] fileByteArray) {
		this.fileByteArray = Arrays.copyOf(fileByteArray, fileByteArray.length);
	}	

}
