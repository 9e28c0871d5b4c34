package com.obvotix.core.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a project folder into a project file (.explain, .xplx) and unzips it again. Each way can
 * be cancelled from another thread (setZipCancelled, or interrupting the unzipping thread): the
 * running job stops at the next file.
 */
public final class FileArchiver {

	private static volatile boolean zipCancelled = false;
	private static volatile boolean unzipCancelled = false;

	private FileArchiver() {
	}

	public static void setZipCancelled(boolean cancelled) {
		zipCancelled = cancelled;
	}

	public static void resetUnzipCancelled() {
		unzipCancelled = false;
	}

	public static boolean isUnzipCancelled() {
		return unzipCancelled;
	}

	/**
	 * Writes the folder's contents into dest, with paths relative to the folder.
	 */
	public static ArchiveResult zipFolder(File src, File dest) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
			try {
				if (!addToZip(out, src, "")) {
					return ArchiveResult.ZipCanceled;
				}
			} finally {
				out.close();
			}
			return ArchiveResult.ZipOk;
		} catch (IOException e) {
			e.printStackTrace();
			return ArchiveResult.Invalid;
		}
	}

	private static boolean addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return true;
		for (File file : files) {
			if (zipCancelled)
				return false;
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				out.putNextEntry(new ZipEntry(name + "/"));
				out.closeEntry();
				if (!addToZip(out, file, name + "/"))
					return false;
			} else {
				out.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
		return true;
	}

	/**
	 * Extracts zip into dir. A file that cannot be written on a nearly full storage gives
	 * UnzipErrorNoFreeSpace; other read errors are thrown.
	 */
	public static ArchiveResult unzipFile(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// An interrupted loading thread (a cancelled open) cancels the unzip and the track reads.
				if (Thread.currentThread().isInterrupted())
					unzipCancelled = true;
				if (unzipCancelled)
					return ArchiveResult.UnzipCanceled;
				File target = new File(dir, entry.getName());
				String base = dir.getCanonicalPath();
				String path = target.getCanonicalPath();
				if (!path.equals(base) && !path.startsWith(base + File.separator))
					throw new IOException("Entry outside target folder: " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						copy(in, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					if (DeviceUtils.getAvailableStorageMb() < 1.0f)
						return ArchiveResult.UnzipErrorNoFreeSpace;
					throw e;
				}
			}
		} finally {
			in.close();
		}
		return ArchiveResult.UnzipOk;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}
}
