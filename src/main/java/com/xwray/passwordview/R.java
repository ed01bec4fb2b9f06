package com.xwray.passwordview;

public final class R {
    public static final class attr {
        public static final int useStrikeThrough = 2130772487;
    }
    public static final class drawable {
        public static final int ic_eye = 2130837708;
        public static final int ic_eye_strike = 2130837709;
    }
    public static final class styleable {
        public static final int[] PasswordView = { 2130772487 };
        public static final int PasswordView_useStrikeThrough = 0;
    }
}
