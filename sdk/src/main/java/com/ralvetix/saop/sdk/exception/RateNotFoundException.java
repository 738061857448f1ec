/*
 * Checked exception that reports a missing rating context by building its message from the lookup
 * keys; the constructor chosen picks the wording and which keys appear. StringBuffer.append writes
 * a null Long or String as the text null.
 */
package com.ralvetix.saop.sdk.exception;

public class RateNotFoundException extends Exception {

    /**
     * Example: ids 5, 7 and 9 give "No Rating Context for apiId=[5], applicationId=[7] and
     * accountId=[9]".
     */
    public RateNotFoundException(Long apiId, Long applicationId, Long accountId) {
        super(new StringBuffer ("No Rating Context for apiId=[").append(apiId).append("], applicationId=[").append(applicationId).append("] and accountId=[").append(accountId).append("]").toString());
    }
    
    public RateNotFoundException(Long apiId, Long applicationId, Long accountId, String eventCode) {
        super(new StringBuffer ("No Event Rating Context for apiId=[").append(apiId).append("], applicationId=[").append(applicationId).append("], accountId=[").append(accountId).append("] and event_code=[").append(eventCode).append("]").toString());
    }
    
    /**
     * The two dimensional forms share one prefix and leave out accountId; this one names only the
     * x dimension.
     */
    public RateNotFoundException(Long apiId, Long applicationId, String eventCode, String getxDimensionAttr, String getxDimensionValue) {
        super(new StringBuffer ("No Dimensional Rating Context for apiId=[").append(apiId).append("], applicationId=[").append(applicationId).append("], event_code=[").append(eventCode).append("], xDimName=[").append(getxDimensionAttr).append("], xDimValue=[").append(getxDimensionValue).append("]").toString());
    }
    
    /**
     * Adds the y dimension's name and value after the x pair.
     */
    public RateNotFoundException(Long apiId, Long applicationId, String eventCode, String getxDimensionAttr, String getxDimensionValue, String getyDimensionAttr, String getyDimensionValue) {
        super(new StringBuffer ("No Dimensional Rating Context for apiId=[").append(apiId).append("], applicationId=[").append(applicationId).append("], event_code=[").append(eventCode).append("], xDimName=[").append(getxDimensionAttr).append("], xDimValue=[").append(getxDimensionValue).append("], yDimName=[").append(getyDimensionAttr).append("], yDimValue=[").append(getyDimensionValue).append("]").toString());
    }}
