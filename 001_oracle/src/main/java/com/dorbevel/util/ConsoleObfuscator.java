package com.dorbevel.util;

public class ConsoleObfuscator
{
}
