package com.rennovel.formsdk;

/**
 * Adds nothing to the support FileProvider; it only gives this package its own provider class.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
