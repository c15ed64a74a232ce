package com.dorbevel.util;

/**
 * A doubly linked list of nodes that know their neighbours, so a node is removed in constant time
 * without searching. All methods lock the list.
 */
public class DoubleLinkedList
{
  private DoubleLinkedListNode first;
  private DoubleLinkedListNode last;
  private int size;

  public DoubleLinkedList()
  {
  }

  /**
   * Appends the node; a node that is in a list already is moved from there to the end of this one.
   */
  public void addLast(DoubleLinkedListNode node)
  {
    DoubleLinkedList old = node.list;
    if (old != null)
      old.remove(node);
    synchronized (this)
    {
      if (node.list != null)
        node.list.remove(node);
      node.list = this;
      node.previous = last;
      node.next = null;
      if (last == null)
        first = node;
      else
        last.next = node;
      last = node;
      size++;
    }
  }

  /**
   * The first node, or null when the list is empty.
   */
  public synchronized DoubleLinkedListNode peek()
  {
    return first;
  }

  /**
   * Removes and returns the first node, or null when the list is empty.
   */
  public synchronized DoubleLinkedListNode removeFirst()
  {
    DoubleLinkedListNode node = first;

    if (node != null)
      remove(node);
    return node;
  }

  /**
   * Removes the node if it is in this list.
   *
   * @return true when it was removed, false for null or a node of no or another list
   */
  public synchronized boolean remove(DoubleLinkedListNode node)
  {
    if (node == null || node.list != this)
      return false;
    if (node.previous == null)
      first = node.next;
    else
      node.previous.next = node.next;
    if (node.next == null)
      last = node.previous;
    else
      node.next.previous = node.previous;
    node.previous = null;
    node.next = null;
    node.list = null;
    size--;
    return true;
  }

}
