/*
 * Writes bytes into the body of a JMS BytesMessage through the OutputStream interface, wrapping
 * any JMSException in an IOException with its message text.
 */
package com.dorbevel.messaging;

import java.io.IOException;
import java.io.OutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class BytesMessageOutputStream extends OutputStream {
    private BytesMessage message;

    public BytesMessageOutputStream(BytesMessage message) {
        this.message = message;
    }

    public void write(int b) throws IOException {
        try {
            // The cast keeps only the low 8 bits of b, as OutputStream.write requires.
            message.writeByte((byte) b);
        } catch (JMSException e) {
            throw new IOException("JMSException: " + e.getMessage());
        }
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            message.writeBytes(buffer, offset, length);
        } catch (JMSException e) {
            throw new IOException("JMSException: " + e.getMessage());
        }
    }
}
