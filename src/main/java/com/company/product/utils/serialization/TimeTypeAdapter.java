/*
 * Gson adapter that writes java.sql.Time as a text value and reads it back, keeping JSON null as
 * null.
 */
package com.company.product.utils.serialization;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;

public class TimeTypeAdapter extends TypeAdapter<Time> {

	@Override
	public void write(JsonWriter out, Time value) throws IOException {
		// Time.toString gives "HH:mm:ss", which Time.valueOf reads back.
		if (value == null) {
			out.nullValue();
		} else {
			out.value(value.toString());
		}
	}

	@Override
	public Time read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			// The null token is consumed so the reader moves past it.
			in.nextNull();
			return null;
		}
		// Milliseconds are lost, since the text holds whole seconds.
		return Time.valueOf(in.nextString());
	}
}
