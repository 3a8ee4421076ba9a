/*
 * Declares a class with no members, so it holds no keys or state.
 */
package com.zalnerex.casino.network;

public class ExtParamsKey {
}
