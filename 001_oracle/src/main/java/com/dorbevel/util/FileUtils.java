package com.dorbevel.util;

public class FileUtils
{
}
