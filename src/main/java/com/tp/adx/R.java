package com.tp.adx;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886170;
        public static final int title_activity_inner_web_view = 2131886365;
        public static final int tp_ad = 2131886367;
        public static final int tp_close_video = 2131886368;
        public static final int tp_close_video1 = 2131886369;
        public static final int tp_keep_play = 2131886370;
        public static final int tp_lost_reward = 2131886371;
        public static final int tp_skip = 2131886372;
        public static final int dummy_button = 2131886232;
        public static final int dummy_content = 2131886233;
    }

    public static final class raw {
        private raw() {
        }

        public static final int omid_validation_verification_script_v1 = 2131820551;
        public static final int omsdk_v1 = 2131820552;
        public static final int license = 2131820550;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int tp_inner_btn_bg_pressed = 2131231215;

        public static final int tp_adx_close_bg = 2131231204;

        public static final int tp_adx_close_n = 2131231205;
        public static final int tp_adx_close_p = 2131231206;

        public static final int tp_inner_ad_privacy = 2131231210;

        public static final int tp_inner_ad_tips = 2131231211;
        public static final int tp_inner_bg_bottom_clickbtn = 2131231212;
        public static final int tp_inner_bg_bottom_skip = 2131231213;
        public static final int tp_inner_btn_close_pressed = 2131231216;
        public static final int tp_inner_btn_skip_pressed = 2131231217;
        public static final int tp_inner_bg_countdown = 2131231214;
        public static final int tp_inner_ttd_black = 2131231218;
        public static final int tp_inner_ttd_gray = 2131231219;

        public static final int tp_inner_video_mute = 2131231220;

        public static final int tp_inner_video_no_mute = 2131231221;
        public static final int tp_inner_video_skip = 2131231222;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_close_splash = 2131361958;

        public static final int btn_closevideo = 2131361959;

        public static final int btn_keepplay = 2131361961;

        public static final int native_outer_view = 2131362309;
        public static final int tp_img_close = 2131362431;
        public static final int tp_img_endcard = 2131362432;
        public static final int tp_img_mute = 2131362433;
        public static final int tp_img_skip = 2131362434;
        public static final int tp_inner_activity_main = 2131362435;
        public static final int tp_inner_activity_webview = 2131362436;
        public static final int tp_inner_detail = 2131362437;
        public static final int tp_inner_mediaview = 2131362438;

        public static final int tp_inner_privacy_tips = 2131362439;

        public static final int tp_inner_skip = 2131362440;

        public static final int tp_inner_time = 2131362441;
        public static final int tp_innerad_choices_container = 2131362442;

        public static final int tp_layout_ad = 2131362460;

        public static final int tp_layout_countdown = 2131362463;

        public static final int tp_layout_mute = 2131362466;
        public static final int tp_innerlayout_ad = 2131362443;
        public static final int tp_innerlayout_render = 2131362444;
        public static final int tp_innerlayout_skip = 2131362445;
        public static final int tp_innerll_ad_choices = 2131362446;
        public static final int tp_innerll_nativebanner = 2131362447;
        public static final int tp_innernative_ad_choice = 2131362448;
        public static final int tp_innernative_cta_btn = 2131362449;
        public static final int tp_innernative_icon_image = 2131362450;
        public static final int tp_innernative_main_image = 2131362451;
        public static final int tp_innernative_star = 2131362452;
        public static final int tp_innernative_text = 2131362453;
        public static final int tp_innernative_title = 2131362454;
        public static final int tp_innerstar_container = 2131362455;
        public static final int tp_innerstar_score = 2131362456;
        public static final int tp_innertv_countdown = 2131362457;
        public static final int tp_innertv_skip = 2131362458;

        public static final int tp_layout_close = 2131362462;
        public static final int tp_layout_intersittial_webview = 2131362465;
        public static final int tp_tv_ad = 2131362492;
        public static final int tp_tv_countdown = 2131362493;
        public static final int tp_tv_tips = 2131362495;

        public static final int tv_desc = 2131362506;
        public static final int tv_title = 2131362524;
    }

    public static final class layout {
        private layout() {
        }

        public static final int tp_activity_layout_inner_fullscreen = 2131558565;

        public static final int tp_innerlayout_native_banner_250_ad = 2131558570;

        public static final int tp_innerlayout_native_banner_90_ad = 2131558571;

        public static final int tp_innerlayout_native_banner_ad = 2131558572;

        public static final int tp_innerlayout_native_countdown = 2131558573;

        public static final int tp_innerlayout_native_splash_ad = 2131558574;

        public static final int tp_innerlayout_native_splash_landscape_ad = 2131558575;

        public static final int tp_activity_inner_web_view = 2131558564;

        public static final int tp_inner_dialog_skip = 2131558568;

        public static final int tp_inner_layout_mediavideo_detail = 2131558569;
    }
}
