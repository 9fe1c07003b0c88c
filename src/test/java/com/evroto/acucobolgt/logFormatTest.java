/*
 * Loads logging.properties into the JVM-wide LogManager. It then checks that the root logger's
 * first handler formats a record carrying an exception as date and time, " --> ", the message,
 * CRLF, and then the stack trace.
 */
package com.evroto.acucobolgt;

import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class logFormatTest {

	@Test
	public void recordWithExceptionIsDateTimeArrowMessageCrlfThenStackTrace() throws Exception
	{
		LogManager.getLogManager().readConfiguration(new FileInputStream("logging.properties"));
		LogRecord record = new LogRecord(Level.INFO, "loading: x");
		record.setThrown(new IllegalStateException("boom"));

		String text = Logger.getLogger("").getHandlers()[0].getFormatter().format(record);

		assertTrue(text, text.matches("(?s)\\d+/\\d+/\\d+,? \\d+:\\d\\d:\\d\\d.* --> loading: x\r\n"
				+ "java\\.lang\\.IllegalStateException: boom\\R\tat .*"));
	}
}
