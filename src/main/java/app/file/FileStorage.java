/*
 * Wraps one FileStore; the File constructor builds a DirectoryFileStore from the given directory
 * and logger.
 */
package app.file;

import java.io.File;

import logging.Logger;

public final class FileStorage {
    public final FileStore store;

    public FileStorage(File appCacheDir, Logger logger) {
        this(new DirectoryFileStore(appCacheDir, logger));
    }

    public FileStorage(DirectoryFileStore store) {
        this.store = store;
    }
}
