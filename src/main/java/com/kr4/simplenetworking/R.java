package com.kr4.simplenetworking;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2131165382;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492903;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme = 2131558406;

        private style() {
        }
    }

    private R() {
    }
}
