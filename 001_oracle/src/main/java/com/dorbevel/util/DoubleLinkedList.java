package com.dorbevel.util;

public class DoubleLinkedList
{
}
