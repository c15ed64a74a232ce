package com.dorbevel.util;

public class JavaBeautifier
{
}
