package com.dorbevel.util;

public class BBPool
{
}
