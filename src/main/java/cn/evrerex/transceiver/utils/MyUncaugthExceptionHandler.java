/*
 * Process-wide crash handler kept as a lazy singleton. init stores a context, remembers the
 * current default handler and installs this instance in its place. On a crash it logs the stack
 * trace, appends it with a timestamp to crash.log in the app's files dir and then passes the
 * exception on to the remembered handler. init must run before any crash can be recorded.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：记录日志并写入崩溃文件，再交给系统默认处理
 */
public class MyUncaugthExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MyUncaugthExceptionHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	private MyUncaugthExceptionHandler() {
	}

	public static synchronized MyUncaugthExceptionHandler getInstance() {
		if (instance == null) {
			instance = new MyUncaugthExceptionHandler();
		}
		return instance;
	}

	/**
	 * The stored context lives in the singleton for the life of the process, and each call to init
	 * replaces it.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 多次初始化时不把自己当成默认处理
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String trace = sw.toString();
		LogTools.e("crash", trace);
		saveCrashInfo(trace);
		// The previous handler is called last, so it still sees the exception after the trace has
		// been written to disk.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 崩溃信息写入 files/crash.log
	 */
	private void saveCrashInfo(String trace) {
		if (mContext == null) {
			return;
		}
		FileWriter writer = null;
		try {
			File file = new File(mContext.getFilesDir(), "crash.log");
			// The file is opened in append mode, so successive crashes pile up in one file.
			writer = new FileWriter(file, true);
			writer.write(DateFormatUtils.getTime() + "\n" + trace + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
