/*
 * Declares MultiFileStoreConfig, a package-private class with no fields or methods.
 */
package oracle.as.j2ee.transaction.tpc;

class MultiFileStoreConfig
{
}
