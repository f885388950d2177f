/*
 * Gson serializer that turns a Joda LocalDateTime into one JSON string.
 */
package com.company.product.utils.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;

public class JodaLocalDateTimeSerializer implements JsonSerializer<LocalDateTime> {

	/**
	 * LocalDateTime.toString gives text like 2020-03-01T10:00:00.000, with no offset or zone, so
	 * only the clock fields travel.
	 */
	@Override
	public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
		// ISO text, which JodaLocalDateTimeDeserializer reads back.
		return new JsonPrimitive(src.toString());
	}
}
