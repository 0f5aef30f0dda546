package com.talletra.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.melnorex.logger.XLogger;
import com.melnorex.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class GameTestTask2 extends AsyncTask<Context, Integer, String> {
    private final HashMap<String, String> malMaps = new HashMap<>();
    private final List<String> patterns = new ArrayList<>();
    private final List<String> whitelist = new ArrayList<>();
    private final List<String> blacklist = new ArrayList<>();
    private final StringBuilder sbRetLog = new StringBuilder("");
    public static HashMap<String, PkgInfo> iapsMap = new HashMap<>();
    private static final String TAG = "GameTestTask2";
    public static boolean isTaskRuning = false;


    private long mStartTime = 0;
    private long mEndTime = 0;
    private Context context;

    public GameTestTask2(String mspatterns, String mswhite, String msblack) {
        patterns.clear();
        whitelist.clear();
        blacklist.clear();
        patterns.addAll(Arrays.asList(mspatterns.split(",")));
        whitelist.addAll(Arrays.asList(mswhite.split(",")));
        blacklist.addAll(Arrays.asList(msblack.split(",")));
    }


    @Override
    protected String doInBackground(Context... contexts) {
        String strRet;
        //设置静态变量标识任务正在运行
        mStartTime = System.currentTimeMillis();
        isTaskRuning = true;
        context = contexts[0];
        try {
            if (patterns.size() > 0) {
                malMaps.clear();
                checkInstalledApps();
                strRet = joinMalMaps();
            }else {
                strRet = GameTestTask.getDBString("");
            }
        } catch (Exception e) {
            strRet = SystemUtils.getExceptionError(e);
        }

        return strRet;
    }

    @Override
    protected void onPostExecute(String strRet) {
        super.onPostExecute(strRet);
        mEndTime = System.currentTimeMillis();
        //任务结束，设置任务未运行标识
        isTaskRuning = false;
        GameTestTask.traceWares = strRet;
        saveIapsMap();
        XLogger.debug(TAG, true, " running time: " + (mEndTime - mStartTime));
        //启动GameTestTask
        GameTestTask.startTest(TAG + "-GameTestTask");
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void checkInstalledApps() {
        iapsMap.clear();
        //process output -> getPackageInfo
        addPackagesFromCommand();
        //packagemanager getInstalledPackages
        addInstalledPackages();
        //for loop getPackageInfo
        addPackagesByUid(context);

        for (PkgInfo info : iapsMap.values()) {
            try {
                String pkgName = info.packageName;
                boolean inWhitelist = false;
                for (String mm : whitelist) {
                    if (Pattern.matches(mm, pkgName)) {
                        inWhitelist = true;
                        break;
                    }
                }

                if (!inWhitelist) {
                    String name = info.name;
                    String mm = "pkg-" + pkgName;
                    boolean inBlacklist = false;
                    for (String m1 : blacklist) {
                        if (Pattern.matches(m1, info.packageName)) {
                            inBlacklist = true;
                            malMaps.put("blacklist", (null == malMaps.get("blacklist") ? "name-" + name + "&" + mm : malMaps.get("blacklist") + "&" + mm));
                            break;
                        }
                    }

                    if (!inBlacklist) {
                        checkZipEntries(info.psd, info.packageName, info.name);
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    private void checkZipEntries(String strpsd, String pkgName, String name) throws IOException {
        try (ZipFile zipFile = new ZipFile(strpsd)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                boolean matched = false;
                for (String m : patterns) {
                    if (Pattern.matches(m, entryName)) {
                        matched = true;
                        break;
                    }
                }

                if (matched) {
                    malMaps.put(pkgName, (null == malMaps.get(pkgName) ? "name-" + name : malMaps.get(pkgName)) + "&" + entryName);
                }
            }
        }
    }

    //process output -> getPackageInfo
    private void addPackagesFromCommand() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(GameTestTask.getDBString(""));
            BufferedReader bReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = bReader.readLine()) != null) {
                PackageInfo p2 = context.getPackageManager().getPackageInfo(line.replace(GameTestTask.getDBString(""), ""), PackageManager.GET_CONFIGURATIONS);
                if (p2 != null && !IsNullOrEmpty(p2.packageName)) {
                    String cn = "noLabel";
                    try {
                        cn = p2.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    } catch (Exception e) {
                    }
                    iapsMap.put(p2.packageName, new PkgInfo(p2.applicationInfo.publicSourceDir, p2.packageName, cn, p2.applicationInfo.flags));
                }
            }
        } catch (Exception e) {
        } finally {
            // Also closes the process's streams.
            if (p != null)
                p.destroy();
        }
    }

    //packagemanager getInstalledPackages
    private void addInstalledPackages() {
        try {
            PackageManager pm = context.getPackageManager();
            for (PackageInfo p2 : pm.getInstalledPackages(0)) {
                if (!IsNullOrEmpty(p2.packageName)) {
                    String cn = "noLabel";
                    try {
                        cn = p2.applicationInfo.loadLabel(pm).toString();
                    } catch (Exception e) {
                    }
                    iapsMap.put(p2.packageName, new PkgInfo(p2.applicationInfo.publicSourceDir, p2.packageName, cn, p2.applicationInfo.flags));
                }

            }
        } catch (Exception e) {
        }
    }

    //for loop getPackageInfo
    @SuppressLint("QueryPermissionsNeeded")
    private void addPackagesByUid(Context context) {
        PackageManager pm = context.getPackageManager();
        for (int uid = 0; uid <= 90000; uid++) {
            String[] packageNames = null;
            try {
                packageNames = pm.getPackagesForUid(uid);
            } catch (Exception e) {
            }
            if (packageNames != null) {
                for (String packageName : packageNames) {
                    try {
                        PackageInfo p2 = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                        if (p2 != null && !IsNullOrEmpty(p2.packageName)) {
                            String cn = "noLabel";
                            try {
                                cn = p2.applicationInfo.loadLabel(pm).toString();
                            } catch (Exception e) {
                            }
                            iapsMap.put(p2.packageName, new PkgInfo(p2.applicationInfo.publicSourceDir, p2.packageName, cn, p2.applicationInfo.flags));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private boolean IsNullOrEmpty(String msg) {
        return msg == null || msg.isEmpty();
    }


    private String joinMalMaps() {
        String re;

        sbRetLog.delete(0, sbRetLog.length());
        for (Map.Entry<String, String> entry : malMaps.entrySet()) {
            sbRetLog.append(entry.getKey()).append("->").append(entry.getValue()).append("|");
        }

        re = sbRetLog.toString();
        if (re.contains("|")) {
            re = re.substring(0, re.length() - 1);
        }

        return re;
    }

    private void saveIapsMap() {
        XLogger.debug(TAG,true," saveIapsMap...");
        for (PkgInfo pkgInfo : iapsMap.values()) {
            XLogger.debug(TAG,true,GameTestTask.getDBString("")+pkgInfo.packageName + "=>" + pkgInfo.psd + "," + pkgInfo.name);
        }
    }


    public static final class PkgInfo {
        public final String psd;
        public final String packageName;
        public final String name;
        public final int flags;

        public PkgInfo(String psd, String packageName, String name, int flags) {
            this.psd = psd;
            this.packageName = packageName;
            this.name = name;
            this.flags = flags;
        }
    }

}
