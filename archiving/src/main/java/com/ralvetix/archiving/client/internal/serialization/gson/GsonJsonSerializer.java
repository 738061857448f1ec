/*
 * Adapts Gson to the JsonSerializer interface through one Gson instance that is built when the
 * serializer is created. Every Calendar, including subclasses such as GregorianCalendar, passes
 * through the private adapter, so dates travel as ISO 8601 text that carries an offset.
 */
package com.ralvetix.archiving.client.internal.serialization.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.client.internal.serialization.JsonSerializer;
import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Gson with its defaults (nulls and transient fields left out), except that a Calendar is written
 * and read as the ISO 8601 text of {@link CalendarIso8601ToStringSerializer}.
 */
@ForInternalUseOnly
public class GsonJsonSerializer implements JsonSerializer {
  /**
   * nullSafe writes a null Calendar as JSON null and reads JSON null back as null, so the
   * adapter's write and read never receive null.
   */
  private final Gson gson = new GsonBuilder()
    .registerTypeHierarchyAdapter(Calendar.class, new CalendarTypeAdapter().nullSafe())
    .create();

  @Override
  public String toJson(Object object) {
    return gson.toJson(object);
  }

  @Override
  public <T> T fromJson(String json, Class<T> type) {
    return gson.fromJson(json, type);
  }

  private static final class CalendarTypeAdapter extends TypeAdapter<Calendar> {
    private final CalendarIso8601ToStringSerializer serializer = new CalendarIso8601ToStringSerializer();

    @Override
    public void write(JsonWriter out, Calendar value) throws IOException {
      out.value(serializer.serialize(value));
    }

    @Override
    public Calendar read(JsonReader in) throws IOException {
      // Parsing needs an offset in the text: "2020-01-01T00:00:00.000+01:00" gives a calendar at
      // that instant whose zone is the fixed +01:00 offset.
      return GregorianCalendar.from(OffsetDateTime.parse(in.nextString()).toZonedDateTime());
    }
  }
}
