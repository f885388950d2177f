/*
 * Checks that after setupLog4j, lines from System.out and System.err and a named logger's message
 * each reach the test log file as one line.
 */
package com.company.product.services.util.logging;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AbstractLoggingServiceTest {

    @Test
    void systemStreamsReachNamedLoggersOneLineEach() throws Exception {
        // setupLog4j replaces the system streams, so the originals are kept here and restored in
        // finally for later tests.
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            AbstractLoggingService.setupLog4j("log4j-test-config.xml", "console.out", "console.err");
            System.out.println("first");
            // Both \r\n and \n end a line, and the \r is dropped.
            System.out.print("second\r\nthird\n");
            System.err.println("failure");
            AbstractLoggingService.getLoggerByName("app").info("through slf4j");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals(List.of("console.out INFO first", "console.out INFO second", "console.out INFO third",
                "console.err ERROR failure", "app INFO through slf4j"), Files.readAllLines(Path.of("target/log4j-test.log")));
    }
}
