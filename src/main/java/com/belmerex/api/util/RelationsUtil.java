/*
 * A class with no members beyond the implicit public constructor.
 */
package com.belmerex.api.util;

public class RelationsUtil {
}
