/*
 * Permission named like a BasicPermission that also holds a set of action names. implies requires
 * the name to match through the base class, then checks the other permission's action string
 * against those actions.
 */
package com.dorbevel.server.rmi;

import java.security.BasicPermission;
import java.security.Permission;
import java.util.HashSet;
import java.util.StringTokenizer;

public class RMIPermission extends BasicPermission
{
    private String m_actions;
    private HashSet m_actionSet;
    private boolean m_allActions;

    public RMIPermission(String name)
    {
        super( name );
        init( name, null );
    }
    
    public RMIPermission(String name, String actions)
    {
        super( name, actions );
        init( name, actions );
    }

    private void init(String name, String actions)
    {
        if (name == null)
            throw new NullPointerException("name was null");
        if (null != actions && actions.length() > 0 )
        {
            // Commas and spaces both split tokens: "read, write" gives the set {read, write}.
            StringTokenizer t = new StringTokenizer(actions, ", ");
            if (t.hasMoreTokens())
            {
                m_actions = actions;
                m_actionSet = new HashSet();
                while (t.hasMoreTokens())
                    m_actionSet.add(t.nextToken());
            }
            m_allActions = "*".equals(m_actions);
        }
    }

    public boolean hasAction(String name)
    {
        // No action set (no actions were given) or "*" grants every action.
        if (m_allActions || (null ==  m_actionSet))
            return true;

        if (name.equals(m_actions))
            return true;

        return m_actionSet.contains(name);

    }

    /**
     * Returns the "canonical string representation"of the actions.
     */
    public String getActions()
    {
        return m_actions;
    }

    public boolean implies(Permission permission)
    {
        if (!super.implies(permission))
            return false;
        // The other action string is tested whole, so "read, write" passes only if it equals this
        // permission's action string.
        if (null != permission.getActions())
            return hasAction(permission.getActions());
        else
            return true;
    }
}
