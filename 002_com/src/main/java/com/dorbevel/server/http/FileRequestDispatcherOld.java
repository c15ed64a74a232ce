/*
 * Package-private empty class with no members or behavior.
 */
package com.dorbevel.server.http;

class FileRequestDispatcherOld
{
}
