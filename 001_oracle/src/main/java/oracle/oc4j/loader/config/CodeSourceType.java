package oracle.oc4j.loader.config;

/**
 * A &lt;code-source&gt; entry of a shared library: the path of a jar, zip or directory, relative
 * to the library's root directory unless absolute. The path "*" stands for every archive in the
 * root directory.
 */
public interface CodeSourceType {

    public String getPath();
}
