/*
 * Gson serializer that turns a Joda DateTime into one JSON string.
 */
package com.company.product.utils.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class JodaDateTimeSerializer implements JsonSerializer<DateTime> {

	/**
	 * DateTime.toString keeps the offset, such as Z for UTC, but not a named zone.
	 */
	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
		// ISO text, which JodaDateTimeDeserializer reads back.
		return new JsonPrimitive(src.toString());
	}
}
