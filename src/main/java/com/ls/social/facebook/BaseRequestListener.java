/*
 * Declares an empty abstract class that carries no state or behavior.
 */
package com.ls.social.facebook;

public abstract class BaseRequestListener {
}
