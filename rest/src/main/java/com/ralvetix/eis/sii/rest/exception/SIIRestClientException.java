/*
 * Defines the SII REST client exception, which carries an error code and description, optionally
 * with a cause, and passes them unchanged to the shared base REST client exception.
 */
package com.ralvetix.eis.sii.rest.exception;

import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;

public class SIIRestClientException extends BaseRestClientException
{
  private static final long serialVersionUID = 1870116872909225186L;

  public SIIRestClientException(String errCd, String errDesc)
  {
    super(errCd, errDesc);
  }

  public SIIRestClientException(String errCd, String errDesc, Throwable t)
  {
    super(errCd, errDesc, t);
  }
}
