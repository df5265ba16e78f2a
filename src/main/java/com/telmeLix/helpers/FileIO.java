package com.telmeLix.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the app.
 */
public interface FileIO {

    /**
     * Opens the named file for writing, replacing it.
     */
    OutputStream writeFile(String fileName) throws IOException;

    /**
     * The named file, whether or not it exists.
     */
    File returnFile(String fileName);
}
