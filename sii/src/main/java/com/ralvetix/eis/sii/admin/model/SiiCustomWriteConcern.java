package com.ralvetix.eis.sii.admin.model;

import java.io.Serializable;

/**
 * Custom WriteConcern settings.
 */
public class SiiCustomWriteConcern implements Serializable
{
	/**
	 * Fixed value; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 575532138100881806L;
	/**
	 * Nothing here validates input: zero or negative counts and timeouts are stored as given.
	 */
	private int numOfWrites;
	/**
	 * Milliseconds, kept as an int, so the largest value is 2147483647 ms, about 24.8 days.
	 */
	private int timeout;
	private boolean waitForJournalCommit;
	/**
	 * May be null. The no-arg constructor leaves it null, every number zero and the flag false.
	 */
	private String tag;

	/** Default no-arg constructor */
	public SiiCustomWriteConcern()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param numOfWrites
	 *            Number of servers to wait for in order to acknowledge the
	 *            write operation.
	 * @param timeout
	 *            Time limit, in milliseconds, for the write operation.
	 * @param waitForJournalCommit
	 *            Flag to request acknowledgment that the write operation to be
	 *            committed the on-disk journal
	 * @param tag
	 *            Name of the Replica Set Tag to wait for in order to acknowledge the
	 *            write operation
	 */
	public SiiCustomWriteConcern(int numOfWrites, int timeout, boolean waitForJournalCommit, String tag)
	{
		super();
		this.numOfWrites = numOfWrites;
		this.timeout = timeout;
		this.waitForJournalCommit = waitForJournalCommit;
		// The constructor goes through setTag, so a subclass overriding setTag also sees the
		// constructor's value.
		setTag(tag);
	}

	public int getNumOfWrites()
	{
		return numOfWrites;
	}

	/**
	 * Number of servers to wait for in order to acknowledge the write
	 * operation.
	 * 
	 * @param numOfWrites
	 */
	public void setNumOfWrites(int numOfWrites)
	{
		this.numOfWrites = numOfWrites;
	}

	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Time limit, in milliseconds, for the write operation.
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public boolean isWaitForJournalCommit()
	{
		return waitForJournalCommit;
	}

	/**
	 * Flag to request acknowledgment that the write operation to be committed
	 * the on-disk journal
	 * 
	 * @param waitForJournalCommit
	 */
	public void setWaitForJournalCommit(boolean waitForJournalCommit)
	{
		this.waitForJournalCommit = waitForJournalCommit;
	}

	public String getTag()
	{
		return tag;
	}

	/**
	 * Name of the Replica Set Tag to wait for in order to acknowledge the write
	 * operation
	 * 
	 * @param tag
	 */
	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
