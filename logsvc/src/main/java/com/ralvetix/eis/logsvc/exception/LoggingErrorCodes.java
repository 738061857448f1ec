package com.ralvetix.eis.logsvc.exception;

/**
 * Error codes the logging service writes into err_cd and err_dsc when the logged error carries none.
 */
public enum LoggingErrorCodes {
	/**
	 * The only constant. The formatter uses it for an ERROR event that has neither err_cd nor
	 * err_dsc set.
	 */
	GENERIC_ERROR("CLS000", "Generic error");

	private String errorCode;
	private String errorDescription;

	private LoggingErrorCodes(String errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the errorDescription
	 */
	public String getErrorDescription() {
		return errorDescription;
	}
}
