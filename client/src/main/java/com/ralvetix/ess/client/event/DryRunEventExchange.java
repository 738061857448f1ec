/*
 * Used when dry run is set: it prints a publish to standard error instead of sending it. start
 * prints the request line and header and returns the stream for the event JSON, and complete
 * prints a simulated 201 response carrying a generated event ID.
 */
package com.ralvetix.ess.client.event;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

final class DryRunEventExchange implements EventExchange {
  /**
   * Static, so numbering runs across all exchanges in the JVM: the first complete gives event-1,
   * the next event-2.
   */
  private static int lastEventId = 0;

  private boolean completed;
  private String eventId;
  private OutputStream out = new BufferedOutputStream(System.err);
  private Topic topic;

  public DryRunEventExchange(Topic topic) {
    this.topic = topic;
  }

  @Override public OutputStream start() {
    writeln("> POST " + topic.targetUrl);
    writeln("> Content-Type: application/json;charset=UTF-8");
    write("> ");
    return out;
  }

  private void writeln(String line) {
    write(line + "\n");
  }

  private void write(String text) {
    try {
      OutputStreamWriter writer = new OutputStreamWriter(out);
      writer.write(text);
      writer.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override public void complete() {
    completed = true;
    eventId = "event-" + (++lastEventId);
    writeln("");
    writeln("< HTTP/1.1 201 Created");
    writeln("< X-Event-Id: " + eventId);
  }

  /**
   * There is no failure path, so this is true once complete has run.
   */
  @Override public boolean completedSuccessfully() {
    return completed;
  }

  @Override public boolean completed() {
    return completed;
  }

  @Override public String getEventId() {
    return eventId;
  }

  @Override public String getBody() {
    return "";
  }

  @Override public Exception getException() {
    return null;
  }
}
