/*
 * Declares an empty final class with no fields or methods.
 */
package com.belbenex.travel.tv;

public final class EmptyPlaceholder {
}
