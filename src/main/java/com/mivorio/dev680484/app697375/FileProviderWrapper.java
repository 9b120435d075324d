/*
 * Subclasses FileProvider unchanged, so it can be declared as its own provider class.
 */
package com.mivorio.dev680484.app697375;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
