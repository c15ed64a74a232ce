package com.dorbevel.server.connector.deployment;

import com.dorbevel.security.SecuritySensitive;

public class PrincipalHolder
{
   private String m_user;
   private String m_password;

   public PrincipalHolder( String user, String obfuscatedPassword )
   {
      m_user = user;
      m_password = obfuscatedPassword;
   }

   public String getUser()
   {
      return m_user;
   }

   public String getPassword()
   {
      try
      {
         return SecuritySensitive.global().decode( m_password, null );
      }
      catch (NullPointerException exc)
      {
         // When the container-name system property is set, the NullPointerException is rethrown to
         // the caller.
         if (System.getProperty("oracle.j2ee.container.name") == null)
         {
            // outside the container, fall back to the stored value as is
            return m_password;
         }
         else
         {
            throw exc;
         }
      }
   }

   public String getObfuscatedPassword()
   {
      return m_password;
   }
}
