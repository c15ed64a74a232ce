package com.dorbevel.server.http;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.Base64Utils;
import com.dorbevel.util.ByteString;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionContext;

public class HttpApplication implements HttpSessionContext,
    ServletContext, ContextContainer, JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable {

  protected ByteString defaultServletName;
  protected ServletInstanceInfo defaultServletInstance;
  protected ServletMapping[] postServletMappings;

  public RequestDispatcher getDefaultDispatcher(DorbevelHttpServletRequest pReq, ByteString pPath) throws ServletException {
    // 1. check the suffix-based post servlet mappings
    if (postServletMappings != null) {
      for (int i=0; i<postServletMappings.length; i++) {
        ServletMapping servletMapping = postServletMappings[i];
        // The first matching suffix wins, so array order decides priority.
        if (pPath.endsWith(servletMapping.getSuffix())) {
          ServletRequestDispatcher retval = ServletRequestDispatcher.getDispatcher(this);
          retval.requestURI = pPath;
          retval.servletPath = pPath;
          retval.pathInfo = null;
          // The query string is copied only when no dispatcher chain is in progress.
          if (pReq != null && pReq.isDispatcherChainEmpty()) {
            retval.setQueryString(pReq.queryString);
          }
          ServletInstanceInfo info = servletMapping.getServletInfo();
          if (info != null) {
            if (info.invalidated) {
              info = null;
            } // END OF if (info.invalidated)
            else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null) {
              // Limits disk checks to one per 2000 ms of the server clock per servlet.
              info.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;
              // The binary counts as changed only if newer; the source counts as changed on any
              // difference.
              if (info.file.lastModified() > info.binaryLastModified || (info.sourceFile != null && info.sourceFile.lastModified() != info.sourceLastModified)) {
                flushServlet(servletMapping.getServletNameAsByteString(), true);
                info = null;
              } // END OF if (info.file.lastModified() > info.binaryLastModified || ...)
            } // END OF if (info.autoReload && ...)
          } // END OF if (info != null)
          if (info == null) {
            info = findServlet(servletMapping.getServletNameAsByteString());
            // The result is cached on the mapping; a null is stored too, so the lookup runs again
            // next time.
            servletMapping.setServletInfo(info);
          }
          if (info == null) {
            return new ErrorRequestDispatcher(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Failed to find/initialize parser for "+pPath.toString()+" ("+servletMapping.getServletName()+")");
          }
          retval.info = info;
          return retval;
        }
      }
    }

    // 2. none of them matched. so we fall back to the default servlet
    if (defaultServletName != null) {
      ServletRequestDispatcher retval = ServletRequestDispatcher.getDispatcher(this);
      retval.requestURI = pPath;
      retval.servletPath = pPath;
      if (pReq != null && pReq.isDispatcherChainEmpty()) {
        retval.setQueryString(pReq.queryString);
      }
      if (defaultServletInstance != null) {
        if (defaultServletInstance.invalidated) {
          defaultServletInstance = null;
        } // END OF if (defaultServletInstance.invalidated)
        else if (defaultServletInstance.autoReload && defaultServletInstance.lastModifiedCheck < HttpDateFormat.currentTimeLong && defaultServletInstance.file != null) {
          defaultServletInstance.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;
          if (defaultServletInstance.file.lastModified() > defaultServletInstance.binaryLastModified || (defaultServletInstance.sourceFile != null && defaultServletInstance.sourceFile.lastModified() != defaultServletInstance.sourceLastModified)) {
            flushServlet(defaultServletName, true);
            defaultServletInstance = null;
          } // END OF if (defaultServletInstance.file.lastModified() > ... || ...)
        } // END OF if (defaultServletInstance.autoReload && ...)
      } // END OF if (defaultServletInstance != null)
      if (defaultServletInstance == null) {
        defaultServletInstance = findServlet(defaultServletName);
      }
      retval.info = defaultServletInstance;
      if (retval.info == null) {
        servletClassNotFound(defaultServletName, true);
      }
      return retval;
    }
    // Null means no suffix matched and no default servlet is set.
    return null;
  }

  protected void addCachedDispatcher(ByteString originalPath, ByteString finalPath, RequestDispatcher rd) {
  }

  private static final char[] base64CharTable = Base64Utils.getCharTable();
  public byte[] getETag(String hashCodeStr, long lastModified, long sizeLong) {
    // Size is folded into the time part, so a size change alters the tag even if the timestamp
    // does not.
    lastModified -= sizeLong;

    int hashCodeStrHashCode = hashCodeStr.hashCode();

    // quoted tag: 8 chars from (lastModified - size), 5 chars from the path hash
    byte[] dataArr = new byte[15];
    dataArr[0] = '\"';
    dataArr[14] = '\"';
    // Each pass emits the low 6 bits and shifts right, so the 8 chars carry the low 48 bits, least
    // significant first. For example, lastModified 1000 and size 40 give 960: the first char is
    // table index 0 (960 & 63) and the second is index 15 (960 >> 6).
    for (int i=1; i<9; i++) {
      dataArr[i] = (byte) (base64CharTable[(int) lastModified & 0x3f]); lastModified = lastModified >> 6;
    }
    for (int i=9; i<14; i++) {
      // Only 30 bits of the hash are used, so the sign bits that >> copies into a negative hash
      // never reach the tag.
      dataArr[i] = (byte) (base64CharTable[hashCodeStrHashCode & 0x3f]); hashCodeStrHashCode = hashCodeStrHashCode >> 6;
    }
    return dataArr;
  }

}
