package com.belnonor.android;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int accent_blue = 2131034137;
        public static final int command_active = 2131034158;
        public static final int key_bg = 2131034218;
        public static final int key_bg_pressed = 2131034219;
        public static final int key_text = 2131034220;
        public static final int key_text_secondary = 2131034221;
        public static final int keyboard_bg = 2131034222;
        public static final int mic_active = 2131034791;
        public static final int mic_inactive = 2131034792;
        public static final int secondary_label = 2131034860;
        public static final int server_error = 2131034865;
        public static final int server_ok = 2131034866;
        public static final int settings_bg = 2131034867;
        public static final int settings_card_bg = 2131034868;
        public static final int settings_text = 2131034869;
        public static final int settings_text_secondary = 2131034870;
        public static final int status_bar_bg = 2131034871;

        private color() {
        }
    }

    public static final class drawable {
        public static final int button_outline_background = 2131165313;
        public static final int button_primary_background = 2131165314;
        public static final int command_button_background = 2131165315;
        public static final int edit_text_background = 2131165340;
        public static final int ic_backspace = 2131165344;
        public static final int ic_command = 2131165347;
        public static final int ic_emoji = 2131165348;
        public static final int ic_enter = 2131165349;
        public static final int ic_globe = 2131165350;
        public static final int ic_keyboard_switch = 2131165352;
        public static final int ic_launcher_background = 2131165353;
        public static final int ic_launcher_foreground = 2131165354;
        public static final int ic_mic = 2131165358;
        public static final int ic_shift = 2131165364;
        public static final int ic_shift_active = 2131165365;
        public static final int ic_shift_caps = 2131165366;
        public static final int key_background = 2131165367;
        public static final int key_special_background = 2131165368;
        public static final int mic_button_background = 2131165390;
        public static final int settings_card_background = 2131165441;
        public static final int status_dot_green = 2131165442;
        public static final int status_dot_red = 2131165443;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int about_text = 2131755035;
        public static final int about_title = 2131755036;
        public static final int app_name = 2131755038;
        public static final int clear = 2131755049;
        public static final int command_mode = 2131755051;
        public static final int command_mode_off = 2131755052;
        public static final int command_mode_on = 2131755053;
        public static final int connection_failed = 2131755072;
        public static final int connection_success = 2131755073;
        public static final int copied_to_clipboard = 2131755074;
        public static final int listening = 2131755083;
        public static final int mic_permission_message = 2131755121;
        public static final int mic_permission_title = 2131755122;
        public static final int no_history = 2131755185;
        public static final int recognition_service_description = 2131755191;
        public static final int retry = 2131755192;
        public static final int save = 2131755193;
        public static final int select_text_first = 2131755198;
        public static final int server_url_label = 2131755199;
        public static final int settings_saved = 2131755200;
        public static final int switch_keyboard = 2131755204;
        public static final int tab_history = 2131755205;
        public static final int tab_settings = 2131755206;
        public static final int tab_transcribe = 2131755207;
        public static final int tap_to_speak = 2131755208;
        public static final int test_connection = 2131755209;
        public static final int transcribing = 2131755210;
        public static final int transforming = 2131755211;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_BelnoNor = 2131821160;

        private style() {
        }
    }

    public static final class xml {
        public static final int method = 2131951617;
        public static final int recognition_service = 2131951618;

        private xml() {
        }
    }

    public static final class id {
        public static final int about_card = 2131230734;
        public static final int api_status_dot = 2131230803;
        public static final int api_status_row = 2131230804;
        public static final int api_status_text = 2131230805;
        public static final int app_icon = 2131230806;
        public static final int cancel_recording_button = 2131230829;
        public static final int command_mode_button = 2131230849;
        public static final int connection_card = 2131230852;
        public static final int dots_container = 2131230888;
        public static final int emoji_button = 2131230906;
        public static final int keyboard_card = 2131230963;
        public static final int keyboard_container = 2131230964;
        public static final int mic_button = 2131231003;
        public static final int onboarding_pager = 2131231058;
        public static final int privacy_policy_link = 2131231078;
        public static final int save_button = 2131231091;
        public static final int server_status_dot = 2131231129;
        public static final int server_url_input = 2131231130;
        public static final int settings_api_key = 2131231131;
        public static final int settings_save_apikey_button = 2131231132;
        public static final int suggestion_bar = 2131231170;
        public static final int suggestion_center = 2131231171;
        public static final int suggestion_left = 2131231172;
        public static final int suggestion_mic_button = 2131231173;
        public static final int suggestion_right = 2131231174;
        public static final int terms_of_service_link = 2131231190;
        public static final int test_button = 2131231191;
        public static final int toggle_autocorrect = 2131231213;
        public static final int transcription_counter = 2131231217;
        public static final int version_label = 2131231231;
        public static final int voice_bar = 2131231241;
        public static final int voice_status = 2131231242;
        public static final int voice_tap_area = 2131231243;
        public static final int waveform_view = 2131231244;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_onboarding = 2131427357;
        public static final int activity_settings = 2131427358;
        public static final int keyboard_numbers = 2131427375;
        public static final int keyboard_phone = 2131427376;
        public static final int keyboard_qwerty = 2131427377;
        public static final int keyboard_symbols = 2131427378;
        public static final int keyboard_view = 2131427379;

        private layout() {
        }
    }
}
