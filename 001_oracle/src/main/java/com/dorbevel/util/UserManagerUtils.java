package com.dorbevel.util;

public class UserManagerUtils
{
}
