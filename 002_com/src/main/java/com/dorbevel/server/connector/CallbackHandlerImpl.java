/*
 * Answers JAAS callbacks by identifying the caller as the user already bound to the current
 * thread. A name callback receives that user's name, or null when no user is bound, and a password
 * or any other callback aborts the call with UnsupportedCallbackException.
 */
package com.dorbevel.server.connector;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class CallbackHandlerImpl implements CallbackHandler
{
  public void handle(Callback[] callbacks)  throws IOException, UnsupportedCallbackException
  {
    // Callbacks are handled in order; when one is unsupported, the name callbacks before it have
    // already been filled.
    for (int i = 0; i < callbacks.length; i++) 
    {
      if (callbacks[i] instanceof NameCallback) 
      {
        NameCallback nc = (NameCallback)callbacks[i];
        
        // the name is taken from the user bound to the current thread
        ThreadState ts = ThreadState.getCurrentState();
        User curUser = ts.getUser();
        String user = null; 
        if (curUser != null)
          user = curUser.getName();
        
      	nc.setName(user);
    	}
    	else if (callbacks[i] instanceof PasswordCallback) 
    	{
      	throw new UnsupportedCallbackException(callbacks[i],
        "PasswordCallback is not supported");
    	}
    	else 
    	{
      	throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
    	}
  	}
  }
}
