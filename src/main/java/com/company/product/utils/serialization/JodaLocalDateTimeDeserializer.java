/*
 * Gson deserializer that turns a JSON string into a Joda LocalDateTime, giving null for an empty
 * string.
 */
package com.company.product.utils.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;

public class JodaLocalDateTimeDeserializer implements JsonDeserializer<LocalDateTime> {

	@Override
	public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// An empty string yields null instead of a parse error; other text goes to the Joda
		// constructor, which throws on text it cannot parse.
		return json.getAsJsonPrimitive().getAsString().isEmpty() ? null : new LocalDateTime(json.getAsJsonPrimitive().getAsString());
	}
}
