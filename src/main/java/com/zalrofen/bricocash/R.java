package com.zalrofen.bricocash;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bc_logo=0x7f020000;
        public static final int bg_header=0x7f020001;
        public static final int bt_retour=0x7f020002;
        public static final int bt_scan=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int splash=0x7f020005;
    }
    public static final class id {
        public static final int back_btn=0x7f060000;
        public static final int name=0x7f060001;
        public static final int scan_btn=0x7f060002;
        public static final int webView=0x7f060003;
        public static final int webView_loader=0x7f060004;
        public static final int scanLayout=0x7f060005;
        public static final int splash=0x7f060006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int scan_layout=0x7f030001;
        public static final int splash_layout=0x7f030002;
    }
    public static final class raw {
        public static final int scan=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int scan=0x7f050001;
        public static final int scan_only_qr_codes=0x7f050002;
    }
}
