/*
 * Declares an empty class with no fields or methods.
 */
package com.dorbevel.client.contextbrowser;

public class ContextBrowserDocumentFactory {
}
