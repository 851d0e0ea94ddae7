package com.go.RingStone.c3;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bule=0x7f050000;
        public static final int dialogBack=0x7f050003;
        public static final int grey=0x7f050002;
        public static final int item_select=0x7f050005;
        public static final int item_unselect=0x7f050004;
        public static final int white=0x7f050001;
    }
    public static final class drawable {
        public static final int assign_contact=0x7f020000;
        public static final int banner1=0x7f020001;
        public static final int banner2=0x7f020002;
        public static final int default_alarm=0x7f020003;
        public static final int default_icon=0x7f020004;
        public static final int default_notification=0x7f020005;
        public static final int default_ringtone=0x7f020006;
        public static final int delete_ringtone=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int main_meun_bg=0x7f02000a;
        public static final int mass=0x7f02000b;
        public static final int mass_is=0x7f02000c;
        public static final int mass_pre=0x7f02000d;
        public static final int mphoto=0x7f02000e;
        public static final int mplay=0x7f02000f;
        public static final int mplay_pre=0x7f020010;
        public static final int msave=0x7f020011;
        public static final int msave_pre=0x7f020012;
        public static final int select=0x7f020013;
        public static final int tab1=0x7f020014;
        public static final int tab2=0x7f020015;
        public static final int tab3=0x7f020016;
        public static final int tab_favorite160_60_unsel=0x7f020017;
        public static final int tab_favorite160_60l=0x7f020018;
        public static final int tab_ring160_60=0x7f020019;
        public static final int tab_ring160_60_unsel=0x7f02001a;
        public static final int tab_star160_60=0x7f02001b;
        public static final int tab_star160_60_unsel=0x7f02001c;
    }
    public static final class id {
        public static final int bg=0x7f080007;
        public static final int color_assign=0x7f080004;
        public static final int color_image=0x7f080000;
        public static final int color_text=0x7f080003;
        public static final int color_title=0x7f080002;
        public static final int editText1=0x7f080005;
        public static final int ggLayout1=0x7f08000e;
        public static final int icon=0x7f080008;
        public static final int linearLayout1=0x7f080001;
        public static final int linearLayout2=0x7f08000a;
        public static final int listView1=0x7f080006;
        public static final int main_activity_tab_image=0x7f080010;
        public static final int name=0x7f080009;
        public static final int play=0x7f08000d;
        public static final int save=0x7f08000b;
        public static final int stouch=0x7f08000c;
        public static final int tabsLayout=0x7f08000f;
    }
    public static final class layout {
        public static final int contact_list=0x7f030000;
        public static final int contacts=0x7f030001;
        public static final int item_list=0x7f030002;
        public static final int tab_host_test_view=0x7f030003;
        public static final int tab_host_view=0x7f030004;
        public static final int tab_widget_view=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int text1=0x7f060002;
        public static final int text2=0x7f060003;
        public static final int text3=0x7f060004;
        public static final int text4=0x7f060005;
        public static final int text5=0x7f060006;
    }
    public static final class style {
        public static final int dialog=0x7f070000;
    }
}
