package ralbevel.android.colorchecker;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buttonSize = 0x7f010003;
        public static final int circleCrop = 0x7f010004;
        public static final int colorScheme = 0x7f010005;
        public static final int imageAspectRatio = 0x7f010006;
        public static final int imageAspectRatioAdjust = 0x7f010007;
        public static final int scopeUris = 0x7f010008;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 0x7f020000;
        public static final int common_google_signin_btn_text_dark_default = 0x7f020001;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020002;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020003;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020004;
        public static final int common_google_signin_btn_text_light = 0x7f020005;
        public static final int common_google_signin_btn_text_light_default = 0x7f020006;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020007;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020008;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020009;
    }

    public static final class drawable {
        private drawable() {}

        public static final int button_stateful = 0x7f030000;
        public static final int button_stateful_l = 0x7f030001;
        public static final int button_stateful_r = 0x7f030002;
        public static final int button_stateful_s = 0x7f030003;
        public static final int colorchecker = 0x7f030004;
        public static final int common_full_open_on_phone = 0x7f030005;
        public static final int common_google_signin_btn_icon_dark = 0x7f030006;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f030007;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f030008;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f030009;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f03000a;
        public static final int common_google_signin_btn_icon_light = 0x7f03000b;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f03000c;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f03000d;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f03000e;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f03000f;
        public static final int common_google_signin_btn_text_dark = 0x7f030010;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f030011;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f030012;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f030013;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f030014;
        public static final int common_google_signin_btn_text_light = 0x7f030015;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f030016;
        public static final int common_google_signin_btn_text_light_focused = 0x7f030017;
        public static final int common_google_signin_btn_text_light_normal = 0x7f030018;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f030019;
        public static final int common_ic_googleplayservices = 0x7f03001a;
        public static final int file = 0x7f03001b;
        public static final int folder = 0x7f03001c;
        public static final int ic_launcher = 0x7f03001d;
        public static final int point = 0x7f03001e;
    }

    public static final class id {
        private id() {}

        public static final int Button01 = 0x7f040000;
        public static final int Button02 = 0x7f040001;
        public static final int CheckBox01 = 0x7f040002;
        public static final int ImageView01 = 0x7f040003;
        public static final int ImageView02 = 0x7f040004;
        public static final int ListView01 = 0x7f040005;
        public static final int TextView01 = 0x7f040006;
        public static final int ad_view = 0x7f040007;
        public static final int adjust_height = 0x7f040008;
        public static final int adjust_width = 0x7f040009;
        public static final int auto = 0x7f04000a;
        public static final int dark = 0x7f04000b;
        public static final int empty = 0x7f04000c;
        public static final int icon_only = 0x7f04000d;
        public static final int image = 0x7f04000e;
        public static final int information = 0x7f04000f;
        public static final int light = 0x7f040010;
        public static final int name = 0x7f040011;
        public static final int none = 0x7f040012;
        public static final int src = 0x7f040013;
        public static final int standard = 0x7f040014;
        public static final int wide = 0x7f040015;
    }

    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 0x7f050000;
    }

    public static final class layout {
        private layout() {}

        public static final int controller_portrait = 0x7f060000;
        public static final int detail = 0x7f060001;
        public static final int empty = 0x7f060002;
        public static final int list = 0x7f060003;
        public static final int list_item = 0x7f060004;
        public static final int main = 0x7f060005;
    }

    public static final class raw {
        private raw() {}

        public static final int shutter = 0x7f070000;
    }

    public static final class string {
        private string() {}

        public static final int accept = 0x7f080000;
        public static final int acquisition = 0x7f080001;
        public static final int app_name = 0x7f080002;
        public static final int camera = 0x7f080003;
        public static final int common_google_play_services_enable_button = 0x7f080004;
        public static final int common_google_play_services_enable_text = 0x7f080005;
        public static final int common_google_play_services_enable_title = 0x7f080006;
        public static final int common_google_play_services_install_button = 0x7f080007;
        public static final int common_google_play_services_install_text_phone = 0x7f080008;
        public static final int common_google_play_services_install_text_tablet = 0x7f080009;
        public static final int common_google_play_services_install_title = 0x7f08000a;
        public static final int common_google_play_services_notification_ticker = 0x7f08000b;
        public static final int common_google_play_services_unknown_issue = 0x7f08000c;
        public static final int common_google_play_services_unsupported_text = 0x7f08000d;
        public static final int common_google_play_services_unsupported_title = 0x7f08000e;
        public static final int common_google_play_services_update_button = 0x7f08000f;
        public static final int common_google_play_services_update_text = 0x7f080010;
        public static final int common_google_play_services_update_title = 0x7f080011;
        public static final int common_google_play_services_updating_text = 0x7f080012;
        public static final int common_google_play_services_updating_title = 0x7f080013;
        public static final int common_google_play_services_wear_update_text = 0x7f080014;
        public static final int common_open_on_phone = 0x7f080015;
        public static final int common_signin_button_text = 0x7f080016;
        public static final int common_signin_button_text_long = 0x7f080017;
        public static final int create_calendar_message = 0x7f080018;
        public static final int create_calendar_title = 0x7f080019;
        public static final int debug_menu_ad_information = 0x7f08001a;
        public static final int debug_menu_creative_preview = 0x7f08001b;
        public static final int debug_menu_title = 0x7f08001c;
        public static final int debug_menu_troubleshooting = 0x7f08001d;
        public static final int dec = 0x7f08001e;
        public static final int decline = 0x7f08001f;
        public static final int focus = 0x7f080020;
        public static final int hello = 0x7f080021;
        public static final int hex = 0x7f080022;
        public static final int out_of_area = 0x7f080023;
        public static final int photo = 0x7f080024;
        public static final int store_picture_message = 0x7f080025;
        public static final int store_picture_title = 0x7f080026;
    }

    public static final class style {
        private style() {}

        public static final int Theme_IAPTheme = 0x7f090000;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f010004, 0x7f010006, 0x7f010007        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010005, 0x7f010008        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
