package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Operator to whom an archived file belongs, identified by an ID and an ID type.
 * 
 * @deprecated
 */
@Deprecated
public class Operator {
    private final String operatorID;
    
    private final OperatorIdType operatorIDType;
    
    
    /** No-argument constructor for deserialization. */
    private Operator() {
		this.operatorIDType = null;
		this.operatorID = null;
	}
   
    /**
	 * @param operatorId		ID of the operator.
	 * @param operatorIdType 	type of the operator ID.
	 */
	public Operator(String operatorId, OperatorIdType operatorIdType) {
		this.operatorID = operatorId;
		this.operatorIDType = operatorIdType;
	}


	public String getOperatorID() {
		return operatorID;
	}

	public OperatorIdType getOperatorIDType() {
		return operatorIDType;
	}

	/* @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
	    if (obj == this) { return true; }
	    // This uses an exact class comparison, unlike FileInfo.equals, so a subclass never equals
	    // an Operator.
	    if (obj.getClass() != getClass()) {
	      return false;
	    }
	    Operator rhs = (Operator) obj;
	    return new EqualsBuilder()
	    		.append(this.operatorID, rhs.operatorID)
			    .append(this.operatorIDType, rhs.operatorIDType)
			    .isEquals();
	}

	/* @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
	    HashCodeBuilder hb = new HashCodeBuilder()
	    	.append(this.operatorID)
	    	.append(this.operatorIDType);
	    return hb.toHashCode();
	}

	/* @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
			.append("operatorID", this.operatorID)
			.append("operatorIDType", this.operatorIDType)
			.toString();
	}
}
