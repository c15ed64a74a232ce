package com.dorbevel.util;

public class ThreadPoolFactory
{
}
