/*
 * Byte-stream helpers: read a whole stream into memory, and gzip-compress or decompress whole byte
 * arrays held in memory.
 */
package com.selrovel.protocol.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StreamUtils {

    /**
     * Reads to end of stream but does not close the input; the caller owns it, as loadEdges does.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Returns the total bytes copied. A read of 0 bytes writes nothing, and the loop ends only on
     * -1.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    
    /**
     * Null-safe close that swallows IOException.
     */
    public static void closeQuietly(OutputStream out)
    {
        if (out != null)
        {
            try
            {
                out.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

    /**
     * finish() writes the gzip trailer before the bytes are taken. Even empty input yields a valid
     * gzip header and trailer.
     */
    public static byte[] zip(byte[] source)
        throws IOException
    {
        ByteArrayInputStream in =  new ByteArrayInputStream(source);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zipOut = new GZIPOutputStream(out);
        byte[] buf = new byte[8 * 1024];
        int len = -1;
        while ((len = in.read(buf)) != -1) {
            zipOut.write(buf, 0, len);
        }
        zipOut.finish();
        zipOut.close();
        return out.toByteArray();
    }

    /**
     * Throws IOException if the source is not gzip data; otherwise the whole decompressed payload
     * is returned.
     */
    public static byte[] unzip(byte[] source)
        throws IOException
    {
        GZIPInputStream in =  new GZIPInputStream(new ByteArrayInputStream(source));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int len = -1;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

}
