package com.dorbevel.sql;

import java.sql.SQLException;

public class SQLBCELProxy {

  protected Object m_target;

  protected SQLBCELProxy m_parent;


  protected SQLBCELProxy(Object target, SQLBCELProxy parent) {
    m_target = target;
    m_parent = parent;
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SQLBCELProxy)) {
      return false;
    }
    return m_target.equals(((SQLBCELProxy) obj).m_target);
  }

  public int hashCode() {
    return m_target.hashCode();
  }

  protected Object getInvocationTargetObject() throws SQLException {
    return m_target;
  }

  /**
   * Returned objects get this proxy as their parent, so their SQLExceptions also reach this
   * handler.
   */
  protected SQLBCELProxy getProxyForReturnedObject(Object obj) throws SQLException {
    if (obj == null) {
      return null;
    }

    SQLBCELProxyBuilder pb = new SQLBCELProxyBuilder(obj, this);
    Class returnedCL = obj.getClass();
    // This proxy's class must have been loaded by a BCELProxyClassLoader, otherwise the cast fails
    // with ClassCastException.
    return getSQLBCELProxy(returnedCL, pb, (BCELProxyClassLoader) getClass().getClassLoader());
  }


  /**
   * The parent chain handles the exception first. With this base method every parent rethrows, so
   * the throw below runs only when there is no parent or an override returns.
   */
  protected void handleSQLException(SQLException ex) throws SQLException {
    if (m_parent != null) {
      m_parent.handleSQLException(ex);
    }
    throw ex;
  }


  protected static SQLBCELProxy getSQLBCELProxy(Class sqlClass, SQLBCELProxyBuilder pb, BCELProxyClassLoader cl) throws SQLException {
    // A target class a.b.C with proxy superclass X gives "X__a_b_C__SQLBCELProxy".
    String className = pb.getProxySuperClass(sqlClass).getName() + "__" + sqlClass.getName().replace('.', '_') + "__" + "SQLBCELProxy";
    try {
      return (SQLBCELProxy) BCELProxyFactory.createProxy(className, pb.getProxySuperClass(sqlClass), pb.getProxyInterfaces(sqlClass), cl, pb);
    } catch (InstantiationException e) {
      throw new SQLException(e.toString());
    }
  }

}
