package com.dorbevel.platform;

/**
 * The operating system platform the installation runs on, handed to the installation tasks.
 */
public interface Platform
{
}
