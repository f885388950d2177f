/*
 * Text helpers: a map printed as key="value" pairs, a network interface printed with its name and
 * addresses, and a Gson setup with Joda and Time adapters. One pretty-printing Gson built from
 * that setup is shared statically and also reformats JSON strings.
 */
package com.company.product.utils.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class SerializationUtils {

	public static class PrettyPrintingMap<K, V> {

		private Map<K, V> map;

		public PrettyPrintingMap(Map<K, V> map) {
			this.map = map;
		}

		public String toStringNoNewline() {
			return toStringConfigured(false);
		}

		@Override
		public String toString() {
			return toStringConfigured(true);
		}

		/**
		 * A null map prints as an empty string. For {a=1, b=2} with newlines on, the output is
		 * a="1", CRLF b="2" CRLF, so each break follows the separating comma.
		 */
		private String toStringConfigured(boolean addNewline) {
			if (map == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();

			Iterator<Map.Entry<K, V>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<K, V> entry = iter.next();
				sb.append(entry.getKey()).append('=').append('"').append(entry.getValue()).append('"');
				if (iter.hasNext()) {
					sb.append(',').append(' ');
				}
				if (addNewline) {
					sb.append('\r').append('\n');
				}
			}
			return sb.toString();
		}
	}

	public static class NetworkInterfaceDecorator {

		private NetworkInterface networkInterface;

		private NetworkInterfaceDecorator(NetworkInterface networkInterface) {
			this.networkInterface = networkInterface;
		}

		public static NetworkInterfaceDecorator decorate(NetworkInterface networkInterface) {
			return new NetworkInterfaceDecorator(networkInterface);
		}

		@Override
		public String toString() {
			// Prints null for a missing name, adds the display name only when present, and
			// comma-joins the addresses; with no addresses the text ends after "addresses: ".
			String result = "name:";

			result += networkInterface.getName() == null ? "null" : networkInterface.getName();

			if (networkInterface.getDisplayName() != null) {
				result += " (" + networkInterface.getDisplayName() + ")";
			}

			List<InetAddress> addresses = new ArrayList<InetAddress>(5);

			Enumeration<InetAddress> inetAddrs = networkInterface.getInetAddresses();
			while (inetAddrs.hasMoreElements()) {
				addresses.add(inetAddrs.nextElement());
			}

			result += ", addresses: " + StringUtils.join(addresses, ", ");

			return result;
		}
	}

	/**
	 * Built at class load from createGsonSerializer, so its adapters also apply to
	 * getSharedGsonInstance and toPrettyFormat.
	 */
	private static Gson gsonPrettyPrinting = createGsonSerializer().setPrettyPrinting().create();

	public static GsonBuilder createGsonSerializer() {
		// Each Joda type gets both a serializer and a deserializer. The date format affects only
		// java.util.Date values. Null fields are written, and characters like < stay unescaped.
		return new GsonBuilder().registerTypeAdapter(LocalDate.class, new JodaLocalDateSerializer()).registerTypeAdapter(LocalDate.class, new JodaLocalDateDeserializer())
				.registerTypeAdapter(DateTime.class, new JodaDateTimeSerializer()).registerTypeAdapter(DateTime.class, new JodaDateTimeDeserializer())
				.registerTypeAdapter(LocalDateTime.class, new JodaLocalDateTimeSerializer()).registerTypeAdapter(LocalDateTime.class, new JodaLocalDateTimeDeserializer())
				.registerTypeAdapter(Time.class, new TimeTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().disableHtmlEscaping();
	}

	public static JsonWriter createJsonWriter(ZipOutputStream zos) throws UnsupportedEncodingException {
		// Writes UTF-8 with two-space indents and no HTML escaping; closing this writer also
		// closes the zip stream.
		JsonWriter writer = new JsonWriter(new OutputStreamWriter(zos, StandardCharsets.UTF_8));
		writer.setIndent("  ");
		writer.setHtmlSafe(false);
		writer.setLenient(true);
		return writer;
	}

	public static Gson getSharedGsonInstance() {
		return gsonPrettyPrinting;
	}

	public static String toPrettyFormat(String jsonString) {
		JsonParser parser = new JsonParser();
		// Throws if the input is not valid JSON or its top level is not an object.
		JsonObject json = parser.parse(jsonString).getAsJsonObject();
		return gsonPrettyPrinting.toJson(json);
	}
}
