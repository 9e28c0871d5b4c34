package com.obvotix.core.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An imported file is copied in beside the ones there under the next free numbered name. */
    @Test public void importedFileGetsNextFreeNameAndItsContent() throws Exception {
        File src = tmp.newFile("in.explain");
        Files.write(src.toPath(), "slides".getBytes(StandardCharsets.UTF_8));
        File dir = tmp.newFolder("projects");
        new File(dir, "movie.explain").createNewFile();
        new File(dir, "movie_1.explain").createNewFile();

        File target = FileUtils.uniqueFile(new File(dir, "movie.explain"));
        FileUtils.copyFile(src, target);

        assertEquals("movie_2.explain", target.getName());
        assertEquals("slides", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
