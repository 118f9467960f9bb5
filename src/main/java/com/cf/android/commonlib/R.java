package com.cf.android.commonlib;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131099684;
        public static final int purple_200 = 2131100284;
        public static final int purple_500 = 2131100285;
        public static final int purple_700 = 2131100286;
        public static final int teal_200 = 2131100307;
        public static final int teal_700 = 2131100308;
        public static final int white = 2131100318;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231000;
        public static final int ic_launcher_foreground = 2131231001;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558418;
        public static final int ic_launcher_round = 2131558419;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131755063;

        private string() {}
    }

    public static final class style {
        public static final int Theme_CommonLibDemo = 2131821096;

        private style() {}
    }
}
