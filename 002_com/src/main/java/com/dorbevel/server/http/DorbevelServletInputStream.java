/*
 * serves a request body as a ServletInputStream, taking bytes from three sources in a fixed order:
 * first those the request already holds between its inputStartPos and inputEndPos, then a private
 * 4096-byte buffer, then the underlying stream. bytesRead counts body bytes handed out by read,
 * skip and empty. When contentLength is non-negative it caps bytesRead, so the length checks stop
 * short of bytes past the body. A negative contentLength means the length is unknown and the body
 * runs to end of stream. Each call advances the request's positions or this object's buffer
 * window, depending on the source it drew from, and I/O failures surface as HttpIOException.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

class DorbevelServletInputStream extends ServletInputStream
{
    private DorbevelHttpServletRequest request;
    private InputStream in;
    /**
     * body bytes returned or skipped so far, compared with contentLength to detect the end of the
     * body.
     */
    int bytesRead;
    /**
     * negative when the body length is unknown, which makes read, skip and empty run until end of
     * stream instead of stopping at a count.
     */
    int contentLength;
    /**
     * allocated lazily with 4096 bytes; the bytes from bufferPos up to bufferLength have been
     * filled but not yet returned.
     */
    private byte[] buffer;
    private int bufferPos;
    /**
     * set to -1 once the stream reports end in the unknown-length path, so later single-byte reads
     * return -1 without reading the stream again.
     */
    private int bufferLength;

    public DorbevelServletInputStream(DorbevelHttpServletRequest request, InputStream in, int contentLength)
    {
        this.request = request;
        this.in = in;
        this.contentLength = contentLength;
    }

    public int read()
        throws HttpIOException
    {
        // the count check applies only to a known length; with contentLength -1 it is skipped and
        // the end comes from the stream.
        if ((this.bytesRead >= this.contentLength) && (this.contentLength >= 0))
            return -1;
        // bytes already read along with the request header come first
        if (this.request.inputStartPos < this.request.inputEndPos)
        {
            this.bytesRead += 1;
            return this.request.getInput()[(this.request.inputStartPos++)] & 0xFF;
        }
        if (this.buffer == null)
            this.buffer = new byte[4096];
        // refill loop, which runs until the buffer window holds at least one byte.
        while (this.bufferPos >= this.bufferLength)
        {
            this.bufferPos = 0;
            if (this.contentLength < 0)
            {
                // an earlier refill already reached end of stream.
                if (this.bufferLength < 0)
                    return -1;
                this.bufferLength = 0;

                // keeps reading until a non-empty chunk arrives; a -1 from the stream returns -1
                // and leaves bufferLength at -1 for later calls.
                while (this.bufferPos >= this.bufferLength)
                {
                    this.bufferPos = 0;
                    try {
                        this.bufferLength = this.in.read(this.buffer, 0, this.buffer.length);

                        if (this.bufferLength >= 0)
                            continue;
                        return -1;
                    } catch (IOException e) {
                        throw new HttpIOException(e.getMessage());
                    }
                }

                if (this.bufferLength < 0)
                    return -1;
                continue;
            }

            // limits the refill to the body bytes still owed: contentLength 10000 with bytesRead
            // 9000 reads at most 1000 bytes rather than 4096, so bytes after the body stay in the
            // stream.
            int lengthLeft = this.contentLength - this.bytesRead;
            try
            {
                // a zero-byte read is retried rather than taken as end of stream.
                do {
                    this.bufferLength = this.in.read(this.buffer, 0, this.buffer.length > lengthLeft ? lengthLeft : this.buffer.length);
                }while (this.bufferLength == 0);
            }
            catch (IOException e)
            {
                throw new HttpIOException(e.getMessage());
            }

            // for a known length, end of stream before contentLength bytes arrive is an error;
            // bufferLength is reset to 0 first so the window stays empty.
            if (this.bufferLength >= 0) continue; this.bufferLength = 0;
            throw new HttpIOException("Premature end of stream reached");
        }

        this.bytesRead += 1;
        // masking turns a negative byte such as 0xFF into 255, keeping -1 free as the end marker.
        return this.buffer[(this.bufferPos++)] & 0xFF;
    }

    /**
     * draws from only one source per call (held request bytes, then the buffer, then the stream)
     * and returns what that source gave, so a result shorter than length does not mean the body
     * has ended.
     */
    public int read(byte[] data, int offset, int length)
        throws HttpIOException
    {
        if ((offset < 0) || (length < 0) || (offset + length > data.length))
        {
            if (offset < 0)
                throw new IndexOutOfBoundsException(new StringBuffer().append("The supplied offset was below zero (").append(offset).append(")").toString());

            if (length < 0)
                throw new IndexOutOfBoundsException(new StringBuffer().append("The supplied length was below zero (").append(length).append(")").toString());

            throw new IndexOutOfBoundsException(new StringBuffer().append("The supplied offset + length did not fit into the supplied byte[] (offset + length = ").append(offset).append(" + ").append(length).append(" = ").append(offset + length).append(" vs byte[].length = ").append(data.length).append(")").toString());
        }

        if ((this.bytesRead >= this.contentLength) && (this.contentLength >= 0))
            return -1;
        int bytesToRead = length;

        // clamps the request to the bytes left in the body: contentLength 100, bytesRead 90 and
        // length 50 give bytesToRead 10.
        if (this.bytesRead + length >= this.contentLength)
        {
            if (this.contentLength >= 0)
                bytesToRead = this.contentLength - this.bytesRead;
            else if (this.bytesRead < 0)
            {
                return -1;
            }
        }int bytesActuallyRead = 0;
        int inRead;
        // when the held bytes cover the request they are copied in one go; otherwise everything
        // held is returned and the call ends there.
        if (this.request.inputStartPos < this.request.inputEndPos)
        {
            if (bytesToRead <= this.request.inputEndPos - this.request.inputStartPos)
            {
                this.bytesRead += bytesToRead;
                System.arraycopy(this.request.getInput(), this.request.inputStartPos, data, offset, bytesToRead);

                this.request.inputStartPos += bytesToRead;
                return bytesToRead;
            }

            this.bytesRead += this.request.inputEndPos - this.request.inputStartPos;
            System.arraycopy(this.request.getInput(), this.request.inputStartPos, data, offset, this.request.inputEndPos - this.request.inputStartPos);

            bytesActuallyRead += (this.request.inputEndPos - this.request.inputStartPos);
            bytesToRead -= (this.request.inputEndPos - this.request.inputStartPos);
            bytesActuallyRead = this.request.inputEndPos - this.request.inputStartPos;
            this.request.inputStartPos = this.request.inputEndPos;
            return bytesActuallyRead;
        }if ((this.buffer != null) && (this.bufferPos < this.bufferLength))
        {
            if (bytesToRead <= this.bufferLength - this.bufferPos)
            {
                this.bytesRead += bytesToRead;
                System.arraycopy(this.buffer, this.bufferPos, data, offset, bytesToRead);

                this.bufferPos += bytesToRead;
                return bytesActuallyRead + bytesToRead;
            }

            System.arraycopy(this.buffer, this.bufferPos, data, offset, this.bufferLength - this.bufferPos);

            bytesActuallyRead += this.bufferLength - this.bufferPos;
            this.bytesRead += this.bufferLength - this.bufferPos;
            bytesToRead -= this.bufferLength - this.bufferPos;
            this.bufferPos = this.bufferLength;
            return bytesActuallyRead;
        }

        try {
            // bytesActuallyRead is still 0 here because both earlier branches return, so the data
            // lands at offset.
            inRead = this.in.read(data, offset + bytesActuallyRead, bytesToRead);

            // for a known length, end of stream before the body is complete throws; for an unknown
            // length, -1 is returned once bufferLength is 0.
            if (inRead < 0) {
                if (this.contentLength >= 0)
                    throw new HttpIOException("Premature end of stream reached");
                this.bytesRead = this.contentLength;

                if ((this.contentLength < 0) && (this.bufferLength == 0) && (bytesActuallyRead == 0))
                    return -1;
            } else {
                bytesActuallyRead += inRead;
            }
            this.bytesRead += bytesActuallyRead;
            return bytesActuallyRead;
        } catch (IOException e) {
            throw new HttpIOException(e.getMessage());
        }
    }

    /**
     * consumes the rest of the body so none of it is left unread in the stream.
     */
    public void empty() throws HttpIOException {
        int attempts = 0;
        // with an unknown length, chunks are read and dropped until the stream ends.
        if (this.contentLength < 0) {
            if (this.buffer == null)
                this.buffer = new byte[4096];
            try {
                while (this.in.read(this.buffer) >= 0);
            } catch (IOException e) {
                throw new HttpIOException(e.getMessage());
            }
        }
        else {
            // with a known length the remainder is skipped; skip may stop short after one source,
            // so it is called in a loop.
            while (this.bytesRead < this.contentLength) {
                long skipped = skip(this.contentLength - this.bytesRead);

                if (skipped < 0L)
                    throw new HttpIOException("premature POST end");
                // attempts counts zero-byte skips over the whole drain and is never reset, so ten
                // of them in total end the drain with an exception.
                if (skipped == 0L) {
                    attempts++;
                    if (attempts >= 10)
                        throw new HttpIOException("premature POST end");
                }
            }
        }
    }

    private int reliableSocketRead(byte[] data, int offset, int length) throws HttpIOException
    {
        int bytesRead = 0;
        try
        {
            int count;
            for (; ((count = this.in.read(data, offset, length)) >= 0) && (length > 0); )
            {
                bytesRead += count;
                offset += count;
                length -= count;
            }

            return bytesRead;
        } catch (IOException e) {
            throw new HttpIOException(e.getMessage());
        }
    }

    /**
     * returns the number of body bytes skipped, taken from held request bytes, then the buffer,
     * then one call to the stream's skip.
     */
    public long skip(long length)
        throws HttpIOException
    {
        // for a known length, a request beyond the body is cut to what is left; for an unknown
        // length contentLength - bytesRead is negative, so any positive length enters this branch.
        if (length > this.contentLength - this.bytesRead)
        {
            if (this.contentLength < 0)
            {
                // with an unknown length and buffered data: if the buffer covers the request only
                // bufferPos moves; otherwise the buffer is dropped and the rest is passed to the
                // stream's skip, and the buffered count is added to the result.
                if (this.bufferPos < this.bufferLength)
                {
                    if (length > this.bufferLength - this.bufferPos)
                    {
                        int wasInBuffer = this.bufferLength - this.bufferPos;
                        length -= this.bufferLength - this.bufferPos;
                        this.bufferPos = this.bufferLength;
                        try
                        {
                            return wasInBuffer + this.in.skip(length);
                        } catch (IOException e) {
                            throw new HttpIOException(e.getMessage());
                        }
                    }
                    this.bufferPos = ((int)(this.bufferPos + length));
                    return length;
                }
            }
            else
                length = this.contentLength - this.bytesRead;
        }
        // example: contentLength 100, bytesRead 40 and length 80 are cut to 60; 20 held bytes
        // leave 40, 30 buffered bytes leave 10, and the stream is asked to skip the last 10.
        int bytesSkipped = 0;
        if (this.request.inputStartPos < this.request.inputEndPos)
        {
            int diff = this.request.inputEndPos - this.request.inputStartPos;
            if (diff >= length)
            {
                this.request.inputStartPos = ((int)(this.request.inputStartPos + length));
                this.bytesRead = ((int)(this.bytesRead + length));
                return length;
            }
            bytesSkipped = diff;
            this.bytesRead += diff;
            length -= diff;
            this.request.inputStartPos = this.request.inputEndPos;
        }

        if (this.bufferPos < this.bufferLength) {
            int bufferLeft = this.bufferLength - this.bufferPos;
            if (bufferLeft >= length)
            {
                this.bufferPos = ((int)(this.bufferPos + length));
                this.bytesRead = ((int)(this.bytesRead + length));
                return bytesSkipped + length;
            }
            this.bufferPos += bufferLeft;
            bytesSkipped += bufferLeft;
            this.bytesRead += bufferLeft;
            length -= bufferLeft;
        }
        try {
            if (length > 0L) {
                int skipLength = (int)this.in.skip(length);
                // a zero or negative result from the stream adds nothing, so the return value may
                // be less than what was asked.
                if (skipLength > 0) {
                    bytesSkipped += skipLength;
                    this.bytesRead += skipLength;
                }
            }
        } catch (IOException e) {
            throw new HttpIOException(e.getMessage());
        }
        return bytesSkipped;
    }
}
