package fr.selretec.jetskibase;

public final class R {
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_launcher_jetski=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int splash=0x7f020005;
        public static final int splash_screen=0x7f020006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int jetski_start=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int go=0x7f060001;
        public static final int notifications_sender=0x7f060002;
        public static final int agregator_base_url=0x7f060003;
        public static final int index_url=0x7f060004;
        public static final int rsa_key=0x7f060005;
        public static final int environnement=0x7f060006;
        public static final int lang=0x7f060007;
    }
    public static final class xml {
        public static final int cordova=0x7f040000;
        public static final int plugins=0x7f040001;
    }
}
