/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.security.ProtectionDomain;

/**
 * The permissions and principals given to classes of a code source. Null permissions leave the
 * decision wholly to the installed java.security.Policy; given permissions are granted in
 * addition to it.
 */
public class ProtectionPolicy
{
	/** The server's own classes: all permissions. */
	public static final ProtectionPolicy MAIN_PERMISSIONS = new ProtectionPolicy(allPermissions(), null);

	private final PermissionCollection permissions;
	private final Principal[] principals;

	public ProtectionPolicy(PermissionCollection permissions, Principal[] principals)
	{
		this.permissions = permissions;
		this.principals = principals;
	}

	/** The policy of a shared library: permissions as granted by the installed Policy. */
	public static ProtectionPolicy sharedLibraryPolicy(String libraryName)
	{
		return new ProtectionPolicy(null, null);
	}

	private static PermissionCollection allPermissions()
	{
		Permissions p = new Permissions();
		p.add(new AllPermission());
		return p;
	}

	public PermissionCollection getPermissions()
	{
		return permissions;
	}

	public Principal[] getPrincipals()
	{
		return principals;
	}

	/** The domain of classes loaded from the code source by the loader. */
	public ProtectionDomain getProtectionDomain(CodeSource codeSource, ClassLoader loader)
	{
		return new ProtectionDomain(codeSource, permissions, loader, principals);
	}
}
