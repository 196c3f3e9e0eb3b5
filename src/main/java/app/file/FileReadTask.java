/*
 * Reads a file from a DirectoryFileStore one chunk at a time, starting at a byte position fixed at
 * construction, and passes each chunk or error to a DataSink. readChunk opens the stream on its
 * first call, skips ahead to threshold, and keeps the stream on the task so each later call
 * continues where the previous read stopped. A missing file is retried up to three times through
 * the handler, with the delay doubling each time. Any other failure is reported to the sink's
 * errorListener and closes the task, and later calls then report an already-closed error.
 */
package app.file;

import android.os.Handler;

import com.five_corp.ad.internal.u_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import callback.DataSink;
import callback.ErrorListener;

import error.FileError;

import result.OperationResult;

/**
 * FileReaderから実際にファイルのクローズ、ファイルシステムからのファイル読み込みを行う時のタスク
 */
public final class FileReadTask {
    /**
     * ファイルの読み込み結果のコールバック
     */
    public interface ReadCallback {
    }

    // 読み込みを始める位置(ファイルを開いた時にここまでskipする)
    public final int threshold;

    // ファイルシステムから読み込む時の読み込み対象のファイルパス
    public final String path;

    // ファイルシステム
    public final FileStore fileStore;

    // スレッド間通信するためのハンドラ
    public final Handler handler;

    // ファイルの読み込み結果を受け取るコールバック
    public final ReadCallback listener;

    // クローズ済みかどうか
    public boolean closed;

    // ファイル読み込みを再実行する時のためのカウント
    public int retryCount;

    // 読み込み中の入力ストリーム
    public InputStream inputStream;

    // 開始位置まで進めるためにskip()を繰り返す最大回数
    private static final int MAX_SKIP_COUNT = 16;

    // ファイルが見つからないときの再試行回数
    private static final int MAX_RETRY_COUNT = 3;

    // 再試行するときの最初の遅延(ミリ秒)。再試行ごとに倍になる
    private static final int INITIAL_DELAY_RETRY_COUNT = 50;

    /**
     * Shared zero-length buffer passed to onRead when a read yields no bytes, so an empty read
     * allocates nothing.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * The stream is opened by the first readChunk call, so building a task does not touch the
     * file.
     */
    public FileReadTask(int threshold, String path, FileStore fileStore, Handler handler, DataSink listener) {
        this.threshold = threshold;
        this.path = path;
        this.fileStore = fileStore;
        this.handler = handler;
        this.listener = listener;
        closed = false;
        retryCount = 0;
        inputStream = null;
    }

    /**
     * Reads up to offset bytes, using offset as the buffer size, and hands them to the sink's
     * onRead. A negative value is reported as an error and closes the task. The stream opened by
     * the first call stays in task.inputStream, so each call continues from where the previous one
     * stopped.
     */
    public static void readChunk(FileReadTask task, int offset) {
        if (offset < 0) {
            FileError err =
                    new FileError(u_2.FILE_READER_READ_NEGATIVE_LENGTH, "Request length: " + offset);
            ((ErrorListener) ((DataSink) task.listener).errorListener).onError(err);

            if (task.closed) {
                return;
            } else {
                task.closed = true;
            }

            // If no stream was opened yet, marking the task closed is all that is needed.
            if (task.inputStream == null) {
                return;
            }
            try {
                task.inputStream.close();
            } catch (IOException e) {
                ((ErrorListener) ((DataSink) task.listener).errorListener).onError(
                        new FileError(
                                u_2.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                                "fail to close file input stream",
                                e,
                                null));
            }
        } else {
            final OperationResult maybeInputStream;
            final InputStream actualInputStream = task.inputStream;
            // A stream that is already open is reused without skipping again, because the skip to
            // threshold happens only when the file is first opened.
            if (actualInputStream != null) {
                maybeInputStream = OperationResult.success(actualInputStream);
            } else {
                OperationResult maybeInputStream_ = null;
                // Being closed with no stream means an earlier error or a negative request ended
                // the task, so the file is not reopened.
                if (task.closed) {
                    maybeInputStream_ =
                            OperationResult.failure(new FileError(u_2.FILE_READER_ALREADY_CLOSED));
                    maybeInputStream = maybeInputStream_;
                } else {
                    // ファイルを開く
                    OperationResult fileInputStreamQuery;
                    try {
                        fileInputStreamQuery =
                                OperationResult.success(
                                        new FileInputStream(
                                                ((DirectoryFileStore) task.fileStore).getFile(task.path)));
                    } catch (FileNotFoundException e) {
                        fileInputStreamQuery =
                                OperationResult.failure(
                                        new FileError(
                                                u_2.FIVE_DIRECTORY_OPEN_INPUT_STREAM_FILE_NOT_FOUND, e));
                    }
                    if (fileInputStreamQuery.isSuccess) {
                        // The stream is stored on the task before skipping, so a skip failure
                        // still closes it in the error path below.
                        task.inputStream = (InputStream) fileInputStreamQuery.value;
                        // skip()を使って読みたかったところまでとばす
                        long totalSkipped = 0;
                        int skipCount = 0;

                        // skip may move fewer bytes than asked, so it is repeated with the
                        // remainder, at most MAX_SKIP_COUNT times. For example, threshold 1000
                        // with skips of 600 then 400 ends after two calls. A skip that keeps
                        // returning 0 stops after 16 calls and leads to the threshold error.
                        while (totalSkipped < task.threshold && skipCount < MAX_SKIP_COUNT) {
                            try {
                                totalSkipped += task.inputStream.skip(task.threshold - totalSkipped);
                                ++skipCount;
                            } catch (IOException e) {
                                maybeInputStream_ =
                                        OperationResult.failure(
                                                new FileError(
                                                        u_2
                                                                .FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR,
                                                        e));
                                // Leaving the loop with the error already set keeps the threshold
                                // check below from replacing it.
                                break;
                            }
                        }
                        // skipの回数内に開始位置まで届かなければエラー
                        if (maybeInputStream_ == null && totalSkipped < task.threshold) {
                            maybeInputStream_ =
                                    OperationResult.failure(
                                            new FileError(
                                                    u_2
                                                            .FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD));
                        }
                        if (maybeInputStream_ == null) {
                            maybeInputStream = OperationResult.success(task.inputStream);
                        } else {
                            maybeInputStream = maybeInputStream_;
                        }
                    } else {
                        maybeInputStream_ = OperationResult.failure(fileInputStreamQuery.error);
                        maybeInputStream = maybeInputStream_;
                    }
                }
            }
            if (!maybeInputStream.isSuccess) {
                // Only a missing file is retried. Already-closed, skip and other errors go
                // straight to the sink and close the task.
                if (maybeInputStream.error.code
                        == u_2.FIVE_DIRECTORY_OPEN_INPUT_STREAM_FILE_NOT_FOUND) {
                    // リトライする
                    int currentRetryCount = task.retryCount;
                    if (currentRetryCount < MAX_RETRY_COUNT) {
                        // The delay is 50 shifted left by the count before it is raised: 50, 100
                        // and 200 ms for the three retries. The fourth failure is reported
                        // instead.
                        task.retryCount = currentRetryCount + 1;

                        // 再試行ごとに待ち時間を倍にする
                        task.handler.postDelayed(
                                new ReadRetryTask(task, offset), INITIAL_DELAY_RETRY_COUNT << currentRetryCount);
                        // While a retry is pending, nothing is reported and the task stays open.
                        return;
                    }
                }

                // リトライできないのでエラーを通知する
                ((ErrorListener) ((DataSink) task.listener).errorListener).onError(maybeInputStream.error);

                // なんか問題があったのでクローズしちゃう
                if (task.closed) {
                    return;
                } else {
                    task.closed = true;
                }

                if (task.inputStream == null) {
                    return;
                }
                try {
                    task.inputStream.close();
                } catch (IOException e) {
                    ((ErrorListener) ((DataSink) task.listener).errorListener).onError(
                            new FileError(
                                    u_2.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                                    "fail to close file input stream",
                                    e,
                                    null));
                }
            } else {
                final InputStream inputStream = (InputStream) maybeInputStream.value;
                // An offset of zero gives an empty buffer. read returns 0 for it, so the sink
                // receives EMPTY_BYTES.
                byte[] bytes = new byte[offset];
                try {
                    // read may fill only part of the buffer, and readLength tells the sink how
                    // many leading bytes are valid. At end of file read returns -1, which is
                    // handled the same as 0.
                    int readLength = inputStream.read(bytes);
                    if (readLength > 0) {
                        ((DataSink) task.listener).onRead(task, bytes, readLength);
                        return;
                    }
                    // 読める内容がなければ空のデータを渡す
                    ((DataSink) task.listener).onRead(task, EMPTY_BYTES, 0);
                    return;
                } catch (IOException e) {
                    ((ErrorListener) ((DataSink) task.listener).errorListener).onError(
                            new FileError(u_2.FILE_READER_FILE_INPUT_STREAM_READ_ERROR));

                    // Same close sequence as the other error paths: report first, then close only
                    // if the task is not already closed.
                    if (task.closed) {
                        return;
                    } else {
                        task.closed = true;
                    }

                    if (task.inputStream == null) {
                        return;
                    }
                    try {
                        task.inputStream.close();
                    } catch (IOException closeError) {
                        ((ErrorListener) ((DataSink) task.listener).errorListener).onError(
                                new FileError(
                                        u_2.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                                        "fail to close file input stream",
                                        closeError,
                                        null));
                    }
                }
            }
        }
        // This line is reached only after a close in an error path. Successful reads and pending
        // retries return earlier and keep the stream for the next call.
        task.inputStream = null;
    }
}
