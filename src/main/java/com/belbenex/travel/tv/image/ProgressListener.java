/*
 * Declares no members, so it serves only as a type.
 */
package com.belbenex.travel.tv.image;

public interface ProgressListener {
}
