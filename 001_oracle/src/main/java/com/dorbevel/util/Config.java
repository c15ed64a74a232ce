package com.dorbevel.util;

public interface Config
{
}
