/*
 * Wraps an InputStream together with a declared content length, so callers can read it, mark and
 * reset it, copy it into a byte array and clone a fresh reader over the same source. Static
 * factories build instances from a byte array, an arbitrary stream, a pooled byte buffer or a
 * local file, and return null when the input is null, empty or missing. Every read, mark, reset,
 * skip and close goes straight to the wrapped stream held in mInputStream. The buffered wrappers
 * override mark and reset so that a lost mark restarts reading from the original source instead of
 * failing. toBytes relies on mark and reset to leave the read position where it started after
 * copying the content out.
 */
package com.alibaba.doraemon.impl.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream implements Cloneable {
    /**
     * Buffer size used for streams without mark support when the declared length is zero or
     * negative.
     */
    public static final int MaxBufferedSize = 8192;
    public static final int MAX_BUFFER_STREAM_SIZE = 1024;
    /**
     * Upper bound on mLength for toBytes; longer content yields null instead of an array.
     */
    private static final int MaxContentSizeToFile = 512000;

    protected InputStream mInputStream = null;
    /**
     * Declared content length, returned by length() and used as the mark limit and copy size in
     * toBytes.
     */
    protected int mLength;

    protected OutInputStream() {
        this(null, 0);
    }

    protected OutInputStream(final InputStream inputStream, int length) {
        mInputStream = inputStream;
        mLength = length;
    }

    /**
     * Returns null for a null or zero-length array; the overridden clone builds a new instance
     * over the same array, so each clone reads from the first byte.
     */
    public static OutInputStream fromBytes(final byte[] target) {
        OutInputStream outInputStream = null;
        if (target != null && target.length > 0) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(target) {
                @Override
                public Object clone() {
                    return new OutInputStream(new ByteArrayInputStream(target), target.length);
                }
            };

            outInputStream = new OutInputStream(byteArrayInputStream, target.length) {
                @Override
                public Object clone() {
                    return fromBytes(target);
                }
            };
        }
        return outInputStream;
    }

    public static OutInputStream fromInputStream(final InputStream inputStream, final long length) {
        OutInputStream outInputStream = null;
        if (inputStream != null) {
            // Mark-capable streams are wrapped as they are; the clone below wraps the same stream
            // object, so a clone and the original share one read position.
            if (inputStream.markSupported()) {
                outInputStream = new OutInputStream(inputStream, (int)length) {
                    @Override
                    public Object clone() {
                        return new OutInputStream(inputStream, (int)length);
                    }
                };
            } else {
                // Streams without mark support are wrapped in a buffer whose size is the declared
                // length, or MaxBufferedSize when that is not positive, so a mark can cover the
                // whole content; the length is narrowed to int, so
                // values above Integer.MAX_VALUE wrap.
                outInputStream = new OutInputStream(new BufferedInputStream(inputStream, (int)length > 0 ? (int)length : MaxBufferedSize) {
                    @Override
                    public synchronized void mark(int readlimit) {
                        // BufferedInputStream may enlarge its buffer up to the mark limit, so
                        // clamping to buf.length keeps the buffer at its initial size; for
                        // example, an 8192-byte buffer turns mark(20000) into mark(8192). Reading
                        // more than a buffer's worth past the mark then drops it, and reset takes
                        // the restart path below.
                        if (Build.VERSION.SDK_INT >= 18) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        // No valid mark remains, so the buffer state is cleared and reading
                        // restarts through a new buffer over the original stream instead of
                        // throwing as the base reset would.
                        if (markpos == -1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();
                            in = new BufferedInputStream(inputStream, (int)length > 0 ? (int)length : MaxBufferedSize);
                        } else {
                            super.reset();
                        }
                    }

                    @Override
                    public Object clone() {
                        // The outer wrapper's clone goes through fromInputStream again and does
                        // not use this method.
                        return new OutInputStream(new BufferedInputStream(inputStream, (int)length), (int)length);
                    }
                }, (int)length) {
                    @Override
                    public Object clone() {
                        return fromInputStream(inputStream, length);
                    }
                };
            }
        }
        return outInputStream;
    }

    /**
     * Returns null for a null buffer. ByteBufferInputStream is itself an OutInputStream, so the
     * result nests two wrappers, and its clone reaches ByteBufferInputStream.clone through the
     * base cast.
     */
    public static OutInputStream fromPooledByteBuffer(final PooledByteBuffer pooledByteBuffer, final long length) {
        OutInputStream outInputStream = null;
        if (pooledByteBuffer != null) {
            ByteBufferInputStream byteBufferInputStream = new ByteBufferInputStream(pooledByteBuffer);
            outInputStream = new OutInputStream(byteBufferInputStream, (int)length);
        }
        return outInputStream;
    }

    /**
     * Returns null for an empty path, a missing file, or a file whose stream could not be opened,
     * since the constructor swallows the IOException and leaves mInputStream null.
     */
    public static OutInputStream fromLocalFile(final String filePath) {
        OutInputStream outInputStream = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                LocalFileInputStream localFileInputStream = new LocalFileInputStream(file);
                if (localFileInputStream.mInputStream != null) {
                    outInputStream = localFileInputStream;
                }
            }
        }
        return outInputStream;
    }

    static class LocalFileInputStream extends OutInputStream implements Cloneable {
        private final File file;
        private FileInputStream fileInputStream;

        public LocalFileInputStream(File file)
        {
            this.file = file;
            fileInputStream = null;
            try {
                createLocalFileInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes any earlier streams before reopening, so calling this again restarts reading from
         * the file's first byte.
         */
        private void createLocalFileInputStream() throws IOException {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
                mLength = 0;
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            // The file size is narrowed to int, so files above Integer.MAX_VALUE bytes get a
            // wrapped length.
            mLength = (int)file.length();
            fileInputStream = new FileInputStream(file);
            mInputStream = new BufferedInputStream(fileInputStream) {
                @Override
                public synchronized void mark(int readlimit) {
                    if (Build.VERSION.SDK_INT >= 18) {
                        super.mark(readlimit > buf.length ? buf.length : readlimit);
                    } else {
                        super.mark(buf.length);
                    }
                }

                @Override
                public synchronized void reset() throws IOException {
                    // With no valid mark, the buffer is emptied and a new FileInputStream replaces
                    // the old one, so reading resumes at the start of the file.
                    if (markpos==-1) {
                        pos = 0;
                        count = 0;
                        marklimit = 0;
                        markpos = 0;
                        in.close();         // Enables closing and garbage collection of the previous instance.
                        in = new FileInputStream(file);
                    } else {
                        super.reset();
                    }
                }
            };
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
            fileInputStream.close();
        }

        /**
         * Returns a plain BufferedInputStream over a newly opened file rather than an
         * OutInputStream, or null if the file can no longer be opened.
         */
        @Override
        public Object clone() {
            try {
                return new BufferedInputStream(new FileInputStream(file)) {
                    @Override
                    public synchronized void mark(int readlimit) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        if (markpos==-1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();         // Enables closing and garbage collection of the previous instance.
                            in = new FileInputStream(file);
                        } else {
                            super.reset();
                        }
                    }
                };
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    static class ByteBufferInputStream extends OutInputStream implements Cloneable {
        public ByteBufferInputStream(final PooledByteBuffer pooledByteBuffer) {
            // The implicit no-arg constructor first sets mInputStream to null and mLength to 0;
            // only the stream is replaced here, and the declared length is kept by the outer
            // wrapper.
            mInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }

        /**
         * Releases the pooled buffer through the wrapped stream instead of calling its close
         * method.
         */
        @Override
        public void close() {
            ((PooledByteBufferInputStream) mInputStream).closeByteBuffer();
        }

        @Override
        public Object clone() {
            try {
                // Builds a second pooled buffer filled from the wrapped stream and returns a new
                // stream over it, or null when that copy fails.
                return new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(mInputStream));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] tmpBytes = null;
        // Only lengths from 1 to 512000 are copied; a stream built with length 0, as
        // fromInputStream allows, always gets null here.
        if (mLength <= MaxContentSizeToFile && mLength > 0) {
            PooledByteBuffer contentBuffer = null;
            try {
                // Marks with the full length before reading so the finally block can return to
                // this position; with the clamped mark above, a buffer smaller than mLength loses
                // the mark and reset restarts from the source.
                mark(mLength);
                // The pooled factory reads up to mLength bytes from this wrapper, which forwards
                // to mInputStream.
                contentBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, mLength);
                tmpBytes = new byte[mLength];
                contentBuffer.read(0, tmpBytes, 0, contentBuffer.size());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PooledByteBuffer.ClosedException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Reset runs even after a failed copy, so the caller can read the content
                    // again from the marked position.
                    reset();
                    if (contentBuffer != null) {
                        contentBuffer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tmpBytes;
    }

    @Override
    public int length() {
        return mLength;
    }

    @Override
    public int read() throws IOException {
        return mInputStream.read();
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public void mark(int readLimit) {
        mInputStream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mInputStream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mInputStream.read(buffer, offset, length);
    }

    @Override
    public Object clone() {
        // Delegates to the wrapped stream's clone, so the wrapped stream must itself be an
        // OutInputStream, as with the pooled buffer wrapper built in fromPooledByteBuffer; any other stream type
        // fails the cast.
        return ((OutInputStream)mInputStream).clone();
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }
}
