package oracle.oc4j.peek;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A support class for pages with tree-structures as part of their body.
 */
public abstract class TreeHandler extends PageHandler {
  /** Resource name of an empty gif file suitable to be expanded horiontally. */
  public static final String EMPTY       = "empty.gif";
  /** Resource name of a line gif file suitable to be expanded horiontally. */
  public static final String LINE        = "line.gif";
  /** Resource name of a join gif file (line from top to bottom with a right side hooked branch) suitable to be expanded horiontally. */
  public static final String JOIN        = "join.gif";
  /** Resource name of a joinbottom gif file (line from top to bottom with a right side hooked branch) suitable to be expanded horiontally. */
  public static final String JOIN_BOTTOM = "joinbottom.gif";

  /**
   * Responsible for generating the body of a page.
   */
  protected void pageBody(String pathInfo,
                          HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
    // finally, we write the output
    Writer out = response.getWriter();

    // writeTree must write through this same response writer so its output falls between these
    // tags.
    out.write( TREE_DIV_BEGIN );

    // writeTree subclass implementation here.
    writeTree(pathInfo, request, response);


    out.write( DIV_END );
  }

  /**
   * Responsible for writing a tree.
   * @param pathInfo passed from pageBody(..).
   * @param request passed from pageBody(..).
   * @param response passed from pageBody(..).
   */
  protected abstract void writeTree(String pathInfo,
                                    HttpServletRequest request,
                                    HttpServletResponse response) throws Exception;


  /**
   * A convenience method to start a tree node for writing.
   */
  protected static void startNode(String text,
                                  Writer out,
                                  boolean parentsLastChild,
                                  boolean[] parentDepth,
                                  int depth) throws Exception {
    // Top-level nodes (depth 0) get no break before them and no connector images.
    if (depth > 0) {
      out.write( BREAK );
    }
    // depth applies to the number of nodes in the parent
    // hierarchy.
    // top level has depth = 0.
    for (int i = 0; i < depth - 1; i++) {
      if (parentDepth[i]) {
        writeImage(EMPTY, out);
      }
      else {
        writeImage(LINE, out);
      }
    }

    if (depth > 0) {
      if (parentsLastChild) {
        writeImage(JOIN_BOTTOM, out);
      }
      else {
        writeImage(JOIN, out);
      }
    }

    out.write( ' ' );
    out.write( text );

    // If isLastChildButOneLevelUp
    // then we need to remember parent-depth for fellow
    // child nodes.
    if (parentsLastChild) {
      // The flag is set so that descendants draw a gap at this level instead of a line. At depth 0
      // this index is -1, so top-level callers must pass parentsLastChild false.
      parentDepth[depth - 1] = true;
    }
  }

  /**
   * A convenience method to end a tree node for writing.
   */
  protected static void endNode(Writer out, boolean[] parentDepth, int depth) throws Exception {
    // This clears the flag set by this node's last child, so the next node at this depth starts
    // clean. parentDepth needs depth + 1 entries.
    parentDepth[depth] = false;
    out.write( NEWLINE );
  }


  // ==================== STATIC FINALS ====================

  // The markup wrapped around the tree.
  private static final String TREE_DIV_BEGIN   = "<div class=\"tree\">\n";
  private static final String DIV_END          = "</div>\n";

  // Written before each non-top-level node.
  private static final String BREAK            = "<br />\n";

  // Written at the end of each node.
  private static final String NEWLINE          = "\n";
}
