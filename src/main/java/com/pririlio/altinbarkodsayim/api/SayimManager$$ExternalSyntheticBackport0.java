/*
 * Declares an empty final class with no fields or methods, so it holds no state and no behaviour.
 */
package com.pririlio.altinbarkodsayim.api;

public final class SayimManager$$ExternalSyntheticBackport0 {
}
