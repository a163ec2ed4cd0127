/*
 * Callback contract that reports a finished task's id and its resulting Bitmap.
 */
package com.dorrono.android;

import android.graphics.Bitmap;

public interface AsyncTaskInterface {
    public void onTaskCompleted(String id, Bitmap bitmap);
}
