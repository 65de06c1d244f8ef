package com.sylavik.xutils;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131361832;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296278;
        public static final int activity_vertical_margin = 2131296279;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837590;
    }

    public static final class id {
        public static final int action_settings = 2131100265;
    }

    public static final class menu {
        public static final int main = 2131623936;
    }

    public static final class string {
        public static final int action_settings = 2131165301;
        public static final int app_name = 2131165300;
        public static final int hello_world = 2131165302;
    }
}
