package com.mt.certiprep;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131099686;

    public static int color343547 = 2131099705;

    public static int colorDeActive = 2131099706;

    public static int purple_200 = 2131099789;

    public static int purple_500 = 2131099790;

    public static int purple_700 = 2131099791;

    public static int teal_200 = 2131099804;

    public static int teal_700 = 2131099805;

    public static int white = 2131099810;

    private color() {
    }
  }

  public static final class drawable {
    public static int banner_premium_shop = 2131230817;

    public static int bg_button_filled = 2131230818;

    public static int ic_apple = 2131230854;

    public static int ic_comptia_security_plus = 2131230861;

    public static int ic_connect_network_dark = 2131230862;

    public static int ic_connect_network_light = 2131230863;

    public static int ic_crown_ver2 = 2131230864;

    public static int ic_facebook = 2131230865;

    public static int ic_google = 2131230866;

    public static int ic_icon_app = 2131230867;

    public static int ic_launcher_background = 2131230868;

    public static int ic_launcher_foreground = 2131230869;

    public static int ic_placeholder = 2131230873;

    public static int ic_placeholder_icon_ads = 2131230874;

    public static int ic_placeholder_media_ads = 2131230875;

    public static int ic_tick_filled = 2131230876;

    public static int img_splash_screen = 2131230877;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {
    }
  }

  public static final class string {
    public static int admob_app_id = 2131755036;

    public static int and = 2131755037;

    public static int app_name = 2131755039;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131755054;

    public static int continue_change = 2131755073;

    public static int gcm_defaultSenderId = 2131755084;

    public static int google_api_key = 2131755085;

    public static int google_app_id = 2131755086;

    public static int google_crash_reporting_api_key = 2131755087;

    public static int google_storage_bucket = 2131755088;

    public static int premium_shop_text_1 = 2131755171;

    public static int premium_shop_text_2 = 2131755172;

    public static int premium_shop_text_3 = 2131755173;

    public static int premium_shop_text_4 = 2131755174;

    public static int premium_shop_text_6 = 2131755175;

    public static int privacy_policy = 2131755176;

    public static int project_id = 2131755177;

    public static int terms_of_use = 2131755197;

    public static int text_connect_network = 2131755198;

    public static int text_connect_network_dark = 2131755199;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_CertiPrep = 2131820879;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951618;

    public static int network_security_config = 2131951621;

    private xml() {
    }
  }
}
