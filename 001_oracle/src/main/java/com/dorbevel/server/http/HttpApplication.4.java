package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionContext;

/**
 * Servlet context of one web application. Resolves request paths to dispatchers and caches file
 * metadata between requests.
 */
public class HttpApplication
implements
  HttpSessionContext,
  ServletContext,
  ContextContainer,
  JSPPageCompilationContext,
  AttributeContainer,
  ApplicationComponentCallBackIf,
  Refreshable
{
  HttpApplicationConfig config;
  protected Application application;

  /**
   App server cached data.
   */
  protected final
  HashMap jspPages = new HashMap();
  private Map jspfileServletInstances = new HashMap();
  JspServletInstanceInfo jspServletInstance;
  protected ServletMapping[] servletMappings = new ServletMapping[0];
  ByteString[] defaultDocument;

  /**
   * Interval added to HttpDateFormat.currentTimeLong to set when a cached file is next checked
   * against the disk.
   */
  protected
  long lastModifiedCheckExpires;
 
  HttpSite site;


  private void setJspFileServletInstanceInfo(String jspfile,
                                             ServletInstanceInfo info) {
    jspfileServletInstances.put(jspfile, info);
  }

  /**
   * Returns null when no per-file instance was registered for this JSP file.
   */
  private ServletInstanceInfo getJspFileServletInstanceInfo(String jspfile) {
    ServletInstanceInfo info = null;
    synchronized(jspfileServletInstances) {
      info = (ServletInstanceInfo)jspfileServletInstances.get(jspfile);
    }

    return info;
  }

  /**
   * Returns null when the file does not exist under the application's real root.
   */
  File getJspSrcFile(String jspFile) {
    File f = new File(getRealPath("/") + jspFile);
    if(f.exists()) return f;
    return null;
  }

  /**
   * Mark-and-sweep over cachedFiles, run after timeoutJSPs. An entry survives only if its in-use
   * bit was set again since the previous sweep.
   */
  void removeUnusedCacheFiles() {
    timeoutJSPs();

    synchronized (cachedFiles) {
      for (Iterator iterator = cachedFiles.values ().iterator ();
           iterator.hasNext ();) {
        FileInformation info = (FileInformation)iterator.next ();

        // entries without the in-use bit are dropped; the bit is cleared for the next sweep
        if ((info.flags & 1) == 0) {
          iterator.remove ();
        }

        info.flags &= ~1;
      }
    }
  }

  /**
   * Resolution is tried in order: empty path, JSP shortcut or known JSP pages, the servlet
   * directory, welcome documents and servlet mappings, then the file system with content-type
   * handlers, the default servlet and plain files. A SecurityException is thrown when
   * authorization fails. null is returned for JSP aliases and for plain files requested with a
   * trailing slash.
   */
  public
  RequestDispatcher getRequestDispatcher(
    ByteString path,
    DorbevelHttpServletRequest request,
    DorbevelHttpServletResponse response
    )
  throws
    IOException,
    ServletException
  {
    // An empty path with a root set is served as "/" behind a FixPathRequestDispatcher whose
    // requestURI stays empty.
    if (root != null && (path.length == 0))
    {
      FixPathRequestDispatcher fixDispatcher =
          new FixPathRequestDispatcher(getRequestDispatcher(SLASH_BYTESTRING, null, null));
      fixDispatcher.requestURI = EMPTY_BYTESTRING;
      fixDispatcher.application = this;
      // Keep the query string here so it is not lost.
      fixDispatcher.queryString = request.queryString;
      return fixDispatcher;
    }

    ByteString originalPath = path;
    HttpSite site = this.site;

    String pathEncString = null;

    /*
      direct JSP serve with JSPServletInstance if JSPServletInstance is available.
     */
    if (jspServletInstance != null && config.getEnableJSPDispatcherShortCut())
    {
      boolean _jspPageExists = false;

      if (config.getSimpleJspMapping()) {
        // Simple mapping decides on the extension alone. Otherwise the instance is asked whether
        // the page exists under the UTF-8 decoded path, which is also reused for the file lookup
        // later.
        _jspPageExists = isJspExtension(path);
      } else {
        pathEncString = path.toString("UTF-8");

        _jspPageExists = jspServletInstance.isJspPageExists(pathEncString);
      }

      if (_jspPageExists) {
        /*
          Refuse aliases of the requested file.
         */

        if (disallowAlias) {
          String realPath = getRealPath (collapseParentDirs (path.toString ()),
                                         false);

          if (realPath != null) {
            File file = new File (realPath);

            // A canonical path that differs from the absolute path marks the request as an alias,
            // and null is returned instead of a dispatcher.
            if (file != null
                && !file.getCanonicalPath ().equals(file.getAbsolutePath ())) {
              // alias detected
              return null;
            }
          }
        }

        ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher (this);

        dispatcher.requestURI = path;
        dispatcher.servletPath = path;
        dispatcher.pathInfo = null;

        if (request != null && request.queryString != null)
        {
          // Only the first dispatcher in a chain takes the request's query string.
          if (request.isDispatcherChainEmpty())
            dispatcher.setQueryString (request.queryString);
        }

        // A per-file servlet instance takes precedence over the shared JSP instance.
        ServletInstanceInfo info = getJspFileServletInstanceInfo(path.toString());
        if(info != null) dispatcher.info = info;
        else dispatcher.info = jspServletInstance;

        if (request != null &&
            !checkAuthenticationAndAuthorize (request, response, path))
        {
          throw new SecurityException();
        }

        return dispatcher;
      }
    }
    else
    {
      boolean pathIsNull = false;
      synchronized (jspPages) {
        pathIsNull = (jspPages.get(path) == null);
      }
      // Pages already recorded in jspPages go straight to the shared JSP instance. In this branch
      // authorization is checked only when the dispatcher chain is empty.
      if ((jspServletInstance != null &&
           !pathIsNull)) {
        ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher (this);
        dispatcher.requestURI = path;
        dispatcher.servletPath = path;
        dispatcher.pathInfo = null;
        dispatcher.info = jspServletInstance;

        // only first JSP has queryString set.
        if (request != null && request.isDispatcherChainEmpty())
        {
          dispatcher.setQueryString (request.queryString);
          if (!checkAuthenticationAndAuthorize(request, response, path)) {
            throw new SecurityException();
          }
        }

        return dispatcher;
      }
    }

    ByteString servletDir = getServletDir();

    if (HTTPProperties.getEnableWebdir() && servletDir.length () > 0
        && path.startsWith (servletDir))
    {
      /*
        When a request is of the form http://<server>/servlet<class>...,
        the ServletRequestDispatcher class needs the complete request URI.
       */
      ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher(this);
      dispatcher.requestURI = path;

      // only first servlet has queryString set.
      if (request != null && request.isDispatcherChainEmpty())
        dispatcher.setQueryString (request.queryString);

      // The search starts one byte past the directory prefix, so the servlet name has at least one
      // byte. With servletDir "/servlet/" (9) and "/servlet/Foo/bar", the slash is found at 12,
      // giving servletPath "/servlet/Foo", pathInfo "/bar" and name "Foo".
      int servletDirNameLength = servletDir.length ();
      int servletNameEndPos = originalPath.indexOf ('/',
          servletDirNameLength + 1);

      if (servletNameEndPos < 0) {
        dispatcher.servletPath = originalPath;
        servletNameEndPos = originalPath.length();
      }
      else {
        dispatcher.servletPath = originalPath.substring (0, servletNameEndPos);

        dispatcher.pathInfo = originalPath.substring (servletNameEndPos, originalPath.length ());
      }

      ByteString servletName = path.substring (servletDirNameLength,
                                               servletNameEndPos);

      // If no servlet is found, resolution falls through to the mapping and file lookups below.
      ServletInstanceInfo info = findServlet (servletName, true);

      if (info != null) {
        dispatcher.requestURI = path;
        dispatcher.info = info;

        if (request != null) {
          if (!checkAuthenticationAndAuthorize (request, response,
                                                path)) {
            throw new SecurityException();
          }
        }

        return dispatcher;
      }
    }

    boolean endsWithSlash = false;
    boolean isWelcomeFile = (path.endsWith(SLASH_BYTESTRING));
    boolean isDirectory = false;
    File requestedFile = null;
    FileInformation fileInformation = null;

    if (servletMappings != null)
    {
      File originalRequestedFile = null;
      ByteString unmodifiedPath = path;
      boolean foundWelcomeServlet = false;
      if (isWelcomeFile) {
      /*
        A 'Welcome document' is a file that is requested when none is specified
        in the URL. Its name must be resolved for the case when the welcome
        document is a servlet.
        (Ex: Resolve 'http://host/path/' to 'http://host/path/welcome.html'.
       */
        ByteString newPath = null;
        // Welcome documents are tried in configured order. A type 0 or 1 mapping ends the search
        // at once. A type 2 mapping counts only if its file also exists, since a missing file
        // resets foundWelcomeServlet before the next document is tried.
        for (int i = 0; i < defaultDocument.length; i++)
        {
          /*
           * A welcome document name may be mapped to a servlet, which then
           * runs instead of the file. If the document does not exist, the
           * next one is tried.
           */
          newPath = originalPath.concat(defaultDocument[i]);

          if (servletMappings != null)
          {
            int matchResult =
              ServletMapping.findMatch(
                newPath,
                newPath,
                false,
                HTTPProperties.getOc4JDeveloperUseCTSInfo(),
                servletMappings);

            if (matchResult != Integer.MIN_VALUE)
            {
              ServletMapping mapping = servletMappings[matchResult];
              if (mapping.getType() == 2) {
                foundWelcomeServlet = true;
              } else if (
                mapping.getType() == 0 || mapping.getType() == 1)
              {
                foundWelcomeServlet = true;
                break;
              }
            }
          }

          File subFilePath = getFileForPath(newPath);

          if (subFilePath != null && subFilePath.exists())
          {
            isDirectory = false;
            requestedFile = subFilePath;

            int pathLength = path.length;
            if (pathLength == 0 || path.data[path.offset + pathLength - 1] != '/')
            {
              byte[] newData = new byte[pathLength + 1 + defaultDocument[i].length];
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              newData[path.length] = '/';
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              System.arraycopy(
                defaultDocument[i].data, defaultDocument[i].offset,
                newData, path.length + 1, defaultDocument[i].length);
              path = application.getServer().byteStringCache.getByteString(newData);
              endsWithSlash = false;
            }

            break;
          }
          else
          {
            foundWelcomeServlet = false;
          }
        }

        // The mapping lookup below then runs on the welcome path. The found file is set aside so
        // the mapping dispatcher gets none, and it is restored further down if no mapping
        // dispatcher is returned.
        if (foundWelcomeServlet)
        {
          path = newPath;
          if (request != null)
            request.resolvedRequestURI = (ByteString)path.clone();
          endsWithSlash = false;
          originalRequestedFile = requestedFile;
          requestedFile = null;
        }
      }

      // findMatch returns Integer.MIN_VALUE for no match. A negative index means the match needs
      // the trailing-slash fix, so it is negated into a real index and the dispatcher is later
      // wrapped in a FixPathRequestDispatcher.
      int index =
        ServletMapping.findMatch(
          originalPath,
          path,
          endsWithSlash,
          HTTPProperties.getOc4JDeveloperUseCTSInfo(),
          servletMappings);

      if (index != Integer.MIN_VALUE)
      {
        boolean doTrailingSlashFix = false;

        if (index < 0)
        {
          doTrailingSlashFix = true;
          index = - index;
        }

        ServletMapping mapping = servletMappings[index];

        int mappingType = mapping.getType();

        ByteString prefix = mapping.getPrefix();

        ServletRequestDispatcher dispatcher =
          ServletRequestDispatcher.getDispatcher(this);

        if (mappingType == 1) {
          dispatcher.servletPath = prefix;

          if (dispatcher.info instanceof JspServletInstanceInfo) {
            dispatcher.requestURI = path;
          } else {
            dispatcher.requestURI = originalPath;
          }
        } else {
          if(mappingType == 0) {
            dispatcher.servletPath = prefix;
          } else {
            dispatcher.servletPath = path;
          }

          // requestURI always begins with '/'. One is prepended when the path lacks it.
          if (! path.startsWith('/')) {
           ByteString slash = new ByteString("/");
           dispatcher.requestURI = slash.concat(path);
          } else {
           dispatcher.requestURI = path;
          }
        }

        // only first servlet has queryString set.
        if (request != null && request.isDispatcherChainEmpty())
          dispatcher.setQueryString (request.queryString);

        // Type 1 pathInfo is the part of originalPath after the prefix, not counting the prefix's
        // trailing slash. With prefix "/app/" (prefixLength 4) and "/app/x", pathInfo is "/x". For
        // "/app" nothing is set.
        if (mappingType == 1) {
          int prefixLength;
          if (prefix == null)
            prefixLength = 0;
          else if (prefix.length > 0 &&
                   prefix.data[prefix.offset + prefix.length - 1] == '/')
            prefixLength = prefix.length() - 1;
          else
            prefixLength = prefix.length();

          int pathLength = originalPath.length();

          if (prefixLength < pathLength) {
              dispatcher.pathInfo = originalPath.substring(prefixLength, originalPath.length());
          }
        }

        ServletInstanceInfo info = mapping.getServletInfo ();

        /*
          Reload the servlet if its class file or source file changed.
         */
        if (info != null)
        {
          // An invalidated info is dropped and looked up again. With autoReload, timestamps are
          // checked at most once every 2000 ms. Any change in the class file or the source file
          // flushes the servlet.
          if (info.invalidated)
          {
            info = null;
          }
          else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null)
          {
            info.lastModifiedCheck = (HttpDateFormat.currentTimeLong + 2000); // 2s

            if ((info.file.lastModified () != info.binaryLastModified)
                || ((info.sourceFile != null)
                    && (info.sourceFile.lastModified () != info.sourceLastModified)))
            {
              flushServlet (mapping.getServletNameAsByteString (), true);
              info = null;
            }
          }
        }

        if (info == null)
        {
          info = findServlet (mapping.getServletNameAsByteString ());
          // The re-resolved info is cached on the mapping for later requests.
          mapping.setServletInfo(info);
        }

        // Authorization is checked before the 500 is built, so a denied request gets a
        // SecurityException rather than the error page.
        if (info == null)
        {
          if (request != null)
          {
            if (!checkAuthenticationAndAuthorize (request, response, path))
              throw new SecurityException();
          }

          String errorMessage = "The Servlet Mapping at path: "
            + path.toString ()
            + " specifies an unknown servlet: "
            + mapping.getServletName ();
          ErrorRequestDispatcher errorDispatcher =
            new ErrorRequestDispatcher(500, errorMessage);
          if (doTrailingSlashFix)
          {
            FixPathRequestDispatcher fixDispatcher =
              new FixPathRequestDispatcher(errorDispatcher);
            fixDispatcher.requestURI = path;
            fixDispatcher.application = this;
            return fixDispatcher;
          }
          else
          {
            return errorDispatcher;
          }
        }

        dispatcher.fileInformation = fileInformation;
        dispatcher.info = info;
        dispatcher.requestedFile = requestedFile;

        if (request != null)
        {
          if (!checkAuthenticationAndAuthorize (request, response, path))
            throw new SecurityException();
        }

        if (doTrailingSlashFix)
        {
          FixPathRequestDispatcher fixDispatcher =
            new FixPathRequestDispatcher(dispatcher);
          fixDispatcher.requestURI = path;
          fixDispatcher.application = this;
          return fixDispatcher;
        }
        else
        {
          if (info != null && (!(info instanceof JspServletInstanceInfo)
              || !isDirectory))
            return dispatcher;
        }
      }

      // Undo the welcome rewrite so the file-system lookup below starts again from the directory
      // itself.
      if (foundWelcomeServlet)
      {
        originalPath = SLASH_BYTESTRING;
        path = unmodifiedPath;
        endsWithSlash = true;
        requestedFile = originalRequestedFile;
      }
    }

    // Strip all trailing slashes and remember that there were some. "/a//" becomes "/a", and "/"
    // becomes "" and stops.
    while (path.charAt(path.length - 1) == '/') {
      path = path.substring(0, path.length() - 1);
      endsWithSlash = true;

      if (path.length == 0) {
        break;
      }
    }

    try
    {
      // cachedFiles is keyed by the stripped path. The UTF-8 string is used only for paths that
      // had no trailing slash.
      fileInformation =
        (FileInformation)cachedFiles.get(path);
      if (fileInformation == null) {
        if (!endsWithSlash && pathEncString != null) {
          requestedFile = getFileForPath (path, pathEncString);
        } else {
          requestedFile = getFileForPath (path);
        }
      } else {
        requestedFile = fileInformation.file;
      }

      if (requestedFile != null)
      {
        // A cached entry is rechecked against the disk only after its expiry time. A changed
        // timestamp evicts it. Otherwise the window is pushed out by this application's
        // lastModifiedCheckExpires interval.
        if ( fileInformation != null &&
            HttpDateFormat.currentTimeLong > fileInformation.lastModifiedCheckExpires )
        {
          if ( requestedFile.lastModified() != fileInformation.modifiedDate )
          {
            synchronized ( cachedFiles )
            {
              cachedFiles.remove(path);
              fileInformation = null;
            }
          }
          else
          {
            /*
              Instead of recomputing the last modified time, make some
              approximation. The lock is needed since several requests may
              arrive together and affect this test.
             */

            synchronized ( HttpDateFormat.lock ) {
              fileInformation.lastModifiedCheckExpires =
                HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
            }
          }
        }

        FileQuickStats fileQuickStats = (FileQuickStats)myFilesStats.get(requestedFile);

        // fileQuickStats indicates whether this is a file or a path

        if (fileQuickStats != null)
        {
          // Quick stats are keyed by File and treated as stale whenever the file's timestamp
          // differs from the one recorded.
          if (requestedFile.lastModified() != fileQuickStats.lastModified)
          {
            synchronized (myFilesStats) {
              myFilesStats.remove(requestedFile);
              fileQuickStats = null;
            }
          }
        }

        if (fileQuickStats == null)
        {
          fileQuickStats = new FileQuickStats();

          fileQuickStats.isDirectory = requestedFile.isDirectory();
          fileQuickStats.exists = requestedFile.exists();
          fileQuickStats.lastModified =
            requestedFile.lastModified();

          int maxFileInfoCacheEntries =
            HTTPProperties.getMaxFileInfoCacheEntries();

          // A negative limit disables this cache and 0 leaves it unbounded. Otherwise, once the
          // size exceeds the limit the whole map is cleared before the insert. With a limit of
          // 100, the insert after 101 entries leaves only 1.
          if ((-1) < maxFileInfoCacheEntries) {
            synchronized (myFilesStats) {
              if ((maxFileInfoCacheEntries != 0) &&
                  (maxFileInfoCacheEntries < myFilesStats.size ())) {
                // Best to flush all for simplicity
                myFilesStats.clear ();
              }

              myFilesStats.put (requestedFile, fileQuickStats);
            }
          }
        }

        /*
          If requestedFile is a directory, redirect to the path with a
          trailing slash unless an exact servlet mapping matches it, then
          look for a welcome document inside it.
         */
        if (fileInformation == null && fileQuickStats.isDirectory)
        {
          isDirectory = true;

          // A directory named without a trailing slash is re-dispatched as originalPath plus "/"
          // unless a type 0 mapping's prefix equals it exactly.
          if (!endsWithSlash)
          {
            /*
              Check for an exact servlet mapping that matches the directory name
             */
            if (servletMappings != null)
            {
              for (int i = 0; i < servletMappings.length; ++i)
              {
                ServletMapping mapping = servletMappings[i];

                if (mapping.getType() == 0)
                {
                  if (mapping.getPrefix().equals(path))
                  {
                    isDirectory = false;
                    break;
                  }
                }
              }
            }

            if (isDirectory)
            {
              FixPathRequestDispatcher fixDispatcher =
                new FixPathRequestDispatcher(getRequestDispatcher(
                  originalPath.concat(SLASH_BYTESTRING), request, response));
              fixDispatcher.requestURI = path;
              fixDispatcher.application = this;
              return fixDispatcher;
            }
          }

          ByteString pathWithSlash = path.concat('/');

          // The first existing welcome document wins, and the path is rewritten to point at it.
          // For example, "/docs" with "index.html" becomes "/docs/index.html", and an empty path
          // becomes "/index.html".
          for (int i = 0; i < defaultDocument.length; i++)
          {
            ByteString newPath = pathWithSlash.concat (defaultDocument[i]);

            File subFilePath = getFileForPath (newPath);

            if (subFilePath != null && subFilePath.exists())
            {
              isDirectory = false;
              requestedFile = subFilePath;

              int pathLength = path.length;
              if (pathLength != 0 && path.data[path.offset + pathLength - 1] == '/')
              {
                break;
              }
              byte[] newData = new byte[pathLength + 1 + defaultDocument[i].length];
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              newData[path.length] = '/';
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              System.arraycopy(
                defaultDocument[i].data, defaultDocument[i].offset,
                newData, path.length + 1, defaultDocument[i].length);
              path = application.getServer().byteStringCache.getByteString(newData);
              endsWithSlash = false;
              break;
            }
          }
        }

        if (fileInformation == null)
        {
          if (!fileQuickStats.exists)
          {
            requestedFile = null;
          }
          else
          {
            /*
              The requested name must not differ in case only from the
              name in the real file system.
             */
            String requestedPath = requestedFile.getPath();

            String realPath = getRealPath (path.toString ());

            if (realPath == null)
              requestedFile = null;
            else if (!requestedPath.endsWith (realPath) &&
              requestedPath.toLowerCase ().endsWith (
              realPath.toLowerCase ()))
                requestedFile = null;
          }
        }
      }
    }
    catch (IOException e) {
      fileInformation = null;
      requestedFile = null;
    }

    // A missing file still goes through authorization before the default dispatcher takes it.
    if (requestedFile == null)
    {
      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, path))
          throw new SecurityException();
      }

      return getDefaultDispatcher(request, originalPath);
    }
    else if (isDirectory)
    {
      // Directories are authorized under their path with a trailing slash.
      ByteString investigatePath =
          (path.endsWith(SLASH_BYTESTRING)) ? path : path.concat(SLASH_BYTESTRING);
      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, investigatePath))
          throw new SecurityException();
      }
      RequestDispatcher defaultDisaptcher = getDefaultDispatcher(request, originalPath);
      if (defaultDisaptcher != null)
        return defaultDisaptcher;
      else if (directoryBrowsingAllowed)
        return new DirectoryRequestDispatcher (requestedFile, this,
          path.length > 1);

      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, investigatePath))
          throw new SecurityException();
      }
      return ErrorRequestDispatcher.DIRECTORY_BROWSING_NOT_ALLOWED;
    }
    else
    {
      ByteString contentTypeName = null;
      String contentTypeNameString = null;
      // dotPos is the index just past the last '.', or 0 when there is none. For "/x.html" it is 3
      // and the suffix "html" has length 4 = 7 - 3.
      int dotPos = path.lastIndexOf ('.') + 1;

      if ((dotPos > 0) && !endsWithSlash)
      {
        ContentType type = null;
        // lastType is read once into a local, so the byte comparison and the result use the same
        // object. A match skips the contentTypes map lookup.
        ContentType lastType = this.lastType;

        if (lastType != null)
        {
          ByteString lastSuffix = lastType.extension;

          /*
            Optimize the case when many consecutive requests are made with
            the same content/type.
           */
          if (lastSuffix.length == path.length - dotPos)
          {
            boolean correct = true;
            for (int i = 0; i < lastSuffix.length; i++)
            {
              if (lastSuffix.data[lastSuffix.offset + i] != path.data[path.offset + dotPos + i])
              {
                correct = false;
                break;
              }
            }

            if (correct)
              type = lastType;
          }
        }

        if (type == null)
        {
          ByteString suffix = path.substring(dotPos);
          type = (ContentType) contentTypes.get(suffix);
          if (type != null)
            this.lastType = type;
        }

        if (type != null)
        {
          if (type.handlerName != null)
          {
            ServletRequestDispatcher dispatcher = ServletRequestDispatcher
              .getDispatcher (this);
            dispatcher.requestURI = path;
            dispatcher.servletPath = path;
            dispatcher.pathInfo = null;

            // only first servlet has queryString set.
            if (request != null && request.isDispatcherChainEmpty())
              dispatcher.setQueryString (request.queryString);

            ServletInstanceInfo info = type.handler;

            if (info != null)
            {
              if (info.invalidated)
              {
                info = null;
              }
              else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong
                      && info.file != null )
              {
                info.lastModifiedCheck = (HttpDateFormat.currentTimeLong + 2000); // 2s

                // Unlike the mapping path, only a newer class file, or any change to the source,
                // triggers a reload here.
                if (info.file.lastModified() > info.binaryLastModified
                    || (info.sourceFile != null
                    && info.sourceFile.lastModified() != info.sourceLastModified))
                {
                  flushServlet(type.handlerName, true);
                  info = null;
                }
              }
            }

            if (info == null)
            {
              ByteString servletName = type.handlerName;
              info = findServlet(servletName);
              type.handler = info;

              if (info != null)
              {
                // After lookup the handler name is replaced by the found servlet's own name.
                type.handlerName = info.name;
              }
            }

            if (info == null)
            {
              if (request != null) {
                if (!checkAuthenticationAndAuthorize (request,
                                                      response,
                                                      path)) {
                  throw new SecurityException();
                }
              }

              return new ErrorRequestDispatcher(500, "Failed to find/initialize parser for "
                + path.toString() + " (" + type.handlerName + ")");
            }

            dispatcher.info = info;
            if (request != null && !checkAuthenticationAndAuthorize (request,
                response,
                path)) {
              throw new SecurityException();
            }
            return dispatcher;
          }

          contentTypeName = type.nameArray;
          contentTypeNameString = type.name;
        }
      }

      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, path))
          throw new SecurityException();
      }

      // a configured default servlet serves the file
      if (defaultServletName != null)
      {
        return getDefaultDispatcher(request, originalPath);
      }

      if (path.concat('/').equals(originalPath))
      {
        // a plain file requested with a trailing slash is left to error handling.
        return null;
      }

      FileRequestDispatcher dispatcher =
          new FileRequestDispatcher(this, requestedFile, path, contentTypeName,
                                    contentTypeNameString, fileInformation);
      if (request != null && request.queryString != null)
      {
        if (request.isDispatcherChainEmpty())
          dispatcher.setQueryString (request.queryString);
      }
      return dispatcher;
    }
  }

  /**
   * Whether aliases of a JSP file, i.e. "a.jsp." or a_long~1.jsp, are refused.
   */
  private static boolean disallowAlias = HttpApplication.WINDOWS;

  static final ByteString SLASH_BYTESTRING = new ByteString("/");
  static final ByteString EMPTY_BYTESTRING = new ByteString("");

  /**
   * Snapshot of a File's metadata. lastModified decides when the snapshot is stale.
   */
  private static class FileQuickStats
  {
    public boolean isDirectory;
    public boolean exists;
    public long lastModified;

    public FileQuickStats() {}
  }

  Map contentTypes;

  protected
  boolean directoryBrowsingAllowed;

  protected ByteString defaultServletName;

  ByteString root;

  private ConcurrentReaderHashMap myFilesStats =
    new ConcurrentReaderHashMap();

  /**
   * Content type of the last resolved suffix, used to skip the map lookup on repeated suffixes.
   */
  ContentType lastType;

  /**
   In the context of a directory, cache files to speed up later accesses
   */
  protected final ConcurrentReaderHashMap cachedFiles =
    new ConcurrentReaderHashMap();
}
