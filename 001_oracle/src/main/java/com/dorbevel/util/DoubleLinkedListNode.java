package com.dorbevel.util;

public class DoubleLinkedListNode
{
}
