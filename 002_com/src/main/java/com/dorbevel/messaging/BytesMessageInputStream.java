/*
 * Reads the body of a JMS BytesMessage as an InputStream, mapping end of body to -1 and other JMS
 * errors to IOException carrying only the JMS message text.
 */
package com.dorbevel.messaging;

import java.io.IOException;
import java.io.InputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;

public class BytesMessageInputStream extends InputStream {
    private BytesMessage message;

    public BytesMessageInputStream(BytesMessage message) {
        this.message = message;
    }

    public int read() throws IOException {
        try {
            // Mask to 0..255 so a 0xFF byte is not mistaken for end of stream
            return message.readByte() & 0xFF;
        } catch (MessageEOFException e) {
            return -1;
        } catch (JMSException e) {
            throw new IOException("JMSException: " + e.getMessage());
        }
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            // A nonzero offset goes through a temporary array of the requested length, since
            // readBytes fills from index 0; the copy is skipped when readBytes returns -1 at end
            // of body.
            if (offset != 0) {
                byte[] tempbuffer = new byte[length];
                int bytesread = message.readBytes(tempbuffer);

                if (bytesread > 0)
                    System.arraycopy(tempbuffer, 0, buffer, offset, bytesread);

                return bytesread;
            } else {
                // With offset 0 the caller's buffer is filled directly, up to length bytes.
                return message.readBytes(buffer, length);
            }
        } catch (MessageEOFException e) {
            return -1;
        } catch (JMSException e) {
            throw new IOException("JMSException: " + e.getMessage());
        }
    }
}
