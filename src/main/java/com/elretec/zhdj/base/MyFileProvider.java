/*
 * Subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.elretec.zhdj.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
