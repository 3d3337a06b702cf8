/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.manager;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.platform.lib.bean.Result;

import java.util.LinkedList;

/**
 * An ad on screen. Whoever plays the user and the ad network acts on the one showing now: clicks
 * it, lets it download and install an app, fails it or closes it.
 */
public abstract class ShowingAd {
    private static final LinkedList<ShowingAd> ON_SCREEN = new LinkedList<>();
    protected final String position;
    protected final String type;
    protected final String code;
    /** The reward video behind this ad, whose download listener hears downloads; null for other kinds. */
    protected ATRewardVideoAd video;
    private ATAdInfo adInfo = new ATAdInfo(0);
    private boolean clicked;

    protected ShowingAd(String position, String type, String code) {
        this.position = position;
        this.type = type;
        this.code = code;
    }

    /** The ad shown last and not yet ended, or null. */
    public static ShowingAd now() {
        return ON_SCREEN.peekLast();
    }

    public String getType() {
        return type;
    }

    private boolean isShowing() {
        return ON_SCREEN.contains(this);
    }

    public void show() {
        ON_SCREEN.remove(this);
        ON_SCREEN.add(this);
        report("show", 0, "");
        onShow();
    }

    public void click(int networkFirmId) {
        if (!isShowing()) return;
        clicked = true;
        adInfo = new ATAdInfo(networkFirmId);
        report("click", 0, "");
        onClick(adInfo);
    }

    /** The app behind the ad downloads to apkPath: start, then finish. */
    public void download(String apkPath) {
        ATAppDownloadListener listener = downloadListener();
        if (listener != null) {
            long size = new java.io.File(apkPath).length();
            listener.onDownloadStart(adInfo, size, 0, apkPath, "");
            listener.onDownloadFinish(adInfo, size, apkPath, "");
        }
    }

    public void installed(String packageName) {
        ATAppDownloadListener listener = downloadListener();
        if (listener != null) {
            listener.onInstalled(adInfo, packageName, "");
        }
    }

    private ATAppDownloadListener downloadListener() {
        return video == null ? null : video.getAdDownloadListener();
    }

    public void fail(int errorCode, String message) {
        if (!isShowing()) return;
        end();
        report("error", errorCode, message);
        onError(errorCode, message);
    }

    /** The user closes the ad; adSource names the network that served it. */
    public void close(String adSource) {
        if (!isShowing()) return;
        end();
        report("close", 0, "");
        Result result = new Result();
        result.setAd_code(code);
        result.setAd_source(adSource);
        result.setIs_click(clicked ? "1" : "0");
        onClose(result);
    }

    /** Takes the ad off screen without telling anyone. */
    public void end() {
        ON_SCREEN.remove(this);
    }

    protected void report(String status, int error, String message) {
        PlatformManager.getInstance().report(position, type, code, status, error, message);
    }

    protected abstract void onShow();

    protected abstract void onClick(ATAdInfo info);

    protected abstract void onError(int errorCode, String message);

    protected abstract void onClose(Result result);
}
