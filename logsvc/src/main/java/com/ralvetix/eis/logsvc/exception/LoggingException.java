package com.ralvetix.eis.logsvc.exception;

/**
 * Thrown errors implementing this supply err_cd and err_dsc for the unified log line.
 */
public interface LoggingException {

	/**
	 * @return the errCd
	 */
	public String getErrCd();

	/**
	 * @return the errDsc
	 */
	public String getErrDsc();

}
