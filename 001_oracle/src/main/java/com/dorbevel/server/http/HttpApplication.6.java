package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSessionContext;

/**
 * Serves files for one web application. Files of at most 100 KB are cached in cachedFiles, keyed
 * by request URI. lastModifiedCheckExpires is the interval between modification checks, in the
 * same units as HttpDateFormat.currentTimeLong.
 */
public class HttpApplication implements HttpSessionContext, ServletContext, ContextContainer, JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable {
    protected long lastModifiedCheckExpires;
    HttpSite site;
    protected final ConcurrentReaderHashMap cachedFiles = new ConcurrentReaderHashMap();
    /* package */ static final byte[] PRECONDITION_FAILED_MESSAGE = "<HTML><HEAD><TITLE>304 Not Modified</TITLE></HEAD><BODY><H1>412 Precondition Failed</H1></BODY></HTML>".getBytes();

    /**
     * A byte range with both ends inclusive, as parsed from the Range header.
     */
    static class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Writes a file as a response or as an include. It handles caching, conditional headers, byte
     * ranges and the HTTP methods a static file allows. A given info skips the cache lookup and
     * its freshness check.
     */
    public void include(ServletRequest genericRequest, ServletResponse genericResponse, File file, ByteString requestURI, boolean include, FileInformation info) throws ServletException, IOException {
        try {
            DorbevelHttpServletRequest request = (DorbevelHttpServletRequest) genericRequest;
            DorbevelHttpServletResponse response = (DorbevelHttpServletResponse) genericResponse;
            String filePath = file.getPath();
            long fileLastModified;
            if (info == null) {
                synchronized (cachedFiles) {
                    ByteString info_ = requestURI;
                    info = (FileInformation) cachedFiles.get(info_);
                }
                if (info != null) {
                    fileLastModified = info.modifiedDate;
                    synchronized (HttpDateFormat.lock) {
                        // The file's modification time is checked at most once per
                        // lastModifiedCheckExpires interval for each entry. Between checks a
                        // changed file is still served from cache.
                        if (info.lastModifiedCheckExpires < HttpDateFormat.currentTimeLong) {
                            info.lastModifiedCheckExpires = HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
                            if (info.modifiedDate != file.lastModified()) {
                                fileLastModified = file.lastModified();
                                // Dropping info makes the file be read again below and re-cached
                                // under the same key, replacing the stale entry.
                                info = null;
                            }
                        }
                    }
                } else
                    fileLastModified = file.lastModified();
            } else
                fileLastModified = info.modifiedDate;

            byte[] eTag = null;
            int fileLength;
            if (info != null) {
                fileLength = info.data.length;
                eTag = info.eTag;
            } else {
                fileLength = (int) file.length();
                // Status 2 marks output going through the writer. Flushing first pushes its
                // pending characters into out, so they are counted below.
                if (response.outputFetchStatus == 2) {
                    response.writer.flush();
                }
                // Bytes already buffered in the response are added so Content-Length and the ETag
                // cover everything sent, not just the file.
                if (response.out != null && response.out.contentLength > 0)
                    fileLength += response.out.contentLength;
                if (site.sendETag) {
                    eTag = this.getETag(filePath, fileLength, fileLastModified);
                }
            }
            // Includes leave the request URI and all response headers alone and skip the
            // conditional and range checks further down. Only the body is written.
            if (!include) {
                request.requestURI = requestURI;
                if (info != null) {
                    response.lastModifiedHeader = info.lastModifiedHeader;
                    response.contentLengthHeader = info.contentLengthHeader;
                    response.eTagHeader = info.eTagHeader;
                    response.lastModified = fileLastModified;
                    response.contentLength = fileLength;

                    // An expires value of 0 sends no header, and -1 sends the fixed never-expires
                    // header. Other values are seconds from now, so 3600 gives now + 3,600,000 ms.
                    if (info.expires != 0) {
                        if (info.expires == -1) {
                            response.expiresHeader = HttpDateFormat.neverExpiresHeader;
                        } else {
                            response
                                    .expiresHeader = ("Expires: " + HttpDateFormat
                                    .format(System.currentTimeMillis() + 1000L * info.expires)).getBytes();
                        }
                    }
                } else {
                    response.lastModifiedHeader = ("Last-Modified: " + HttpDateFormat
                            .format(fileLastModified)).getBytes();
                    response.lastModified = fileLastModified;

                    response
                            .contentLengthHeader = ("Content-Length: " + fileLength).getBytes();

                    if (site.sendETag) {
                        response.eTagHeader = ("ETag: " + new String(eTag)).getBytes();
                    }
                    response.contentLength = fileLength;

                    int expires = getExpires(requestURI);
                    if (expires != 0) {
                        if (expires == -1) {
                            response.expiresHeader = HttpDateFormat.neverExpiresHeader;
                        } else {
                            response
                                    .expiresHeader = ("Expires: " + HttpDateFormat
                                    .format(System.currentTimeMillis() + 1000L * expires)).getBytes();
                        }
                    }
                }
            }

            String method = request.method;
            // Methods are compared by reference, so request.method must hold the interned literal
            // strings for any branch to match.
            if (method == "GET" || method == "POST") {
                // ok
            } else if (method == "HEAD") {
                // ok
                return;
            } else if (method == "DELETE") {
                // HTTP/1.1 clients get 405. Older protocols get 400.
                if (request.getProtocol().endsWith("1.1")) {
                    response.sendError(405, "DELETE is not supported by this URL");
                } else {
                    response.sendError(400, "DELETE is not supported by this URL");
                }
                return;
            } else if (method == "OPTIONS") {
                // tell user what is allowed
                response.setHeader("Allow", "GET, HEAD, OPTIONS, TRACE");
                return;
            } else if (method == "TRACE") {
                String CRLF = "\r\n";
                // The echo is the request line followed by each header on its own CRLF-separated
                // line.
                String responseString = "TRACE " + request.getRequestURI() + " " + request.getProtocol();

                for (Enumeration reqHeaderEnum = request.getHeaderNames(); reqHeaderEnum.hasMoreElements(); ) {
                    String headerName = (String) reqHeaderEnum.nextElement();
                    // Cookie and authorization headers are left out of the TRACE echo, so
                    // credentials are not reflected back in the body.
                    if (isCredentialHeader(headerName))
                        continue;
                    responseString += CRLF + headerName + ": " + request.getHeader(headerName);
                }

                responseString += CRLF;

                int responseLength = responseString.length();

                response.setContentType("message/http");
                // null out the content-length (in case it's set)
                response.contentLengthHeader = null;
                response.setContentLength(responseLength);
                ServletOutputStream out = response.getOutputStream();
                out.print(responseString);
                out.close();
                return;
            } else {
                // method not supported
                if (request.getProtocol().endsWith("1.1")) {
                    response.sendError(405,
                            method + " is not supported by this URL");
                } else {
                    response
                            .sendError(400, method + " is not supported by this URL");
                }
                return;
            }

            // test if modified since
            int start = -1, end = -1;
            // Conditional and range headers are ignored for includes and for login or error pages.
            if ((!include) && !response.isLoginOrErrorPage) {
                // Scanning starts at headerLineLength, past the request line.
                int lineStart = request.headerLineLength;
                int lineOff;
                byte[] input = request.getInput();

                loop:					// parse headers until an empty line is reached
                    {
                        try {
                            for (; ; ) {
                                // Each header line in the input buffer starts with a two-byte
                                // length, low byte first, that counts those two bytes too. For
                                // example, bytes 0x1E 0x00 give a 30-byte line. A length of zero
                                // ends the header block.
                                int lineLength =
                                        ((char) input[lineOff = lineStart])
                                                & 0x0ff
                                                | (input[lineOff + 1] << 8);

                                if (lineLength == 0)
                                    break loop;


                                matchHeader:
                                {
                                    // The header name starts at lineOff + 2. The literal "if-"
                                    // check covers its first three bytes, so the constant is
                                    // compared from its index 3 onward, and the whole constant
                                    // must match before the value is read.
                                    int j = lineOff + 5;
                                    if (lineLength > 4
                                            && input[lineOff + 2] == 'i'
                                            && input[lineOff + 3] == 'f'
                                            && input[lineOff + 4] == '-') {
                                        // Any read past the end of the buffer throws
                                        // ArrayIndexOutOfBoundsException, which the outer catch
                                        // turns into a silent end of header parsing. The response
                                        // keeps whatever was set before that point.
                                        do {
                                            if (input[j]
                                                    != DorbevelHttpServletRequest.IF_MODIFIED_SINCE_HEADER[j
                                                    - lineOff - 2])
                                                break matchHeader;
                                            j++;
                                        } while (j - lineOff - 2 != DorbevelHttpServletRequest.IF_MODIFIED_SINCE_HEADER.length);
                                    } else
                                        break matchHeader;

                                    try {
                                        for (; input[j] == ' '; j++) {
                                        }
                                        if (HttpDateFormat
                                                .parse(
                                                        input,
                                                        j,
                                                        lineStart + lineLength - j)
                                                .getTime()
                                                / 1000
                                                >= fileLastModified / 1000) {
                                            // Reads trailing decimal digits backwards from the
                                            // last byte of the line. For "...; length=1234", the
                                            // place value t goes 1, 10, 100, 1000 and n ends as
                                            // 1234.
                                            int etagParint = lineStart + lineLength - 1;
                                            int b;
                                            int n = 0;
                                            int t = 1;
                                            while ((b = input[etagParint]) >= '0' && b <= '9') {
                                                b -= '0';
                                                n += b * t;
                                                t *= 10;
                                                etagParint--;
                                            }
                                            // A 304 is sent unless the value ends in "length="
                                            // with a number that differs from fileLength. A
                                            // missing suffix counts as a match.
                                            if (input[etagParint] == '=' && input[etagParint - 1] == 'h' && input[etagParint - 2] == 't' && input[etagParint - 3] == 'g' && input[etagParint - 4] == 'n' && input[etagParint - 5] == 'e' && input[etagParint - 6] == 'l' && n != fileLength) {
                                            } else {
                                                // The 304 clears the length, last-modified and ETag
                                                // values set above, so none of the file's headers go
                                                // out with it.
                                                response.status = 304;
                                                response.contentLength = -1;
                                                response.contentLengthHeader = null;
                                                response.lastModifiedHeader = null;
                                                response.lastModified = -1;
                                                response.eTagHeader = null;
                                                return;
                                            }
                                        }
                                    } catch (
                                            ParseException ex) {
                                    }
                                }

                                matchPreconditionFailed1:
                                {
                                    int j = lineOff + 5;
                                    if (lineLength > 4
                                            && input[lineOff + 2] == 'i'
                                            && input[lineOff + 3] == 'f'
                                            && input[lineOff + 4] == '-') {
                                        do {
                                            if (input[j]
                                                    != DorbevelHttpServletRequest.IF_UNMODIFIED_SINCE_HEADER[j
                                                    - lineOff - 2])
                                                break matchPreconditionFailed1;

                                            j++;
                                        } while (j - lineOff - 2
                                                != DorbevelHttpServletRequest.IF_UNMODIFIED_SINCE_HEADER.length);
                                    } else
                                        break matchPreconditionFailed1;

                                    try {
                                        for (; input[j] == ' '; j++) {
                                        }

                                        // If-Unmodified-Since fails only when the file is newer,
                                        // in whole seconds, than the given date. A trailing
                                        // "length=" equal to fileLength still lets the request
                                        // through.
                                        if (HttpDateFormat
                                                .parse(input, j, lineStart + lineLength - j)
                                                .getTime()
                                                / 1000
                                                < fileLastModified / 1000) {
                                            int etagParint = lineStart + lineLength - 1;
                                            int b;
                                            int n = 0;
                                            int t = 1;
                                            while ((b = input[etagParint]) >= '0'
                                                    && b <= '9') {
                                                b -= '0';
                                                n += b * t;
                                                t *= 10;
                                                etagParint--;
                                            }

                                            if (input[etagParint] == '='
                                                    && input[etagParint - 1] == 'h'
                                                    && input[etagParint - 2] == 't'
                                                    && input[etagParint - 3] == 'g'
                                                    && input[etagParint - 4] == 'n'
                                                    && input[etagParint - 5] == 'e'
                                                    && input[etagParint - 6] == 'l'
                                                    && n == fileLength) {
                                            } else {
                                                response.status = 412;
                                                response.setContentType("text/html");
                                                // null out the content-length (in case it's set)
                                                response.contentLengthHeader = null;

                                                response
                                                        .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                                OutputStream out = response.getOutputStream();
                                                out.write(PRECONDITION_FAILED_MESSAGE);
                                                return;
                                            }
                                        }
                                    } catch (
                                            ParseException ex) {
                                    }
                                }

                                // ETag preconditions are checked only when site.sendETag is set,
                                // because eTag may be null otherwise.
                                if (site.sendETag) {
                                    matchPreconditionFailed2:
                                    {
                                        int j = lineOff + 5;
                                        if (lineLength > 4
                                                && input[lineOff + 2] == 'i'
                                                && input[lineOff + 3] == 'f'
                                                && input[lineOff + 4] == '-') {
                                            do {
                                                if (input[j]
                                                        != DorbevelHttpServletRequest.IF_MATCH_HEADER[j
                                                        - lineOff - 2])
                                                    break matchPreconditionFailed2;

                                                j++;
                                            } while (j - lineOff - 2
                                                    != DorbevelHttpServletRequest.IF_MATCH_HEADER.length);
                                        } else
                                            break matchPreconditionFailed2;

                                        for (; input[j] == ' '; j++) {
                                        }

                                        // If-Match gives 412 when the current ETag is not among
                                        // the listed tags.
                                        if (!ArrayUtils
                                                .ifMatchEtag(
                                                        input, j,
                                                        lineStart + lineLength - j,
                                                        eTag, 0,
                                                        eTag.length)) {
                                            response.status = 412;
                                            response.setContentType("text/html");
                                            // null out the content-length (in case it's set)
                                            response.contentLengthHeader = null;

                                            response
                                                    .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                            OutputStream out = response.getOutputStream();
                                            out.write(PRECONDITION_FAILED_MESSAGE);
                                            return;
                                        }
                                    }
                                    matchPreconditionFailed3:
                                    {
                                        int j = lineOff + 5;
                                        if (lineLength > 4
                                                && input[lineOff + 2] == 'i'
                                                && input[lineOff + 3] == 'f'
                                                && input[lineOff + 4] == '-') {
                                            do {
                                                if (input[j]
                                                        != DorbevelHttpServletRequest.IF_NONE_MATCH_HEADER[j - lineOff - 2])
                                                    break matchPreconditionFailed3;

                                                j++;
                                            } while (j - lineOff - 2
                                                    != DorbevelHttpServletRequest.IF_NONE_MATCH_HEADER.length);
                                        } else
                                            break matchPreconditionFailed3;

                                        for (; input[j] == ' '; j++) {
                                        }

                                        // If-None-Match gives 412 when the current ETag is among
                                        // the listed tags.
                                        if (ArrayUtils
                                                .ifMatchEtag(
                                                        input, j,
                                                        lineStart + lineLength - j,
                                                        eTag, 0,
                                                        eTag.length)) {
                                            response.status = 412;
                                            response.setContentType("text/html");
                                            // null out the content-length (in case it's set)
                                            response.contentLengthHeader = null;

                                            response
                                                    .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                            OutputStream out = response.getOutputStream();
                                            out.write(PRECONDITION_FAILED_MESSAGE);
                                            return;
                                        }
                                    }
                                }
                                // The length includes its own two-byte prefix, so adding it lands
                                // exactly on the next line's prefix.
                                lineStart += lineLength;
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }
                    }

                String interval = request.getHeader(DorbevelHttpServletRequest.RANGE_HEADER);
                if (interval != null && interval.startsWith("bytes=")) {
                    try {
                        String ifRange = request.getHeader(DorbevelHttpServletRequest.IF_RANGE_HEADER);
                        // A range is honoured only when If-Range is absent, quotes exactly the
                        // current ETag, or gives a date equal to the file's time in whole seconds.
                        // A quoted value with site.sendETag off, or an unparsable date, means the
                        // full body is sent.
                        if ((ifRange == null) || (site.sendETag && ifRange.startsWith("\"") && (ifRange.equals(new String(eTag)))) || (!ifRange.startsWith("\"") && (HttpDateFormat.parse(ifRange).getTime() / 1000) == (fileLastModified / 1000))) {
                            int etagParint = ifRange == null ? -1 : ifRange.length() - 1;
                            int n = 0;
                            int t = 1;
                            int b;
                            while ((etagParint >= 7) && (b = input[etagParint]) >= '0' && b <= '9') {
                                b -= '0';
                                n += b * t;
                                t *= 10;
                                etagParint--;
                            }
                            if (ifRange == null || etagParint < 7 || ifRange.charAt(etagParint) != '=' || ifRange.charAt(etagParint - 1) != 'h' || ifRange.charAt(etagParint - 2) != 't' || ifRange.charAt(etagParint - 3) != 'g' || ifRange.charAt(etagParint - 4) != 'n' || ifRange.charAt(etagParint - 5) != 'e' || ifRange.charAt(etagParint - 6) != 'l' || n == fileLength) {
                                interval = interval.substring(6);
                                StringTokenizer tokenizer = new StringTokenizer(interval, ",");
                                List ranges = new ArrayList();
                                while (tokenizer.hasMoreElements() && ranges != null) {
                                    String rangeString = tokenizer.nextToken();
                                    int index = rangeString.indexOf('-');
                                    if (index < 0)
                                        ranges = null;
                                    else {
                                        int st;
                                        int en;
                                        // A spec of "-500" means the last 500 bytes. With
                                        // fileLength 1000 it becomes 500..999, and a suffix longer
                                        // than the file makes st negative.
                                        if (index == 0) {
                                            en = Integer.parseInt(rangeString.substring(1));
                                            st = fileLength - en;
                                            en = fileLength - 1;
                                        } else if (index == rangeString.length() - 1) {
                                            st = Integer.parseInt(rangeString.substring(0, index));
                                            en = fileLength - 1;
                                        } else {
                                            st = Integer.parseInt(rangeString.substring(0, index));
                                            en = Integer.parseInt(rangeString.substring(index + 1, rangeString.length()));
                                        }
                                        // An end past the file is clamped. For a 1000-byte file,
                                        // "0-1999" becomes 0..999.
                                        if (en >= fileLength) {
                                            en = fileLength - 1;
                                        }
                                        // One bad spec (no dash, negative, or start after end)
                                        // discards every range, and the full body is sent with its
                                        // normal status. Non-numeric parts throw
                                        // NumberFormatException, which is caught with the same
                                        // result.
                                        if (st < 0 || en < 0 || st > en)
                                            ranges = null;
                                        else
                                            ranges.add(new Range(st, en));
                                    }
                                }

                                if (ranges != null) {
                                    // Clearing info forces the streaming path, so the range is
                                    // read from the file and never put in the cache.
                                    info = null;
                                    if (ranges.size() == 1) {
                                        Range firstRange = (Range) ranges.get(0);
                                        start = firstRange.getStart();
                                        // end is made exclusive here. Range 0..999 gives
                                        // Content-Length 1000 and Content-Range "bytes
                                        // 0-999/1000".
                                        end = firstRange.getEnd() + 1;
                                        response
                                                .status = 206;
                                        response
                                                .contentLengthHeader = ("Content-Length: " + (end - start)).getBytes();
                                        response
                                                .contentLength = end - start;
                                        response
                                                .setHeader("Content-Range", "bytes " + start + '-' + (end - 1)
                                                + '/' + fileLength);
                                    } else if (ranges.size() > 1) {
                                        response
                                                .status = 206;
                                        // Several ranges are written as one multipart body
                                        // straight to the output, and the method returns without
                                        // the code below.
                                        MultipartContent multipart = new MultipartContent(
                                                file, ranges,
                                                response.getContentType(),
                                                fileLength);
                                        response.setContentType(multipart
                                                .getBoundaryHeader());
                                        response.setContentLength(multipart
                                                .getContentLength());
                                        multipart
                                                .writeTo(response.getOutputStream());
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (
                            ParseException ex) {

                        // ignore parse exception
                    } catch (
                            NumberFormatException ex) {

                        // ignore parse exception
                    }
                }

            }

            try {
                final byte[] cache;
                if (info == null) {
                    // cache the file in memory if it is at most 100 kB and no range was requested
                    FileInputStream fileIn = new FileInputStream(file);
                    // Only whole files of at most 102,400 bytes are cached. Larger files and any
                    // range request are streamed from disk.
                    if (fileLength > 100 * 1024 || (start >= 0 && end >= 0)) {
                        // The file is large or a range was requested, stream data to output.
                        if (end >= 0)
                            fileLength = end - start;
                        if (start > 0)
                            fileIn.skip((long) start);
                        if (response.outputFetchStatus == 2) {
                            PrintWriter out = response.getWriter();
                            // When output goes through the writer, file bytes are decoded with the
                            // response's character encoding.
                            InputStreamReader r = new InputStreamReader(fileIn, response.getCharacterEncoding());
                            char[] buf = new char[256 * 100];
                            int count = 0;
                            while ((count = r.read(buf)) != -1) {
                                out.write(buf, 0, count);
                            }
                            r.close();
                        } else {
                            OutputStream out = response.getOutputStream();
                            byte[] cache1 = new byte[100 * 1024];
                            // Copies in 100 KB chunks. The last partial chunk is sent with its
                            // exact remaining length.
                            while (fileLength > 100 * 1024) {
                                fileIn.read(cache1);
                                out.write(cache1);
                                fileLength -= 100 * 1024;
                            }
                            fileIn.read(cache1, 0, fileLength);
                            out.write(cache1, 0, fileLength);
                        }
                        fileIn.close();
                        return;
                    }
                    // the file is at most 100 kB
                    cache = new byte[fileLength];
                    fileIn.read(cache);
                    fileIn.close();
                    synchronized (cachedFiles) {
                        // The key is stored as a clone, so later changes to the request's
                        // ByteString cannot alter the map entry.
                        ByteString info_ = (ByteString) requestURI.clone();
                        cachedFiles
                                .put(info_, new FileInformation(file.lastModified(), // modified date
                                        cache,                      // data
                                        response.lastModifiedHeader, // lastModifiedHeader
                                        response.contentLengthHeader, // contentLengthHeader
                                        response.eTagHeader,         // eTagHeader
                                        eTag,                        // eTag
                                        file, getExpires(requestURI))); // file, expires
                    }
                } else {
                    cache = info.data;
                    info.flags |= 1;
                }
                if (response.outputFetchStatus == 2) {
                    PrintWriter out = response.getWriter();
                    out.write(new String(cache, 0, cache.length, response.getCharacterEncoding()));
                } else {
                    OutputStream out = response.getOutputStream();
                    out.write(cache, 0, cache.length);
                }
            } catch (ClassCastException ex) {
            }

            return;
        } catch (IOException e) {
            // The declared length is cleared before rethrowing, since the body may be incomplete.
            genericResponse.setContentLength(-1);
            throw e;
        }
    }

    /**
     * Matches names in any case. A null name returns false.
     */
    private static boolean isCredentialHeader(String headerName) {
        return headerName != null
                && (headerName.equalsIgnoreCase("Cookie")
                || headerName.equalsIgnoreCase("Cookie2")
                || headerName.equalsIgnoreCase("Authorization")
                || headerName.equalsIgnoreCase("Proxy-Authorization"));
    }

}
