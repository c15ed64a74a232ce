/*
 * Getters and setters for a compiler setup: its name, compiler and extension directories,
 * encoding, options and an in-process flag. The temporary directory can only be read, since it has
 * no setter.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface CompilerCallBackIf {

    public String getName();
    public void setName(String name);
    public String getCompilerDirectory();
    public void setCompilerDirectory(String directory);
    public String getExtensionDirectory();
    public void setExtensionDirectory(String directory);

    public String getBuildCompilerEncoding();
    public void setBuildCompilerEncoding(String encoding);
    public boolean isInProcess();
    public void setInProcess(boolean process);
    public String getBuildCompilerOptions();
    public void setBuildCompilerOptions(String options);
    public String getTemporaryDirectory();
}
