/*
 * Copies every byte written to it straight to the wrapped stream and also buffers it, turning
 * buffered text into log4j records. A newline, a full buffer, an explicit flush or close decodes
 * the buffer as UTF-8 and logs each line with a source prefix, at error level for a stderr stream
 * and info level otherwise. The buffer and its index are shared by write and flush and guarded by
 * the instance lock.
 */
package com.st.stm32cube.ide.mcu.informationcenter.log4j;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogOutputStream extends OutputStream {
    private static final Logger LOGGER = LogManager.getLogger(LogOutputStream.class);
    private final boolean fIsError;
    private final OutputStream fOut;
    private int fIndex;
    // 32768 = 2^15 B = 32 kB
    private final byte[] fBuffer;

    public LogOutputStream(final OutputStream out, final boolean isError) {
        this.fIndex = 0;
        this.fBuffer = new byte[32768];
        this.fIsError = isError;
        this.fOut = out;
    }

    @Override
    public void write(final int b) throws IOException {
        this.fOut.write(b);
        synchronized(this) {
            // A full buffer is logged before the new byte is stored, so a line longer than 32768
            // bytes is logged as several rows.
            if(this.fIndex >= this.fBuffer.length) {
                this.flush();
            }
            this.fBuffer[this.fIndex++] = (byte) b;
            if(b == '\n') {
                this.flush();
            }
        }
    }
    
    
    @Override
    public void flush() throws IOException {
        this.fOut.flush();
        String str;
        synchronized(this) {
            str = new String(this.fBuffer, 0, this.fIndex, StandardCharsets.UTF_8);
            this.fIndex = 0;
        }
        // Output produced from within the logging framework itself is not logged again
        for(StackTraceElement elem : Thread.currentThread().getStackTrace()) {
            if(elem.getClassName().startsWith("org.apache.log4j")) {
                return;
            }
        }
        // Trailing empty strings are dropped, so "a\n" logs one row; an empty buffer, as when a
        // flush follows a newline that already flushed, logs nothing.
        if(str.isEmpty()) {
            return;
        }
        for(String row : str.split("\r?\n")) {
            if(this.fIsError) {
                LOGGER.error("[STDERR_REDIRECT] " + row);
            }
            else {
                LOGGER.info("[STDOUT_REDIRECT] " + row);
            }
        }
    }

    
    @Override
    public void close() throws IOException {
        // Flushing first logs any partial line still buffered before the wrapped stream closes.
        this.flush();
        this.fOut.close();
    }
}
