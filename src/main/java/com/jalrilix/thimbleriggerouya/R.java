package com.jalrilix.thimbleriggerouya;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ballblue150=0x7f020000;
        public static final int ballred150=0x7f020001;
        public static final int ballyellow150=0x7f020002;
        public static final int check24=0x7f020003;
        public static final int help=0x7f020004;
        public static final int iconcupsandball48=0x7f020005;
        public static final int kuppi26=0x7f020006;
        public static final int kuppiharmaa22=0x7f020007;
        public static final int max32=0x7f020008;
        public static final int menu64=0x7f020009;
        public static final int minus24=0x7f02000a;
        public static final int minus32=0x7f02000b;
        public static final int noparking=0x7f02000c;
        public static final int note=0x7f02000d;
        public static final int ouya_icon=0x7f02000e;
        public static final int padlock80=0x7f02000f;
        public static final int play64=0x7f020010;
        public static final int plus24=0x7f020011;
        public static final int plus32=0x7f020012;
        public static final int replay64=0x7f020013;
        public static final int shop64=0x7f020014;
        public static final int shufflerhands=0x7f020015;
        public static final int stargray=0x7f020016;
        public static final int startkuppi100=0x7f020017;
        public static final int startkuppi140=0x7f020018;
        public static final int startkuppinurin200=0x7f020019;
        public static final int staryellow=0x7f02001a;
        public static final int target=0x7f02001b;
    }
    public static final class id {
        public static final int exit=0x7f070004;
        public static final int linearLayout1=0x7f070000;
        public static final int linearLayout2=0x7f070002;
        public static final int share=0x7f070003;
        public static final int startScreenLevelsView1=0x7f070001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int gamemenu=0x7f060000;
    }
    public static final class raw {
        public static final int coins=0x7f040000;
        public static final int coinssuccess=0x7f040001;
        public static final int entertaineradamcuerden=0x7f040002;
        public static final int finger_click=0x7f040003;
        public static final int gunshot=0x7f040004;
        public static final int key=0x7f040005;
        public static final int ouyaa=0x7f040006;
        public static final int ouyadpaddown=0x7f040007;
        public static final int ouyadpadleft=0x7f040008;
        public static final int ouyadpadright=0x7f040009;
        public static final int ouyadpadup=0x7f04000a;
        public static final int ouyao=0x7f04000b;
        public static final int ouyau=0x7f04000c;
        public static final int ouyay=0x7f04000d;
        public static final int pelitaustaluonnosulos=0x7f04000e;
        public static final int reddesertfront1500x320=0x7f04000f;
        public static final int reddesertsunsetbg800x245=0x7f040010;
        public static final int startheader=0x7f040011;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int exit=0x7f050002;
        public static final int share=0x7f050001;
    }
}
