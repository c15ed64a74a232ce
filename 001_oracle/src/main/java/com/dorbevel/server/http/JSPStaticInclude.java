package com.dorbevel.server.http;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of a JSP page as it sits in the page's merged text: the page itself, or a file it
 * includes statically (&lt;%@ include %&gt;), with the files that one includes in turn. Maps a
 * position in the merged text back to a file and a line.
 */
public class JSPStaticInclude
{
  /**
   * The path of the file, as the page or the include directive names it.
   */
  public String path;

  /**
   * Where the file's content starts and ends in the merged text.
   */
  public int start;
  public int end;

  /**
   * The merged text of the page.
   */
  CharSequence text;

  /**
   * The files this one includes, in the order of their positions.
   */
  List includes = new ArrayList();

  public JSPStaticInclude(String path, CharSequence text, int start, int end)
  {
    this.path = path;
    this.text = text;
    this.start = start;
    this.end = end;
  }

  public void addInclude(JSPStaticInclude include)
  {
    includes.add(include);
  }

  /**
   * The innermost file whose content holds the position; this one when none of its includes
   * does.
   */
  public JSPStaticInclude getInclude(int position)
  {
    for (int i = 0; i < includes.size(); i++) {
      JSPStaticInclude include = (JSPStaticInclude)includes.get(i);
      if (position >= include.start && position < include.end)
        return include.getInclude(position);
    }
    return this;
  }

  /**
   * The line, from 1, of the position within this file. The content of the files it includes
   * does not count; each include directive counts as the line it stands on.
   */
  public int getLineNumber(int position)
  {
    int line = 1;
    int limit = Math.min(position, Math.min(end, text == null ? 0 : text.length()));
    int index = 0;
    for (int i = start; i < limit; i++) {
      if (index < includes.size()) {
        JSPStaticInclude include = (JSPStaticInclude)includes.get(index);
        if (i >= include.start) {
          i = include.end - 1;
          index++;
          continue;
        }
      }
      if (text.charAt(i) == '\n')
        line++;
    }
    return line;
  }
}
