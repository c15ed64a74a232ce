/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.as.j2ee.transaction.tpc;

class DatabaseStoreConfig
{

}
