package app.storage;

import java.io.IOException;

/**
 * A local store written at a movable position (FileStore writes one file this way).
 */
public interface SeekableStore {
    void write(byte[] buffer, int offset, int count) throws IOException;

    void close() throws IOException;

    void sync() throws IOException;

    void seek(long position) throws IOException;

    void setLength(long length) throws IOException;
}
