package me.bravanex.android.rvhelper;

public final class R {
    public static final class drawable {
        public static final int rvhelper_ic_empty = 0x7f0802fb;
        public static final int rvhelper_ic_fail = 0x7f0802fc;
    }

    public static final class layout {
        public static final int rvhelper_adapter_default_empty = 0x7f0b0278;
        public static final int rvhelper_adapter_default_error = 0x7f0b0279;
        public static final int rvhelper_adapter_default_foot_view = 0x7f0b027a;
        public static final int rvhelper_adapter_default_loading = 0x7f0b027b;
    }

    public static final class string {
        public static final int rv_helper_error = 0x7f100198;
        public static final int rv_helper_loading_more = 0x7f100199;
        public static final int rv_helper_loading_more_fail = 0x7f10019a;
        public static final int rv_helper_loading_no_more = 0x7f10019b;
        public static final int rv_helper_no_data = 0x7f10019c;
    }
}
