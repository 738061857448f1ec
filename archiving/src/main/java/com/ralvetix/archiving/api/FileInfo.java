/*
 * Descriptive metadata for an archived file: name, version, organization, product and policy
 * codes, a validity date range, and custom metadata. It is assembled through a Builder that fills
 * one hidden instance. toString() renders the dates in ISO 8601 form through a serializer.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;
import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Not declared final, but the private constructor keeps it from being subclassed or created
 * outside builder().
 */
public class FileInfo {
	private String fileName;
	private String version;
	private Organization organization;
	private String productCode;
	/**
	 * Calendar values are stored by reference, so later changes to a passed Calendar are visible
	 * through this object.
	 */
	private Calendar startDate;
	private Calendar endDate;
	private String policyCode;
	private SasCustomMetaData sasCustomMetaData;

	private FileInfo() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getFileName() {
		return fileName;
	}

	public String getVersion() {
		return version;
	}

	public Organization getOrganization() {
		return organization;
	}

	public String getProductCode() {
		return productCode;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public SasCustomMetaData getSasCustomMetaData() {
		return sasCustomMetaData;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	@Override
	public String toString() {
		// A serializer instance is created on each call and used for both dates, so the dates are
		// shown in ISO 8601 form rather than as Calendar's default text.
		CalendarIso8601ToStringSerializer calendarIso8601ToStringSerializer = new CalendarIso8601ToStringSerializer();

		return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
				.append("fileName", fileName)
				.append("version", version)
				.append("organization", organization)
				.append("productCode", productCode)
				.append("startDate", calendarIso8601ToStringSerializer.serialize(startDate))
				.append("endDate", calendarIso8601ToStringSerializer.serialize(endDate))
				.append("sasCustomMetaData", sasCustomMetaData)
				.append("policyCode", policyCode)
				.toString();
	}

	public static final class Builder {
		/**
		 * The builder mutates this one instance, so repeated build() calls return the same object.
		 */
		private final FileInfo fileInfo = new FileInfo();

		private Builder() {
		}

		public Builder fileName(String fileName) {
			fileInfo.fileName = fileName;
			return this;
		}

		public Builder version(String version) {
			fileInfo.version = version;
			return this;
		}

		public Builder organization(Organization organization) {
			fileInfo.organization = organization;
			return this;
		}

		public Builder productCode(String productCode) {
			fileInfo.productCode = productCode;
			return this;
		}

		public Builder startDate(Calendar startDate) {
			fileInfo.startDate = startDate;
			return this;
		}

		public Builder endDate(Calendar endDate) {
			fileInfo.endDate = endDate;
			return this;
		}

		public Builder sasCustomMetaData(SasCustomMetaData sasCustomMetaData) {
			fileInfo.sasCustomMetaData = sasCustomMetaData;
			return this;
		}

		public Builder policyCode(String policyCode) {
			fileInfo.policyCode = policyCode;
			return this;
		}

		/**
		 * Performs no validation; ArchiveFileRequestValidator checks the fields separately.
		 */
		public FileInfo build() {
			return fileInfo;
		}
	}
}
