package com.ralvetix.ess.client.event;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Field order in the JSON follows insertion order; re-adding a name replaces its value in place.
 */
public final class Event {

  private String type;
  private Map<String, Object> fields = new LinkedHashMap<String, Object>();

  public Event(String type) {
    this.type = type;
  }

  /**
   * Generates the JSON serialization of this event.
   *
   * @param os Destination for writes
   */
  void writeTo(OutputStream os) {
    try {
      OutputStreamWriter writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);

      // A null type is written as the text null inside quotes, since escapeJson returns null for
      // it.
      writer.write("{\"evt-tp\":\""+escapeJson(type)+"\",");
      writer.write("\"fld-val-list\":{");

      boolean first = true;
      for (Map.Entry<String, Object> field : fields.entrySet()) {
        if (first)
          first = false;
        else
          writer.write(",");

        writer.write("\"");
        writer.write(escapeJson(field.getKey()));
        writer.write("\":");
        Object value = field.getValue();
        // Strings, dates and NaN or infinite doubles (which JSON has no number for) are quoted;
        // other numbers, booleans and null are written bare, so a null field becomes JSON null.
        boolean needsQuotes = needQuotes(value);
        if (needsQuotes)
          writer.write("\"");
        writeValue(writer, value);
        if (needsQuotes)
          writer.write("\"");
      }

      writer.write("}}");
      writer.flush();
    }
    catch (IOException e) {
      throw new RuntimeException("Could not write event body!", e);
    }
  }

  private boolean needQuotes(Object value) {
    return value instanceof String || value instanceof Date
        || value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite());
  }

  private void writeValue(OutputStreamWriter writer, Object value) throws IOException {
    // Null becomes the literal null, unquoted because needQuotes is false for null.
    if (value == null)
      value = "null";

    if (value instanceof Date)
      value = convertToISO((Date)value);

    writer.write(escapeJson(value.toString()));
  }

  /**
   * Escapes quotes, backslashes and control characters for use inside a JSON string.
   */
  private static String escapeJson(String text) {
    if (text == null)
      return null;

    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\\')
        escaped.append('\\').append(c);
      else if (c < 0x20)
        escaped.append(String.format("\\u%04x", (int) c));
      else
        escaped.append(c);
    }
    return escaped.toString();
  }

  private String convertToISO(Date value) {
    // Formatted in UTC, as the Z suffix says, whatever the JVM's default time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(value) + "Z";
  }

  private Event addField(String name, Object value) {
    fields.put(name, value);
    return this;
  }

  public Event withField(String name, String value) {
    return addField(name, value);
  }

  public Event withField(String name, Integer value) {
    return addField(name, value);
  }

  public Event withField(String name, Boolean value) {
    return addField(name, value);
  }

  public Event withField(String name, Date value) {
    return addField(name, value);
  }

  public Event withField(String name, Double value) {
    return addField(name, value);
  }
}
