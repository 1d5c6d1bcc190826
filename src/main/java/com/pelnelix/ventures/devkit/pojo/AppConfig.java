/*
 * Holds one app configuration record that Gson fills from JSON: an integer id plus a nested Config
 * object read from the "config_json" key. Config is a flat set of public fields with no methods,
 * and callers read the fields directly. Each SerializedName binds a JSON key to a field, and
 * several Java names differ from their keys, so a search by JSON key has to go through the
 * annotations. Keys missing from the JSON leave Java defaults: null for strings and the map, false
 * for flags, 0 for integers.
 */
package com.pelnelix.ventures.devkit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfig {

    public static final String Y_J = "yj";
    public static final String Z_J = "zj";

    /**
     * Read from the "config_id" key; stays 0 when the key is absent.
     */
    @SerializedName("config_id")
    public int configId;
    /**
     * The "config_json" key must hold a JSON object for Gson to build Config from it; when the key
     * is absent, this field stays null.
     */
    @SerializedName("config_json")
    public Config config;

    public static class Config {

        @SerializedName("ad_custom_txt")
        public String adCustomTxt;
        @SerializedName("appSiteName")
        public String appSiteName;
        @SerializedName("bucket")
        public String bucket;
        @SerializedName("classSwitch")
        public boolean classSwitch;
        @SerializedName("cloudCompany")
        public String cloudCompany;
        @SerializedName("customDomain")
        public String customDomain;
        /**
         * The JSON key is "default_city", so a search for "area" in server payloads finds nothing.
         */
        @SerializedName("default_city")
        public String area;
        /**
         * Both counts are plain ints read from "default_plate_count" and
         * "default_show_plate_count"; absent keys give 0.
         */
        @SerializedName("default_plate_count")
        public int defaultCount;
        @SerializedName("default_show_plate_count")
        public int defaultIndex;
        @SerializedName("ecloud_accessKeyId")
        public String ecloudAccessKeyId;
        @SerializedName("ecloud_Bucket")
        public String ecloudBucket;
        @SerializedName("ecloud_domain")
        public String ecloudDomain;
        @SerializedName("ecloud_endpoint")
        public String ecloudEndpoint;
        @SerializedName("ecloud_secretAccessKey")
        public String ecloudSecretAccessKey;
        @SerializedName("editorSwitch")
        public boolean editorSwitch;
        @SerializedName("endpoint")
        public String endpoint;
        @SerializedName("fixed_plate_count")
        public int fixedCount;
        @SerializedName("isEnableCommentNum")
        public boolean isEnableCommentNum;
        @SerializedName("isEnableLikeNum")
        public boolean isEnableLikeNum;
        @SerializedName("isEnableMedia")
        public boolean isEnableMedia;
        @SerializedName("isEnableScanNum")
        public boolean isEnableScanNum;
        @SerializedName("isNORestrictThumbs")
        public boolean isNORestrictThumbs;
        @SerializedName("isShowClassTag")
        public boolean isShowClassTag;
        @SerializedName("isShowLogoAndName")
        public boolean isShowLogoAndName;
        @SerializedName("isShowMatrixClassTopicGroup")
        public boolean isShowMatrixClassTopicGroup;
        @SerializedName("isShowThemePic")
        public boolean isShowThemePic;
        @SerializedName("live_version")
        public String liveVersion;
        @SerializedName("matrixLogo")
        public String matrixLogo;
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;
        @SerializedName("pic_proportion")
        public String picProportion;
        @SerializedName("pic_type")
        public String picType;
        @SerializedName("saas_domain")
        public String saasDomain;
        @SerializedName("shareLogo")
        public String shareLogo;
        /**
         * Mapped to an int, not a boolean, so the JSON value must be numeric even though the key
         * reads like a flag.
         */
        @SerializedName("is_show_program")
        public int showMenu;
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        @SerializedName("siteLogo")
        public String siteLogo;
        @SerializedName("top_alias")
        public String topAlias;
        @SerializedName("theme_alias")
        public String themeAlias;
        @SerializedName("plate_highlight")
        public boolean plateHighlight;
        @SerializedName("topStyle")
        public int topStyle;
        @SerializedName("camera_color")
        public String cameraColor;
        @SerializedName("showCurTabLine")
        public boolean showCurTabLine;
        @SerializedName("tag_color")
        public String tagColor;
        /**
         * Filled from the "sub_color" key; the Java name does not match it.
         */
        @SerializedName("sub_color")
        public String helpColor;
        /**
         * Filled from "webview_userAgent"; stays null when the payload omits it.
         */
        @SerializedName("webview_userAgent")
        public String userAgent;
        @SerializedName("reporterSwitch")
        public boolean reporterSwitch;
        @SerializedName("huawei_obs_Bucket")
        public String huaweiObsBucket;
        @SerializedName("huawei_obs_access_key_id")
        public String huaweiObsAccessKeyId;
        @SerializedName("huawei_obs_secret_access_key")
        public String huaweiObsSecretAccessKey;
        @SerializedName("huawei_obs_server")
        public String huaweiObsServer;
        /**
         * Has no SerializedName, so Gson matches the literal key "header". Values typed as Object
         * arrive in Gson's generic forms: numbers as Double, nested objects as maps and arrays as
         * lists.
         */
        public Map<String, Object> header;
        @SerializedName("projection_switch")
        public boolean projectionSwitch;
        @SerializedName("detailShowLogo")
        public boolean detailShowLogo;
    }
}
