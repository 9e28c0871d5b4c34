package com.obvotix.core.utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers for file I/O and file names. Most methods swallow I/O errors and return null, 0
 * or a partial result instead of throwing.
 */
public final class FileUtils {

    /** Extension for a text file. */
    public static final String TXT_EXTENSION = ".txt";

    /**
     * Write data stored in a String to a textfile at location defined by a file path. If such
     * file doesn't exist, this method will create it.
     * 
     * @param data
     *            data to store in a file
     * @param filePath
     *            absolute file path string where file is saved (or just a filename, if stored in
     *            current directory)
     */
    public static void writeText(String data, String filePath) {

        // open output stream
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so earlier content is replaced, not
            // appended to.
            fos = new FileOutputStream(filePath);
            // getBytes() encodes with the platform default charset. Any failure, including a null
            // data, is swallowed by the catch below, so the caller cannot tell whether the file
            // was written.
            fos.write(data.getBytes());
        } catch (Exception ex) {
            // errors are ignored
        } finally {
            // fos stays null when opening failed, and then there is nothing to flush or close.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException ex) {
                } // just for close, ignore exceptions

                try {
                    fos.close();
                } catch (IOException ex) {
                } // just for close, ignore exceptions

            }
        }
    }

    /**
     * Read first line stored in text file located by path provided as parameter.
     * 
     * @param projectPath
     *            String with absolute path to file, the first line of which needs to be read
     * 
     * @return first line of file (not including the EOL character)
     */
    public static String readFirstLine(String projectPath) {

        // Stays null if the file is empty or cannot be opened.
        String firstLine = null;

        try {

            // read first line in file
            FileInputStream fis = new FileInputStream(projectPath);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            try {
                firstLine = br.readLine();
            } finally {
                br.close(); // close connection to file
            }

        } catch (IOException ex) {
            // ignored, whatever was read so far is returned
        }

        return firstLine;
    }

    /**
     * Strip extension from file name. This method returns also names that don't exist at the
     * moment.
     * 
     * @param filename
     *            String with file name or file path
     * 
     * @return String minus the extension; keep in mind, that the extension definition is not
     *         standardized and can be arbitrary long; this method looks just for the last '.'
     *         character
     */
    public static String stripExtension(String filename) {
        // Returns null for a null name and for a name with no period, so callers must check before
        // use.
        String stripped = null;
        if (filename != null) {

            // The last period anywhere in the string counts, even one in a directory name.
            // "a.b.txt" gives "a.b", and "dir.v2/file" gives "dir".
            int lastPeriod = filename.lastIndexOf(".");
            if ((lastPeriod != -1) && (lastPeriod < filename.length())) {
                stripped = filename.substring(0, lastPeriod); // save substring name -
                                                              // extension
            }
        }

        return stripped;
    }

    /**
     * Extract extension from file name without a period. This method returns also names that
     * don't exist at the moment. If no period is found, method returns null. Note: files named
     * with just "." are valid file names and no proper extension needs to be provided. In such
     * case, method will return "" (of course, this is an educated guess as OS treats such file
     * as a file that has no extension).
     * 
     * @param filename
     *            String with file name or file path
     * 
     * @return String with extension without the period; for a file name that contains several
     *         periods, this method looks just for the last '.' character
     */
    public static String getExtension(String filename) {
        // Null for a null name or a name without a period.
        String extension = null;
        if (filename != null) {

            // "archive.tar.gz" gives "gz", and "name." gives "".
            int lastPeriod = filename.lastIndexOf(".");
            if ((lastPeriod != -1) && (lastPeriod < filename.length())) {
                extension = filename
                        .substring(lastPeriod + 1, filename.length());
            }
        }
        return extension;
    }

    /**
     * Extract extension from file name, but the extension will be returned with a period. This
     * method doesn't verify if the returned extension is correct and wether the file exists at
     * the moment.
     * 
     * @param filename
     *            String with file name or file path
     * 
     * @return String with extension including the period; keep in mind, that the extension
     *         definition is not standardized and can be arbitrary long; this method looks just
     *         for the last '.' character
     */
    public static String getDottedExtension(String filename) {
        // "photo.png" gives ".png". A name with no period stays null rather than becoming ".".
        String extension = getExtension(filename);

        if (extension != null) {
            extension = "." + extension;
        }

        return extension;
    }

    /**
     * Delete a file at the given path, if it exists.
     * 
     * @param name
     *            String with path and name of the file that needs to be deleted
     */
    public static final void deleteFile(String name) {
        if (name != null) {
            File toDelete = new File(name);
            if (toDelete.exists()) {
                // The result of delete() is ignored, so a failed delete is silent.
                toDelete.delete();
            }
        }
    }

    /**
     * Delete a file for the given File, if it exists.
     * 
     * @param toDelete
     *            File object of the file that needs to be deleted
     */
    public static final void deleteIfExists(File toDelete) {
        if (toDelete != null && toDelete.exists()) {
            toDelete.delete();
        }
    }

    /**
     * Make a copy of given file into given target, either creating a new file, or overwriting
     * the current content if the file already exists. There are no checks for file existence of
     * any kind, make sure the source file exists before calling this method.
     * 
     * @param source
     *            source that needs to be copied
     * @param target
     *            target where the file copy should be made (does not need to exist)
     */
    public static final void copyFile(File source, File target) {
        // Does nothing if either argument is null.
        if (source != null && target != null) {
            FileChannel sourceChannel = null, targetChannel = null;
            FileInputStream fin = null;
            FileOutputStream fout = null;
            try {
                fin = new FileInputStream(source);
                // Opening the output stream creates the target or truncates it before any byte is
                // copied.
                fout = new FileOutputStream(target);
                sourceChannel = fin.getChannel();
                targetChannel = fout.getChannel();

                // The whole source, from offset 0 to its current size, is sent in as many
                // transferTo calls as it takes. Errors are swallowed below.
                long position = 0, size = sourceChannel.size();
                while (position < size) {
                    long moved = sourceChannel.transferTo(position, size - position, targetChannel);
                    if (moved <= 0) {
                        break;
                    }
                    position += moved;
                }
            } catch (Exception ex) {
            } finally {
                // Each close has its own try, so one failing close does not stop the others from
                // running.
                if (sourceChannel != null) {
                    try {
                        sourceChannel.close();
                    } catch (IOException e) {
                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                    }
                }
                if (targetChannel != null) {
                    try {
                        targetChannel.close();
                    } catch (IOException e) {
                    }
                }
                if (fout != null) {
                    try {
                        fout.flush();
                    } catch (IOException e) {
                    }
                    try {
                        fout.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Deletes the specified file or directory using a recursive algorithm that visits all
     * sub-directories and files.
     * 
     * @param fileOrDirectory
     *            the file or directory to delete, can be null
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            // Children are deleted first because File.delete() cannot remove a directory that
            // still has entries. A directory that cannot be listed is skipped, and its own delete
            // then fails silently.
            if (fileOrDirectory.isDirectory()
                    && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursively(child);
                }
            }

            fileOrDirectory.delete();
        }
    }

    /**
     * Bytes read per call in readStream.
     */
    private static final int READ_BUFFER_SIZE = 8192;

    /**
     * Copies all of iStream into memory and returns the bytes read before EOF or before the first
     * IOException. iStream is never closed here, so the caller still owns it. Closing a
     * ByteArrayOutputStream has no effect, so the returned stream can still be read with
     * toByteArray().
     */
    public static ByteArrayOutputStream readStream(InputStream iStream) {

        ByteArrayOutputStream oStream = new ByteArrayOutputStream();

        byte[] bytes = new byte[READ_BUFFER_SIZE];
        int numRead = 0;
        try {
            while ((numRead = iStream.read(bytes)) != -1) {
                oStream.write(bytes, 0, numRead);
            }

        } catch (IOException ex) {

        } finally {
            try {
                oStream.flush();
            } catch (IOException e) {
            }
            try {
                oStream.close();
            } catch (IOException e) {
            }

        }

        return oStream;
    }

    /**
     * Returns only the immediate subdirectories of each given directory. Plain files are filtered
     * out by DirectoryFilter. Null entries and non-directories are skipped, and the result is
     * empty rather than null.
     */
    public static ArrayList<File> listFilesInDirectories(
            ArrayList<File> directories) {
        ArrayList<File> files = new ArrayList<File>();
        if (directories != null) {
            for (int i = 0; i < directories.size(); i++) {
                File[] filesInDirectory = null;
                // list all sub-directories of given directory
                File dir = directories.get(i);
                if (dir != null && dir.isDirectory()) {
                    filesInDirectory = dir.listFiles(new DirectoryFilter());
                }

                if (filesInDirectory != null && filesInDirectory.length > 0) {
                    files.addAll(Arrays.asList(filesInDirectory));
                }
            }

        }

        return files;
    }

    private static List<File> listFilteredFiles(File directory,
                                                FilenameFilter filter) {

        ArrayList<File> files = new ArrayList<File>();
        File[] result = null;
        // A path that does not exist passes this check. listFiles then returns null, which leaves
        // the list empty.
        if (directory != null && !directory.isFile()) {

            result = directory.listFiles(filter);

            if (result != null && result.length > 0) {
                files.addAll(Arrays.asList(result));
            }
        }

        return files;
    }

    /**
     * Recursively determine the total size, in bytes, of a given file or directory, including
     * all files and sub-directories.
     * 
     * @param roots
     *            the file or directory for which the total size is determined
     * @return total size, in bytes, of given file or directory
     */
    public static long getTotalSize(File roots) {
        long size = 0;
        if (roots != null) {
            if (roots.isDirectory()) {
                // listFiles() returns null for an unreadable directory, and such a directory
                // counts as 0 bytes.
                File[] children = roots.listFiles();
                if (children != null) {
                    for (File child : children) {
                        size += getTotalSize(child);
                    }
                }
            } else {
                // length() is 0 for a path that does not exist.
                size = roots.length();
            }
        }
        return size;
    }

    /**
     * Creates a new file by appending a numeric suffix to the existing file name, starting from
     * 1, continuing on until an available file is found.
     * <p>
     * For example, the file <code>movie.png</code> will be renamed to <code>movie_1.png</code>
     * .
     * 
     * @param file
     *            the file to uniquify
     * @return a non-existent, unique version of given file
     */
    public static File uniqueFile(File file) {
        // A null file throws here. A file that does not exist yet is returned unchanged.
        final String parent = file.getParent(); // save in/out path

        // get file full name
        final String filename = file.getName();

        // get filename ext starting position
        int pos = filename.lastIndexOf('.');

        // get basic name of file
        final String name = pos == -1 ? filename : filename.substring(0, pos);

        // get just the file extension
        final String ext = pos == -1 ? "" : filename.substring(pos + 1);

        // Numbering starts at 1 and rises until a free name is found. "movie.png" becomes
        // "movie_1.png", then "movie_2.png" if that name is taken too.
        int num = 1;

        // check for duplicate files, generate a unique filename
        // will end up as text_1.png
        while (file.exists()) {

            String suffix = "_" + String.valueOf(num);
            String newFile = name + suffix;
            file = new File(parent, newFile + (pos == -1 ? "" : "." + ext));

            num++;
        }

        return file;
    }

    /**
     * Get comparator for sorting files.
     * 
     * @return comparator for comparing files
     */
    public static Comparator<File> getFileComparator() {
        // A new comparator instance is returned on every call.
        return new ModifiedTimeComparator();
    }

}
