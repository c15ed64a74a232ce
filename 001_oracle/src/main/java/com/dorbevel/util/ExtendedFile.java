package com.dorbevel.util;

public class ExtendedFile
{
}
