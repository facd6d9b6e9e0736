package com.sdk.lib.util;

/**
 * Constants interface of the base library; ConstHelper implements it.
 */
public interface BConst {
}
