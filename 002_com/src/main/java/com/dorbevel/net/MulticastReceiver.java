/*
 * Joins a multicast group and returns whole messages from it, reassembling messages that were sent
 * as several datagrams. Each datagram carries a 17-byte header, followed by payload: a flag byte,
 * an 8-byte sender client ID, a 4-byte message ID and a 4-byte part number, all least significant
 * byte first. nextMessage blocks until a message is whole, then records its sender and message ID
 * for getMessageClientID and getMessageID, so those should be read after it returns.
 */
package com.dorbevel.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class MulticastReceiver

{
    protected InetAddress group;
    protected int port;
    protected MulticastSocket socket;
    protected long clientID;
    /**
     * nextMessage alone sets these two fields, for the message it last returned.
     */
    protected int currentMessageID;
    protected long currentClientID;
    /**
     * Holds messages with some parts received; an entry is dropped when scanned after
     * messageTimeout milliseconds (20000 by default) with no new part.
     */
    protected List partialMessages = new ArrayList();
    protected boolean noLocal;
    protected long messageTimeout = 20000l;
    
    public MulticastReceiver(InetAddress group, int port, long clientID)
        throws IOException
    {
        this.group = group;
        this.port = port;
        this.socket = new MulticastSocket(port);
        
        // MulticastSender.secondInterface, when set, names the interface used before the group is
        // joined.
        if( MulticastSender.secondInterface!=null )
            socket.setInterface(InetAddress.getByName(MulticastSender.secondInterface));
        
        socket.joinGroup(group);

        this.clientID = clientID;
    }
    
    public void setNoLocal(boolean value)
    {
        this.noLocal = value;
    }
    
    public void setMessageTimeout(long value)
    {
        this.messageTimeout = value;
    }
    
    public void close()
        throws IOException
    {
        socket.close();
    }
    
    public void setReceiverBufferSize(int value)
        throws SocketException
    {
        socket.setReceiveBufferSize(value);
    }
    
    public long getMessageClientID()
    {
        return currentClientID;
    }
    
    public int getMessageID()
    {
        return currentMessageID;
    }

    public byte[] nextMessage()
        throws IOException
    {
        while( true )
        {
            // DatagramPacket cuts datagrams longer than 1024 bytes to this buffer, leaving at most
            // 1007 payload bytes.
            byte[] message = new byte[1024];
            DatagramPacket packet = new DatagramPacket(message, message.length);
            
            socket.receive(packet);
            
            // Anything shorter than the header is ignored.
            if( packet.getLength()<17 )
                continue;
            
            long clientID =
                (message[8]&0xffL)<<56|(message[7]&0xffL)<<48|(message[6]&0xffL)<<40|
                (message[5]&0xffL)<<32|(message[4]&0xffL)<<24|(message[3]&0xffL)<<16|
                (message[2]&0xffL)<<8|(message[1]&0xffL);
            int id =
                (((char)message[12])&0xff)<<24|(((char)message[11])&0xff)<<16|
                (((char)message[10])&0xff)<<8|(((char)message[9])&0xff);
            int messageID =
                (((char)message[16])&0xff)<<24|(((char)message[15])&0xff)<<16|
                (((char)message[14])&0xff)<<8|(((char)message[13])&0xff);
            
            // With noLocal set, datagrams carrying this receiver's own client ID are skipped.
            if( noLocal && clientID==this.clientID )
                continue;
            
            // Part 0 with flag byte 1 is a whole message and is returned at once; every other
            // datagram goes to reassembly.
            if( messageID==0 && (message[0]==1) )
            {
                byte[] result = new byte[packet.getLength()-17];
                System.arraycopy(message, 17, result, 0, result.length);
                
                if( MulticastSender.DEBUG )
                    System.out.println("Multicast: Receiving "+result.length+" long message...");
                
                currentClientID = clientID;
                currentMessageID = id;
                return result;
            }
            else
            {
                boolean found = false;
                long currentTime = System.currentTimeMillis();

                // Entries are matched on sender and message ID; stale entries met before the match
                // are removed, with i-- so the next entry is not skipped.
                for(int i=0; i<partialMessages.size(); i++)
                {
                    MulticastMessage mcMessage = (MulticastMessage)partialMessages.get(i);
                    
                    if( mcMessage.clientID==clientID &&
                        mcMessage.id==id )
                    {
                        found = true;
                        mcMessage.addPart(message, packet.getLength(), messageID);
                        
                        if( mcMessage.isComplete() )
                        {
                            partialMessages.remove(i);
                            currentClientID = mcMessage.clientID;
                            currentMessageID = mcMessage.id;
                            return mcMessage.construct();
                        }
                        mcMessage.lastPieceReceived = currentTime;
                        break;
                    }
                    else if( mcMessage.lastPieceReceived+messageTimeout<currentTime )
                        partialMessages.remove(i--);
                }
                
                // The first part seen for a sender and message ID starts a new entry.
                if( !found )
                {
                    MulticastMessage mcMessage = new MulticastMessage(clientID, id);
                    mcMessage.addPart(message, packet.getLength(), messageID);
                    mcMessage.lastPieceReceived = currentTime;
                    partialMessages.add(mcMessage);
                }
            }
        }
    }
}
