/*
 * Holds fields for a naming context and a JAR manifest.
 */
package com.dorbevel.client.clientassembler;

import java.util.jar.Manifest;

import javax.naming.Context;

public class ManifestPanel {
    private Context context;
    private Manifest manifest;

    public ManifestPanel(Context aContext) {
    }
}
