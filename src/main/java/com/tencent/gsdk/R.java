package com.tencent.gsdk;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int indra_close = 2130837507;
        public static final int indra_float_left = 2130837508;
        public static final int indra_float_logo = 2130837509;
        public static final int indra_float_logo_left = 2130837510;
        public static final int indra_float_logo_open_menu = 2130837511;
        public static final int indra_float_logo_right = 2130837512;
        public static final int indra_float_right = 2130837513;
        public static final int indra_logout = 2130837514;
        public static final int indra_menu_bg = 2130837515;
        public static final int indra_message = 2130837516;
        public static final int indra_phone = 2130837517;
        public static final int indra_switch_account = 2130837518;
        public static final int indra_temp = 2130837519;
    }
    public static final class id {
        public static final int indra_float_view = 2131165189;
        public static final int indra_float_view_icon_imageView = 2131165190;
        public static final int indra_ll_menu = 2131165184;
        public static final int indra_tv_logout = 2131165187;
        public static final int indra_tv_message = 2131165185;
        public static final int indra_tv_phone = 2131165188;
        public static final int indra_tv_switch_account = 2131165186;
    }
    public static final class layout {
        public static final int indra_widget_float_view = 2130903040;
    }
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int game_view_content_description = 2131034113;
    }
    public static final class style {
        public static final int BaseUnityTheme = 2131099649;
        public static final int UnityThemeSelector = 2131099648;
        public static final int UnityThemeSelector_Translucent = 2131099650;
    }
    public static final class xml {
        public static final int file_paths = 2130968576;
        public static final int network_security_config = 2130968577;
    }
}
