/*
 * Serializable holder for the four counts a bulk write reports: deleted, inserted, modified and
 * matched documents. All start at zero and are set by the four-argument constructor or by the
 * individual setters, with no range checks.
 */
package com.ralvetix.eis.sii.client;

import java.io.Serializable;

public class SiiBulkWriteResult implements Serializable
{
	private static final long serialVersionUID = 5249692759012598645L;

    private long deletedCount = 0L;
    private long insertedCount = 0L;
    private long modifiedCount = 0L;
    private long matchedCount = 0L;
    
    public SiiBulkWriteResult()
    {
    }

    /**
     * Argument order is deleted, inserted, modified, matched; swapping two longs still compiles,
     * so the order matters at call sites.
     */
    public SiiBulkWriteResult(long deletedCount, long insertedCount, long modifiedCount, long matchedCount)
    {
        this.deletedCount = deletedCount;
        this.insertedCount = insertedCount;
        this.modifiedCount = modifiedCount;
        this.matchedCount = matchedCount;
    }

    public long getDeletedCount()
    {
        return this.deletedCount;
    }

    public void setDeletedCount(long deletedCount)
    {
        this.deletedCount = deletedCount;
    }

    public long getInsertedCount()
    {
        return this.insertedCount;
    }

    public void setInsertedCount(long insertedCount)
    {
        this.insertedCount = insertedCount;
    }

    public long getModifiedCount()
    {
        return this.modifiedCount;
    }

    public void setModifiedCount(long modifiedCount)
    {
        this.modifiedCount = modifiedCount;
    }

    public long getMatchedCount()
    {
        return this.matchedCount;
    }

    public void setMatchedCount(long matchedCount)
    {
        this.matchedCount = matchedCount;
    }

    @Override
    public String toString()
    {
        // Example: new SiiBulkWriteResult(1, 2, 3, 4) prints SiiBulkWriteResult [deletedCount=1,
        // insertedCount=2, modifiedCount=3, matchedCount=4].
        return "SiiBulkWriteResult [deletedCount=" + this.deletedCount +
            ", insertedCount=" + this.insertedCount +
            ", modifiedCount=" + this.modifiedCount +
            ", matchedCount=" + this.matchedCount +
            "]";
    }
}
