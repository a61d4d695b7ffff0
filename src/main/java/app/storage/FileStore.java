package app.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.provider.StoreProvider;

/**
 * 基于 RandomAccessFile 的本地存储写入。
 *
 */
public class FileStore implements SeekableStore {

    public final RandomAccessFile file;
    public final FileDescriptor fd;
    public final BufferedOutputStream output;

    public FileStore(File storePath) throws IOException {
        file = new RandomAccessFile(storePath, "rw");
        fd = file.getFD();
        // The stream shares the file's descriptor, so bytes land at the current file pointer once
        // flushed; until then they sit in the buffer.
        output = new BufferedOutputStream(new FileOutputStream(file.getFD()));
    }

    @Override
    public void setLength(long length) throws IOException {
        file.setLength(length);
    }

    @Override
    public void sync() throws IOException {
        // Flush before fd.sync so buffered bytes reach the descriptor first; in the other order
        // the last writes would not be forced to storage.
        output.flush();
        fd.sync();
    }

    /**
     * @param position the offset in bytes from the beginning of the file at which to set the file
     *          pointer.
     * @throws IOException if {@code position} is less than {@code 0} or if an I/O error occurs.
     */
    @Override
    public void seek(long position) throws IOException {
        output.flush();
        file.seek(position);
    }

    @Override
    public void close() throws IOException {
        // Close the buffered stream first so pending bytes are written while the descriptor is
        // still open.
        output.close();
        file.close();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        output.write(buffer, offset, count);
    }

    public static class FileStoreFactory implements StoreProvider.StoreFactory {
        @Override
        public boolean supportsBuffering() {
            return true;
        }

        @Override
        public SeekableStore open(File storePath) throws IOException {
            return new FileStore(storePath);
        }
    }
}
