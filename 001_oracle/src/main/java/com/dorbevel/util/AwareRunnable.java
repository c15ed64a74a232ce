package com.dorbevel.util;

public interface AwareRunnable
{
}
