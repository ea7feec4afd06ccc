package com.vellalia.sdk.dialog.view;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorBlue = 2130968615;
        public static final int colorGray = 2130968616;
        public static final int colorGreen = 2130968617;
        public static final int colorRed = 2130968618;
        public static final int colorWhite = 2130968619;
        public static final int colorYellow = 2130968620;

        private color() {}
    }

    public static final class drawable {
        public static final int leyo_cancle_btn_bg = 2131099756;
        public static final int leyo_content_bg = 2131099757;
        public static final int leyo_dialog_bg = 2131099761;
        public static final int leyo_positive_btn_bg = 2131099762;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_tip = 2131165231;
        public static final int leyo_dialog_message = 2131165314;
        public static final int leyo_dialog_okbtn = 2131165315;
        public static final int leyo_dialog_title = 2131165316;
        public static final int leyo_tip_dialog_content = 2131165317;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131296284;
        public static final int leyo_tip_dialog = 2131296286;

        private layout() {}
    }

    public static final class style {
        public static final int LeyoDialogTheme = 2131493027;
        public static final int MyDialogStyle = 2131493031;
        public static final int TipDialogViewStyle = 2131493143;

        private style() {}
    }

}
