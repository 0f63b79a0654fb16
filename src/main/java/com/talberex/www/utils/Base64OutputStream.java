/*
 * Wraps another stream and, in encode mode, gathers written bytes into groups of three, turns each
 * full group into four bytes through ByteEncoder.encode3to4 and writes them on. close writes any
 * partial group before closing the wrapped stream. A pass-through flag, false after construction,
 * sends bytes straight on. The four-byte quad array is handed to every encode3to4 call.
 */
package com.talberex.www.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoding filter stream: while encode is set, bytes are grouped in threes and written as four
 * encoded bytes.
 */
public class Base64OutputStream
        extends FilterOutputStream
{
    private boolean        breakLines;

    private byte[]         buffer;
    private int            bufferSize;
    private int            lineLength;
    private boolean        passThrough;
    private byte[]         quad;
    private int position;

    private boolean        encode;
    private int options;

    public Base64OutputStream(OutputStream stream, int options)
    {
        super(stream);
        // option bit 8 breaks lines, option bit 1 selects encoding
        this.breakLines = ((options & 8) != 0);
        this.encode = ((options & 1) != 0);
        // Encoding buffers 3 input bytes per group; otherwise the group size is 4.
        this.bufferSize = (this.encode ? 3 : 4);
        this.buffer = new byte[this.bufferSize];
        this.position = 0;
        this.lineLength = 0;
        this.passThrough = false;
        this.quad = new byte[4];
        this.options = options;
    }

    /**
     * Writes out a partial group of one or two bytes, passing position as the byte count; nothing
     * happens when the buffer is empty.
     */
    public void encodeRemainder()
            throws IOException
    {
        if (this.position > 0)
        {
            if (!this.encode)
            {
                throw new IOException("Base64 input not properly padded.");
            }

            this.out.write(ByteEncoder.encode3to4(this.quad, this.buffer, this.position, this.options));
            this.position = 0;
        }
    }

    public void close()
            throws IOException
    {
        // The leftover group must reach the wrapped stream before it closes; buffer and out are
        // cleared afterwards, so the stream cannot be reused.
        encodeRemainder();

        super.close();

        this.buffer = null;
        this.out = null;
    }

    public void write(int b)
            throws IOException
    {
        if (this.passThrough)
        {
            this.out.write(b);
        }
        else if (this.encode)
        {
            this.buffer[(this.position++)] = ((byte)b);
            if (this.position >= this.bufferSize)
            {
                this.out.write(ByteEncoder.encode3to4(this.quad, this.buffer, this.bufferSize, this.options));

                // Every full group adds 4 output bytes; with line breaks on, a newline (byte 10)
                // follows once 76 are on the line, that is after 19 groups or 57 input bytes.
                this.lineLength += 4;
                if ((this.breakLines) && (this.lineLength >= 76))
                {
                    this.out.write(10);
                    this.lineLength = 0;
                }
                this.position = 0;
            }
        }
    }

    public void write(byte[] bytes, int offset, int length)
            throws IOException
    {
        if (this.passThrough)
        {
            this.out.write(bytes, offset, length);
        }
        else
        {
            // Each byte goes through write(int), so grouping and line breaks are the same as for
            // single-byte writes.
            for (int i = 0; i < length; i++)
            {
                write(bytes[(offset + i)]);
            }
        }
    }
}
