package com.dorrono.android;

import android.graphics.Bitmap;

/**
 * Callback for a finished task, receiving a string and a bitmap.
 */
public interface asyncTascInterfas {
    public void onTaskCompleted(String first_colors, Bitmap bitmap);
}
