/*
 * Runnable that forces a FileWriter's written data onto storage. It skips writers that are closed
 * or have no open stream, and only logs I/O failures.
 */
package app.file;

import java.io.IOException;
import java.io.OutputStream;

import logging.ErrorLogger;

public final class FileSyncTask implements Runnable {
    public final FileWriter writer;

    public FileSyncTask(FileWriter writer) {
        this.writer = writer;
    }

    @Override
    public final void run() {
        FileWriter fileWriter = this.writer;
        if (!fileWriter.closed) {
            OutputStream outputStream = fileWriter.outputStream;
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    // flush() only hands buffered bytes to the operating system. sync() on the
                    // descriptor waits until they reach the device.
                    fileWriter.outputStream.getFD().sync();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
