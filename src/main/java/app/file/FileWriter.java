/*
 * Holds the shared state for writing one file: its path and store, how far to cut it on first
 * open, the result callback, and the stream and closed flag that FileWriteTask and FileSyncTask
 * read and update. The stream starts null and is opened by the first FileWriteTask. Closing
 * happens on the handler's thread through closeAsync.
 */
package app.file;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

import logging.ErrorLogger;
import logging.Logger;

import error.FileError;

public final class FileWriter {
    // ファイルを開いた時に切り詰める長さ
    public final int truncateLength;

    // 書き込み先のファイルパス
    public final String path;

    // ファイルシステム
    public final FileStore fileStore;

    // スレッド間通信を行うためのハンドラ
    public final Handler handler;

    // 書き込み結果を通知するコールバック。
    public final WriteCallback listener;

    // エラーログ出力
    public final Logger logger;

    // クローズ済みかどうか
    public boolean closed;

    // 書き込み中の出力ストリーム
    public FileOutputStream outputStream;

    /**
     * ファイルの書き込み結果のコールバック
     */
    public interface WriteCallback {
        /**
         * 書き込みに成功
         */
        void onWriteComplete();

        /**
         * 書き込みに失敗
         */
        void onWriteError(FileError err);
    }

    public FileWriter(
            int truncateLength,
            String path,
            FileStore fileStore,
            Handler handler,
            WriteCallback listener,
            Logger logger) {
        this.truncateLength = truncateLength;
        this.path = path;
        this.fileStore = fileStore;
        this.handler = handler;
        this.listener = listener;
        this.logger = logger;
        this.closed = false;
        this.outputStream = null;
    }

    /**
     * The close runs as a Runnable on the handler's thread, so it is queued behind Runnables
     * posted earlier to that handler.
     */
    public final void closeAsync() {
        handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Only the first close does any work, so calling closeAsync again has no
                        // effect.
                        if (closed) return;

                        closed = true;

                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                ErrorLogger.log(e);
                            }

                            // Nulling the stream keeps FileSyncTask and FileWriteTask from using a
                            // closed stream.
                            outputStream = null;
                        }
                    }
                });
    }
}
