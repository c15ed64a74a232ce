/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** The optional-package (extension) a jar declares in its manifest (Extension-Name etc). */
public class ExtensionDeclaration
{
	private final String name;
	private final String specificationVersion;
	private final String specificationVendor;
	private final String implementationVersion;
	private final String implementationVendor;
	private final String implementationVendorId;

	private ExtensionDeclaration(Attributes a)
	{
		name = a.getValue(Attributes.Name.EXTENSION_NAME);
		specificationVersion = a.getValue(Attributes.Name.SPECIFICATION_VERSION);
		specificationVendor = a.getValue(Attributes.Name.SPECIFICATION_VENDOR);
		implementationVersion = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		implementationVendor = a.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
		implementationVendorId = a.getValue(Attributes.Name.IMPLEMENTATION_VENDOR_ID);
	}

	/** The declaration in the manifest's main attributes, or null when it has none. */
	static ExtensionDeclaration create(Manifest manifest)
	{
		if (manifest == null)
			return null;
		Attributes a = manifest.getMainAttributes();
		return a.getValue(Attributes.Name.EXTENSION_NAME) == null ? null : new ExtensionDeclaration(a);
	}

	public String getName()
	{
		return name;
	}

	public String getSpecificationVersion()
	{
		return specificationVersion;
	}

	public String getImplementationVendorId()
	{
		return implementationVendorId;
	}

	/** The name and versions; verbose adds the vendors. */
	public String toString(boolean verbose)
	{
		StringBuffer sb = new StringBuffer(name);
		if (specificationVersion != null)
			sb.append(" specification ").append(specificationVersion);
		if (implementationVersion != null)
			sb.append(" implementation ").append(implementationVersion);
		if (verbose)
		{
			if (specificationVendor != null)
				sb.append(", specification vendor ").append(specificationVendor);
			if (implementationVendor != null)
				sb.append(", implementation vendor ").append(implementationVendor);
			if (implementationVendorId != null)
				sb.append(" (").append(implementationVendorId).append(')');
		}
		return sb.toString();
	}

	public String toString()
	{
		return toString(false);
	}
}
