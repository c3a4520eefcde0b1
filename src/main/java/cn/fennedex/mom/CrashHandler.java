/*
 * Installs itself as the process-wide default uncaught exception handler once init supplies the
 * application, then on a crash builds a report of the time, device user agent, app version code
 * and name, and stack trace. The report is built and logged on a new thread. That thread also
 * appends it to Crash/crash.txt under the app's external files directory when the dump flag is set
 * and storage is mounted. Meanwhile the crashing thread waits three seconds and then kills the
 * process. The report is kept in crashMessage so the file write can reuse it instead of rebuilding
 * it.
 */
package cn.fennedex.mom;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import cn.mars.framework.utils.AppUtil;
import cn.mars.framework.utils.DeviceUtil;
import cn.mars.framework.utils.L;
import cn.fennedex.mom.config.Constants;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类 功能：获取程序的异常信息，写入本地sd卡
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    /**
     * Built with the no-argument constructor, so app and mDefaultHandler stay null until init is
     * called.
     */
    private static CrashHandler instance = new CrashHandler(); // 单例模式

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private MomApplication app;
    // 用于格式化日期
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Last formatted report, written by the reporting thread and read by dumpExceptionToSDCard on
     * that same thread.
     */
    private String crashMessage;

    public CrashHandler() {

    }

    public CrashHandler(MomApplication application, Thread.UncaughtExceptionHandler mDefaultHandler) {
        app = application;
        this.mDefaultHandler = mDefaultHandler;
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so a non-null crash always
        // takes the sleep-and-kill branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the reporting thread started by handleException time to log and write the
                // file before the process ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                L.e(TAG, "error : ", e);
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                // The looper is prepared on this new thread and entered after reporting, which
                // keeps the thread alive until the process is killed.
                Looper.prepare();
                try {
                    crashMessage = dumpException(ex);

                    L.e(TAG, crashMessage);
                    // 导出异常信息到SD卡
                    dumpExceptionToSDCard(ex);
                    sendCrashInfo2Server(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }.start();

        return true;
    }

    private void sendCrashInfo2Server(Throwable ex) {

    }

    private void dumpExceptionToSDCard(Throwable ex) {
        if (!Constants.CRASH_DUMP_TO_SDCARD)
            return;

        // 如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
        // sd 不可见
        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            L.w(TAG, "sdcard unmounted !!!");
            return;
        }

        // Reuses the report the calling thread already built, and rebuilds it only when
        // crashMessage is empty.
        String errorMessage = crashMessage;
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = dumpException(ex);
        }

        RandomAccessFile raf = null;
        try {
            String path = app.getExternalFilesDir("").toString() + "/Crash/crash.txt";
            File crash = new File(path);
            if (!crash.exists()) {

                File dir = new File(app.getExternalFilesDir("").toString() + Constants.CRASH_LOG_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                crash.createNewFile();
            }
            // Seeking to the current length makes each crash append after earlier reports rather
            // than overwrite them.
            raf = new RandomAccessFile(path, "rw");
            // 追加到文件末尾
            raf.seek(raf.length());
            raf.write(errorMessage.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception ee) {
            }
        }
    }

    private String dumpException(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        // 导出日期时间
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        String time = formatter.format(date);
        String timeInfo = "时间:" + time + "\r\n";
        // 导出android 版本等
        String ua = DeviceUtil.getUserAgent() + "\r\n";

        // 导出apk包版本
        String packageId = "程序版本:" + AppUtil.getVersionCode(app) + "\r\n";
        String version = "程序版本名称:" + AppUtil.getVersionName(app) + "\r\n";

        // 导出程序异常信息
        String stacktrace = "异常信息:" + sw.toString() + "\r\n";

        // Each part ends with CRLF, so a report reads as the time line, then the user agent,
        // version code, version name and stack trace.
        return timeInfo + ua + packageId + version + stacktrace;
    }

    /**
     * Must run before any crash so that app is set for the version lookups and the external files
     * path.
     */
    public void init(MomApplication application) {
        this.app = application;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
