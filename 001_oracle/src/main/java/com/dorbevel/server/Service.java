package com.dorbevel.server;

/**
 * The main class of an application client that runs as a service inside the server instead of
 * through a main method. ApplicationClient creates it with a public static createService method
 * of the main class, or with the main class's no-argument constructor when the main class
 * implements this interface.
 */
public interface Service
{
}
