package nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Fallback for System.loadLibrary when the installer did not extract a native library (for
 * example a sideloaded split install): loads lib<name>.so from the app's native library folder,
 * or else copies it out of the APK (lib/<abi>/) into the private "lib" folder and loads that copy.
 * Throws UnsatisfiedLinkError when no ABI the device supports has the library.
 */
public abstract class NativeLibLoader {

    public static void loadLibrary(Context context, String library) {
        String fileName = System.mapLibraryName(library);
        ApplicationInfo info = context.getApplicationInfo();
        if (info.nativeLibraryDir != null) {
            File installed = new File(info.nativeLibraryDir, fileName);
            if (installed.isFile()) {
                System.load(installed.getAbsolutePath());
                return;
            }
        }
        File copy = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
        if (!copy.isFile() || (info.sourceDir != null
                && copy.lastModified() < new File(info.sourceDir).lastModified())) {
            extract(info.sourceDir, fileName, copy);
        }
        System.load(copy.getAbsolutePath());
    }

    /**
     * Copies lib/<abi>/<fileName> of the first supported ABI found in the APK to target.
     */
    public static void extract(String apkPath, String fileName, File target) {
        if (apkPath == null) {
            throw new UnsatisfiedLinkError("no APK to extract " + fileName + " from");
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                File partial = new File(target.getPath() + ".tmp");
                try (InputStream in = apk.getInputStream(entry);
                     OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!partial.renameTo(target)) {
                    throw new IOException("cannot move " + partial + " to " + target);
                }
                return;
            }
        } catch (IOException e) {
            UnsatisfiedLinkError error = new UnsatisfiedLinkError("cannot extract " + fileName + " from " + apkPath);
            error.initCause(e);
            throw error;
        }
        throw new UnsatisfiedLinkError(fileName + " is not in " + apkPath + " for any supported ABI");
    }
}
