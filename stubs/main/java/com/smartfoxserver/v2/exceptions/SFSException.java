/*
 * Replacement for the SmartFox-style client API, which no registry serves: the checked exception
 * that IEventListener.dispatch may throw.
 */
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
}
