/*
 * Checks the Gson setup from SerializationUtils: Joda DateTime, LocalDate and LocalDateTime fields
 * and java.sql.Time round-trip, empty strings read as null and nulls are written out. It also
 * checks pretty-printing helpers, a text decorator for network interfaces, and a JSON writer
 * placed on a zip stream.
 */
package com.company.product.utils.serialization;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.company.product.utils.CollectionUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SerializationUtilsTest {

    /**
     * Package-private fields without accessors, so Gson reads and writes them directly by
     * reflection.
     */
    static class Holder {
        DateTime dateTime;
        LocalDate localDate;
        LocalDateTime localDateTime;
        Time time;
    }

    @Test
    void jodaAndTimeFieldsRoundTrip() {
        Holder holder = new Holder();
        // Six milliseconds test sub-second precision; DateTime equals also compares the zone, so
        // that must survive too.
        holder.dateTime = new DateTime(2020, 1, 2, 3, 4, 5, 6);
        holder.localDate = new LocalDate(2020, 1, 2);
        holder.localDateTime = new LocalDateTime(2020, 1, 2, 3, 4, 5, 6);
        holder.time = Time.valueOf("13:14:15");

        Gson gson = SerializationUtils.getSharedGsonInstance();
        String json = gson.toJson(holder);
        // The shared instance pretty-prints, hence the space after the colon, and writes Time as
        // HH:mm:ss.
        assertTrue(json.contains("\"time\": \"13:14:15\""));
        Holder read = gson.fromJson(json, Holder.class);
        assertEquals(holder.dateTime, read.dateTime);
        assertEquals(holder.localDate, read.localDate);
        assertEquals(holder.localDateTime, read.localDateTime);
        assertEquals(holder.time, read.time);

        // A fresh builder from createGsonSerializer reads empty strings as null for the Joda types
        // and keeps a JSON null as null.
        Holder empty = SerializationUtils.createGsonSerializer().create()
                .fromJson("{\"dateTime\":\"\",\"localDate\":\"\",\"localDateTime\":\"\",\"time\":null}", Holder.class);
        assertNull(empty.dateTime);
        assertNull(empty.localDate);
        assertNull(empty.localDateTime);
        assertNull(empty.time);
        // This instance writes null fields, which Gson leaves out unless told otherwise, and does
        // not pretty-print.
        assertEquals("{\"dateTime\":null,\"localDate\":null,\"localDateTime\":null,\"time\":null}",
                SerializationUtils.createGsonSerializer().create().toJson(empty));
    }

    @Test
    void textHelpers() throws Exception {
        // Indentation is two spaces with \n line breaks.
        assertEquals("{\n  \"a\": 1\n}", SerializationUtils.toPrettyFormat("{\"a\":1}"));

        SerializationUtils.PrettyPrintingMap<String, String> map =
                new SerializationUtils.PrettyPrintingMap<>(CollectionUtils.lmap("a", "1", "b", "2"));
        // Values are quoted, pairs are joined by a comma and space, and every pair ends with \r\n;
        // toStringNoNewline drops the line breaks.
        assertEquals("a=\"1\", \r\nb=\"2\"\r\n", map.toString());
        assertEquals("a=\"1\", b=\"2\"", map.toStringNoNewline());

        // Loopback is used so the check does not depend on the host's other adapters.
        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        String text = SerializationUtils.NetworkInterfaceDecorator.decorate(loopback).toString();
        assertTrue(text.startsWith("name:" + loopback.getName()));
        assertTrue(text.contains("addresses: "));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry("a.json"));
            // flush pushes the buffered JSON into the current entry before the zip stream is
            // closed.
            JsonWriter writer = SerializationUtils.createJsonWriter(zos);
            writer.beginObject().name("a").value("<b>").endObject().flush();
        }
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            zis.getNextEntry();
            // The output is pretty-printed, and < and > are not escaped.
            assertEquals("{\n  \"a\": \"<b>\"\n}", new String(zis.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
