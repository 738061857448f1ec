package com.ralvetix.ess.client.event;

import com.ralvetix.ess.client.EssCallback;
import com.ralvetix.ess.client.EssConfig;
import com.ralvetix.ess.client.EssErrorResponse;
import com.ralvetix.ess.client.EssPublishEventSuccessResponse;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventPublication {

    private final EssConfig config;
    private EssCallback<EssPublishEventSuccessResponse> successCallback = new VoidCallback<EssPublishEventSuccessResponse>();
    private EssCallback<EssErrorResponse> errorCallback = new VoidCallback<EssErrorResponse>();
    private EventExchange exchange;
    private volatile boolean retryScheduled;
    /**
     * Set, under this publication's lock, once the outcome has gone to a callback; only then do
     * onSuccess and onError fire at once, so each callback fires exactly once.
     */
    private boolean reported;

    /**
     * Dry-run is chosen once, when the publication is created, from the topic's config.
     */
    EventPublication(Topic topic) {
        this.config = topic.config;
        if (config.isDryRun())
            exchange = new DryRunEventExchange(topic);
        else
            exchange = new HttpEventExchange(topic);
    }

    /**
     * Sets action to take if the message is successfully published to ESS, receiving
     * an ESS event ID in response to this request.  If the message was already sent
     * at this point, this method will call the callback immediately.
     *
     * @param callback Action to perform when response is returned
     * @return The same publication request, for further chaining
     */
    public synchronized EventPublication onSuccess(EssCallback<EssPublishEventSuccessResponse> callback) {
        // A callback set after the outcome was reported fires here immediately; one set before
        // fires from the executor thread.
        successCallback = callback;
        if (reported && exchange.completedSuccessfully())
            successCallback.onResponse(new EventPublicationResponse());
        return this;
    }

    /**
     * Sets action to take if publishing to ESS fails. If the error has already happened at
     * this point, this method will call the callback immediately.
     *
     * @param callback Action to perform when error is returned
     * @return The same publication request, for further chaining
     */
    public synchronized EventPublication onError(EssCallback<EssErrorResponse> callback) {
        errorCallback = callback;
        // Fires only after completion without success was reported, so an exchange still in
        // flight, or waiting for its retry, does not trigger it.
        if (reported && !retryScheduled && exchange.completed() && !exchange.completedSuccessfully())
            errorCallback.onResponse(new EventPublicationResponse());
        return this;
    }

    /**
     * Runs asynchronously; the caller gets the publication back before any network activity.
     */
    void handle(final Event event) {
        config.getTaskExecutor().execute(new Runnable() {
            public void run() {
                // One retry allowed: at most two attempts in total.
                handleAndRetry(event, 1);
            }
        });
    }

    /**
     * The same exchange object is reused on retry, so start() opens a fresh connection and
     * overwrites earlier state.
     */
    private void handleAndRetry(final Event event, final int retries) {
        final OutputStream body = exchange.start();
        retryScheduled = false;
        event.writeTo(body);
        exchange.complete();

        EventPublicationResponse response = new EventPublicationResponse();
        if (exchange.completedSuccessfully()) {
            synchronized (this) {
                reported = true;
                successCallback.onResponse(response);
            }
        } else if (retries > 0 && isConnectionError(response)) {
            retryScheduled = true;
            scheduleRetry(event, retries);
        } else {
            synchronized (this) {
                reported = true;
                errorCallback.onResponse(response);
            }
        }
    }

    private void scheduleRetry(final Event event, final int retries) {
        config
         .getTaskExecutor()
         .schedule(new Runnable() {
                       public void run() {
                           handleAndRetry(event, retries - 1);
                       }
                   }, 1L, TimeUnit.SECONDS);
    }

    private boolean isConnectionError(EventPublicationResponse response) {
        return "ERR_CONNECTION_REFUSED".equals(response.getErrorCode()) ||
                "ERR_READ_TIMEOUT".equals(response.getErrorCode()) ||
                "ERR_CONNECTION_LOST".equals(response.getErrorCode());
    }

    private static final class VoidCallback<T> implements EssCallback<T> {
        @Override
        public void onResponse(T response) {
        }
    }

    private final class EventPublicationResponse
    implements EssErrorResponse, EssPublishEventSuccessResponse {

        private String errorCode;
        private String userMsg;
        private String moreInfo;

        @Override
        public String getEventId() {
            return exchange.getEventId();
        }

        @Override
        public String getErrorCode() {
            init();
            return errorCode;
        }

        /**
         * Lookup is by exact class, so subclasses of these exceptions map to ERR_UNKNOWN.
         */
        Map<Class<?>, String> codes = new HashMap<Class<?>, String>() {{
            put(ConnectException.class, "ERR_CONNECTION_REFUSED");
            put(SocketTimeoutException.class, "ERR_READ_TIMEOUT");
            put(SocketException.class, "ERR_CONNECTION_LOST");
        }};

        /**
         * Recomputed on every getter call; an exception takes precedence over any body.
         */
        private void init() {
            Exception error = exchange.getException();
            if (error != null) {
                String code = codes.get(error.getClass());
                errorCode = code == null ? "ERR_UNKNOWN" : code;
                userMsg = error.getMessage();
                return;
            }

            String body = exchange.getBody();
            // Reached when no exception occurred and there is neither a body nor an event ID.
            if (body == null && exchange.getEventId() == null) {
                errorCode = "ERR_INVALID_RESPONSE";
                userMsg = "Returned response was invalid";
                moreInfo = "Missing X-Event-Id header";
                return;
            }

            if (body != null) {
                errorCode = readField("error-code", body, "ERR_UNKNOWN");
                userMsg = readField("user-msg", body, "Invalid server response");
                // Without a more-info field, the whole raw body is returned instead.
                moreInfo = readField("more-info", body, body);

                return;
            }
        }

        private String readField(String field, String body, String ifMissing) {
            // Matches only non-empty string values without embedded quotes; numbers or escaped
            // quotes are not found.
            Pattern jsonField = Pattern.compile(String.format("\"%s\":\"([^\"]+)\"", field));
            Matcher matcher = jsonField.matcher(body);
            if (matcher.find())
                return matcher.group(1);
            return ifMissing;
        }

        @Override
        public String getUserMessage() {
            init();
            return userMsg;
        }

        @Override
        public String getMoreInfo() {
            init();
            return moreInfo;
        }
    }
}
