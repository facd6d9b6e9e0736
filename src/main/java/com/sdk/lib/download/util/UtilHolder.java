/*
 * Declares an empty class with no fields or methods.
 */
package com.sdk.lib.download.util;

public class UtilHolder {
}
