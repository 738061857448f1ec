package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;
import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Containing metadata about an archive file.
 * 
 * @deprecated
 */
@Deprecated
public class FileInfo {
	
	/**
	 * The Builder applies this on build() and the public constructors apply it on construction, so
	 * compressionType is non-null unless the Builder's fields are changed after build().
	 */
	private static final CompressionType DEFAULT_COMPRESSION_TYPE = CompressionType.NONE;
	
	/**
	 * Required.<br>
	 * Filename of the archived file. Maximum length: {@code 768}.
	 */
	private String fileName;
	
	/**
	 * Required.<br>
	 * Version of the archived file. Maximum length: {@code 32}.
	 */
	private String version;
	
	
	/**
	 * Optional.<br>
	 * Operator to whom the archived file belongs. If set, its ID may not be empty and its ID type may not be null.
	 */
	private Operator operator;
	
	
	/**
	 * Required.<br>
	 * Code of the product to which the archived file belongs.
	 */
	private String productCode;
	
		
	/**
	 * Optional.<br>
	 * Compression format of the file. Defaults to {@code NONE}.
	 */
	private CompressionType compressionType;
	

	/**
	 * Optional.<br>
	 * Start of the date range of the file. Must be provided together with <code>endDate</code>.
	 */
	private Calendar startDate;
	
	/**
	 * Optional.<br>
	 * End of the date range of the file. Must be provided together with <code>startDate</code> and may not be before it.
	 */
	private Calendar endDate;
	
	
	/**
	 * Optional.<br>
	 * Contain metadata about the file.<br>
	 * Metadata are organized in a map, where a key represents the attribute name (example: owner, dataApplication, etc) and the
	 * Set of Strings represent all values assigned to that name (example: myApp, acme, weeklyTest, 1015, etc).<br>
	 * A key may not be null nor empty and must have a maximum length of <code>50</code> characters.
	 * A value String cannot be empty nor null, and it must have a maximum length of <code>50</code> characters.
	 * <p>
	 * <b>Convenience</b>: Consider using the SasCustomMetaDataBuilder.
	 */
	private Map<String, Set<String>> sasCustomMetaData;
	
	/**
	 * Optional. 
	 * <p>
	 * Code of the storage policy to apply to the archived file.
	 */
	private String policyCode;
	
	
	/**
	 * Used by the {@link Builder}.
	 */
	private FileInfo() {}
	
	/**
	 * Sets the compression format to the default value.<br>
	 * 
	 * @param fileName
	 * @param version
	 * @param operator
	 * @param productCode
	 */
	public FileInfo(String fileName, String version, Operator operator, String productCode) {
		this(fileName, version, operator, productCode, null);
	}
	
	/**
	 * Uses a null operator and sets the compression format to the default value.<Br>
	 * 
	 * @param fileName
	 * @param version
	 * @param productCode
	 */
	public FileInfo(String fileName, String version, String productCode) {
		this(fileName, version, null, productCode);
	}
	
	/**
	 * Uses a null operator.<br>
	 * 
	 * @param fileName
	 * @param version
	 * @param productCode
	 * @param compressionType nullable, defaulted to {@code NONE}.
	 */
	public FileInfo(String fileName, String version, String productCode, CompressionType compressionType) {
		this(fileName, version, null, productCode, compressionType);
	}
	
	/**
	 * @param fileName
	 * @param version
	 * @param operator
	 * @param productCode
	 * @param compressionType nullable, defaulted to {@code NONE}.
	 */
	public FileInfo(String fileName, String version, Operator operator, String productCode, CompressionType compressionType) {
		this.fileName = fileName;
		this.version = version;
		this.operator = operator;
		this.productCode = productCode;
		if (compressionType == null) {
			this.compressionType = DEFAULT_COMPRESSION_TYPE; // defaulted to none
		} else {
			this.compressionType = compressionType;
		}
	}

	public String getFileName() {
		return fileName;
	}


	public String getVersion() {
		return version;
	}


	public Operator getOperator() {
		return operator;
	}


	public String getProductCode() {
		return productCode;
	}


	public CompressionType getCompressionType() {
		return compressionType;
	}


	public Calendar getStartDate() {
		return startDate;
	}


	public Calendar getEndDate() {
		return endDate;
	}

	public Map<String, Set<String>> getSasCustomMetaData() {
		return sasCustomMetaData;
	}
	
	public String getPolicyCode() {
		return policyCode;
	}
	
	
	/* @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
	    if (obj == this) { return true; }
	    if (!(obj instanceof FileInfo)){
	    	return false;
	    }
	    FileInfo rhs = (FileInfo) obj;
	    // instanceof is used rather than a class comparison, so a subclass instance can equal a
	    // FileInfo. Every field takes part, and equal objects have equal hashCodes because
	    // hashCode appends the same fields.
	    return new EqualsBuilder()
			    .append(this.fileName, rhs.fileName)                	
			    .append(this.version, rhs.version)
			    .append(this.operator, rhs.operator)
			    .append(this.productCode, rhs.productCode)
			    .append(this.compressionType, rhs.compressionType)
			    .append(this.startDate, rhs.startDate)
			    .append(this.endDate, rhs.endDate)
			    .append(this.sasCustomMetaData, rhs.sasCustomMetaData)
			    .append(this.policyCode, rhs.policyCode)
			    .isEquals();
	}
	
	/* @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
	    // The field list must stay in step with equals(). The Calendar and Map fields are hashed
	    // by value, so changing them while the object is a map key breaks lookups.
	    HashCodeBuilder hb = new HashCodeBuilder()
	    	.append(this.fileName)
	    	.append(this.version)
	    	.append(this.operator)
	    	.append(this.productCode)
	    	.append(this.compressionType)
	    	.append(this.startDate)
	    	.append(this.endDate)
	    	.append(this.sasCustomMetaData)
	    	.append(this.policyCode);
	    return hb.toHashCode();
	}
	
	/* @see java.lang.Object#toString() */
	@Override
	public String toString() {
		// Dates are rendered through the serializer rather than Calendar.toString().
		CalendarIso8601ToStringSerializer calendarIso8601ToStringSerializer = new CalendarIso8601ToStringSerializer();
		return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
		    .append("fileName", this.fileName)
		    .append("version", this.version)
		    .append("operator", this.operator)
		    .append("productCode", this.productCode)
		    .append("compressionType", this.compressionType)
		    .append("startDate", calendarIso8601ToStringSerializer.serialize(this.startDate))
		    .append("endDate", calendarIso8601ToStringSerializer.serialize(this.endDate))
		    .append("sasCustomMetaData", this.sasCustomMetaData)
		    .append("policyCode", this.policyCode)
		    .toString();
	}
	
	
	public static final class Builder {
		
		/**
		 * The same instance is returned by every build() call. Setters called after build() change
		 * objects already handed out.
		 */
		private final FileInfo fileInfo;
		
		public Builder() {
			fileInfo = new FileInfo();
		}
		
		public Builder fileName(String fileName) {
			fileInfo.fileName = fileName;
			return this;
		}
		
		public Builder version(String version) {
			fileInfo.version = version;
			return this;
		}
		
	    public Builder operator(Operator operator) {
			fileInfo.operator = operator;
			return this;
		}
		
	    public Builder productCode(String productCode) {
			fileInfo.productCode = productCode;
			return this;
		}
		
	    public Builder compressionType(CompressionType compressionType) {
			fileInfo.compressionType = compressionType;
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
	    
	    public Builder sasCustomMetaData(Map<String, Set<String>>  sasCustomMetaData) {
	    	fileInfo.sasCustomMetaData = sasCustomMetaData;
			return this;
		}
	    
	    public Builder policyCode(String policyCode) {
	    	fileInfo.policyCode = policyCode;
			return this;
		}
		   	  
	    /**
	     * Nothing is validated here; use FileInfoValidator.
	     */
	    public FileInfo build() {
	    	setDefaultValues();
	    	return fileInfo;
	    }
	    
	    private void setDefaultValues() {
	    	if (fileInfo.compressionType == null) {
	    		fileInfo.compressionType = DEFAULT_COMPRESSION_TYPE;
	    	}
	    }
	}
}
