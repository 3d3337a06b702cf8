/*
 * Bridges a Flutter method channel named task.method to a rewarded-video task flow: Dart sends
 * queryStatus with an event code to reset, to poll, or to trigger the click action. A poll derives
 * a status number from the ad source recorded when the video closed, from flags and step values
 * kept in TaskManager, and from the time getBackTimeMillis reports, then returns it as JSON. A
 * click uses the same status to open the installed app, to start installing a downloaded apk, or
 * to play a new reward video through PlayManager. Callbacks from that video write download,
 * install and finish state back into TaskManager and adSource, and later polls read that state.
 */
package com.elroro.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elroro.android.App;
import com.elroro.android.constants.CodeConstance;
import com.elroro.android.model.TaskManager;
import com.elroro.android.utils.Logger;
import com.elroro.android.utils.TipsUtils;
import com.platform.lib.bean.Result;
import com.platform.lib.listener.OnPlayListener;
import com.platform.lib.manager.PlayManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * 视频奖励广告插件
 */
public class AdTaskPlugin implements MethodChannel.MethodCallHandler {
    public static final String TAG = "TaskChannel";
    public static final String CHANNEL = "task.method";
    private MethodChannel mMethodChannel;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AdTaskPlugin mInstance;
    private AdTaskPlugin() {
    }
    /**
     * Threshold in seconds: a back time of at least 15 s turns status 2 into 3 in requstStatus.
     */
    private int SMALL_SCEND = 15;
    /**
     * Refreshed from TaskManager at every requstStatus call, so it holds the latest add-install
     * app name.
     */
    private String installAppName;//添加安装app的包名
    private boolean isHtmlApp; //h5链接
    /**
     * Latched to true once requstStatus yields 3 and cleared only by reset, so a claimable reward
     * stays 3 even if later checks would give a lower status.
     */
    private boolean isFinish;
    /**
     * Set from the result of the closing video; while it is null every status query returns 0.
     */
    private String adSource;
    /**
     * isInstall and isOpenApp are set when this class starts the install or launches the app, and
     * requstStatus treats them as proof of those steps; reset clears all three.
     */
    private boolean isInstall, isOpenApp, isReport;

    private Context getContext() {
        return App.getInstance().getContext();
    }

    public static AdTaskPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdTaskPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdTaskPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the status sent to Dart. With isClick false it only reports; with isClick true it
     * also acts on the status by launching the app, installing the apk or playing a new video,
     * then returns the status it acted on.
     */
    private int handleVideoTask(boolean isClick, String idcode, String scene, String tips) {
        int status = requstStatus();
        Logger.d(TAG, "handleVideoTask-->newStatus:" + status + ",installAppName:" + installAppName + ",isOpenApp:" + isOpenApp + ",isInstall:" + isInstall + ",isClick:" + isClick + ",isReport:" + isReport + ",tips:" + tips);
        if (isReport) {//最后一步 上报
            return 5;
        }
        if (3 == status) {
            isFinish = true;
        }
        if (isFinish || 3 == status) {
            return 3;
        }
        if (isClick) {//点击广告-->奖励视频
            // Status 2 leads to a launch only when the app named by installAppName is actually
            // present; otherwise control falls through to the apk check.
            if (2 == status && TaskManager.getInstance().isInstallApk(getContext(), installAppName)) {//安装第三方app-->启动引导添加
                isOpenApp = true;
                reportEvent("12");//打开应用
                TaskManager.getInstance().startApp(getContext(), installAppName);
                return 2;
            } else {
                // Looks up a downloaded apk for the recorded source; with status 1 and a file
                // found, the install starts and 1 is returned.
                File file = TaskManager.getInstance().existApkFile(adSource);
                if (1 == status && file != null) {//手动安装download apk-->启动引导安装
                    isInstall = true;
                    reportEvent("10");//安装应用
                    TaskManager.getInstance().installApk(getContext(), file);
                    return 1;
                } else {//下载apk,安装添加,或者app已安装-->引导安装
                    // Any other click, including status 0 before any video, plays a new video, and
                    // the method then returns the status computed above.
                    playRewardVideo(idcode, scene, tips);
                }
            }
        } else {//判断返回状态
            if (TextUtils.isEmpty(adSource)) {//广告视频没有播放,或播放没有完成
                return 0;
            } else if (2 == status && TaskManager.getInstance().isInstallApk(getContext(), installAppName)) {//第三方app已安装
                return 2;
            } else {
                File file = TaskManager.getInstance().existApkFile(adSource);
                if ((1 == status || 2 == status) && file != null) {//download app 存在-->安装app
                    return 1;
                } else if (4 == status) {
                    return 4;
                }
            }
        }
        // Reached for status 1 or 2 when neither the app nor the apk is found, so the raw status
        // is returned.
        return status;
    }

    private void invokeMethod(String method, Object arguments) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, arguments);
        }
    }

    private void playRewardVideo(String idcode, String scene, String tips) {
        // Clears the finish and download flags before playing, so the 20 s check and the download
        // listener of the new video start from a clean state; an empty idcode stops here after the
        // clearing.
        TaskManager.getInstance().setFinish(false);
        TaskManager.getInstance().setDownloadApp(false);
        if (TextUtils.isEmpty(idcode)) {
            return;
        }
        isHtmlApp = false;
        new RewardPlugin().show(idcode, scene, tips);
    }

    /**
     * @return 0 广告视频没有播放
     * 1  下载安装
     * 2  启动(安装添加app)
     * 3  领奖
     */
    private int requstStatus() {
        // This local shadows the isFinish field; it is TaskManager's flag, which the click
        // callback sets 20 s after a click when no download was recorded.
        boolean isFinish = TaskManager.getInstance().isFinish();
        installAppName = TaskManager.getInstance().getAddInstallAppName();
        Logger.d(TAG, "getNewStatus-->adSource:" + adSource + ",installAppName:" + installAppName + ",isOpenApp:" + isOpenApp + ",isInstall:" + isInstall + ",finish:" + isFinish);
        if (TextUtils.isEmpty(adSource)) return 0;
        File ksDownFile = TaskManager.getInstance().checkDownLoadFiles("5");
        File gdtDownFile = TaskManager.getInstance().checkDownLoadFiles("3");
        // Gives status 3 with no timing check when source "1" finished with no app to add, or when
        // any source finished while neither download lookup (keys "5" and "3") finds a file.
        if (("1".equals(adSource) && isFinish && TextUtils.isEmpty(installAppName)) || (isFinish && null == ksDownFile && null == gdtDownFile)) {
            isHtmlApp = true;
            return 3;
        }
        // Integer seconds, truncated: 14999 ms gives 14, still below SMALL_SCEND, so the status
        // stays 2; 15000 ms gives 15 and yields 3.
        int seconds = (int) (App.getInstance().getBackTimeMillis() / 1000);
        if ("1".equals(adSource)) {
            // For source "1" the TT step status from the download listener decides the result:
            // step 3 with an app name, an install started here (which also stores step 3), or an
            // opened app all go through the 15 s check; step 4 gives 3 at once; anything else
            // gives 1.
            if (3 == TaskManager.getInstance().getTTStepStatus() && !TextUtils.isEmpty(installAppName)) {
                return (seconds >= SMALL_SCEND) ? 3 : 2;
            } else if (!TextUtils.isEmpty(installAppName) && isInstall) {
                TaskManager.getInstance().setTTStepStatus(3);
                return (seconds >= SMALL_SCEND) ? 3 : 2;
            } else if (isOpenApp) {
                return (seconds >= SMALL_SCEND) ? 3 : 2;
            } else if (4 == TaskManager.getInstance().getTTStepStatus()) {
                return 3;
            } else {
                return 1;
            }
        } else {
            // Other sources: with an add-install app name the 15 s check applies, and without one
            // the status is 1.
            return !TextUtils.isEmpty(installAppName) ? ((seconds >= SMALL_SCEND) ? 3 : 2) : 1;
        }
    }

    /**
     * 点击--播放激励视频广告（下载，安装，启动app，领取奖励）
     * 0 重置，重新开始
     * 1 查询状态
     * 2 点击，播放激励广告
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        // Only queryStatus is handled, and the integer under "event" picks the action; other
        // method names get no reply.
        if ("queryStatus".equals(call.method)) {
            final int oper = (int) call.argument("event");
            switch (oper) {
                case 0:
                    reset();
                    if (result != null) {
                        // Replies are JSON strings that carry the status as text, e.g.
                        // {"status":"0"}.
                        result.success("{\"status\":\"0\"}");
                    }
                    break;
                case 1://刷新前，刷新ui
                    if (result == null) return;
                    result.success("{\"status\":\"" + handleVideoTask(false, null, null, null) + "\"}");
                    break;
                case 2://播放
                    // The click path sends no reply; Dart learns the outcome from later event 1
                    // polls and from event_type calls.
                    handleVideoTask(true, call.argument("id"), call.argument("scene"), call.argument("tips"));
                    break;
                default:
                    if (result != null) {
                        result.error("0", "unknown 'event'", null);
                    }
                    break;
            }
        }
    }

    public void register(FlutterEngine flutterEngine) {
        // Until this runs mMethodChannel is null and invokeMethod drops every reportEvent call.
        this.mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        this.mMethodChannel.setMethodCallHandler(this);
    }

    /**
     * 上报广告事件
     */
    public void reportEvent(String event) {
        // Codes sent here: 9 on ad click, 10 when an install starts, 12 when the app is launched.
        invokeMethod("event_type", event);
    }

    private void reset() {
        // Clearing adSource makes requstStatus return 0 until the next video closes with a source.
        adSource = null;
        TaskManager.getInstance().resetStatus();
        TaskManager.getInstance().setDownloadApp(false);
        isFinish = false;
        isOpenApp = false;
        isInstall = false;
        isReport = false;
    }

    /**
     * Plays one reward video and wires its callbacks into TaskManager and the outer adSource; a
     * new instance is created for each play.
     */
    private class RewardPlugin {
        private String adCode;
        private String mTips;

        public void show(String idcode, String scene, String tips) {
            adCode = idcode;
            mTips = tips;
            // An empty scene defaults to the reward scene, "10".
            PlayManager.getInstance().startVideo(adCode, TextUtils.isEmpty(scene) ? CodeConstance.VIDEO_SCENE_REWARD : scene, false, new OnPlayListener() {
                @Override
                public void onSuccess(ATRewardVideoAd mRewardVideoAd) {
                    if (mRewardVideoAd != null) {
                        // Records download progress as TT step values: start, pause and fail give
                        // 1, finish gives 2 and stores the file path, and install gives 3 or 4.
                        mRewardVideoAd.setAdDownloadListener(new ATAppDownloadListener() {
                            @Override
                            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                                TaskManager.getInstance().setDownloadApp(true);
                            }

                            @Override
                            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                                TaskManager.getInstance().setDownloadApp(true);
                                TaskManager.getInstance().setTTStepStatus(1);
                            }

                            @Override
                            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                                TaskManager.getInstance().setDownloadApp(true);
                                TaskManager.getInstance().setTTStepStatus(2);
                                TaskManager.getInstance().addFilePath(fileName);
                            }

                            @Override
                            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                                TaskManager.getInstance().setDownloadApp(true);
                                TaskManager.getInstance().setTTStepStatus(1);
                            }

                            @Override
                            public void onInstalled(ATAdInfo atAdInfo, String apkInfo, String appName) {
                                if (!TextUtils.isEmpty(apkInfo)) {
                                    TaskManager.getInstance().setDownloadApp(true);
                                }
                                // Step 4 when the installed apk info or the add-install app name
                                // is empty, which requstStatus turns straight into 3; otherwise
                                // step 3, which still needs the 15 s back time.
                                TaskManager.getInstance().setTTStepStatus((TextUtils.isEmpty(apkInfo) || TextUtils.isEmpty(TaskManager.getInstance().getAddInstallAppName())) ? 4 : 3);
                            }

                            @Override
                            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                                TaskManager.getInstance().setDownloadApp(true);
                                TaskManager.getInstance().addFilePath(fileName);
                                TaskManager.getInstance().setTTStepStatus(1);
                            }
                        });
                    }
                }


                @Override
                public void onClick(ATAdInfo adInfo) {
                    reportEvent("9");
                    if (adInfo != null) {
                        // Firm ids 8 and 28 snapshot the existing download files, sorted by modify
                        // time, under the keys "3" and "5" that requstStatus later checks; other
                        // ids set the TT step to -1.
                        if (8 == adInfo.getNetworkFirmId()) {//广点通
                            TaskManager.getInstance().setGDTDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.GDT_DOWNFILE_PATH1, "3"));
                        } else if (28 == adInfo.getNetworkFirmId()) {//快手
                            TaskManager.getInstance().setKsDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.KS_DOWNFILE_PATH1, "5"));
                        } else {
                            TaskManager.getInstance().setTTStepStatus(-1);
                        }
                        // After 20 s, if no download callback has fired, TaskManager is marked
                        // finished, which lets requstStatus report 3.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!TaskManager.getInstance().isDownloadApp()) {
                                    TaskManager.getInstance().setFinish(true);
                                }
                            }
                        }, 20 * 1000);
                    }
                }

                @Override
                public void onClose(Result result) {
                    // A close with a source arms status polling; a close without one clears the
                    // source and the finish flag and removes every pending callback on mHandler,
                    // including the 20 s finish check.
                    if (result != null && !TextUtils.isEmpty(result.getAd_source())) {
                        adSource = result.getAd_source();
                    } else {
                        adSource = null;
                        TaskManager.getInstance().setFinish(false);
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }

                @Override
                public void closeActivity(Activity activity) {
                    TipsUtils.getInstance().removeWindowToast(activity);
                }

                @Override
                public void openActivity(Activity activity) {
                    // The tip is shown as a window toast while the ad activity is open and is
                    // removed in closeActivity.
                    if (!TextUtils.isEmpty(mTips)) TipsUtils.getInstance().showWindowToast(activity, mTips);
                }

            });
        }


    }

    private Handler mHandler;

    public Handler getHandler() {
        // Created lazily on the looper of the first thread that calls this, then reused.
        if (mHandler == null) mHandler = new Handler(Looper.myLooper());
        return mHandler;
    }
}
