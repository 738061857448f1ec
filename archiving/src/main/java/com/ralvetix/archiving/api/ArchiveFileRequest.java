/*
 * Request to archive one file, carrying its descriptive FileInfo and its FileContent stream, plus
 * the credentials inherited from BaseRequest.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class ArchiveFileRequest extends BaseRequest {
	private FileInfo fileInfo;
	private FileContent fileContent;

	private ArchiveFileRequest() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public FileContent getFileContent() {
		return fileContent;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("fileInfo", fileInfo)
				.append("fileContent", fileContent).toString();
	}

	public static final class Builder extends
			BaseRequest.BaseBuilder<Builder, ArchiveFileRequest> {
		private Builder() {
			// A fresh empty request is handed to BaseBuilder, which stores it in the shared
			// request field that the setters below write into.
			super(new ArchiveFileRequest());
		}

		public Builder fileInfo(FileInfo fileInfo) {
			request.fileInfo = fileInfo;
			return this;
		}

		public Builder fileContent(FileContent fileContent) {
			request.fileContent = fileContent;
			return this;
		}

		/**
		 * Returning this lets the inherited credentials() setter return this concrete Builder, so
		 * fileInfo() and fileContent() can still be chained after it.
		 */
		@Override
		Builder me() {
			return this;
		}
	}
}
