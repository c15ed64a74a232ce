/*
 * Client for a socket protocol carried on Java object streams. The constructor sends the user name
 * and password as UTF strings, waits for MESSAGE_OK and then requests the site list and caches it.
 * listFiles sends a site and path request and turns the reply into ManualFile entries. Every call
 * shares the same pair of streams, so requests must run one at a time.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.io.ManualFile;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class HttpServiceInterface {
    protected Socket socket;
    protected PasswordAuthentication authentication;

    public static final int MESSAGE_DISCONNECT = 0;
    public static final int MESSAGE_LISTSITES = 1;
    public static final int MESSAGE_LISTFILES = 2;
    public static final int MESSAGE_OK = 3;

    private ObjectInputStream in;
    private ObjectOutputStream out;
    /**
     * Site names are read once during construction and never refreshed.
     */
    private List sites;

    public HttpServiceInterface(Socket socket, PasswordAuthentication authentication)
            throws IOException {
        sites = new ArrayList();
        this.socket = socket;
        this.authentication = authentication;
        // The ObjectInputStream constructor blocks until it reads the peer's stream header, so the
        // server must write its header first.
        this.in = new ObjectInputStream(socket.getInputStream());
        this.out = new ObjectOutputStream(socket.getOutputStream());


        out.writeUTF(authentication.getUserName());
        out.writeUTF(new String(authentication.getPassword()));
        out.flush();
        // read() takes a single byte from the stream and compares it with MESSAGE_OK.
        if (in.read() != MESSAGE_OK) {
            this.disconnect();
            // A rejected login ends in IllegalArgumentException rather than IOException.
            throw new IllegalArgumentException("Invalid username/password");
        }

        this.readSites();
    }

    public void disconnect() {
    }

    private void readSites()
            throws IOException {
        {
            out.writeInt(MESSAGE_LISTSITES);
            out.flush();
            // The reply is a count followed by that many UTF site names.
            int nrOfSites = in.readInt();
            for (int i = 0; i < nrOfSites; i++) {
                sites.add(in.readUTF());
            }
        }

    }

    public int nrOfSites() {
        return sites.size();
    }

    public String getSiteName(int pos) {
        return (String) sites.get(pos);
    }

    public File[] listFiles(String siteName, String path)
            throws IOException {
        out.writeInt(MESSAGE_LISTFILES);
        out.writeUTF(siteName);
        out.writeUTF(path);
        out.flush();

        int nrOfFiles = in.readInt();
        // A negative count is rejected; a count of zero gives an empty array.
        if (nrOfFiles < 0) {
            throw new IOException("Invalid number of files: " + nrOfFiles);
        }
        List files = new ArrayList();
        // Entry names are joined to the path with the platform separator: path "docs" and name
        // "a.html" give "docs/a.html" on Unix.
        path = path.concat(File.separator);
        for (int i = 0; i < nrOfFiles; i++) {
            // Arguments are evaluated left to right, so each entry is read as a UTF name followed
            // by an int.
            files.add(new ManualFile(path.concat(in.readUTF()), in.readInt()));
        }

        return (File[]) files.toArray(new File[files.size()]);
    }

    /**
     * A new WebSite is made on every call, and the name is not checked against the cached list.
     */
    public WebSite getSite(String name) {
        return new WebSite(this, name);
    }
}
