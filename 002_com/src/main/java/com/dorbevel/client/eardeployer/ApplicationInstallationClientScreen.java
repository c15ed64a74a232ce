/*
 * Empty Swing frame subclass with no members of its own.
 */
package com.dorbevel.client.eardeployer;

import javax.swing.JFrame;

public class ApplicationInstallationClientScreen extends JFrame {

}
