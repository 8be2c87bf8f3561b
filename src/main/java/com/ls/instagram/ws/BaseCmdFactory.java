package com.ls.instagram.ws;

/**
 * Base of the factories that build Instagram API commands.
 */
public abstract class BaseCmdFactory {
}
