// Replacement for the Dropbox Core API v1 SDK's client (retired, not served): the calls the app makes,
// answered by the replacement server on this machine (DropboxReplacementServer, a local folder).
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends Session> {
    private static final int CHUNK_SIZE = 4 * 1024 * 1024;
    private final SESS_T session;

    public enum ThumbSize { ICON_64x64 }

    public enum ThumbFormat { JPEG }

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    private DropboxReplacementServer server() throws DropboxServerException {
        DropboxReplacementServer server = DropboxReplacementServer.get();
        server.checkToken(session.isLinked() ? session.getAccessTokenPair() : null);
        return server;
    }

    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File file = server().file(path);
        if (!file.exists()) {
            throw new DropboxServerException(404, "Not Found");
        }
        Entry entry = new Entry(path, file);
        if (list && entry.isDir) {
            File[] children = file.listFiles();
            if (children.length > fileLimit) {
                throw new DropboxServerException(406, "Too many entries");
            }
            Arrays.sort(children);
            entry.contents = new ArrayList<>();
            for (File child : children) {
                entry.contents.add(new Entry((path.endsWith("/") ? path : path + "/") + child.getName(), child));
            }
        }
        return entry;
    }

    public DropboxInputStream getThumbnailStream(String path, ThumbSize size, ThumbFormat format) throws DropboxException {
        byte[] jpeg = server().thumbnail(path, 64);
        return new DropboxInputStream(new ByteArrayInputStream(jpeg), jpeg.length);
    }

    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        File file = server().file(path);
        if (!file.isFile()) {
            throw new DropboxServerException(404, "Not Found");
        }
        try (InputStream in = new FileInputStream(file)) {
            copy(in, os, file.length(), listener, null);
        } catch (IOException e) {
            throw new DropboxException(e.toString());
        }
        return new DropboxFileInfo(file.length());
    }

    /** Made here, as a chunked upload's first call to the server is its first chunk. */
    public ChunkedUploader getChunkedUploader(InputStream is, long length) throws DropboxException {
        return new ChunkedUploader(is, length);
    }

    public UploadRequest putFileRequest(String path, InputStream is, long length, String parentRev, ProgressListener listener) throws DropboxException {
        server();
        return new UploadRequest(path, is, length, listener);
    }

    /** Copies up to length bytes, reporting progress; a set stop flag ends it with a partial-file error. */
    static long copy(InputStream in, OutputStream out, long length, ProgressListener listener, boolean[] stop)
            throws IOException, DropboxPartialFileException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int read;
        while (done < length && (read = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
            if (stop != null && stop[0]) {
                throw new DropboxPartialFileException(done);
            }
            out.write(buffer, 0, read);
            done += read;
            if (listener != null) {
                listener.onProgress(done, length);
            }
        }
        return done;
    }

    public static class Entry {
        public long bytes;
        public String hash;
        public boolean isDir;
        public String path;
        public List<Entry> contents;

        Entry(String path, File file) {
            this.path = path;
            this.isDir = file.isDirectory();
            this.bytes = isDir ? 0 : file.length();
            this.hash = isDir ? Long.toHexString(file.lastModified()) : null;
        }

        public String fileName() {
            String[] parts = path.split("/");
            return parts.length == 0 ? "" : parts[parts.length - 1];
        }
    }

    public static class DropboxFileInfo {
        private final long fileSize;

        DropboxFileInfo(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getFileSize() {
            return fileSize;
        }
    }

    public static class DropboxInputStream extends FilterInputStream {
        private final DropboxFileInfo info;

        DropboxInputStream(InputStream in, long size) {
            super(in);
            info = new DropboxFileInfo(size);
        }

        public DropboxFileInfo getFileInfo() {
            return info;
        }
    }

    /** Sends a stream in chunks to an upload kept by the server; finish() stores it under its path. */
    public class ChunkedUploader {
        private final InputStream in;
        private final long length;
        private final File upload;
        private long offset = 0;
        private final boolean[] aborted = {false};

        ChunkedUploader(InputStream in, long length) {
            this.in = in;
            this.length = length;
            this.upload = DropboxReplacementServer.get().newUpload();
        }

        public boolean isComplete() {
            return offset >= length;
        }

        public void upload(ProgressListener listener) throws DropboxException, IOException {
            while (!isComplete()) {
                server();
                long chunk = Math.min(CHUNK_SIZE, length - offset);
                long sent;
                try (OutputStream out = new FileOutputStream(upload, true)) {
                    sent = copy(in, out, chunk, null, aborted);
                }
                if (sent < chunk) {
                    throw new DropboxPartialFileException(offset + sent);
                }
                offset += sent;
                if (listener != null) {
                    listener.onProgress(offset, length);
                }
            }
        }

        public Entry finish(String path, String parentRev) throws DropboxException {
            File stored = server().commit(upload, path);
            return new Entry(path.substring(0, path.lastIndexOf('/') + 1) + stored.getName(), stored);
        }

        public void abort() {
            aborted[0] = true;
        }
    }

    /** One upload of a whole stream to path, started by upload(). */
    public class UploadRequest {
        private final String path;
        private final InputStream in;
        private final long length;
        private final ProgressListener listener;
        private final boolean[] aborted = {false};

        UploadRequest(String path, InputStream in, long length, ProgressListener listener) {
            this.path = path;
            this.in = in;
            this.length = length;
            this.listener = listener;
        }

        public void abort() {
            aborted[0] = true;
        }

        public Entry upload() throws DropboxException, IOException {
            File upload = server().newUpload();
            try (OutputStream out = new FileOutputStream(upload)) {
                copy(in, out, length, listener, aborted);
            }
            File stored = server().commit(upload, path);
            return new Entry(path.substring(0, path.lastIndexOf('/') + 1) + stored.getName(), stored);
        }
    }
}
