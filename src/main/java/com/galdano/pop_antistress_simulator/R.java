package com.galdano.pop_antistress_simulator;

public final class R {
	 private R() {}

	public static final class drawable {
		public static int ug_app_icon      = 2131165647;
		private drawable() {}
	}

	public static final class string {
		public static int ug_channel_app_name                   = 2131689773;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131689522;
		public static int default_web_client_id                 = 2131689542;
		public static int gcm_defaultSenderId                   = 2131689565;
		public static int google_api_key                        = 2131689567;
		public static int google_app_id                         = 2131689568;
		public static int google_crash_reporting_api_key        = 2131689569;
		public static int google_storage_bucket                 = 2131689570;
		public static int project_id                            = 2131689635;
		private string() {}
	}
}
