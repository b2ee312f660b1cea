/*
 * Stand-in for NoHttp's FileBinary: a file sent as a multipart file part.
 */
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBinary {
    private final File file;
    private int what;
    private OnUploadListener uploadListener;

    public FileBinary(File file) {
        this.file = file;
    }

    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    public String getFileName() {
        return file.getName();
    }

    /** Writes the file's bytes, telling the upload listener how far it got. */
    public void writeTo(OutputStream output) throws IOException {
        if (uploadListener != null) {
            uploadListener.onStart(what);
        }
        long length = Math.max(file.length(), 1);
        long written = 0;
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                written += count;
                if (uploadListener != null) {
                    uploadListener.onProgress(what, (int) (written * 100 / length));
                }
            }
        } catch (IOException e) {
            if (uploadListener != null) {
                uploadListener.onError(what, e);
            }
            throw e;
        }
        if (uploadListener != null) {
            uploadListener.onFinish(what);
        }
    }
}
