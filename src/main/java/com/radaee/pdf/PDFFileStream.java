/*
 * Adapts a RandomAccessFile, opened read-write, to the document library's stream interface. open
 * must succeed before any other call. Every I/O method swallows exceptions and reports 0 instead.
 * Lengths and positions are narrowed to int, and negative results are clamped to 0.
 */
package com.radaee.pdf;

import java.io.RandomAccessFile;

public class PDFFileStream implements Document.PDFStream
{
	private RandomAccessFile m_impl;

	public PDFFileStream()
	{
	}

	public boolean open(String path)
	{
		try
		{
			m_impl = new RandomAccessFile(path, "rw");
		}
		catch (Exception e)
		{
			// A missing or unopenable path lands here, and m_impl keeps its previous value.
			return false;
		}
		return true;
	}

	public void close()
	{
		try
		{
			m_impl.close();
		}
		catch (Exception e)
		{
		}
		m_impl = null;
	}

	@Override
	public boolean writeable()
	{
		return true;
	}

	@Override
	public int get_size()
	{
		try
		{
			int ret = (int) m_impl.length();
			if (ret < 0)
				ret = 0;
			return ret;
		}
		catch (Exception ioe)
		{
			ioe.getMessage();
		}

		return 0;
	}

	@Override
	public int read(byte[] buf)
	{
		try
		{
			int ret = m_impl.read(buf);
			// RandomAccessFile.read returns -1 at end of file, which is reported to the library as
			// 0 bytes read.
			if (ret < 0)
				ret = 0;
			return ret;
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return 0;
	}

	@Override
	public int write(byte[] buf)
	{
		try
		{
			m_impl.write(buf);
			// RandomAccessFile.write either writes every byte or throws, so the full length is the
			// count on success.
			return buf.length;
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	@Override
	public void seek(int pos)
	{
		try
		{
			m_impl.seek(pos);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}

	@Override
	public int tell()
	{
		try
		{
			int ret = (int) m_impl.getFilePointer();
			if (ret < 0)
				ret = 0;
			return ret;
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return 0;
	}

}
