/*
 * Combo box model whose items are the CMP data source names from the application administrator,
 * fetched the first time any of the three accessors is called.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.server.administration.ApplicationAdministrator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class DataSourceComboBoxModel extends DefaultComboBoxModel {

  private ApplicationAdministrator administrator;
  private List dataSources;

  public DataSourceComboBoxModel(ApplicationAdministrator administrator) {
    this.administrator = administrator;
  }

  /**
   * Any failure, errors included, leaves an empty list, so the combo shows nothing; because the
   * list is then non-null, the fetch is not tried again.
   */
  protected void init() {
    try {
      dataSources = administrator.getCMPDataSourceNames();
    } catch (Throwable t) {
      t.printStackTrace();
      dataSources = new ArrayList();
    }
  }

  public int getSize() {
    if (dataSources == null) {
      init();
    }

    return dataSources.size();
  }

  public Object getElementAt(int pos) {
    if (dataSources == null) {
      init();
    }

    return dataSources.get(pos);
  }

  public int getIndexOf(Object object) {
    if (dataSources == null) {
      init();
    }

    // Gives -1 for an object that is not in the list.
    return dataSources.indexOf(object);
  }
}
