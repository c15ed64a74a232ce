/*
 * Swing panel that shows an application server's host caption, a table of server facts, a
 * memory-usage graph and recent log events. The interactor must first be set through init, which
 * also triggers the first load. After that, the refresh button or refresh() reloads the same data.
 * Each load fetches one statistics map from the administrator, turns it into localized label/value
 * rows, and swaps fresh models into the table, graph and log panel.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.DefaultGraphModel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.Graph;
import com.dorbevel.gui.PropertyTableModel;
import com.dorbevel.util.DefaultPropertyContainer;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Refreshable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ApplicationServerPanel extends JPanel
    implements ActionListener, Refreshable
{
    private ApplicationServerInteractor interactor;
    /**
     * Starts with an empty container; each load replaces its contents instead of building a new
     * table.
     */
    private PropertyTableModel propertyTableModel =
        new PropertyTableModel(new DefaultPropertyContainer(new HashMap()),
            "Name", "Value", false, true);

    private LogEventsPanel logPanel = new LogEventsPanel();

    private JButton refreshButton = GUIUtils.createButton(ServiceConsole.RESOURCES.getResource("refresh"),
                                                         AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
    private Graph memoryGraph;

    private JLabel hostLabel = new JLabel();


    public ApplicationServerPanel()
    {
        // Gives the graph an empty model so it can paint before the first load supplies real data.
        DefaultGraphModel model = new DefaultGraphModel();

        memoryGraph = new Graph(model);
        memoryGraph.setForeground(Color.blue);
        memoryGraph.setBorder(BorderFactory.createLoweredBevelBorder());
        memoryGraph.setPreferredSize(new Dimension(200,150));

        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

        GUIUtils.centerComponent(hostLabel);
        GUIUtils.centerComponent(refreshButton);

        GUIUtils.makeCaption(hostLabel);

        add(hostLabel);

        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(BorderFactory.createTitledBorder(ServiceConsole.RESOURCES.getString("server.info")));
        infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
        infoPanel.add(new JScrollPane(new JTable(propertyTableModel)));
        infoPanel.add(new JLabel(ServiceConsole.RESOURCES.getString("server.memoryUsage")));
        infoPanel.add(memoryGraph);

        JPanel infoButtonPanel = new JPanel();
        infoButtonPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        infoButtonPanel.add(refreshButton);

        logPanel.setBorder(BorderFactory.createTitledBorder(ServiceConsole.RESOURCES.getString("logEvents")));
        infoPanel.add(logPanel);

        infoPanel.add(infoButtonPanel);

        refreshButton.addActionListener(this);

        add(infoPanel);

        refreshButton.setToolTipText("Refresh the displayed info");
    }

    /**
     * Assigns the interactor before loading, because initStatistics dereferences it; refreshing
     * before init would fail on a null interactor.
     */
    public void init (String locationName, ApplicationServerInteractor interactor)
    {
        hostLabel.setText(locationName);
        this.interactor = interactor;
        initStatistics();
    }

    public void initStatistics()
    {
        try
        {
            // Keys read from this map are systemProperties, startTime, uptime, the four
            // transaction counts, memoryUsage and logEvents.
            Map statistics =
                interactor.getAdministrator().getStatistics();

            Properties systemProperties =
                (Properties)statistics.get("systemProperties");

            // Unboxing fails if either entry is missing; only RemoteException is caught below, so
            // such a failure propagates to the caller.
            long startTimeMillis = ((Long)statistics.get("startTime")).longValue();
            long uptimeMillis = ((Long)statistics.get("uptime")).longValue();

            // A TreeMap sorts the table rows by localized label instead of by insertion order.
            Map properties = new TreeMap();

            // The OS name and version rows are added only when present; the other rows are always
            // added, even with a null value.
            if (systemProperties.get("os.name")!=null)
            {
                properties.put(ServiceConsole.RESOURCES.getString("server.osName"),
                               systemProperties.get("os.name"));
            }

            properties.put(ServiceConsole.RESOURCES.getString("server.javaPlatform"),
                           systemProperties.get("java.version"));

            if (systemProperties.get("os.version")!=null)
            {
                properties.put(ServiceConsole.RESOURCES.getString("server.osVersion"),
                               systemProperties.get("os.version"));
            }

            // Formatted with the default locale's date-time style from the epoch milliseconds.
            properties.put(ServiceConsole.RESOURCES.getString("started"),
                           SimpleDateFormat.getDateTimeInstance().format(
                               new Date(startTimeMillis)
                           ));
            // Adds the VM version in parentheses when known, e.g. name "X" and version "1.4" give
            // "X (1.4)".
            String vm = systemProperties.getProperty("java.vm.name");

            if (systemProperties.get("java.vm.version")!=null)
            {
                vm = vm + " (" + systemProperties.get("java.vm.version") + ")";
            }

            properties.put(ServiceConsole.RESOURCES.getString("uptime"),
                           GUIUtils.formatTime(uptimeMillis));

            properties.put(ServiceConsole.RESOURCES.getString("server.arch"),
                           systemProperties.get("os.arch"));

            properties.put(ServiceConsole.RESOURCES.getString("server.runningAs"),
                           systemProperties.get("user.name"));

            properties.put(ServiceConsole.RESOURCES.getString("server.vm"),
                           vm);

            // String.valueOf turns a missing count into the text "null" instead of failing.
            properties.put(ServiceConsole.RESOURCES.getString("server.transactionsHandled"),
                           String.valueOf(statistics.get("transactionsHandled")));

            properties.put(ServiceConsole.RESOURCES.getString("server.transactionsHandledLastHour"),
                           String.valueOf(statistics.get("transactionsHandledLastHour")));

            properties.put(ServiceConsole.RESOURCES.getString("server.transactionsHandledLastMinute"),
                           String.valueOf(statistics.get("transactionsHandledLastMinute")));

            properties.put(ServiceConsole.RESOURCES.getString("server.transactionsInProgress"),
                           String.valueOf(statistics.get("transactionsInProgress")));


            int[] memoryUsage = (int[])statistics.get("memoryUsage");

            // A fresh model is set on each load, so the graph shows only the latest memory
            // samples.
            DefaultGraphModel model = new DefaultGraphModel();
            model.setData(memoryUsage);
            memoryGraph.setModel(model);

            propertyTableModel.setProperties(new DefaultPropertyContainer(properties));

            LogEvent[] logEvents = (LogEvent[])statistics.get("logEvents");

            // When the map has no log events, the panel keeps showing the previous ones.
            if (logEvents != null)
                logPanel.setEvents(logEvents);
        }
        catch (RemoteException e)
        {
            // Communication failures are reported in a dialog, and the panel keeps whatever it
            // displayed before.
            JOptionPane.showMessageDialog(this,
                e.getMessage(),
                ServiceConsole.RESOURCES.getResource("commsError"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
         // Only the refresh button is registered, but the source check keeps other sources from
         // triggering a reload.
         if (e.getSource() == refreshButton)
         {
             initStatistics();
         }
    }

    public void refresh()
    {
        // Refreshable hook that performs the same full reload as the button.
        initStatistics();
    }

}
