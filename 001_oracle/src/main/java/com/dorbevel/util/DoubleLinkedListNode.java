package com.dorbevel.util;

/**
 * A node of a DoubleLinkedList. A node belongs to at most one list at a time; it is usually an
 * inner object of the element it stands for, which getRealNode returns.
 */
public class DoubleLinkedListNode
{
  DoubleLinkedListNode previous;
  DoubleLinkedListNode next;
  DoubleLinkedList list;

  public DoubleLinkedListNode()
  {
  }

  /**
   * The element this node stands for; the node itself unless a subclass says otherwise.
   */
  public Object getRealNode()
  {
    return this;
  }
}
