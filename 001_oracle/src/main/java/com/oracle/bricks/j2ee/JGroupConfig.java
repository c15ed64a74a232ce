/*
 * Parses an application's <cluster> element into one mutable settings object, then serves it back
 * in two forms: getJGroupsProps() turns the settings into a colon-separated JGroups protocol stack
 * string, and write() prints them as a <cluster> element again. Every setting starts at a default
 * held in its field initializer, and the constructor overwrites only the attributes and
 * subelements it finds. parseProtocol runs inside the constructor and picks a single transport, so
 * the fields of the other transports keep their defaults. The protocol field chooses both the
 * stack branch in getJGroupsProps() and the element that write() prints.
 */
package com.oracle.bricks.j2ee;

import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.oc4j.configuration.ConfigException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The &lt;cluster&gt; configuration of an application: the group its state is replicated in, the
 * transport of the group (multicast, peer-to-peer TCP, a database, or a JGroups property string
 * of its own), the replication policy and the flow control of the channel.
 *
 * <pre>
 * &lt;cluster enabled group-name write-quota promise-timeout&gt;
 *   &lt;property-config url|props/&gt;
 *   &lt;protocol&gt;
 *     &lt;multicast ip port bind-addr/&gt;
 *     | &lt;peer start-port range timeout bind-addr&gt;&lt;node host port/&gt;*&lt;/peer&gt;
 *     | &lt;database data-source/&gt;
 *   &lt;/protocol&gt;
 *   &lt;replication-policy trigger scope/&gt;
 *   &lt;synchronous-replication timeout/&gt;
 *   &lt;flow-control-policy enabled max-bytes min-bytes threshold/&gt;
 * &lt;/cluster&gt;
 * </pre>
 */
public class JGroupConfig
{
    /**
     * The values the protocol field can hold; getProtocol(), useDatabase(), getJGroupsProps() and
     * write() compare against them with equals.
     */
    public static final String MULTICAST = "MULTICAST";
    public static final String PEER = "PEER";
    public static final String DATABASE = "DATABASE";
    public static final String PROPERTY_CONFIG = "PROPERTY-CONFIG";

    public static final String DEFAULT_MULTICAST_IP = "230.0.0.1";
    public static final int DEFAULT_MULTICAST_PORT = 45566;
    public static final int DEFAULT_PEER_START_PORT = 7800;
    public static final int DEFAULT_PEER_RANGE = 5;
    public static final int DEFAULT_PEER_TIMEOUT = 3000;
    public static final int DEFAULT_WRITE_QUOTA = 1;
    public static final int DEFAULT_PROMISE_TIMEOUT = 1000;

    /**
     * Stays true unless the enabled attribute says otherwise; a missing attribute counts as true.
     */
    private boolean enabled = true;
    /**
     * Starts as the archive name and is replaced by a non-blank group-name attribute; the
     * constructor throws if it is still null at the end.
     */
    private String groupName;
    private int writeQuota = DEFAULT_WRITE_QUOTA;
    private int promiseTimeout = DEFAULT_PROMISE_TIMEOUT;

    /**
     * Stays MULTICAST when the element has neither <property-config> nor <protocol>.
     */
    private String protocol = MULTICAST;
    /**
     * Non-null only when <property-config> was given; getJGroupsProps() then returns it as it
     * stands and builds nothing.
     */
    private String propertyConfig;

    private String multicastIp = DEFAULT_MULTICAST_IP;
    private int multicastPort = DEFAULT_MULTICAST_PORT;
    /**
     * Set only by the transport that parseProtocol chooses, so it always belongs to the current
     * protocol.
     */
    private String bindAddress;

    private int peerStartPort = DEFAULT_PEER_START_PORT;
    private int peerRange = DEFAULT_PEER_RANGE;
    private int peerTimeout = DEFAULT_PEER_TIMEOUT;
    private List peerNodes = new ArrayList(); // of String "host[port]"

    private String dataSourceName;

    /**
     * Each instance holds its own policy object, and the constructor changes it in place through
     * its setters.
     */
    private ReplicationPolicy replicationPolicy =
        new ReplicationPolicy( ReplicationPolicy.ON_REQUEST_END, ReplicationPolicy.SCOPE_MODIFIED_ATTRIBUTES );

    /**
     * Minus one means no <synchronous-replication> element; the element without a timeout gives 0,
     * which hasAckTimeout() still counts as synchronous.
     */
    private long ackTimeout = -1;

    /**
     * Stays false without a <flow-control-policy> element; the three settings below reach the
     * stack and the written XML only while it is true.
     */
    private boolean flowControlEnabled;
    private int flowControlMaxBytes = 500000;
    private int flowControlMinBytes = 0;
    private double flowControlThreshold = 0.1;

    /**
     * Reads the &lt;cluster&gt; element of the application's deployment descriptor.
     */
    public JGroupConfig( EnterpriseArchive owner, Node node ) throws ConfigException
    {
        // The archive name is the fallback group; with a null archive the group-name attribute
        // becomes mandatory.
        groupName = owner == null ? null : owner.getName();
        try {
            enabled = XMLUtils.getBooleanNodeAttribute( node, "enabled", true );
            String value = XMLUtils.getNodeAttribute( node, "group-name" );
            // A blank or whitespace-only group-name is ignored rather than producing an empty
            // group name.
            if ( value != null && value.trim().length() > 0 )
                groupName = value.trim();
            value = XMLUtils.getNodeAttribute( node, "write-quota" );
            if ( value != null )
                writeQuota = XMLUtils.parseInt( "write-quota", value );
            value = XMLUtils.getNodeAttribute( node, "promise-timeout" );
            if ( value != null )
                promiseTimeout = XMLUtils.parseInt( "promise-timeout", value );

            Node propertyNode = XMLUtils.getSubnode( node, "property-config" );
            Node protocolNode = XMLUtils.getSubnode( node, "protocol" );
            // <property-config> takes precedence: when both it and <protocol> are present,
            // <protocol> is never parsed.
            if ( propertyNode != null ) {
                protocol = PROPERTY_CONFIG;
                propertyConfig = XMLUtils.getNodeAttribute( propertyNode, "props" );
                // The sources are tried in order props, url, then the element's text, and the
                // first one found wins.
                if ( propertyConfig == null )
                    propertyConfig = XMLUtils.getNodeAttribute( propertyNode, "url" );
                if ( propertyConfig == null )
                    propertyConfig = XMLUtils.getStringValue( propertyNode );
                if ( propertyConfig == null )
                    throw new ConfigException( "<property-config> of <cluster> gives no JGroups properties" );
            }
            else if ( protocolNode != null ) {
                parseProtocol( protocolNode );
            }

            Node policyNode = XMLUtils.getSubnode( node, "replication-policy" );
            if ( policyNode != null ) {
                String trigger = XMLUtils.getNodeAttribute( policyNode, "trigger" );
                if ( trigger != null )
                    replicationPolicy.setReplicationTrigger( ReplicationPolicy.convertReplicationTrigger( trigger ) );
                String scope = XMLUtils.getNodeAttribute( policyNode, "scope" );
                if ( scope != null )
                    replicationPolicy.setReplicationScope( ReplicationPolicy.convertReplicationScope( scope ) );
            }

            Node syncNode = XMLUtils.getSubnode( node, "synchronous-replication" );
            if ( syncNode != null ) {
                value = XMLUtils.getNodeAttribute( syncNode, "timeout" );
                // A timeout attribute holding 0 and a missing attribute give the same value here.
                ackTimeout = value == null ? 0 : XMLUtils.parseLong( "timeout", value );
            }

            Node flowNode = XMLUtils.getSubnode( node, "flow-control-policy" );
            if ( flowNode != null ) {
                // The enabled attribute defaults to true, so an element such as
                // <flow-control-policy max-bytes="200000"/> turns flow control on.
                flowControlEnabled = XMLUtils.getBooleanNodeAttribute( flowNode, "enabled", true );
                value = XMLUtils.getNodeAttribute( flowNode, "max-bytes" );
                if ( value != null )
                    flowControlMaxBytes = XMLUtils.parseInt( "max-bytes", value );
                value = XMLUtils.getNodeAttribute( flowNode, "min-bytes" );
                if ( value != null )
                    flowControlMinBytes = XMLUtils.parseInt( "min-bytes", value );
                value = XMLUtils.getNodeAttribute( flowNode, "threshold" );
                // Double.parseDouble throws NumberFormatException on bad text, which is an
                // IllegalArgumentException and so is rewrapped by the catch below.
                if ( value != null )
                    flowControlThreshold = Double.parseDouble( value.trim() );
            }
        }
        catch ( InstantiationException e ) {
            // Both catches rethrow as ConfigException and keep the cause, so callers handle a
            // single exception type.
            throw new ConfigException( "Invalid <cluster> configuration: " + e.getMessage(), e );
        }
        catch ( IllegalArgumentException e ) {
            throw new ConfigException( "Invalid <cluster> configuration: " + e.getMessage(), e );
        }
        // The check sits after the try so that it also covers the case where no group-name
        // attribute was read at all.
        if ( groupName == null )
            throw new ConfigException( "<cluster> needs a group-name" );
    }

    /**
     * When several transports appear, the precedence is database, then peer, then multicast,
     * whatever order they have in the XML; an empty <protocol> falls through to multicast with the
     * default address and port.
     */
    private void parseProtocol( Node protocolNode ) throws ConfigException, InstantiationException
    {
        Node multicast = XMLUtils.getSubnode( protocolNode, "multicast" );
        Node peer = XMLUtils.getSubnode( protocolNode, "peer" );
        Node database = XMLUtils.getSubnode( protocolNode, "database" );

        if ( database != null ) {
            protocol = DATABASE;
            dataSourceName = XMLUtils.getNodeAttribute( database, "data-source" );
            // A database transport without a data source is rejected here rather than when the
            // channel is built.
            if ( dataSourceName == null )
                throw new ConfigException( "<database> of <cluster> needs a data-source" );
        }
        else if ( peer != null ) {
            protocol = PEER;
            // start-port is read before the <node> children because it is the port for any node
            // that gives none.
            String value = XMLUtils.getNodeAttribute( peer, "start-port" );
            if ( value != null )
                peerStartPort = XMLUtils.parseInt( "start-port", value );
            value = XMLUtils.getNodeAttribute( peer, "range" );
            if ( value != null )
                peerRange = XMLUtils.parseInt( "range", value );
            value = XMLUtils.getNodeAttribute( peer, "timeout" );
            if ( value != null )
                peerTimeout = XMLUtils.parseInt( "timeout", value );
            bindAddress = XMLUtils.getNodeAttribute( peer, "bind-addr" );
            NodeList children = peer.getChildNodes();
            for ( int i = 0; i < children.getLength(); i++ ) {
                Node child = children.item( i );
                // Text, comment and other non-element children, and elements with a different
                // name, are skipped.
                if ( child.getNodeType() != Node.ELEMENT_NODE || !"node".equals( child.getNodeName() ) )
                    continue;
                String host = XMLUtils.getNodeAttribute( child, "host" );
                if ( host == null )
                    throw new ConfigException( "<node> of <peer> needs a host" );
                value = XMLUtils.getNodeAttribute( child, "port" );
                // With start-port="7800", <node host="a"/> is stored as "a[7800]", and <node
                // host="b" port="7801"/> as "b[7801]".
                int port = value == null ? peerStartPort : XMLUtils.parseInt( "port", value );
                peerNodes.add( host + "[" + port + "]" );
            }
        }
        else {
            // This branch also runs when no <multicast> element exists, and it sets protocol
            // explicitly in case an earlier branch had changed it.
            protocol = MULTICAST;
            if ( multicast != null ) {
                String value = XMLUtils.getNodeAttribute( multicast, "ip" );
                if ( value != null )
                    multicastIp = value;
                value = XMLUtils.getNodeAttribute( multicast, "port" );
                if ( value != null )
                    multicastPort = XMLUtils.parseInt( "port", value );
                bindAddress = XMLUtils.getNodeAttribute( multicast, "bind-addr" );
            }
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getWriteQuota()
    {
        return writeQuota;
    }

    public int getPromiseTimeout()
    {
        return promiseTimeout;
    }

    /**
     * MULTICAST, PEER, DATABASE or PROPERTY-CONFIG.
     */
    public String getProtocol()
    {
        return protocol;
    }

    public boolean useDatabase()
    {
        return DATABASE.equals( protocol );
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public ReplicationPolicy getReplicationPolicy()
    {
        return replicationPolicy;
    }

    /**
     * Whether updates are sent synchronously, waiting up to getAckTimeout() for the peers.
     */
    public boolean hasAckTimeout()
    {
        // True for any value from 0 upward, so only the unset default of -1 means asynchronous.
        return ackTimeout >= 0;
    }

    public long getAckTimeout()
    {
        return ackTimeout;
    }

    /**
     * The JGroups 2.x protocol stack of the group's channel. The transport binds to bind-addr
     * when given; the JGroups diagnostics listener, which would join its multicast group on every
     * interface, is off. TCP sends on the caller's thread: with a sender thread per connection, a
     * member's first discovery request was at times left queued and the members met only at the
     * next merge.
     */
    public String getJGroupsProps()
    {
        // A property string or URL from <property-config> replaces the whole generated stack, flow
        // control included.
        if ( propertyConfig != null )
            return propertyConfig;

        StringBuffer props = new StringBuffer();
        // Any protocol other than PEER, DATABASE included, gets the UDP multicast stack of the
        // else branch.
        if ( PEER.equals( protocol ) ) {
            props.append( "TCP(start_port=" ).append( peerStartPort );
            if ( bindAddress != null )
                props.append( ";bind_addr=" ).append( bindAddress );
            props.append( ";loopback=true;enable_diagnostics=false;use_send_queues=false)" );
            props.append( ":TCPPING(initial_hosts=" );
            // With no <node> elements, discovery probes only the local host at the start port, for
            // example localhost[7800].
            if ( peerNodes.isEmpty() )
                props.append( "localhost[" ).append( peerStartPort ).append( "]" );
            // Nodes are joined with commas and no trailing separator, for example
            // "a[7800],b[7801]".
            for ( Iterator i = peerNodes.iterator(); i.hasNext(); ) {
                props.append( i.next() );
                if ( i.hasNext() )
                    props.append( ',' );
            }
            // TCPPING probes each listed port and the following ports up to this range, so with
            // the default of 5 a member started on a higher port can still be found.
            props.append( ";port_range=" ).append( peerRange );
            props.append( ";timeout=" ).append( peerTimeout );
            props.append( ";num_initial_members=2)" );
            props.append( ":MERGE2(min_interval=5000;max_interval=10000)" );
            props.append( ":FD_SOCK" );
            props.append( ":VERIFY_SUSPECT(timeout=1500)" );
            props.append( ":pbcast.NAKACK(gc_lag=100;retransmit_timeout=600,1200,2400,4800)" );
        }
        else {
            props.append( "UDP(mcast_addr=" ).append( multicastIp );
            props.append( ";mcast_port=" ).append( multicastPort );
            if ( bindAddress != null )
                props.append( ";bind_addr=" ).append( bindAddress );
            props.append( ";ip_ttl=32;loopback=true;enable_diagnostics=false)" );
            props.append( ":PING(timeout=2000;num_initial_members=3)" );
            props.append( ":MERGE2(min_interval=5000;max_interval=10000)" );
            props.append( ":FD_SOCK" );
            props.append( ":VERIFY_SUSPECT(timeout=1500)" );
            props.append( ":pbcast.NAKACK(gc_lag=50;retransmit_timeout=300,600,1200,2400,4800)" );
            props.append( ":UNICAST(timeout=5000)" );
        }
        // The layers from here on are shared by both transports and are stacked in this order
        // above them.
        props.append( ":pbcast.STABLE(desired_avg_gossip=20000)" );
        props.append( ":FRAG(frag_size=8096)" );
        props.append( ":pbcast.GMS(join_timeout=5000;join_retry_timeout=2000;shun=false;print_local_addr=false)" );
        // With the defaults this appends
        // ":FC(max_credits=500000;min_credits=0;min_threshold=0.1)".
        if ( flowControlEnabled ) {
            props.append( ":FC(max_credits=" ).append( flowControlMaxBytes );
            props.append( ";min_credits=" ).append( flowControlMinBytes );
            props.append( ";min_threshold=" ).append( flowControlThreshold ).append( ')' );
        }
        // STATE_TRANSFER stays at the top of the stack whether or not FC is present.
        props.append( ":pbcast.STATE_TRANSFER" );
        return props.toString();
    }

    /**
     * Writes this configuration as a &lt;cluster&gt; element.
     */
    public void write( PrintWriter out, String indent ) throws IOException
    {
        out.print( indent + "<cluster enabled=\"" + enabled + "\" group-name=\"" + XMLUtils.encode( groupName ) + "\"" );
        // Attributes equal to their defaults are left out, and reading the element back restores
        // the same values from the field defaults.
        if ( writeQuota != DEFAULT_WRITE_QUOTA )
            out.print( " write-quota=\"" + writeQuota + "\"" );
        if ( promiseTimeout != DEFAULT_PROMISE_TIMEOUT )
            out.print( " promise-timeout=\"" + promiseTimeout + "\"" );
        out.println( ">" );

        String inner = indent + "\t";
        if ( PROPERTY_CONFIG.equals( protocol ) ) {
            // The value is always written as props, whether it was read from props, url or the
            // element text.
            out.println( inner + "<property-config props=\"" + XMLUtils.encode( propertyConfig ) + "\" />" );
        }
        else {
            out.println( inner + "<protocol>" );
            String tag = inner + "\t";
            if ( DATABASE.equals( protocol ) ) {
                out.println( tag + "<database data-source=\"" + XMLUtils.encode( dataSourceName ) + "\" />" );
            }
            else if ( PEER.equals( protocol ) ) {
                out.print( tag + "<peer start-port=\"" + peerStartPort + "\" range=\"" + peerRange
                           + "\" timeout=\"" + peerTimeout + "\"" );
                if ( bindAddress != null )
                    out.print( " bind-addr=\"" + XMLUtils.encode( bindAddress ) + "\"" );
                out.println( ">" );
                for ( Iterator i = peerNodes.iterator(); i.hasNext(); ) {
                    String hostPort = (String) i.next();
                    // lastIndexOf finds the bracket added by parseProtocol, so "db1[7800]" splits
                    // into host "db1" and port "7800", with the closing bracket dropped.
                    int bracket = hostPort.lastIndexOf( '[' );
                    out.println( tag + "\t<node host=\"" + XMLUtils.encode( hostPort.substring( 0, bracket ) )
                                 + "\" port=\"" + hostPort.substring( bracket + 1, hostPort.length() - 1 ) + "\" />" );
                }
                out.println( tag + "</peer>" );
            }
            else {
                out.print( tag + "<multicast ip=\"" + XMLUtils.encode( multicastIp ) + "\" port=\"" + multicastPort + "\"" );
                if ( bindAddress != null )
                    out.print( " bind-addr=\"" + XMLUtils.encode( bindAddress ) + "\"" );
                out.println( " />" );
            }
            out.println( inner + "</protocol>" );
        }

        // The trigger and scope are always written, even when they are still the defaults.
        out.println( inner + "<replication-policy trigger=\"" + replicationPolicy.getReplicationTriggerName()
                     + "\" scope=\"" + replicationPolicy.getReplicationScopeName() + "\" />" );
        // A timeout of 0 is written as timeout="0", which reads back as 0 just as the element
        // without a timeout does.
        if ( hasAckTimeout() )
            out.println( inner + "<synchronous-replication timeout=\"" + ackTimeout + "\" />" );
        // Disabled flow control writes no element at all, and reading a missing element gives
        // disabled again.
        if ( flowControlEnabled )
            out.println( inner + "<flow-control-policy enabled=\"true\" max-bytes=\"" + flowControlMaxBytes
                         + "\" min-bytes=\"" + flowControlMinBytes + "\" threshold=\"" + flowControlThreshold + "\" />" );
        out.println( indent + "</cluster>" );
        // Flushed here because the caller keeps the writer, and the element would otherwise stay
        // buffered.
        out.flush();
    }
}
