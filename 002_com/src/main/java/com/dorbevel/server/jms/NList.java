package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.List;

/**
 * A doubly linked list whose nodes are kept by their owners, so that an owner
 * removes itself in constant time. Not synchronized.
 */
final class NList
{
  /**
   * A place in a list for one value; a node is in at most one list.
   */
  static final class Node
  {
    Node(Object value)
    {
      m_value = value;
    }

    Object getValue()
    {
      return m_value;
    }

    private final Object m_value;
    private Node m_prev = null;
    private Node m_next = null;
    private NList m_list = null;
  }

  NList()
  {
  }

  void add(Node node)
  {
    if (node.m_list == this)
      return;
    if (node.m_list != null)
      node.m_list.remove(node);
    node.m_list = this;
    node.m_prev = m_last;
    node.m_next = null;
    if (m_last == null)
      m_first = node;
    else
      m_last.m_next = node;
    m_last = node;
    m_size++;
  }

  /**
   * Removes node if it is in this list; returns whether it was.
   */
  boolean remove(Node node)
  {
    if (node.m_list != this)
      return false;
    if (node.m_prev == null)
      m_first = node.m_next;
    else
      node.m_prev.m_next = node.m_next;
    if (node.m_next == null)
      m_last = node.m_prev;
    else
      node.m_next.m_prev = node.m_prev;
    node.m_prev = null;
    node.m_next = null;
    node.m_list = null;
    m_size--;
    return true;
  }

  int size()
  {
    return m_size;
  }

  /**
   * The values of the nodes, first to last.
   */
  List toList()
  {
    List ret = new ArrayList(m_size);
    for (Node n = m_first; n != null; n = n.m_next)
      ret.add(n.m_value);
    return ret;
  }

  private Node m_first = null;
  private Node m_last = null;
  private int m_size = 0;
}
