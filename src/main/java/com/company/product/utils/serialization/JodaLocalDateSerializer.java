/*
 * Gson serializer that turns a Joda LocalDate into one JSON string.
 */
package com.company.product.utils.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;

public class JodaLocalDateSerializer implements JsonSerializer<LocalDate> {

	/**
	 * LocalDate.toString gives the yyyy-MM-dd form, with no time, offset or zone.
	 */
	@Override
	public JsonElement serialize(LocalDate src, Type typeOfSrc, JsonSerializationContext context) {
		// ISO text, which JodaLocalDateDeserializer reads back.
		return new JsonPrimitive(src.toString());
	}
}
