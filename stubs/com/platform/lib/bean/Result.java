/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.bean;

/** What a closed ad reports: its code, the network that served it, and "1" when it was clicked. */
public class Result {
    private String ad_code;
    private String ad_source;
    private String is_click;

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_source() {
        return ad_source;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }
}
