package com.mt.certiprep;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "com.mt.certiprep";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "certiprep";
   public static final int VERSION_CODE = 6;
   public static final String VERSION_NAME = "1.0.5";
   public static final String dev_url = "http://10.0.2.2:8082/certiprep/";
   public static final boolean test = false;
   public static final String ads_app_open_welcome = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   public static final String ads_banner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   public static final String ads_interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   public static final String ads_native = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   public static final String ads_rewarded = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   public static final String url = "https://api.example/certiprep/";
}
