/*
 * Process-wide helpers for unit conversion, HTML text, context unwrapping, view detaching and
 * reading the install channel. Callers reach the single lazily created instance through
 * getInstance, and each conversion reads display metrics from the App context at call time.
 * getChannel reads a JSON file packed inside the installed APK and caches the result in a volatile
 * field, so later calls do no I/O. Most helpers catch exceptions and return an empty or zero value
 * instead.
 */
package com.elroro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.elroro.android.App;
import com.elroro.android.entity.Channel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类：
 */
public final class AdvUtils {
    private static final String TAG = AdvUtils.class.getSimpleName();
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to threads that
     * skip the synchronized block.
     */
    private static volatile AdvUtils mInstance = null;

    public static AdvUtils getInstance() {
        if (mInstance == null) {
            synchronized (AdvUtils.class) {
                if (mInstance == null) {
                    mInstance = new AdvUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cached channel; stays null until the first getChannel call and is then never reset, even
     * when the ids could not be read.
     */
    private volatile Channel mChannel;

    /**
     * @param json JSONObject
     * @param key  key
     * @return
     */
    private String getValue(JSONObject json, String key) {
        // Returns an empty string for a null object or empty key, and also for a missing key,
        // because getString throws and the throw is caught.
        if (json == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return json.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *
     * @param in InputStream
     * @return String
     */
    private String readString(InputStream in) {
        try {
            // Uses the platform default charset; every line, the last one included, gets a
            // trailing line break, which JSON parsing ignores as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();
            String line;
            while((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            String data = sb.toString();
            in.close();
            reader.close();
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public int dpToPxInt(float dpValue) {
        final float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 90 dp at density 2.75 gives
        // 247.5 + 0.5, truncated to 248 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * format html
     *
     * @param msg String
     * @return Spanned
     */
    public Spanned formatHtml(String msg) {
        // Null or empty input gives an empty span; if parsing throws, the raw text is returned
        // without styling.
        if (TextUtils.isEmpty(msg)) {
            return new SpannableString("");
        }
        try {
            return Html.fromHtml(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new SpannableString(msg);
    }

    /**
     * @param context Context
     * @return Activity
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return ((Activity) context);
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * @return Channel
     */
    public Channel getChannel() {
        // Without a lock, concurrent first calls may each read the APK; whichever store comes last
        // wins.
        if (mChannel == null) {
            // Filled before it is stored, so another thread never sees a channel with empty ids.
            Channel channel = new Channel();
            // sourceDir is the installed APK path, opened as a zip to read a file under META-INF.
            String apkPath = App.getInstance().getContext().getApplicationInfo().sourceDir;
            ZipFile zipfile = null;
            String result = null;
            try {
                zipfile = new ZipFile(apkPath);
                InputStream in = zipfile.getInputStream(zipfile.getEntry("META-INF/channelconfig.json"));
                result = readString(in);
            } catch (Exception e) {
                // channel config missing or unreadable: keep the empty channel
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // result is still null here when the file could not be read.
            Logger.d(TAG, "result:" + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when a key is missing, so if site_id exists but soft_id
                    // does not, the channel keeps only site_id, and that partly filled channel is
                    // still cached below.
                    channel.setSite_id(json.getString("site_id"));
                    channel.setSoft_id(json.getString("soft_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mChannel = channel;
        }
        return mChannel;
    }

    /**
     * @return int
     */
    public int getScreenHeight() {
        return App.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return int
     */
    public int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return float
     */
    public float getScreenWidthDP() {
        // Goes through pxToDpInt, so the float is always a whole number, e.g. 1080 px at density
        // 2.75 gives 393.
        return pxToDpInt(getScreenWidth());
    }

    /**
     * @param str_num String
     * @return int
     */
    public int parseInt(String str_num) {
        // Returns 0 for empty text, for non-numeric text such as "12a", and for a value outside
        // the int range.
        if (TextUtils.isEmpty(str_num)) {
            return 0;
        }
        try {
            return Integer.valueOf(str_num);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param num int
     * @return String
     */
    public String parseString(int num) {
        try {
            return String.valueOf(num);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public int pxToDpInt(float pxValue) {
        float density = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // A density of zero or less falls back to 1, so the division never divides by zero.
        final float scale = density > 0 ? density : 1.0f;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @param group ViewGroup
     */
    public void removeViewByGroup(ViewGroup group) {
        try {
            // Detaches the group from its parent; nothing happens when it has no parent or the
            // parent is not a ViewGroup.
            if (group != null && group.getParent() != null) {
                if (group.getParent() instanceof ViewGroup) {
                    ((ViewGroup) group.getParent()).removeView(group);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
