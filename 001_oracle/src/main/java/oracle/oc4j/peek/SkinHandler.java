package oracle.oc4j.peek;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The representation of the Cascading Style
 * Sheet resource for Peek.
 */
public class SkinHandler extends ResourceHandler {

  // ==================== PUBLIC API ====================

  public SkinHandler() {}// need a default constructor.

  // ==================== PROTECTED API ====================

  /**
   * Returns the PathInfo prefix used for matching.
   * For example, a prefix of 'css' will allow this
   * Handler to match requests of the form:
   * /cp-root /css [/ whatever]    . . .
   */
  public String getURISuffix() {
    return URI_SUFFIX;
  }

  /**
   * Handles incoming requests.
   */
  public void handleRequest(String pathInfo,
                             HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
    // A path such as "=halloween" changes the skin. The name is stored without checks, and unknown
    // names later fall back to the default skin. Removing the session key makes getRelativeURI
    // read the new cookie on the next page.
    if (pathInfo.startsWith(SKIN_CHANGE_INDICATOR)) {
      // we need to redirect, and we're done.
      String skinName = pathInfo.substring( SKIN_CHANGE_INDICATOR.length() );
      setCookie(COOKIE_NAME, skinName, response);
      HttpSession session = request.getSession(true);
      session.removeAttribute(SESSION_KEY);
      response.sendRedirect(Peek.getContextRoot());
    }
    else {
      // Any other path is treated as a skin name, and unknown or mismatched names get the default
      // skin.
      Skin skin = Skin.getSkin(pathInfo);
      byte[] bytes = skin.getCSSFileData();

      // The response may be cached for a year. This works because the CSS URL includes the skin
      // name, so changing skins changes the URL.
      response.setHeader("Last-Modified", SELF_LAST_MODIFIED);
      response.setHeader("Expires", ONE_YEAR_FROM_NOW);
      response.setContentLength(bytes.length);
      response.setContentType(CONTENT_TYPE);

      OutputStream out = response.getOutputStream();
      out.write(bytes);
      out.flush();
      out.close();
    }
  }

  /**
   * When dealing with peek.css, we need to know which
   * Skin is returned. The skin name is kept in the session,
   * defaulting to the cookie.
   *
   * The other way to do this would be to make peek.css
   * non-cacheable, but that seems crazy since most requests
   * do not require another peek.css.
   */
  public static String getRelativeURI(HttpServletRequest request) {
    // using the session is the easiest way to go.
    HttpSession session = request.getSession(true);
    // The session caches the choice, so the cookie and the date-based default are consulted once
    // per session.
    String skinName = (String)session.getAttribute(SESSION_KEY);
    if (skinName == null) {
      skinName = getCookieValue(COOKIE_NAME, Skin.getDefaultSkinName(), request);
      session.setAttribute(SESSION_KEY, skinName);
    }
    return new StringBuffer()
                 .append(Peek.getContextRoot())
                 .append(URI_SUFFIX)
                 .append('/')
                 .append(skinName)
                 .toString();
  }

  // ==================== PRIVATE API ====================

  // The MIME type served by this ResourceHandler.
  private static final String CONTENT_TYPE        = "text/css";

  // The URI suffix handled by this ResourceHandler.
  private static final String URI_SUFFIX          = "skin";

  // The skin change indicator.
  private static final String SKIN_CHANGE_INDICATOR = "=";

  // The session attribute holding the chosen skin name.
  private static final String SESSION_KEY       = "skin";

  // The skin cookie name.
  private static final String COOKIE_NAME        = "peek.skin";

  // Registers the built-in skins.
  static {
    // Halloween skin:
    new Skin("halloween",       "peek-hw.png",    "f9aa33", "ff8927", "10/30", "10/31");
  }

}
