/*
 * Runs one typed request against the archiving server over HTTP and turns the reply into a typed
 * result. execute validates the request, then processRequest builds the HTTP request through the
 * subclass's HttpRequestBuilder, adds Basic credentials when the request carries a user name and
 * password, sends it with the shared client from ClientContext, checks status and content type,
 * and hands the response to the ResponseExtractor. A status the builder treats as failure becomes
 * a ServerException built from the error body, and a wrong content type becomes
 * UnexpectedResponseException. Every runtime failure is passed through the context's exception
 * translators before it leaves execute.
 */
package com.ralvetix.archiving.client.internal;

import static com.ralvetix.archiving.client.internal.ListOperations.map;
import static com.ralvetix.archiving.client.internal.MimeType.applicationJson;

import com.ralvetix.archiving.api.CredentialsAware;
import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.api.UserNamePasswordCredentials;
import com.ralvetix.archiving.client.internal.ListOperations.Function;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ForInternalUseOnly
public abstract class SasOperation<V extends Object, T extends Object> {

    /**
     * Used to decode response bodies and also to encode Basic credentials before Base64.
     */
    static final String RESPONSE_CHARSET = "UTF-8";

    private static final Logger LOGGER = LoggerFactory.getLogger(SasOperation.class);

    /**
     * Shared by the inner builders and extractors for the HTTP client, connection settings, JSON
     * serializer and exception translators.
     */
    protected final ClientContext clientContext;

    public SasOperation(ClientContext clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * Joins the types with ", " into one Accept value, e.g. [application/json, text/plain] gives
     * "application/json, text/plain", assuming MimeType.toString renders the type text.
     */
    static BasicHeader createAcceptHeader(List<MimeType> acceptedMimeTypes) {
        return new BasicHeader(HttpHeaders.ACCEPT, StringUtils.join(acceptedMimeTypes, ", "));
    }

    /**
     * Releases the response by consuming its entity; a null response, meaning the failure came
     * before the client returned, is skipped.
     */
    static void closeResponse(CloseableHttpResponse response) {
        if (response != null) {
            try {
                EntityUtils.consume(response.getEntity());
            } catch (IOException ioException) {
                // Only logged, so the exception that led here is the one the caller sees.
                LOGGER.warn("HTTP response cannot be closed", ioException);
            }
        }
    }

    /**
     * Drops the brackets of List.toString, so [a, b] becomes "a, b" and an empty list becomes an
     * empty string.
     */
    private static <T> String collectionAsString(Collection<T> collection) {
        String collectionString = collection.toString();
        return collectionString.substring(1, collectionString.length() - 1);
    }

    /**
     * Entry point: any RuntimeException from validation, sending, checking or extraction comes out
     * translated rather than raw.
     */
    public T execute(V request) {
        try {
            LOGGER.debug("Executing {}", request);
            // Runs before any HTTP work, so an invalid request never reaches the server.
            requestValidator().validate(request);
            return processRequest(request);
        } catch (RuntimeException ex) {
            throw clientContext.exceptionTranslators.translate(ex);
        }
    }

    protected abstract HttpRequestBuilder httpRequestBuilder();

    protected abstract RequestValidator requestValidator();

    protected abstract ResponseExtractor responseExtractor();

    /**
     * Steps run in a fixed order: build, authenticate, send, log, validate, extract; extraction
     * relies on validation having already rejected bad statuses and content types.
     */
    private T processRequest(V request) {
        // Stays null until the client returns, so the catch blocks can tell whether there is
        // anything to release.
        CloseableHttpResponse response = null;
        try {
            HttpRequestBase httpRequest = httpRequestBuilder().createAndInitHttpRequest(request);
            // Runs after the builder has set its headers, so the Authorization header is not lost
            // when a POST or PUT builder replaces the header set.
            addCredentials(request, httpRequest);
            response = clientContext.httpClient.execute(httpRequest);
            logResponse(response);
            // Status is checked before content type, so an error reply in any format gives a
            // ServerException rather than a content type mismatch.
            validateResponse(response);
            return responseExtractor().extract(request, response);
        } catch (RuntimeException e) {
            // The response is only released on failure; on success the extractor has already read
            // it.
            closeResponse(response);
            throw e;
        } catch (IOException e) {
            // CommunicationException is thrown from a method with no throws clause, so it is
            // unchecked and also passes through the translators in execute.
            closeResponse(response);
            throw new CommunicationException("Communication exception occurred", e);
        }
    }

    /**
     * Only UserNamePasswordCredentials add a header; other credential kinds and requests that are
     * not CredentialsAware are sent without one.
     */
    private void addCredentials(V request, HttpRequestBase httpRequest) {
        if (request instanceof CredentialsAware) {
            CredentialsAware credentialsAware = (CredentialsAware) request;
            if (credentialsAware.getCredentials() instanceof UserNamePasswordCredentials) {
                addBasicAuthorizationHeader(httpRequest, credentialsAware);
            }
        }
    }

    private void addBasicAuthorizationHeader(HttpRequestBase httpRequest, CredentialsAware credentialsAware) {
        UserNamePasswordCredentials userNamePasswordCredentials = (UserNamePasswordCredentials) credentialsAware
                .getCredentials();
        // Encodes "user:password" as UTF-8 then Base64, e.g. user "u" and password "p" give "u:p"
        // and the header "Basic dTpw".
        String encodedBasic = Base64.encodeBase64String((userNamePasswordCredentials.getUserName() + ":"
                + userNamePasswordCredentials.getPassword()).getBytes(Charset.forName(RESPONSE_CHARSET)));
        // setHeader replaces any Authorization header the builder may have added.
        httpRequest.setHeader(HttpHeaders.AUTHORIZATION, "Basic " + encodedBasic);
    }

    private void logResponse(CloseableHttpResponse response) {
        // Guarded so the status line is not read for nothing when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Response received: {} {}", response.getStatusLine().getStatusCode(), response.getStatusLine()
                    .getReasonPhrase());
        }
    }

    private void validateResponse(CloseableHttpResponse response) throws IOException {
        validateStatusLine(response);
        validateContentType(response);
    }

    private void validateStatusLine(CloseableHttpResponse response) throws IOException {
        int statusCode = response.getStatusLine().getStatusCode();
        String reasonPhrase = response.getStatusLine().getReasonPhrase();
        // Each builder decides which codes count as success: 200 for GET and DELETE, 200 or 201
        // for POST and PUT.
        if (httpRequestBuilder().isResponseNotSuccessful(statusCode)) {
            // Reads the whole error body to fill the exception; an IOException here leaves through
            // processRequest as a CommunicationException.
            ErrorResult errorResult = new ErrorResponseParser(response).getErrorResult();
            LOGGER.debug("Error result: " + errorResult);
            throw ServerExceptionBuilder.prepareException(statusCode, reasonPhrase, errorResult.errorMessage,
                    errorResult.serverName, errorResult.requestId, errorResult.dateTime);
        }
    }

    private void validateContentType(CloseableHttpResponse response) {
        ContentType responseContentType = ContentType.get(response.getEntity());
        final MimeType responseMimeType = MimeType.fromContentType(responseContentType);
        // Strips any q= weight from the accepted types, so an expected "application/json;q=0.9"
        // still matches a plain "application/json" reply.
        List<MimeType> expectedMimeTypes = map(responseExtractor().expectedMimeTypes(),
                new Function<MimeType, MimeType>() {
                    @Override
                    public MimeType apply(MimeType input) {
                        return input.removeParameterStartingWith("q=");
                    }
                });
        // The first match ends the check; the response only needs to fit one expected type.
        for (MimeType expectedMimeType : expectedMimeTypes) {
            if (responseMimeType.matches(expectedMimeType)) {
                return;
            }
        }
        // Lists all expected types, e.g. "Actual content type 'text/html' does not match one of
        // accepted content types: 'application/json'."
        throw new UnexpectedResponseException(String.format(
                "Actual content type '%s' does not match one of accepted content types: '%s'.",
                responseMimeType.toString(), collectionAsString(expectedMimeTypes)));
    }

    /**
     * Decodes the body as UTF-8 and logs it at debug level in full.
     */
    private String getResponseAsString(CloseableHttpResponse response) throws IOException {
        String responseEntity = EntityUtils.toString(response.getEntity(), RESPONSE_CHARSET);
        LOGGER.debug("Response entity: " + responseEntity);
        return responseEntity;
    }

    /**
     * Extra headers for POST and PUT bodies; none by default, and subclasses override to add them.
     */
    protected Header[] httpHeaders(V request) {
        return new Header[0];
    }

    /**
     * Reads the content type and the body text once, on construction, because an entity stream can
     * usually be read only once.
     */
    private class ErrorResponseParser {
        private final String responseAsString;
        private final ContentType contentType;

        private ErrorResponseParser(CloseableHttpResponse response) throws IOException {
            contentType = ContentType.get(response.getEntity());
            responseAsString = EntityUtils.toString(response.getEntity(), RESPONSE_CHARSET);
        }

        private ErrorResult getErrorResult() {
            // JSON is parsed only when the type is application/json and the body is non-empty;
            // otherwise the raw body, possibly empty, becomes the message, e.g. a 404 text/html
            // body "Not found" gives errorMessage "Not found" and all other fields null.
            if ((contentType != null)
                    && contentType.getMimeType().equals(ContentType.APPLICATION_JSON.getMimeType())
                    && StringUtils.isNotEmpty(responseAsString)) {
                return new ErrorResult().fromJson(responseAsString);
            } else {
                return new ErrorResult().fromErrorMessage(responseAsString);
            }
        }
    }

    /**
     * Fields are filled either by the JSON serializer from the server's error body or, for
     * errorMessage only, by fromErrorMessage.
     */
    private class ErrorResult {
        @SuppressWarnings("unused")
        private String errorMessage;
        @SuppressWarnings("unused")
        private String serverName;
        @SuppressWarnings("unused")
        private String requestId;
        @SuppressWarnings("unused")
        private Calendar dateTime;

        /**
         * Called on a throwaway instance; the returned object is a new one, not this one.
         */
        private ErrorResult fromJson(String json) {
            return clientContext.jsonSerializer.fromJson(json, ErrorResult.class);
        }

        private ErrorResult fromErrorMessage(String errorMessage) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.errorMessage = errorMessage;
            return errorResult;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("errorMessage", errorMessage)
                    .append("serverName", serverName)
                    .append("requestId", requestId)
                    .append("dateTime", dateTime)
                    .toString();
        }
    }

    /**
     * Produces the method-specific request; subclasses supply accepted types, the relative URI and
     * the success rule.
     */
    public abstract class HttpRequestBuilder {

        public abstract List<MimeType> acceptedMimeTypes();

        public abstract HttpRequestBase createHttpRequest(V request);

        /**
         * Creation runs before init, so the Accept header and request config are added after the
         * POST or PUT builders have replaced the header set.
         */
        final HttpRequestBase createAndInitHttpRequest(V request) {
            HttpRequestBase httpRequest = createHttpRequest(request);
            initHttpRequest(httpRequest);
            return httpRequest;
        }

        private void initHttpRequest(HttpRequestBase httpRequest) {
            httpRequest.setConfig(clientContext.connectionConfig.toRequestConfig());
            httpRequest.addHeader(createAcceptHeader(acceptedMimeTypes()));
        }

        public abstract String relativeUri(V request);

        final String fullUri(V request) {
            return clientContext.connectionConfig.getUri() + relativeUri(request);
        }

        abstract boolean isResponseNotSuccessful(int statusCode);
    }

    public abstract class GetHttpRequestBuilder extends HttpRequestBuilder {

        @Override
        public final HttpRequestBase createHttpRequest(V request) {
            return new HttpGet(fullUri(request));
        }

        @Override
        final boolean isResponseNotSuccessful(int statusCode) {
            return statusCode != HttpStatus.SC_OK;
        }
    }

    public abstract class DeleteHttpRequestBuilder extends HttpRequestBuilder {

        @Override
        public final HttpRequestBase createHttpRequest(V request) {
            return new HttpDelete(fullUri(request));
        }

        @Override
        final boolean isResponseNotSuccessful(int statusCode) {
            return statusCode != HttpStatus.SC_OK;
        }
    }

    public abstract class PostHttpRequestBuilder extends HttpRequestBuilder {

        @Override
        public final HttpRequestBase createHttpRequest(V request) {
            HttpPost httpPost = new HttpPost(fullUri(request));
            httpPost.setEntity(httpEntity(request));
            httpPost.setHeaders(httpHeaders(request));
            return httpPost;
        }

        @Override
        final boolean isResponseNotSuccessful(int statusCode) {
            // 201 Created is also accepted here, unlike GET and DELETE.
            return statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED;
        }

        public abstract HttpEntity httpEntity(V request);
    }

    public abstract class PutHttpRequestBuilder extends HttpRequestBuilder {

        @Override
        public final HttpRequestBase createHttpRequest(V request) {
            HttpPut httpPut = new HttpPut(fullUri(request));
            httpPut.setEntity(httpEntity(request));
            httpPut.setHeaders(httpHeaders(request));
            return httpPut;
        }

        @Override
        final boolean isResponseNotSuccessful(int statusCode) {
            return statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED;
        }

        public abstract HttpEntity httpEntity(V request);
    }

    protected abstract class RequestValidator {
        protected abstract void validate(V request);
    }

    /**
     * Turns a response that has passed validation into the result; expectedMimeTypes drives the
     * content type check before extract runs.
     */
    protected abstract class ResponseExtractor {
        protected abstract T extract(V request, CloseableHttpResponse httpResponse) throws IOException;

        protected abstract List<MimeType> expectedMimeTypes();
    }

    /**
     * Reads the body as UTF-8 text and deserializes it into the given class; only application/json
     * replies get past validation.
     */
    public final class JsonResponseExtractor extends ResponseExtractor {
        private final Class<T> responseClass;

        public JsonResponseExtractor(Class<T> responseClass) {
            this.responseClass = responseClass;
        }

        @Override
        protected T extract(V request, CloseableHttpResponse httpResponse) throws IOException {
            String responseEntity = getResponseAsString(httpResponse);
            return clientContext.jsonSerializer.fromJson(responseEntity, responseClass);
        }

        @Override
        protected List<MimeType> expectedMimeTypes() {
            return Arrays.asList(applicationJson());
        }
    }
}
