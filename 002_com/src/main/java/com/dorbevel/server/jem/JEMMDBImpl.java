package com.dorbevel.server.jem;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;

/////////////
// JEMMDBImpl - Stub implementation for a simple MDB
/////////////

public class JEMMDBImpl implements MessageDrivenBean
{
/**
 * Every callback is empty, so received messages are discarded and the context is never kept.
 */
public void onMessage(Message msg)
  {
  } // end onMessage
  
public void ejbCreate(){}

public void ejbRemove(){}

public void setMessageDrivenContext(MessageDrivenContext ctx)
  {
  } // end setMessageDrivenContext
} // end JEMMDBImpl
