package com.vellarex.mobile.share;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131230939;
        public static final int umeng_socialize_btn_bg = 2131230940;
        public static final int umeng_socialize_copy = 2131230941;
        public static final int umeng_socialize_copyurl = 2131230942;
        public static final int umeng_socialize_delete = 2131230943;
        public static final int umeng_socialize_ding = 2131230944;
        public static final int umeng_socialize_edit_bg = 2131230945;
        public static final int umeng_socialize_fav = 2131230946;
        public static final int umeng_socialize_menu_default = 2131230947;
        public static final int umeng_socialize_more = 2131230948;
        public static final int umeng_socialize_qq = 2131230949;
        public static final int umeng_socialize_qzone = 2131230950;
        public static final int umeng_socialize_share_music = 2131230951;
        public static final int umeng_socialize_share_video = 2131230952;
        public static final int umeng_socialize_share_web = 2131230953;
        public static final int umeng_socialize_sina = 2131230954;
        public static final int umeng_socialize_sms = 2131230955;
        public static final int umeng_socialize_wechat = 2131230956;
        public static final int umeng_socialize_wxcircle = 2131230957;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296812;
        public static final int root = 2131296881;
        public static final int socialize_image_view = 2131296942;
        public static final int socialize_text_view = 2131296943;
        public static final int umeng_back = 2131297052;
        public static final int umeng_del = 2131297053;
        public static final int umeng_image_edge = 2131297054;
        public static final int umeng_share_btn = 2131297055;
        public static final int umeng_share_icon = 2131297056;
        public static final int umeng_socialize_follow = 2131297057;
        public static final int umeng_socialize_follow_check = 2131297058;
        public static final int umeng_socialize_share_bottom_area = 2131297059;
        public static final int umeng_socialize_share_edittext = 2131297060;
        public static final int umeng_socialize_share_titlebar = 2131297061;
        public static final int umeng_socialize_share_word_num = 2131297062;
        public static final int umeng_socialize_titlebar = 2131297063;
        public static final int umeng_title = 2131297064;
        public static final int umeng_web_title = 2131297065;
        public static final int webView = 2131297103;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493070;
        public static final int umeng_socialize_oauth_dialog = 2131493088;
        public static final int umeng_socialize_share = 2131493089;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755065;
        public static final int umeng_socialize_sharetodouban = 2131755333;
        public static final int umeng_socialize_sharetolinkin = 2131755334;
        public static final int umeng_socialize_sharetorenren = 2131755335;
        public static final int umeng_socialize_sharetosina = 2131755336;
        public static final int umeng_socialize_sharetotencent = 2131755337;
        public static final int umeng_socialize_sharetotwitter = 2131755338;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131821033;
        public static final int umeng_socialize_popup_dialog = 2131821299;

        private style() {
        }
    }
}
