package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.http.deployment.MimeMapping;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionContext;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.util.NotifyingMap;

public class HttpApplication implements HttpSessionContext, ServletContext,
    ContextContainer, JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable
{
  HttpApplicationConfig                       config;
  protected Application                       application;
  protected ServletMapping[]                  servletMappings = new ServletMapping[0];
  protected ServletMapping[]                  postServletMappings;

  private Map                                 servletInstancesLock = new ConcurrentReaderHashMap();
  private Map                                 servletInstances = new NotifyingMap(servletInstancesLock);

  protected long                              lastModifiedCheckExpires;

  HttpSite site;

  private ConcurrentReaderHashMap         filePaths           = new ConcurrentReaderHashMap();

  private static final File NULL_FILE = new File("");

  private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);

  protected final ConcurrentReaderHashMap cachedFiles = new ConcurrentReaderHashMap();

  static class Range
  {
    private int start;
    private int end;
    
    public Range(int start, int end)
    {
      this.start = start;
      this.end = end;
    }
    
    public void setStart(int start)
    {
      this.start = start;
    }
    
    public int getStart()
    {
      return start;
    }
    
    public void setEnd(int end)
    {
      this.end = end;
    }
    
    public int getEnd()
    {
      return end;
    }
    
  }
 
  public void includeGeneric(ServletRequest genericRequest, ServletResponse genericResponse, File file, ByteString requestURI, boolean include, FileInformation info)
    throws ServletException, IOException
  {
    try
    {
      HttpServletRequest request;
      HttpServletResponse response;
      
      try
      {
        request = (HttpServletRequest)genericRequest;
        response = (HttpServletResponse)genericResponse;
      }
      catch (ClassCastException e)
      {
        if (!(genericRequest instanceof HttpServletRequest))
          throw new ClassCastException(genericRequest.getClass().getName() + " does not implement javax.servlet.http.HttpServletRequest, if you're extending javax.servlet.ServletRequestWrapper then try extending javax.servlet.http.HttpServletRequestWrapper instead");
        else
          throw new ClassCastException(genericResponse.getClass().getName() + " does not implement javax.servlet.http.HttpServletResponse, if you're extending javax.servlet.ServletResponseWrapper then try extending javax.servlet.http.HttpServletRequestWrapper instead");
      }
  
      File localizedFile = null;
  
      String filePath = file.getPath();
      long fileLastModified;
  
      if (info == null)
      {
        synchronized (cachedFiles)
        {
          ByteString lookupInfo;
          
          lookupInfo = requestURI;
  
          info = (FileInformation)cachedFiles.get(lookupInfo);
        }
  
        if (info != null)
        {
          fileLastModified = info.modifiedDate;
  
          synchronized (HttpDateFormat.lock)
          {
            if (info.lastModifiedCheckExpires < HttpDateFormat.currentTimeLong)
            {
              info.lastModifiedCheckExpires = HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
  
              if (info.modifiedDate != file.lastModified())
              {
                fileLastModified = file.lastModified();
                info = null;
              }
            }
          }
        }
        else
          fileLastModified = file.lastModified();
      }
      else
        fileLastModified = info.modifiedDate;
  
      byte[] eTag = null;
      int fileLength;
  
      if (info != null)
      {
        fileLength = info.data.length;
        eTag = info.eTag;
      }
      else
      {
        fileLength = (int)file.length();
  
        if (site.sendETag)
        {
          eTag = getETag(filePath, fileLength, fileLastModified);
        }
  
      }
  
      if (!include)
      {
        response.setDateHeader("Last-Modified", fileLastModified);
      }
  
      String method = request.getMethod();
  
      if ((method != "GET") && (method != "POST"))
      {
        if (method == "HEAD")
          return;
        else if (method == "DELETE")
        {
          if (request.getProtocol().endsWith("1.1"))
            response.sendError(response.SC_METHOD_NOT_ALLOWED, "DELETE is not supported by this URL");
          else
            response.sendError(response.SC_BAD_REQUEST, "DELETE is not supported by this URL");
          return;
        }
        else if (method == "OPTIONS")
        {
          response.setHeader("Allow", "GET, HEAD, OPTIONS, TRACE");
          return;
        }
        else if (method == "TRACE")
        {
          String CRLF = "\r\n";
          String responseString = "TRACE " + request.getRequestURI() + " " +
          request.getProtocol();
  
          Enumeration reqHeaderEnum = request.getHeaderNames();
  
          while( reqHeaderEnum.hasMoreElements() )
          {
            String headerName = (String)reqHeaderEnum.nextElement();
            responseString += CRLF + headerName + ": " +
            request.getHeader(headerName);
          }
          responseString += CRLF;
  
          int responseLength = responseString.length();
  
          response.setContentType("message/http");
          response.setContentLength( responseLength );
          ServletOutputStream out = response.getOutputStream();
          out.print( responseString );
          out.close();
  
          return;
        }
        else if (request.getProtocol().endsWith("1.1"))
        {
          response.sendError(response.SC_METHOD_NOT_ALLOWED, method + " is not supported by this URL");
          return;
        }
        else
        {
          response.sendError(response.SC_BAD_REQUEST, method + " is not supported by this URL");
          return;
        }
      }
      int start = -1;
      int end = -1;
      if (!include)
      {
        if (checkModifieds(request, response, fileLastModified))
          return;
  
        // Range request?
        {
          String interval = request.getHeader("range");
  
          if (interval != null && interval.startsWith("bytes="))
          {
            boolean validRanges = true;
            try
            {
              String ifRange = request.getHeader("if-range");
              if (ifRange != null && (ifRange.startsWith("\"") || HttpDateFormat.parse(ifRange).getTime() / 1000 != fileLastModified / 1000))
                validRanges = false;
  
            }
            catch (ParseException e) 
            {
              validRanges = false;
            }
            catch (NumberFormatException e) 
            {
              validRanges = false;
            }
            
            if (validRanges) 
            {
              interval = interval.substring(6);
              StringTokenizer tokenizer = new StringTokenizer(interval,",");
              List ranges = new ArrayList();
              
              try
              {
                while (tokenizer.hasMoreElements() && ranges != null)
                {
                   String rangeString = tokenizer.nextToken();
                   int lineIndex = rangeString.indexOf('-');
                   if (lineIndex < 0) 
                   {
                     ranges = null;
                   }
                   else 
                   {
                     int parseSectionStart;
                     int parseSectionEnd;
     
                     if (lineIndex == 0) 
                     {
                       parseSectionEnd = Integer.parseInt(rangeString.substring(1));
                       parseSectionStart = fileLength - parseSectionEnd;
                       parseSectionEnd = fileLength -1;
                     }
                     else if (lineIndex == rangeString.length() -1) 
                     {
                       parseSectionStart = Integer.parseInt(rangeString.substring(0,lineIndex));
                       parseSectionEnd = fileLength - 1;
                     }
                     else 
                     {
                       parseSectionStart = Integer.parseInt(rangeString.substring(0,lineIndex));
                       parseSectionEnd = Integer.parseInt(rangeString.substring(lineIndex+1,rangeString.length()));
                     }
                     
                     if (parseSectionEnd >= fileLength) parseSectionEnd = fileLength -1;
     
                     if ((parseSectionStart < 0) || (parseSectionEnd < 0) || (parseSectionStart > parseSectionEnd))
                     {
                       ranges = null;
                     }
                     else
                     {
                       ranges.add(new Range(parseSectionStart,parseSectionEnd));
                     }
                   }
                }
              }
              catch (NumberFormatException e)
              {
                // malformed range: serve the whole file
                ranges = null;
              }
             
              if (ranges != null) 
              {
                info = null;
                
                if (ranges.size() == 1) 
                {
                  Range rangeObj = (Range)ranges.get(0);
                  start = rangeObj.getStart();
                  end = rangeObj.getEnd()+1;
                  // Return a 206 (Partial content) response.
                  response.setStatus(response.SC_PARTIAL_CONTENT);
                  // Set the actual content length
                  response.setContentLength(end - start);
                  // Set the Content-Ranges header.
                  response.setHeader("Content-Range",
                  "bytes "+ start + "-" + (end-1) + "/" + fileLength);
                }
                else if (ranges.size() > 1) 
                {
                  // Return a 206 (Partial content) response.
                  response.setStatus(response.SC_PARTIAL_CONTENT);  
                                    
                  MultipartContent multipart = new MultipartContent(file, ranges, response.getContentType(), fileLength);
                  response.setContentType(multipart.getBoundaryHeader());
                  response.setContentLength(multipart.getContentLength());
                  multipart.writeTo(response.getOutputStream());
                  return;
                }                
              }  
            }
          }
        }
      }
  
      try
      {
        byte[] cache;
  
        if (info == null)
        {
          FileInputStream fileIn = new FileInputStream(file);
  
          // large files and byte ranges are streamed in chunks
          if ((fileLength > 102400) || (start >= 0 && end >= 0))
          {
            if (end >= 0) fileLength = end - start; 
            OutputStream out = response.getOutputStream();
  
            if (start > 0) fileIn.skip(start);
            byte[] cache1 = new byte[102400];
  
            while (fileLength > 102400)
            {
              fileIn.read(cache1);
  
              out.write(cache1);
  
              fileLength -= 102400;
            }
  
            // read the last bit
            fileIn.read(cache1, 0, fileLength);
            out.write(cache1, 0, fileLength);
            fileIn.close();
  
            return;
          }
          else
          {
            // small files are read in one shot and cached
            cache = new byte[fileLength];
  
            fileIn.read(cache);
            fileIn.close();
  
            synchronized (cachedFiles)
            {
              ByteString toPut = (ByteString)requestURI.clone();
  
              cachedFiles.put(toPut, new FileInformation(file.lastModified(), cache,
                      ("Last-Modified: " + HttpDateFormat.format(fileLastModified)).getBytes(), ("Content-Length: " + String.valueOf(fileLength)).getBytes(),
                       null, null, file, getExpires(requestURI)));
            }
          }
        }
        else
        {
          cache = info.data;
          info.flags |= 1;
        }
  
        try
        {
          OutputStream out = response.getOutputStream();
  
          out.write(cache, 0, cache.length);
        }
        catch (IllegalStateException e)
        {
          PrintWriter writer = response.getWriter();
  
          for (int i = 0; i < cache.length; i++)
            writer.write(cache[i]);
        }
      }
      catch (ClassCastException e)
      {
        // ignore
      }
    }
    catch (IOException e)
    {
      genericResponse.setContentLength(-1);
      throw e;
    }
  }

  public synchronized void flushServlet(ByteString name, boolean flushClass)
  {
    synchronized (servletInstancesLock)
    {
      if (flushClass)
      {
        try
        {
          reset();
        }
        catch (InstantiationException e)
        {
          log("Error resetting state: "+e);
        }
      }
      else
      {
        ServletInstanceInfo info;
  
        try
        {
          info = (ServletInstanceInfo)servletInstances.get(name);
        }
        catch (ClassCastException e)
        {
          // the servlet is still being loaded
          info = null;
        }
  
        if (info == null)
          return;
  
        servletInstances.remove(name);
  
        if (info.shared)
          site.server.removeSharedServlet(info.name);
  
        info.invalidated = true;
      }
    }
  }
  /**
   * Checks if-modified and if-unmodified headers, and sends an appropriate response if the request's precondition
   * were not met.
   *
   * @param request the request whose headers are checked
   * @param response the response the status is sent on
   * @param fileLastModified last modified of the file.
   * @return true if a response was sent, false if the preconditions are met.
   */
  protected boolean checkModifieds(HttpServletRequest request, HttpServletResponse response, long fileLastModified)
    throws IOException
  {
    String ifModifiedSince = request.getHeader("if-modified-since");

    if (ifModifiedSince != null)
    {
      try
      {
        if (HttpDateFormat.parse(ifModifiedSince).getTime() / 1000 >= fileLastModified / 1000)
        {
          response.setStatus(response.SC_NOT_MODIFIED);
          response.setContentLength(-1);

          return true;
        }
      }
      catch (ParseException ignored)
      {}
    }

    String ifUnmodifiedSince = request.getHeader("if-unmodified-since");

    if (ifUnmodifiedSince != null)
    {
      try
      {
        if (HttpDateFormat.parse(ifUnmodifiedSince).getTime() / 1000 >= fileLastModified / 1000)
          return false;

        response.setStatus(response.SC_PRECONDITION_FAILED);
        response.setContentType("text/html");
        response.setContentLength(PRECONDITION_FAILED_MESSAGE.length);

        OutputStream out = response.getOutputStream();

        out.write(PRECONDITION_FAILED_MESSAGE);

        return true;
      }
      catch (ParseException ignored)
      {}
    }

    return false;
  }



  static final byte[] PRECONDITION_FAILED_MESSAGE = "<HTML><HEAD><TITLE>412 Precondition Failed</TITLE></HEAD><BODY><H1>412 Precondition Failed</H1></BODY></HTML>".getBytes();

  /**
   * Maps each handler property to the cached byte string of its value.
   */
  public Map mapChainingHandlers(Properties properties)
  {
    if (properties == null) return null;

    Map handlers = new HashMap();
    Iterator iterator = properties.entrySet().iterator();

    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      ByteString value = application.getServer().byteStringCache.getByteString((String)entry.getValue());
      handlers.put(key, value);
    }
    return handlers;
  }

  public Map mapContentTypes(List contentTypeProperties)
  {
    Map contentTypes = new HashMap();
    Iterator iterator = contentTypeProperties.iterator();

    List postMappings = new ArrayList();

    while (iterator.hasNext())
    {
      MimeMapping entry = (MimeMapping)iterator.next();
      String key = (String)entry.getKey();
      ContentType type = new ContentType();

      type.extension = application.getServer().byteStringCache.getByteString(key.getBytes());
      type.name = (String)entry.getValue();
      type.nameArray = application.getServer().byteStringCache.getByteString(((String)entry.getValue()).getBytes());

      if (entry.getRequestHandler() != null)
        type.handlerName = application.getServer().byteStringCache.getByteString(entry.getRequestHandler().getBytes());

      String abbrev = "." + key;

      if (servletMappings != null)
      {
        for (int i = 0; i < servletMappings.length; i++)
        {
          ServletMapping mapping = servletMappings[i];

          if (mapping.getType() == 2 &&
              mapping.getSuffix().toString().equals(abbrev))
          {
            // move the matching extension mapping from servletMappings to the post mappings

            postMappings.add(mapping);

            type.handler = mapping.getServletInfo();
            type.handlerName = mapping.getServletNameAsByteString();

            ServletMapping[] newMappings = new ServletMapping[servletMappings.length - 1];

            System.arraycopy(servletMappings, 0, newMappings, 0, i);
            System.arraycopy(servletMappings, i + 1, newMappings, i, newMappings.length - i);

            if (newMappings.length == 0)
            {
              servletMappings = null;
              break;
            }
            else
            {
              servletMappings = newMappings;
              i--;
            }
          }
        }
      }

      ByteString byteKey = application.getServer().byteStringCache.getByteString(key);

      for (int i = 0; i < byteKey.length; i++)
      {
        if (byteKey.data[i + byteKey.offset] >= 'A' && byteKey.data[i + byteKey.offset] <= 'Z')
        {
          byteKey = (ByteString)byteKey.clone();
        }
      }

      byteKey.makeLowerCase();

      contentTypes.put(byteKey, type);
    }

    if (!postMappings.isEmpty()) postServletMappings = (ServletMapping[])postMappings.toArray(new ServletMapping[postMappings.size()]);

    return contentTypes;
  }

  private File getFileForPath(ByteString rawPath)
  throws IOException
  {
    return getFileForPath(rawPath, rawPath.toString("UTF-8"));
  }

  private File getFileForPath(ByteString rawPath, String path)
  throws IOException
  {
    if (rawPath.length != 0 && path.length() == 0)
      path = "/\ufffd";

    path = collapseParentDirs(path);

    File file = (File)filePaths.get(path);

    if (file != null)
    {
      if (file == NULL_FILE)
        return null;
      else
        return file;
    }

    synchronized (filePaths)
    {
      int maxFileInfoCacheEntries = HTTPProperties.getMaxFileInfoCacheEntries();

      if (0 < maxFileInfoCacheEntries && maxFileInfoCacheEntries < filePaths.size())
      {
        if (application.getServer().getVerbosityLevel() > 3)
           m_traceLogger.log(Level.FINE, "Clear filePaths cache. The size is "+filePaths.size());
        filePaths.clear();
      }

      String realPath = getRealPath(path, false);

      if (realPath == null)
      {
         if (-1 < maxFileInfoCacheEntries)
            filePaths.put(path, NULL_FILE);
         return null;
      }

      file = new File(realPath);

      file = file.getCanonicalFile();

      HTTPProperties.getAllowFileAlias();

      if (disallowAlias && !file.getCanonicalPath().equals(realPath))
      {
         if (-1 < maxFileInfoCacheEntries)
            filePaths.put(path, NULL_FILE);
         return null;
      }

      if (-1 < maxFileInfoCacheEntries)
         filePaths.put(path, file);

      return file;
    }
  }

  private static boolean disallowAlias = WINDOWS;

  protected ServletInstanceInfo findServlet(ByteString name) throws ServletException
  {
    return findServlet(name, false);
  }


  protected ServletInstanceInfo findServlet(final ByteString name, boolean createServletDispatcher) throws ServletException
  {
    ByteString clonedName = null;

    ServletInstanceInfo info;

    try
    {
      info = (ServletInstanceInfo)servletInstances.get(name);

      if (info == null)
      {
        synchronized (servletInstancesLock)
        {
          info = (ServletInstanceInfo)servletInstances.get(name);

          if (info == null)
          {
            if (clonedName == null)
              clonedName = getApplication().getServer().byteStringCache.getByteString(name);

            // placeholder while this thread loads the servlet
            servletInstances.put(clonedName, new Object());
          }
        }
      }
    }
    catch (ClassCastException e)
    {
      synchronized (servletInstancesLock)
      {
        // another thread is currently loading the servlet.

        info = null;

        while (info == null)
        {
          Object loaderObject = servletInstances.get(name);

          if (loaderObject instanceof ServletInstanceInfo)
          {
            info = (ServletInstanceInfo)loaderObject;
            break;
          }
          else if (loaderObject == null)
          {
            break;
          }
          else
          {
            try
            {
              servletInstancesLock.wait(500);
            }
            catch (InterruptedException ie) {}
          }
        }
      }
    }

    if (info != null && info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null)
    {
      info.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;

      if ((info.page != null && !info.page.isUpToDate()) || (info.file.lastModified() > info.binaryLastModified) || (info.sourceFile != null && info.sourceFile.lastModified() != info.sourceLastModified))
      {
        synchronized (servletInstancesLock)
        {
          if (servletInstances.get(name) == info)
            flushServlet(info.name, true);
        }

        return findServlet(name);
      }
    }

    try
    {
      if (info != null)
        return info;

      Object compilerObject = null;

      synchronized (servletInstancesLock)
      {
        compilerObject = servletInstances.get(name);

        try
        {
          info = loadServlet(name, createServletDispatcher);

          if (clonedName == null)
            clonedName = getApplication().getServer().byteStringCache.getByteString(name);

          if (info == null) return null;

          servletInstances.put(clonedName, info);
          servletInstancesLock.notifyAll();
        }
        finally
        {
          if (servletInstances.get(name) == compilerObject)
          {
            servletInstances.remove(name);
            servletInstancesLock.notifyAll();
          }
        }
      }

      return info;
    }
    catch (ClassNotFoundException e)
    {
      servletClassNotFound(name, false);
      return info;
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      log("Error initializing servlet", t);

      throw new ServletException("Error initializing servlet", t);
    }
  }

  private void servletClassNotFound(ByteString servletName, boolean isDefault)
    throws ServletException
  {
    ServletDescriptor descriptor =
        config.getServletDescriptor(servletName.toString(), isDefault);
    String className = null;
    if (descriptor != null && descriptor.getClassName() != null)
    {
      className = descriptor.getClassName();
    }
    else
    {
      className = servletName.toString();
    }
    String message = null;
    if (isDefault)
      message = "Error instantiating default servlet '";
    else
      message = "Error instantiating servlet '";
    String webAppName = config.getName();
    message = message + servletName + "'. Servlet class "
        + className + " not found in web-application "
        + webAppName;
    throw new ServletException(message);
  }


}
