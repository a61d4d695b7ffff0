/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes a trimmed stack
 * trace with device details to a file named by the MD5 of that trace and records the key in
 * CrashLogStore with flag false. It then clears popup caches through ForegroundTracker and kills
 * the process. clearOldCrashFiles later uploads each unflagged file through DramaRepository; once
 * the upload callback runs, it marks the key true and deletes the file. init must run first,
 * because it sets crashDir and context.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.api.DramaRepository;
import app.storage2.CrashLogStore;
import analytics.TimeSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface CrashListener{
		public void onCrash();
	}

	
	public ForegroundTracker callback;
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public CrashHandler() {
	}

	/**
	 * Returns false only for a null throwable. Otherwise it logs, saves and swallows any failure
	 * while saving, so uncaughtException reaches the chained handler only when the throwable is
	 * null.
	 */
	public boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		}
		LogUtils2.e("", throwable);

		try {
			saveCrashLog(throwable);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Remembers the previous default handler so it can be chained. Any exception is swallowed: if
	 * getExternalFilesDir returns null, the throw happens before installation, leaving crashDir
	 * null and the old handler in place.
	 */
	public void init(Context appContext, ForegroundTracker crashCallback ) {
		try {
			this.callback = crashCallback;
			context = appContext;
			crashDir = context.getExternalFilesDir( null).getAbsolutePath()
					+ File.separator + "crash";
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Throwable e) {
		}
	}

	/**
	 * Static and reads crashDir, so it depends on init having run. A file is read only up to its
	 * first blank or empty line, which saveCrashLog writes at the end of each log. Files stay on
	 * disk and are sent again on later runs until the upload callback deletes them.
	 */
	public static final void clearOldCrashFiles() {
		File crashFile = null;
		try {
			crashFile = new File(crashDir);
			if (!crashFile.exists()) {
				return;
			}

			if (!crashFile.isDirectory()) {
				crashFile.delete();
			}

			CrashLogStore store = CrashLogStore.getInstance();

			File[] files = crashFile.listFiles();
			for (final File f : files) {
				try {
					final String crashKey = f.getName();
					// A false flag means the log was saved but not yet reported.
					if (false == store.getFlag(crashKey)) {
						if (f.exists() && f.isFile()) {
							StringBuilder crashLog = new StringBuilder();
							BufferedReader reader = new BufferedReader(
									new FileReader(f));
							String line = null;
							while (CommonUtils.hasText(line = reader.readLine())) {
								crashLog.append(line.trim());
								crashLog.append("\n");
							}
							reader.close();
							DramaRepository.getInstance().reportCrashLog2(crashLog.toString(),()->{
								store.putFlag(crashKey,true);
								f.delete();
							});
						}
					}
				} catch (Throwable e) {
					LogUtils2.e("" + e,e);
				}
			}

		} catch (Throwable e) {
			LogUtils2.e("",e);
		} finally {
			// Runs even after a failure and caps the store at 100 keys by wiping it. Wiping also
			// drops the keys used for de-duplication, so a repeated crash will be saved again.
			if( CrashLogStore.getInstance().count() > 100  ) {
				CrashLogStore.getInstance().clearAll();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();
		
		// Ignore timeouts reported by the finalizer watchdog.
		if( thread != null && TextUtils.equals( thread.getName(),  "FinalizerWatchdogDaemon") && throwable instanceof  java.util.concurrent.TimeoutException ) {
			return;
		}

		if(callback!=null)
			callback.onTrimCache();
		
		if (!handleException(throwable) && null != defaultHandler) {
			defaultHandler.uncaughtException(thread, throwable);
			
		} else {
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Each trace line is trimmed, and frames starting with "at android.", "at androidx." or "at
	 * com.android." are removed. Collection stops once the text passes 2000 characters, and the
	 * result is cut to exactly 2000. Two crashes that differ only in framework frames therefore
	 * hash to the same key, and the second one is skipped.
	 */
	public final void saveCrashLog(Throwable throwable)
			throws PackageManager.NameNotFoundException, IOException {
		File filePath = new File(crashDir);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		if (!filePath.isDirectory()) {
			filePath.delete();
		}

		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		throwable.printStackTrace(pw);

		String sp = w.toString();

		sp = sp == null ? "" : sp;
		String[] stacks = sp.split("\n");

		StringBuilder sb = new StringBuilder();
		for (String s : stacks) {
			if (CommonUtils.hasText(s)) {
				s = s.trim();
				if( s.startsWith("at android.") || s.startsWith("at androidx.") || s.startsWith("at com.android.")   ) {
					continue;
				}
				sb.append(s);
				sb.append("\n");
				if( sb.length() > 2000 ) {
					break;
				}
			}
		}

		sp = sb.toString();
		if( sp.length() > 2000 ) {
			sp = sp.substring(0,2000);
		}
		String md5 = HashUtils.md5(sp);

		// avoid duplicated crash log
		if( CrashLogStore.getInstance().hasKey( md5 ) ) {
			return;
		}

		File file = new File(crashDir + File.separator + md5);

		// The file holds a timestamp line followed by "|"-prefixed fields for the version name,
		// OS, vendor, model and ABI, then the trace.
		PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file,false)));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = formatter.format(new Date(TimeSource.now()));
		writer.println(date + "|");

		String currentPkg = context.getPackageName();
		PackageInfo pi = context.getPackageManager()
				.getPackageInfo(currentPkg, PackageManager.GET_ACTIVITIES);
		
		String version = pi.versionName;
		writer.println("|VName:" + version);
		writer.println("|OS version:" + android.os.Build.VERSION.RELEASE + "_"
				+ android.os.Build.VERSION.SDK_INT);
		writer.println("|Vendor:" + android.os.Build.MANUFACTURER);
		writer.println("|Model:" + android.os.Build.MODEL);
		writer.println("|CPU ABI:" + android.os.Build.CPU_ABI);
		writer.println("|" + sp);
		writer.close();
		// Recorded as false (not yet uploaded), which is what clearOldCrashFiles looks for.
		CrashLogStore.getInstance().putFlag(md5,false);
	}

	public Thread.UncaughtExceptionHandler defaultHandler;

	public Context context;

	public final String tag = "CrashHandler";

	public static String crashDir = null;

	public static CrashHandler INSTANCE = new CrashHandler();

}
