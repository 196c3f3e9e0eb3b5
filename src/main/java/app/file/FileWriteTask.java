/*
 * Runnable that appends one slice of a byte array to a FileWriter's file and reports the outcome
 * to the writer's WriteCallback. On the first write, the file is opened in append mode and cut to
 * the writer's truncateLength. The stream is then stored on the writer, so later tasks reuse it
 * without truncating again. Any open, truncate or write failure is reported through onWriteError,
 * marks the writer closed and closes its stream. After that, later tasks report an already-closed
 * error.
 */
package app.file;

import com.five_corp.ad.internal.u_2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import logging.ErrorLogger;

import error.FileError;

import result.OperationResult;

public final class FileWriteTask implements Runnable {
    // 書き込み先のファイルライター
    public final FileWriter writer;

    // 書き込むデータ
    public final byte[] data;

    // データの書き込み範囲の開始位置(data内のindex)
    public final int offset;

    // データの書き込み範囲の長さ
    public final int length;

    /**
     * data is kept by reference, not copied, so changes to the array before run() show up in what
     * is written.
     */
    public FileWriteTask(FileWriter fileWriter, byte[] data, int offset, int length) {
        this.writer = fileWriter;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final void run() {
        final OperationResult maybeOutputStream;
        final FileWriter fileWriter = this.writer;
        // A stream left by an earlier task means the file is already open and truncated, so it is
        // used as is.
        if (fileWriter.outputStream != null) {
            maybeOutputStream = OperationResult.success(fileWriter.outputStream);
        } else {
            OperationResult maybeOutputStream_ = null;
            // Being closed with no stream means closeAsync or an earlier failure ended the writer,
            // so the file is not reopened.
            if (fileWriter.closed) {
                maybeOutputStream_ =
                        OperationResult.failure(new FileError(u_2.FILE_WRITER_ALREADY_CLOSED));
                maybeOutputStream = maybeOutputStream_;
            } else {
                // 追記モードでファイルを開く
                OperationResult fileOutputStreamQuery;
                try {
                    // Append mode places every write after the existing content, and the truncate
                    // below first cuts the file to truncateLength. For example, a 500-byte file
                    // with truncateLength 200 is cut to 200 bytes, and the first write lands at
                    // byte 200. A file already shorter than truncateLength is left unchanged.
                    fileOutputStreamQuery =
                            OperationResult.success(
                                    new FileOutputStream(
                                            ((DirectoryFileStore) fileWriter.fileStore).getFile(fileWriter.path),
                                            true));
                } catch (FileNotFoundException e) {
                    fileOutputStreamQuery =
                            OperationResult.failure(
                                    new FileError(
                                            u_2.FIVE_DIRECTORY_OPEN_OUTPUT_STREAM_FILE_NOT_FOUND, e));
                }
                if (fileOutputStreamQuery.isSuccess) {
                    // The stream is stored before truncating, so if truncate fails, the failure
                    // path below finds and closes it.
                    fileWriter.outputStream = (FileOutputStream) fileOutputStreamQuery.value;
                    FileChannel channel = fileWriter.outputStream.getChannel();
                    try {
                        channel.truncate(fileWriter.truncateLength);
                    } catch (IOException e) {
                        maybeOutputStream_ =
                                OperationResult.failure(
                                        new FileError(
                                                u_2.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR,
                                                e));
                    }
                    if (maybeOutputStream_ == null) {
                        maybeOutputStream = OperationResult.success(fileWriter.outputStream);
                    } else {
                        maybeOutputStream = maybeOutputStream_;
                    }
                } else {
                    maybeOutputStream_ = OperationResult.failure(fileOutputStreamQuery.error);
                    maybeOutputStream = maybeOutputStream_;
                }
            }
        }

        if (!maybeOutputStream.isSuccess) {
            // エラーを通知してからクローズする
            fileWriter.listener.onWriteError(maybeOutputStream.error);
            if (!fileWriter.closed) {
                fileWriter.closed = true;
                FileOutputStream streamToClose = fileWriter.outputStream;
                if (streamToClose != null) {
                    try {
                        streamToClose.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                    // Clearing the field sends later tasks into the already-closed branch instead
                    // of reusing a closed stream.
                    fileWriter.outputStream = null;
                }
            }
            return;
        }
        FileOutputStream outputStream = (FileOutputStream) maybeOutputStream.value;
        try {
            // offset and length must lie within data. Otherwise write throws
            // IndexOutOfBoundsException, which this method does not catch.
            outputStream.write(data, offset, length);
        } catch (IOException e) {
            fileWriter.listener.onWriteError(new FileError(u_2.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR));
            if (!fileWriter.closed) {
                fileWriter.closed = true;
                FileOutputStream streamToClose = fileWriter.outputStream;
                if (streamToClose != null) {
                    try {
                        streamToClose.close();
                    } catch (IOException e1) {
                        ErrorLogger.log(e1);
                    }
                    fileWriter.outputStream = null;
                }
            }
            return;
        }
        // The stream stays open after a successful write, ready for the next task.
        fileWriter.listener.onWriteComplete();
    }
}
