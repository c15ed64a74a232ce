package com.dorbevel.util;

public class Link
{
}
