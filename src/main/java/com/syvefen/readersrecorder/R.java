package com.syvefen.readersrecorder;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 2130968582;
        public static int ic_launcher_foreground = 2130968583;
        public static int ic_mic = 2130968584;

        private drawable() {}
    }

    public static final class id {
        public static int listen_next = 2131034170;
        public static int listen_play = 2131034171;
        public static int listen_prev = 2131034172;
        public static int listen_timer = 2131034173;
        public static int widget_body = 2131034203;
        public static int widget_button = 2131034204;
        public static int widget_root = 2131034205;
        public static int widget_sub = 2131034206;
        public static int widget_timer = 2131034207;
        public static int widget_title = 2131034208;

        private id() {}
    }

    public static final class layout {
        public static int widget_listen = 2131165193;
        public static int widget_record = 2131165194;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;

        private mipmap() {}
    }

    public static final class string {
        public static int about = 2131296256;
        public static int action_cancel = 2131296257;
        public static int action_ok = 2131296258;
        public static int alignment = 2131296259;
        public static int app_name = 2131296260;
        public static int app_title = 2131296261;
        public static int ask_password = 2131296262;
        public static int ask_server = 2131296263;
        public static int ask_username = 2131296264;
        public static int channel = 2131296272;
        public static int channel_desc = 2131296273;
        public static int channel_playback = 2131296274;
        public static int channel_processing = 2131296275;
        public static int clean_on_phone = 2131296276;
        public static int cloud_guide = 2131296279;
        public static int cloud_guide_export = 2131296280;
        public static int cloud_hint = 2131296281;
        public static int cloud_hint_export = 2131296282;
        public static int cloud_how = 2131296283;
        public static int cloud_setup = 2131296284;
        public static int colours = 2131296285;
        public static int connect = 2131296286;
        public static int credentials_imported = 2131296287;
        public static int credentials_imported_from = 2131296288;
        public static int credentials_not_a_file = 2131296289;
        public static int credentials_nothing = 2131296290;
        public static int credits = 2131296291;
        public static int delete = 2131296294;
        public static int delete_hint_server = 2131296295;
        public static int delete_selected = 2131296296;
        public static int empty = 2131296298;
        public static int error_download = 2131296299;
        public static int error_download_cut = 2131296300;
        public static int error_download_http = 2131296301;
        public static int error_login = 2131296302;
        public static int error_method = 2131296303;
        public static int error_model_missing = 2131296304;
        public static int error_no_audio = 2131296305;
        public static int error_no_connection = 2131296306;
        public static int error_no_space = 2131296307;
        public static int error_server_http = 2131296308;
        public static int error_sync = 2131296309;
        public static int error_transcription = 2131296310;
        public static int error_upload = 2131296311;
        public static int error_worker = 2131296312;
        public static int error_worker_says = 2131296313;
        public static int export_credentials = 2131296314;
        public static int export_credentials_hint = 2131296315;
        public static int export_saved = 2131296316;
        public static int fetch_cleaned = 2131296317;
        public static int folder = 2131296318;
        public static int font = 2131296319;
        public static int forget_server = 2131296320;
        public static int haptics = 2131296321;
        public static int import_credentials = 2131296322;
        public static int kind_conversation = 2131296325;
        public static int kind_hint = 2131296326;
        public static int kind_lecture = 2131296327;
        public static int kind_memo = 2131296328;
        public static int language = 2131296329;
        public static int language_auto = 2131296330;
        public static int listen_empty = 2131296331;
        public static int local_only = 2131296332;
        public static int local_only_phone = 2131296333;
        public static int local_only_short = 2131296334;
        public static int model = 2131296335;
        public static int model_not_yet = 2131296336;
        public static int model_resume = 2131296337;
        public static int model_shared = 2131296338;
        public static int next = 2131296340;
        public static int next_kind = 2131296341;
        public static int no_speech = 2131296342;
        public static int notif_paused = 2131296344;
        public static int notif_playing = 2131296345;
        public static int notif_recording = 2131296346;
        public static int off = 2131296347;
        public static int on = 2131296348;
        public static int pause = 2131296349;
        public static int phase_clean = 2131296350;
        public static int phase_decode = 2131296351;
        public static int phase_model = 2131296352;
        public static int phase_summary = 2131296353;
        public static int phase_transcribe = 2131296354;
        public static int phase_waiting = 2131296355;
        public static int playing_cleaned = 2131296356;
        public static int processing = 2131296357;
        public static int processing_cloud = 2131296358;
        public static int processing_off = 2131296359;
        public static int processing_phone = 2131296360;
        public static int quality = 2131296361;
        public static int quality_high = 2131296362;
        public static int quality_high_hint = 2131296363;
        public static int quality_normal = 2131296364;
        public static int recommended = 2131296367;
        public static int record = 2131296368;
        public static int rename = 2131296369;
        public static int resume = 2131296370;
        public static int retry = 2131296371;
        public static int select_several = 2131296372;
        public static int selected_n = 2131296374;
        public static int server = 2131296375;
        public static int settings = 2131296376;
        public static int share_audio = 2131296377;
        public static int share_export = 2131296378;
        public static int share_transcript = 2131296379;
        public static int size_mb = 2131296380;
        public static int status_cleaned = 2131296385;
        public static int status_phone = 2131296386;
        public static int status_transcribed = 2131296387;
        public static int status_uploaded = 2131296388;
        public static int status_waiting = 2131296389;
        public static int stop = 2131296390;
        public static int summarise_now = 2131296391;
        public static int summary_needs_memory = 2131296392;
        public static int summary_on_phone = 2131296393;
        public static int summary_title = 2131296394;
        public static int sync_now = 2131296396;
        public static int synced_at = 2131296397;
        public static int synced_folder = 2131296398;
        public static int syncing = 2131296399;
        public static int text_size = 2131296402;
        public static int theme_dark = 2131296403;
        public static int theme_light = 2131296404;
        public static int transcribe_now = 2131296407;
        public static int transcript_needs_folder = 2131296408;
        public static int transcript_not_yet_uploaded = 2131296409;
        public static int transcript_off = 2131296410;
        public static int transcript_pending = 2131296411;
        public static int transcript_phone_pending = 2131296412;
        public static int upload_now = 2131296413;
        public static int via_cloud = 2131296414;
        public static int via_cloud_none = 2131296415;
        public static int via_default = 2131296416;
        public static int via_phone = 2131296417;
        public static int via_short_cloud = 2131296418;
        public static int via_short_phone = 2131296419;
        public static int via_title = 2131296420;
        public static int widget_desc = 2131296421;
        public static int widget_listen_desc = 2131296422;
        public static int widget_listen_name = 2131296423;
        public static int widget_name = 2131296424;
        public static int widget_record = 2131296425;
        public static int widget_tap_stop = 2131296426;

        private string() {}
    }

    public static final class style {
        public static int Theme_ReadersRecorder = 2131361800;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2131492864;
        public static int network_security_config = 2131492865;
        public static int widget_info = 2131492866;
        public static int widget_listen_info = 2131492867;

        private xml() {}
    }
}
