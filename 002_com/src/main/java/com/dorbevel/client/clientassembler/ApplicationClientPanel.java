/*
 * Edits an application-client archive. The describable fields come from the DescribablePanel base;
 * this panel adds the manifest's Main-Class and Class-Path and, in deployment mode with a module,
 * the client module's auto-start settings. The manifest is read once from META-INF/MANIFEST.MF in
 * the archive's naming context, or created fresh with only a version. Edits are committed on focus
 * loss: manifest fields go into the manifest and are written back by writeManifest, while the user
 * name and arguments go straight to the ClientModule. Arguments are shown as one quoted string and
 * split back by parseArguments.
 */
package com.dorbevel.client.clientassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.naming.NamingException;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Descriptor page for application clients.
 */
public class ApplicationClientPanel
    extends DescribablePanel
    implements ItemListener {
    /**
     * Never null once the constructor has finished, which focusLost and writeManifest rely on.
     */
    private Manifest manifest;
    private JTextField mainClassTextField = new JTextField();
    private JTextField classpathTextField = new JTextField();
    private JCheckBox autoStartBox = new JCheckBox("Auto-start in server");
    private JLabel autoStartUsernameLabel = new JLabel("Run as user");
    private JTextField autoStartUsernameField = new JTextField();
    private JLabel autoStartArgumentsLabel = new JLabel("Arguments");
    private JTextField autoStartArgumentsField = new JTextField();
    private ApplicationClientArchive archive;
    /**
     * May be null. The auto-start controls get their listeners only when it is non-null in
     * deployment mode, so focus and item events from those controls never reach a null module.
     */
    private ClientModule module;

    public ApplicationClientPanel(ApplicationClientArchive archive,
                                  ClientModule module,
                                  boolean deployment) {
        super(archive,
              "Application-Client name",
              null,
              "Description",
              deployment,
              !deployment);

        this.archive = archive;
        this.module = module;

        // Now check if we have a manifest,
        // and if so, read the main class and class-path

        try {
            // The entry is used only when it is bound to a byte array; any other binding leaves
            // manifest null and a new manifest is built below.
            Object obj = archive.getContext().lookup("META-INF/MANIFEST.MF");
            if (obj instanceof byte[])
                manifest = new Manifest(new ByteArrayInputStream((byte[])obj));
        }
        catch (IOException e) {
            // Disabling the two manifest fields keeps them from being edited and written over the
            // manifest that failed to read. A blank manifest is still created below.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "IO Error",
                                          JOptionPane.ERROR_MESSAGE);
            mainClassTextField.setEnabled(false);
            classpathTextField.setEnabled(false);
        }
        catch (NamingException e) {}

        if (manifest == null) {
            // Manifest.write requires Manifest-Version in the main attributes, so a fresh manifest
            // gets a version before any field can be saved.
            manifest = new Manifest();
            manifest.getMainAttributes()
                .put(Attributes.Name.MANIFEST_VERSION, "1.0");
        }

        // Caps each field's height at its preferred height so it does not stretch vertically in
        // the layout, while its width may still grow.
        mainClassTextField.setMaximumSize(
            new Dimension(mainClassTextField.getMaximumSize().width,
                          mainClassTextField.getPreferredSize().height));
        classpathTextField.setMaximumSize(
            new Dimension(classpathTextField.getMaximumSize().width,
                          classpathTextField.getPreferredSize().height));


        // Only attributes that exist are copied into the fields; an absent attribute leaves its
        // field empty.
        if (manifest.getMainAttributes()
               .getValue(Attributes.Name.MAIN_CLASS) != null)
            mainClassTextField.setText(manifest.getMainAttributes()
                                           .getValue(Attributes.Name.MAIN_CLASS));

        if (manifest.getMainAttributes()
               .getValue(Attributes.Name.CLASS_PATH) != null)
            classpathTextField.setText(manifest.getMainAttributes()
                                           .getValue(Attributes.Name.CLASS_PATH));

        add(new JLabel("Main Class"));
        add(mainClassTextField);
        add(new JLabel("Classpath"));
        add(classpathTextField);

        // The panel itself is the focus listener through its overridden focusLost, so leaving a
        // field is what commits its text.
        mainClassTextField.addFocusListener(this);
        classpathTextField.addFocusListener(this);

        if (deployment && module != null) {
            boolean autostart = module.getAutoStart();
            autoStartBox.setSelected(autostart);
            autoStartArgumentsField.setEnabled(autostart);
            autoStartArgumentsLabel.setEnabled(autostart);
            autoStartUsernameField.setEnabled(autostart);
            autoStartUsernameLabel.setEnabled(autostart);
            autoStartUsernameField.setText(module.getUsername());

            String[] args = module.getArguments();
            if (args != null) {
                StringBuffer temp = new StringBuffer();
                for (int i = 0; i < args.length; i++) {
                    if (i > 0)
                        temp.append(" ");
                    // Arguments without a space, tab or double quote are written bare. Any other
                    // argument is wrapped in quotes, with inner quotes escaped as backslash-quote.
                    // For example a, b c and say "hi" become: a "b c" "say \"hi\"", which
                    // parseArguments reads back into the same three values.
                    if (args[i].indexOf(' ') < 0 && args[i].indexOf('\t') < 0 &&
                        args[i].indexOf('"') < 0)
                        temp.append(StringUtils.replace(args[i], "\"", "\\\""));
                    else {
                        temp.append("\"");
                        temp.append(StringUtils.replace(args[i], "\"", "\\\""));
                        temp.append("\"");
                    }

                }

                autoStartArgumentsField.setText(temp.toString());
            }

            autoStartBox.addItemListener(this);
            autoStartUsernameField.addFocusListener(this);
            autoStartArgumentsField.addFocusListener(this);

            add(autoStartBox);
            add(autoStartUsernameLabel);
            add(autoStartUsernameField);
            add(autoStartArgumentsLabel);
            add(autoStartArgumentsField);

            GUIUtils.fixFieldHeight(autoStartUsernameField);
            GUIUtils.fixFieldHeight(autoStartArgumentsField);
        }
    }

    /**
     * Routes by event source. The two manifest fields update the manifest and save it. The
     * auto-start user name (trimmed) and arguments (split by parseArguments) go to the module. Any
     * other field falls through to the base class.
     */
    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        // Comparing with the current attribute avoids rewriting the archive when the text is
        // unchanged; a null attribute never equals the text, so the first focus loss on a field
        // without an attribute still writes, even when the field is empty.
        if (source == mainClassTextField &&
            !mainClassTextField.getText().equals(
                manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS))) {
            Attributes mainAttributes = manifest.getMainAttributes();
            mainAttributes.put(Attributes.Name.MAIN_CLASS,
                               mainClassTextField.getText());

            writeManifest();
        }
        else if (source == classpathTextField &&
                 !classpathTextField.getText().equals(
                     manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH))) {
            Attributes mainAttributes = manifest.getMainAttributes();
            mainAttributes.put(Attributes.Name.CLASS_PATH,
                               classpathTextField.getText());

            writeManifest();
        }
        else if (source == autoStartUsernameField)
            module.setUsername(autoStartUsernameField.getText().trim());
        else if (source == autoStartArgumentsField)
            module.setArguments(parseArguments(
                autoStartArgumentsField.getText()));
        else
            super.focusLost(e);
    }

    /**
     * Serializes the manifest to bytes, binds them at META-INF/MANIFEST.MF in the archive context
     * and flushes the context. Naming and IO errors are shown in a dialog and not thrown to the
     * caller.
     */
    protected void writeManifest() {
        try {
            // First check, if we have an empty manifest...
            ByteArrayOutputStream outBS = new ByteArrayOutputStream();
            manifest.write(outBS);
            // Output shorter than 8 bytes is treated as an empty manifest. In that case Main-Class
            // and Class-Path lines are written by hand from the non-blank field texts, and the
            // manifest's own output is appended after them.
            if (outBS.toByteArray().length < 8) {
                // we just write the main attributes "manually":
                outBS = new ByteArrayOutputStream();
                // The writer encodes with the platform default charset.
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(outBS),
                                                 true);

                if (mainClassTextField.getText().trim().length() > 0)
                    pw.write(Attributes.Name.MAIN_CLASS.toString() + ": " + mainClassTextField.getText() + "\n");
                if (classpathTextField.getText().trim().length() > 0)
                    pw.write(Attributes.Name.CLASS_PATH.toString() + ": " + classpathTextField.getText() + "\n");

                // The flush must come before manifest.write, so that the hand-written lines reach
                // the byte buffer ahead of the manifest bytes.
                pw.flush();
                // And then append the manifest itself:
                manifest.write(outBS);
            }

            try {
                // A failed lookup is taken to mean META-INF does not exist yet, so it is created
                // before the rebind needs it.
                archive.getContext().lookup("META-INF");
            }
            catch (NamingException ne) {
                archive.getContext().createSubcontext("META-INF");
            }

            // rebind replaces any existing binding, so the previous manifest bytes are
            // overwritten.
            archive.getContext().rebind("META-INF/MANIFEST.MF", outBS.toByteArray());
            ContextUtils.flush(archive.getContext());
        }
        catch (NamingException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "IO Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "IO Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public void itemStateChanged(ItemEvent ie) {
        Object obj = ie.getSource();
        if (obj == autoStartBox) {
            boolean b = autoStartBox.isSelected();

            // The module gets the new flag at once, and the user name and argument controls are
            // enabled only while auto-start is on.
            module.setAutoStart(b);
            autoStartArgumentsField.setEnabled(b);
            autoStartArgumentsLabel.setEnabled(b);
            autoStartUsernameField.setEnabled(b);
            autoStartUsernameLabel.setEnabled(b);
        }
    }

    /**
     * Splits on runs of spaces and tabs. A token that starts with a double quote runs to the next
     * quote not preceded by a backslash and may contain blanks. In every token, backslash-quote
     * becomes a quote. For example a "b c" "say \"hi\"" gives a, b c and say "hi". An unterminated
     * quote takes the rest of the string, and an empty or all-blank string gives an empty array.
     */
    public static String[] parseArguments(String arguments) {
        List args = new ArrayList();

        int pos = 0, check = 0;
        while (pos < arguments.length()) {
            // skip spaces:
            while (pos < arguments.length() && (arguments.charAt(pos) == ' ' || arguments.charAt(pos) == '\t'))
                pos++;
            // check for quote:
            if (pos < arguments.length() && arguments.charAt(pos) == '"') {
                // check marks the first character after the opening quote; pos stops on the
                // closing quote, which is left out of the token.
                check = ++pos;
                // check until we reach the next unescaped quote:
                while (pos < arguments.length() && (arguments.charAt(pos) != '"' || arguments.charAt(pos - 1) == '\\'))
                    pos++;

                args.add(unescape(arguments.substring(check, pos)));
                pos++; // skip the trailing quote
            }
            else {
                check = pos;
                while (pos < arguments.length() && arguments.charAt(pos) != ' ' && arguments.charAt(pos) != '\t')
                    pos++;

                // Stops an empty token from being added when the string ends in blanks.
                if (pos > check)
                    args.add(unescape(arguments.substring(check, pos)));
            }
        }

        return (String[])args.toArray(new String[args.size()]);
    }

    /**
     * Only backslash-quote is turned back into a quote; every other backslash is kept as typed.
     */
    public static String unescape(String s) {
        return StringUtils.replace(s, "\\\"", "\"");
    }
}
