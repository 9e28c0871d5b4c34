package com.obvotix.core.filebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvotix.gui.executors.PopupTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Future Classroom tab's FTP transfers against an FTP server (Apache FtpServer) on this machine. */
public class FtpClientWrapperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalFtpServer ftp;
    private File home;
    private FtpSettings settings;

    @Before public void startServer() throws Exception {
        home = tmp.newFolder("ftp-home");
        ftp = new LocalFtpServer(home);
        settings = new FtpSettings("127.0.0.1", ftp.port, "teacher", "secret", "/upload");
    }

    @After public void stopServer() {
        ftp.server.stop();
    }

    /** Browsing lists the folder's entries; a tapped file arrives whole in the local path. */
    @Test public void listsAFolderAndDownloadsAFile() throws Exception {
        new File(home, "upload/lessons").mkdirs();
        byte[] pdf = new byte[10000];
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) i;
        Files.write(new File(home, "upload/notes.pdf").toPath(), pdf);
        final List<String> names = new ArrayList<>();
        final CountDownLatch listed = new CountDownLatch(1);
        new FtpClientWrapper().listDirectory(settings, "/upload", new ListListener() {
            public void onFolderReady() { }
            public void onFilesListed(FTPFile[] files) {
                for (FTPFile f : files) names.add(f.getName() + (f.isDirectory() ? "/" : " " + f.getSize()));
                listed.countDown();
            }
            public void onListFailed() { listed.countDown(); }
        });
        PopupTestSupport.await(listed);
        Collections.sort(names);
        assertEquals("[lessons/, notes.pdf 10000]", names.toString());

        File local = new File(tmp.getRoot(), "notes.pdf");
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        new FtpClientWrapper().downloadFile(settings, local.getPath(), "/upload/notes.pdf", 10000, new TransferListener() {
            public void onDownloadProgress(int p) { }
            public void onDownloadComplete() { events.add("complete"); done.countDown(); }
            public void onDownloadFailed() { events.add("failed"); done.countDown(); }
        });
        PopupTestSupport.await(done);
        assertEquals("[complete]", events.toString());
        assertArrayEquals(pdf, Files.readAllBytes(local.toPath()));
    }

    /** An export is stored under its remote name, which the name probe then finds taken. */
    @Test public void uploadsAFileThatIsThenFoundOnTheServer() throws Exception {
        new File(home, "upload").mkdirs();
        File movie = tmp.newFile("lesson.mp4");
        Files.write(movie.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        FtpClientWrapper client = new FtpClientWrapper();
        assertFalse(client.fileExists(settings, "/upload/lesson.mp4"));

        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        client.uploadFile(settings, movie.getPath(), "/upload/lesson.mp4", new UploadListener() {
            public void onUploadProgress(int p) { }
            public void onUploadComplete() { events.add("complete"); done.countDown(); }
            public void onUploadError(String message) { events.add("error " + message); done.countDown(); }
        });
        PopupTestSupport.await(done);
        assertEquals("[complete]", events.toString());
        assertEquals("frames", new String(Files.readAllBytes(new File(home, "upload/lesson.mp4").toPath()), StandardCharsets.UTF_8));
        assertTrue(new FtpClientWrapper().fileExists(settings, "/upload/lesson.mp4"));
    }

    /** A login the server refuses reports a failed listing, not an empty one. */
    @Test public void aRefusedLoginFailsTheListing() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        new FtpClientWrapper().listDirectory(new FtpSettings("127.0.0.1", ftp.port, "teacher", "wrong", "/"), "/", new ListListener() {
            public void onFolderReady() { }
            public void onFilesListed(FTPFile[] files) { events.add("listed"); done.countDown(); }
            public void onListFailed() { events.add("failed"); done.countDown(); }
        });
        PopupTestSupport.await(done);
        assertEquals("[failed]", events.toString());
    }
}
