/*
 * Asks for a servlet name and either a servlet class or a JSP page location, then adds a servlet
 * descriptor to the web application descriptor given as context. The isJSP flag, fixed at
 * construction, decides the second field's label. It also decides whether that field's text is
 * stored as the class name or as the JSP page. Nothing is added unless OK is pressed with both
 * fields filled.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddServletAction extends AbstractAction {
    private Object context;
    /**
     * Set once per action instance, so one class serves both servlet entries and JSP page entries.
     */
    private boolean isJSP;

    public AddServletAction(String name, Object context, boolean isJSP) {
        super(name);
        this.context = context;
        this.isJSP = isJSP;
    }

    public void actionPerformed(ActionEvent e) {
        if (context instanceof WebAppAssembler) {
            WebAppAssemblerDocumentFrame frame = (WebAppAssemblerDocumentFrame) ((WebAppAssembler) context).getSelectedFrame();

            if (frame == null) {
                return;
            }
        } else {
            HttpApplicationDescriptor container = (HttpApplicationDescriptor) context;
            JPanel panel = new JPanel();

            panel.setLayout(new GridLayout(2, 2));

            JTextField locationTextField = new JTextField();

            // Caps the field's height at its preferred height while keeping its maximum width.
            locationTextField.setMaximumSize(new Dimension(locationTextField.
                    getMaximumSize().width,
                    locationTextField.
                            getPreferredSize().height));
            panel.add(new JLabel("Servlet name"));
            panel.add(locationTextField);

            panel.add(new JLabel(isJSP ? "Page location" : "Servlet class"));
            JTextField classTextField = new JTextField();
            classTextField.setMaximumSize(new Dimension(classTextField.
                    getMaximumSize().width,
                    classTextField.
                            getPreferredSize().height));

            panel.add(classTextField);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            // With a non-component context the dialog has no owner.
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // Blocks until the modal dialog closes; the fields are read afterwards.
            dialog.show();
            dialog.dispose();

            // OK, the name and the class or page are all required; if either is empty, nothing is
            // added.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ||
                    locationTextField.getText().equals("") ||
                    classTextField.getText().equals("")) {
                return;
            } else {
                ServletDescriptor servlet = new ServletDescriptor();

                servlet.setName(locationTextField.getText());

                // Only one of the two is set. With isJSP true, "/index.jsp" typed here becomes the
                // JSP page and the class name stays unset.
                if (isJSP) {
                    servlet.setJSPPage(classTextField.getText());
                } else {
                    servlet.setClassName(classTextField.getText());
                }

                container.addServlet(servlet);
            }
        }
    }
}
