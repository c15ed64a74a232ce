package com.dorbevel.util;

public class TransientAttribute
{
}
