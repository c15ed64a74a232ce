/*
 * Wraps the creation of an RMI stream over a raw stream as a privileged action. run passes an
 * InputStream to the connection's input-stream factory, and casts any other object to OutputStream
 * for its output-stream factory.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivilegedExceptionAction;

class CreateRMIStreamPrivilegedAction
  implements PrivilegedExceptionAction
{
  private Object stream;
  private RMIConnection connection;

  public CreateRMIStreamPrivilegedAction(Object stream, RMIConnection connection)
  {
    this.stream = stream;
    this.connection = connection;
  }

  public Object run() throws IOException {
    if ((this.stream instanceof InputStream)) {
      return this.connection.doCreateInputStream((InputStream)this.stream);
    }

    return this.connection.doCreateOutputStream((OutputStream)this.stream);
  }
}
