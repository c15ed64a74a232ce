package com.dorbevel.util;

public class MemoryURLConnection
{
}
