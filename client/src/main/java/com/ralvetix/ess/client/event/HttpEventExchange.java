/*
 * Publishes one event over HTTP. start opens a POST connection to the topic URL with the
 * configured timeouts and returns a stream for the JSON body. complete sends the body and reads
 * the status and the X-Event-Id header, and getBody reads and caches the response text. Failures
 * while connecting, sending or reading are stored for getException rather than thrown.
 */
package com.ralvetix.ess.client.event;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class HttpEventExchange implements EventExchange {

  private HttpURLConnection connection;
  private Topic topic;
  private boolean completed = false;
  private boolean success = false;
  private String eventId;
  private String body;
  private Exception exception;

  public HttpEventExchange(Topic topic) {
    this.topic = topic;
  }

  /**
   * Starts the exchange, and returns an output stream for event contents.
   *
   * @return Output stream used to write event contents
   */
  @Override public OutputStream start() {
    // Cleared on every start because EventPublication retries on the same exchange, and a retry
    // must not see the last attempt's outcome.
    completed = success = false;
    eventId = body = null;
    exception = null;
    try {
      connection = (HttpURLConnection) new URL(topic.targetUrl).openConnection();

      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
      connection.setConnectTimeout(topic.config.getConnectionTimeout());
      connection.setReadTimeout(topic.config.getReadTimeout());
      connection.setDoInput(true);
      connection.setDoOutput(true);

      connection.connect();
      return new BufferedOutputStream(connection.getOutputStream());
    } catch (Exception e) {
      handleException(e);
    }

    // After a failed connect the caller still gets a stream, held in memory, so the event write
    // proceeds and is discarded.
    return new ByteArrayOutputStream();
  }

  private void handleException(Exception e) {
    exception = e;
  }

  @Override public Exception getException() {
    return exception;
  }

  @Override public void complete() {
    try {
      // Closing the connection's stream ends the request body before the status is read.
      OutputStream stream = connection.getOutputStream();
      stream.flush();
      stream.close();

      int statusCode = connection.getResponseCode();

      eventId = connection.getHeaderField("X-Event-Id");
      // Both are needed: a 201 with X-Event-Id succeeds, but a 200 without the header does not.
      success = statusCode >= 200 && statusCode < 300 && eventId != null;
    } catch (Exception e) {
      handleException(e);
    }

    // Set even after an exception, so a failed exchange still counts as completed.
    completed = true;
  }

  @Override public boolean completedSuccessfully() {
    return success;
  }

  @Override public boolean completed() {
    return completed;
  }

  @Override public String getEventId() {
    return eventId;
  }

  @Override public String getBody() {
    if (body != null)
      return body;

    InputStream inputStream = null;
    try
    {
      // The error stream can be null when the server sent no error body.
      inputStream = completedSuccessfully() ?
       connection.getInputStream() : connection.getErrorStream();

      if (inputStream == null)
        return null;

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int start = 0;
      int count;
      // Each read fills the buffer from index 0, and only count bytes are copied.
      while((count = inputStream.read(buffer, start, 2048)) != -1)
        outputStream.write(buffer, 0, count);

      // Decoded as UTF-8, the JSON charset the request declares too.
      return body = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      // Kept like a failed exchange's exception, so the error callback still fires and reports it.
      handleException(e);
      return null;
    }
    finally {
      closeSilently(inputStream);
    }
  }

  private void closeSilently(InputStream inputStream) {
    if (inputStream != null) try {
        inputStream.close();
    } catch (IOException e) {
        e.printStackTrace();
    }
  }
}
