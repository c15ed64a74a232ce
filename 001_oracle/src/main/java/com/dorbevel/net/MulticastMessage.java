package com.dorbevel.net;

import java.util.HashMap;
import java.util.Map;

/**
 * A message of a multicast client being put together from its pieces, which may arrive in any
 * order. The piece with the last piece flag tells how many there are.
 */
public class MulticastMessage
{
  public long clientID;
  public int  id;
  public long lastPieceReceived;

  protected Map pieces = new HashMap();
  protected int lastPiece = -1;

  public MulticastMessage(long clientID, int id)
  {
    this.clientID = clientID;
    this.id = id;
  }

  /**
   * Adds a received packet: the header and the payload after it.
   */
  public void addPart(byte[] packet, int length, int piece)
  {
    byte[] payload = new byte[length - MulticastSender.HEADER_SIZE];

    System.arraycopy(packet, MulticastSender.HEADER_SIZE, payload, 0, payload.length);
    pieces.put(Integer.valueOf(piece), payload);

    if (packet[0] == 1)
    {
      lastPiece = piece;
    }
  }

  /**
   * True when the last piece and every one before it arrived.
   */
  public boolean isComplete()
  {
    if (lastPiece < 0)
    {
      return false;
    }
    for (int i = 0; i <= lastPiece; i++)
    {
      if (!pieces.containsKey(Integer.valueOf(i)))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * The message, its pieces joined in order.
   */
  public byte[] construct()
  {
    int length = 0;

    for (int i = 0; i <= lastPiece; i++)
    {
      length += ((byte[])pieces.get(Integer.valueOf(i))).length;
    }

    byte[] result = new byte[length];
    int    offset = 0;

    for (int i = 0; i <= lastPiece; i++)
    {
      byte[] piece = (byte[])pieces.get(Integer.valueOf(i));
      System.arraycopy(piece, 0, result, offset, piece.length);
      offset += piece.length;
    }
    return result;
  }
}
