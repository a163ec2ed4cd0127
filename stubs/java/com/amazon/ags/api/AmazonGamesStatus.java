/*
 * Stand-in for Amazon GameCircle (not served): why the service is not ready. The local
 * stand-in is always ready, so no status is ever given.
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
