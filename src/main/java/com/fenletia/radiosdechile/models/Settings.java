/*
 * Mutable settings bean holding an analytics string, four strings named for ad formats, an updated
 * flag, country and device ids, and an itt_period integer. Every field has a plain getter and
 * setter that store or return the value as given, with no validation or derived state. Field and
 * accessor names keep snake_case, so any mapping by field name must use these exact spellings.
 */
package com.fenletia.radiosdechile.models;

public class Settings {
    private String analytics;
    private String ad_banner;
    private String ad_interstitial;
    private String ad_native;
    private String ad_native_big;
    /**
     * Until a setter runs, updated is false and the three int fields are 0, so a fresh instance
     * reports zero ids.
     */
    private boolean updated;
    private int id_country;
    private int id_device;
    /**
     * No range is enforced on itt_period; zero or negative values are stored unchanged by
     * setItt_period.
     */
    private int itt_period;

    public int getItt_period() {
        return itt_period;
    }

    public void setItt_period(int itt_period) {
        this.itt_period = itt_period;
    }

    public int getId_device() {
        return id_device;
    }

    public void setId_device(int id_device) {
        this.id_device = id_device;
    }

    public int getId_country() {
        return id_country;
    }

    public void setId_country(int id_country) {
        this.id_country = id_country;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public String getAd_banner() {
        return ad_banner;
    }

    public void setAd_banner(String ad_banner) {
        this.ad_banner = ad_banner;
    }

    public String getAd_interstitial() {
        return ad_interstitial;
    }

    public void setAd_interstitial(String ad_interstitial) {
        this.ad_interstitial = ad_interstitial;
    }

    public String getAd_native() {
        return ad_native;
    }

    public void setAd_native(String ad_native) {
        this.ad_native = ad_native;
    }

    public String getAd_native_big() {
        return ad_native_big;
    }

    public void setAd_native_big(String ad_native_big) {
        this.ad_native_big = ad_native_big;
    }
}
