/*
 * Stand-in for the Play licensing library (LVL), not served. The obfuscator hides what a policy
 * saves of the server's answers; the stand-in policy saves nothing, so nothing is asked of it.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
