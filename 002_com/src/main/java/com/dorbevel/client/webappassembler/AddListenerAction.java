/*
 * Prompts for a listener class name and adds a listener descriptor for it to the web application
 * descriptor given as context.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ListenerDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddListenerAction extends AbstractAction {
    private Object context;

    public AddListenerAction(String name, Object context) {
        super(name);
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        if (context instanceof WebAppAssembler) {
            WebAppAssemblerDocumentFrame frame = (WebAppAssemblerDocumentFrame) ((WebAppAssembler) context).getSelectedFrame();

            if (frame == null) {
                return;
            }
        } else {
            HttpApplicationDescriptor container = (HttpApplicationDescriptor) context;

            // showInputDialog returns null on Cancel or close. Null and empty input both add
            // nothing, and the prompt has no owner window.
            String className = JOptionPane.showInputDialog(null, "Enter the classname of the listener",
                    "Enter the classname of the listener", JOptionPane.QUESTION_MESSAGE);

            if (className != null && !className.equals("")) {
                container.addListener(new ListenerDescriptor(className));
            }
        }
    }
}
