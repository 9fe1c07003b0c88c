package com.evroto.acucobolgt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Changes the logging output to not have a description in front of every line.
 * Each message is written on one line, preceded by its timestamp, followed by
 * the stack trace of any exception attached to the record.
 *
 * Used only for tracing information in the runcbl wrapper.
 */
public class logFormat extends Formatter {

	// Date and time pattern written in front of the message
    private static final String format = "{0,date,short} {0,time,medium}";
    private MessageFormat formatter;
    private Object args[] = new Object[1];
    
    //Message date for the log message.
    Date dat = new Date();

    //Format the messages and assemble them
    public synchronized String format(LogRecord record) {
        StringBuffer sb = new StringBuffer();
        
        // The one Date is reused for every record, which together with the shared args and
        // formatter is why format is synchronized.
        dat.setTime(record.getMillis());
    
        // Place the formatted message after the message timestamp
        args[0] = dat;
        String message = formatMessage(record);
        StringBuffer text = new StringBuffer();
        
        // Built on first use and then kept for all later records.
        if (formatter == null) {
            formatter = new MessageFormat(format);
        }
        
        formatter.format(args, text, null);
        sb.append(text);
        sb.append(" --> ");
        sb.append(message);
        // Always CRLF, whatever the platform line separator.
        sb.append("\r\n");
        // The stack trace follows on its own lines, after the message line.
        if (record.getThrown() != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            } catch (Exception ex) {
            }
        }
        return sb.toString();
    }
}
