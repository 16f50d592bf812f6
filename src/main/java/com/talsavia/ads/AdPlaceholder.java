/*
 * Declares an empty final class with no members or behavior.
 */
package com.talsavia.ads;

public final class AdPlaceholder {
}
