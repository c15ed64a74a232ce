package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Lists the filter names of the application, read live from it.
 */
public class FilterComboBoxModel extends DefaultComboBoxModel {
  private HttpApplicationDescriptor application;

  public FilterComboBoxModel(HttpApplicationDescriptor application)
  {
    this.application = application;
  }

  public Object getElementAt(int index)
  {
    return ((FilterDescriptor)this.application.getFilters().get(index)).getName();
  }

  public int getSize()
  {
    return this.application.getFilters().size();
  }

  /**
   * The first filter with a matching name wins; -1 means no match.
   */
  public int getIndexOf(Object value) {
    List list = this.application.getFilters();
    for (int ii = 0; ii < list.size(); ++ii)
    {
      FilterDescriptor desc = (FilterDescriptor)list.get(ii);

      if (value != null && value.toString().equals(desc.getName()))
      {
        return ii;
      }
    }

    return -1;
  }
}
