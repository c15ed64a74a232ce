package com.dorbevel.server;

import java.security.BasicPermission;

/**
 * The right to administer the server (the "administration" permission of a principals group).
 * It implies only itself.
 */
public final class AdministrationPermission extends BasicPermission
{
    public static final AdministrationPermission INSTANCE = new AdministrationPermission();

    public AdministrationPermission()
    {
        super("administration");
    }
}
