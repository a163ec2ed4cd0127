/*
 * Stand-in for Amazon GameCircle (not served): the response to a submitted score.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public class SubmitScoreResponse extends RequestResponse {
}
