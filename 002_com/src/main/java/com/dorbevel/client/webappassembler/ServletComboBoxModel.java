/*
 * Lists the names of an application's servlets, followed by its JSPs, as combo-box entries,
 * optionally preceded by a blank entry. Entries are read from the descriptor on every call instead
 * of being stored in the DefaultComboBoxModel, so getElementAt, getSize and getIndexOf must all
 * apply the same one-slot offset for the blank.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ServletComboBoxModel extends DefaultComboBoxModel {
  private HttpApplicationDescriptor application;
  private boolean allowBlank;

  public ServletComboBoxModel(HttpApplicationDescriptor application, boolean allowBlank)
  {
    this.application = application;
    this.allowBlank = allowBlank;
  }

  public Object getElementAt(int index)
  {
    if (this.allowBlank)
    {
      // Example: with allowBlank set, index 0 returns the blank and index 1 becomes servlet 0.
      if (--index < 0)
      {
        return "";
      }
    }

    if (index < this.application.getServlets().size())
    {
      return ((ServletDescriptor)this.application.getServlets().get(index)).getName();
    }

    // Indices past the servlets fall into the JSP list; with two servlets and no blank, index 3
    // reads JSP 1.
    return ((ServletDescriptor)this.application.getJSPs().get(index - this.application.getServlets().size())).getName();
  }

  public int getSize()
  {
    return this.application.getServlets().size() + this.application.getJSPs().size() + ((this.allowBlank) ? 1 : 0);
  }

  public int getIndexOf(Object value) {
    List list = this.application.getServlets();
    for (int ii = 0; ii < list.size(); ++ii)
    {
      ServletDescriptor desc = (ServletDescriptor)list.get(ii);

      // Matching is by name against value.toString() and returns the first hit; with allowBlank
      // set, index 0 is never returned, so looking up the blank gives -1 unless some name is
      // empty.
      if (desc.getName().equals(value.toString()))
      {
        return ii + ((this.allowBlank) ? 1 : 0);
      }
    }

    list = this.application.getJSPs();
    for (int ii = 0; ii < list.size(); ++ii) {
      ServletDescriptor desc = (ServletDescriptor)list.get(ii);

      if (desc.getName().equals(value.toString()))
      {
        return ii + this.application.getServlets().size() + ((this.allowBlank) ? 1 : 0);
      }
    }

    return -1;
  }
}
