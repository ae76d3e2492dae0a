/*
 * Declares a public class in this package with no members.
 */
package com.peldabex.home.serverrequest;

public class BitmapLruCache {
}
