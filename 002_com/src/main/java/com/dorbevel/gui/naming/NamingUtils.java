package com.dorbevel.gui.naming;

import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Opens the entry called name under context as a Context. It tries a memory archive's stored bytes
 * first, then a plain lookup, then a file archive for file contexts, and finally treats the
 * looked-up value as bytes.
 */
public class NamingUtils {

    public static Context getContext(Context context, String name, boolean forceMap) throws NamingException, IOException
    {
        // first try: bytes held by a memory archive
        if (context instanceof MemoryArchiveContext)
        {
            ByteString bytes = ((MemoryArchiveContext) context).lookupString(name);
            // A null result falls through to the normal lookup below.
            if (bytes != null)
                return new MemoryArchiveContext(context, name, bytes.data, bytes.offset, bytes.length, !forceMap);
        };

        // second try: normal lookup
        // it could be, that it's a context already
        Object contents = context.lookup(name);
        if (contents instanceof Context)
            return (Context) contents;

        if (context instanceof FileContext)
            return new ContentArchiveContext(new File(((FileContext) context).getFile().getPath() + File.separatorChar + name.replace('/', File.separatorChar)), forceMap);

        // third option: we got a byte array
        byte[] bytes = (byte[]) contents;
        return new MemoryArchiveContext(context, name, bytes, 0, bytes.length, !forceMap);
    }
}
