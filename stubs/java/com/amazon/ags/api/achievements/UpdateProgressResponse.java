/*
 * Stand-in for Amazon GameCircle (not served): the response to an achievement's progress.
 */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse {
}
