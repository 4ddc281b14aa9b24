/*
 * Declares an empty final class with no members and no behavior.
 */
package com.core.ads;

public final class NoAdsProvider {}
