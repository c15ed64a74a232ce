package com.dorbevel.util;

public class OpmnException
{
}
