/*
 * Declares an empty final class with no fields or methods.
 */
package com.velbeno.gifshow.util;

public final class RetryPolicies {
}
