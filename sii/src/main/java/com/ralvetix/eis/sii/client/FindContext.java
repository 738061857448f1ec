package com.ralvetix.eis.sii.client;

/**
 * Represents a find request: the query and sort expression, as relaxed JSON strings, and a limit.
 *
 */
public class FindContext {

	/** Query */
	private String query;

	/** Sort expression */
	private String sortExpression;

	/** Maximum number of documents to return */
	private Long limitSize;

	/** To read without locking the found documents */
	private boolean readOnly;

	/**
	 * Default Constructor
	 */
	public FindContext() {
	}

	/**
	 * Constructor with the query
	 * 
	 * @param query the query
	 */
	public FindContext(String query) {
		// Only the query is set. sortExpression and limitSize stay null and readOnly stays false.
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getSortExpression() {
		return sortExpression;
	}

	public void setSortExpression(String sortExpression) {
		this.sortExpression = sortExpression;
	}

	public Long getLimitSize() {
		return limitSize;
	}

	/**
	 * A null limit is accepted, and zero or negative values are not checked here.
	 */
	public void setLimitSize(Long limitSize) {
		this.limitSize = limitSize;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public String toString() {
		// The whole query text is printed.
		return "FindContext [query=" + query + ", sortExpression=" + sortExpression + ", limitSize=" + limitSize
				+ ", readOnly=" + readOnly + "]";
	}
}
