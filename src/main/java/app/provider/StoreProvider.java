package app.provider;

import java.io.File;
import java.io.IOException;

import app.storage.SeekableStore;

/**
 * Where local stores come from: a StoreFactory opens the store for a path.
 */
public final class StoreProvider {
    public interface StoreFactory {
        boolean supportsBuffering();

        SeekableStore open(File storePath) throws IOException;
    }
}
