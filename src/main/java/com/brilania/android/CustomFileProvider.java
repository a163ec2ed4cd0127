package com.brilania.android;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider; it only gives this app its own provider class name to declare.
 */
public class CustomFileProvider extends FileProvider {

}
