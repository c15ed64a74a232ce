/*
 * Caches tag library archives for one application and reloads them on demand. The primary map is
 * keyed by the original URN, or else by the relative URI without its leading slash; the second map
 * holds the same archives under their reliable URN. getTagLibContext tries both maps, drops a
 * stale hit from both, and loads a fresh archive from a .tld descriptor found through a file: URL,
 * another URL or bytes bound in the relative context. Other URIs are only checked for
 * META-INF/taglib.tld and then refused with an InstantiationException. All three public methods
 * synchronize on the instance, which guards both maps.
 */
package com.dorbevel.server.http;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.util.HTTPProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * 
 * An association between the application context and the loaded taglib archives
 */
public class TagLibraryStorage {

    //Map String(URL,Relative) to TagLibraryArchive
    protected Map tagLibraries      = new HashMap();

    //Map reliable URN to TagLibraryArchive
    protected Map tagLibrariesByURN = new HashMap();

    /**
     * Passed to TagLibraryArchive.getArchive in both class-loader positions for every archive
     * loaded here.
     */
    protected ClassLoader loader;

    /**
     * Maps relative URIs without their leading slash to Context objects; may be null, and is read
     * only for URIs starting with '/'.
     */
    protected Map      libraries;
    protected Application application;

    public TagLibraryStorage(ClassLoader loader, Map libraries, Application application)
    {
        this.loader      = loader;
        this.libraries   = libraries;
        this.application = application;
    }

    /**
     * Indicates, if one of the taglib archives was updated
     */
    public synchronized boolean isUpdated()
    {
        // Only the primary map is scanned, since the reliable-URN map is filled only alongside it;
        // an empty cache yields false.
        for(Iterator i = tagLibraries.values().iterator();i.hasNext();)
        {
            TagLibraryArchive taglib = (TagLibraryArchive)i.next();

            if (taglib.isUpdated())
                return true;
        }

        return false;
    }

    /**
     * Loads a taglib given the specified URI
     * @param relativeURI the URI of the taglib
     */
    public synchronized TagLibraryArchive getTagLibContext(String relativeURI,
                                                         Context relativeContext,
                                                         String originalURN,
                                                         Object cl)
        throws InstantiationException
    {
        try
        {
            // Without an original URN the archive is cached under the relative URI (see the put
            // below), so the lookup uses that key.
            String key = originalURN != null ? originalURN
                : ((relativeURI != null) && (relativeURI.startsWith("/")) ? relativeURI.substring(1) : relativeURI);
            TagLibraryArchive ret = (TagLibraryArchive)tagLibraries.get(key);

            // A miss on the primary key falls back to the reliable-URN map, so an archive can be
            // found again by the URN it reports.
            if (ret == null)
                ret = (TagLibraryArchive)tagLibrariesByURN.get(key);

            if ((ret != null) && (ret.isUpdated()))
            {
                // Removing through the values() views drops every key mapping to the stale archive
                // in either map, whichever key found it.
                tagLibraries.values().removeAll(Collections.singleton(ret));
                tagLibrariesByURN.values().removeAll(Collections.singleton(ret));
                ret = null;
            }

            if (ret != null)
            {
                return ret;
            }


            Context      ctx = null;

            // A registered library takes precedence over resolving the URI, but it is used only
            // when the URI does not end in .tld.
            if ((relativeURI != null) && (libraries != null) && (relativeURI.startsWith("/")))
            {
                ctx = (Context)libraries.get(relativeURI.substring(1));
            }

            // At least one of relativeURI and originalURN must be non-null; relativeURI wins when
            // both are set.
            String eitherURI = relativeURI == null ? originalURN : relativeURI;

            // Keeps relativeURI equal to the cache key built above, e.g. "/WEB-INF/x.tld" becomes
            // "WEB-INF/x.tld", so the put and flush use the same string.
            if ((relativeURI != null) && (relativeURI.startsWith("/")) && (originalURN == null))
                relativeURI = relativeURI.substring(1);

            // Only names ending in .tld are loaded; any other URI leaves this method with an
            // InstantiationException.
            if (!eitherURI.endsWith(".tld"))
            {
                if (ctx == null)
                {
                    if (originalURN!=null)
                    {
                        ctx = ContextUtils.getContext(new URL(originalURN),false);
                    }
                    else
                    {

                        ctx = ContextUtils.getContext(relativeContext,relativeURI,false);
                    }
                }

                //Open the Context given the original URN
                try
                {
                    if ((ctx == null) && (originalURN!=null))
                    {
                        ctx  = ContextUtils.getContext(new URL(originalURN),false);
                    }
                    else if (ctx == null)
                    {
                        ctx  = ContextUtils.getContext(relativeContext,relativeURI,false);
                    }

                    File root = ContextUtils.getFile(ctx,false);
                    File tag  = ContextUtils.getFile(ctx,"META-INF/taglib.tld",false);

                    // A missing root is reported first, then a missing descriptor; when both exist
                    // the generic refusal after this block is thrown.
                    if ((root != null) && (root.exists() == false))
                        throw new InstantiationException("Unable to find taglib archive at file at "+root.getPath());

                    if ((tag != null) && (tag.exists() == false))
                        throw new InstantiationException("Unable find META-INF/taglib.tld ("+tag.getPath()+") descriptor file for taglib archive at file at "+(root == null ? eitherURI : root.getPath()));
                }
                catch(IllegalArgumentException e)
                {
                    throw new InstantiationException(e.getMessage());
                }

                throw new InstantiationException("Unsupported use of Orion JSP.");
            }
            else
            {
                if ((originalURN != null) && (originalURN.startsWith("file:/")))
                {
                    // Mapping '+' to %2B keeps a literal plus, since URLDecoder would turn it into
                    // a space: file:/libs/a+b.tld decodes to /libs/a+b.tld.
                    File file = new File(URLDecoder.decode(new URL(originalURN).getFile().replace("+", "%2B"), "UTF-8"));

                    // Only this load passes a real modification time and File; the other two pass
                    // 0 and null.
                    ret = TagLibraryArchive.getArchive(file.lastModified(),
                                                     file,
                                                     loader,
                                                     null,
                                                     null,
                                                     originalURN,
                                                     new FileInputStream(file),
                                                     loader);
                }
                else
                {
                    if (originalURN != null)
                        ret = TagLibraryArchive.getArchive(0,
                                                     null,
                                                     loader,
                                                     null,
                                                     null,
                                                     originalURN,
                                                     new URL(originalURN).openStream(),
                                                     loader);
                    else
                    {
                        try
                        {
                          ret = TagLibraryArchive.getArchive(0,
                                                             null,
                                                             loader,
                                                             null,
                                                             null,
                                                             "webApp://"+relativeURI,
                                                             new ByteArrayInputStream ((byte[])relativeContext.lookup(relativeURI)),
                                                             loader);
                        }
                        catch(ClassCastException e)
                        {
                            throw new InstantiationException(relativeURI+" was a directory, not a file as expected");
                        }
                    }
                }

                // Stored under the key the lookup builds, plus the reliable URN when present, so
                // either name hits on a later call.
                tagLibraries.put(originalURN==null?relativeURI:originalURN, ret);
                if (ret.getReliableURN()!=null)
                    tagLibrariesByURN.put(ret.getReliableURN(), ret);

                return ret;
            }
        }
          catch(IOException e)
          {
            // The stack trace prints only when tag-library loading debug is on; relativeURI in the
            // message is null for URN-only requests.
            if (HTTPProperties.getTagLibraryLoadingDebug())
                e.printStackTrace();

              throw new InstantiationException("IO error while loading tag-library '"+relativeURI+"': "+e.getMessage());
        }
        catch(NameNotFoundException e)
        {
            // NameNotFoundException is a NamingException, so it has to be caught first to keep its
            // own message.
            throw new InstantiationException("Could not find tag-library at "+relativeURI);
        }
        catch(NamingException e)
        {
            throw new InstantiationException("IO error: "+e.getMessage());
        }
    }

    public synchronized void flush(String originalURN)
    {
        // Needs the exact stored key; an unknown key changes nothing, and the reliable-URN entry
        // is removed by name whichever archive it holds.
        TagLibraryArchive archive = (TagLibraryArchive)tagLibraries.remove(originalURN);

        if (archive != null)
         if (archive.getReliableURN() != null)
            tagLibrariesByURN.remove(archive.getReliableURN());
    }


}
