/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** An optional package (extension) a jar needs, from the Extension-List of its manifest. */
public class ExtensionDependency
{
	private final String alias;
	private final String name;
	private final String specificationVersion;
	private final String implementationVersion;
	private final String implementationVendorId;
	private final String implementationURL;

	private ExtensionDependency(String alias, Attributes a)
	{
		this.alias = alias;
		name = a.getValue(alias + "-Extension-Name");
		specificationVersion = a.getValue(alias + "-Specification-Version");
		implementationVersion = a.getValue(alias + "-Implementation-Version");
		implementationVendorId = a.getValue(alias + "-Implementation-Vendor-Id");
		implementationURL = a.getValue(alias + "-Implementation-URL");
	}

	/** The dependencies listed in the manifest, or null when it lists none. */
	static ExtensionDependency[] create(Manifest manifest)
	{
		if (manifest == null)
			return null;
		Attributes a = manifest.getMainAttributes();
		String list = a.getValue(Attributes.Name.EXTENSION_LIST);
		if (list == null)
			return null;
		List result = new ArrayList();
		StringTokenizer st = new StringTokenizer(list);
		while (st.hasMoreTokens())
		{
			String alias = st.nextToken();
			if (a.getValue(alias + "-Extension-Name") != null)
				result.add(new ExtensionDependency(alias, a));
		}
		return result.isEmpty() ? null : (ExtensionDependency[]) result.toArray(new ExtensionDependency[result.size()]);
	}

	public String getName()
	{
		return name;
	}

	/** Whether the declaration satisfies this dependency (name and, when given, minimum versions). */
	public boolean isSatisfiedBy(ExtensionDeclaration declaration)
	{
		if (declaration == null || !name.equals(declaration.getName()))
			return false;
		if (specificationVersion != null)
		{
			String v = declaration.getSpecificationVersion();
			if (v == null || new oracle.classloader.util.VersionNumber(v).compareTo(
				new oracle.classloader.util.VersionNumber(specificationVersion)) < 0)
				return false;
		}
		if (implementationVendorId != null && !implementationVendorId.equals(declaration.getImplementationVendorId()))
			return false;
		return true;
	}

	/** The name and required versions; verbose adds the alias, vendor id and URL. */
	public String toString(boolean verbose)
	{
		StringBuffer sb = new StringBuffer(name);
		if (specificationVersion != null)
			sb.append(" specification ").append(specificationVersion);
		if (implementationVersion != null)
			sb.append(" implementation ").append(implementationVersion);
		if (verbose)
		{
			sb.append(" (alias ").append(alias);
			if (implementationVendorId != null)
				sb.append(", vendor ").append(implementationVendorId);
			if (implementationURL != null)
				sb.append(", ").append(implementationURL);
			sb.append(')');
		}
		return sb.toString();
	}

	public String toString()
	{
		return toString(false);
	}
}
