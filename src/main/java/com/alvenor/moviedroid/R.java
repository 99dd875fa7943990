package com.alvenor.moviedroid;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int moviedroid=0x7f020000;
    }
    public static final class id {
        public static final int Dan=0x7f060010;
        public static final int Search=0x7f060011;
        public static final int Soon=0x7f06000f;
        public static final int Sort=0x7f060012;
        public static final int btnDone=0x7f06000c;
        public static final int btnSave=0x7f06000b;
        public static final int btnSearch=0x7f06001e;
        public static final int buttonTitle=0x7f060006;
        public static final int detActors=0x7f060014;
        public static final int detDate=0x7f060015;
        public static final int detDesc=0x7f060016;
        public static final int detTitle=0x7f060013;
        public static final int duration=0x7f060018;
        public static final int listView1=0x7f06000d;
        public static final int mainLinear=0x7f06000e;
        public static final int menu_Buttons=0x7f060027;
        public static final int menu_Search=0x7f060026;
        public static final int menu_Server=0x7f060024;
        public static final int menu_Sort=0x7f060025;
        public static final int rbtnBtn1=0x7f060002;
        public static final int rbtnBtn2=0x7f060003;
        public static final int rbtnBtn3=0x7f060004;
        public static final int rbtnBtn4=0x7f060005;
        public static final int rgSort=0x7f06001f;
        public static final int rgbtnNumber=0x7f060001;
        public static final int searchActor=0x7f060008;
        public static final int searchTitle=0x7f060007;
        public static final int serverAddress=0x7f06001b;
        public static final int serverPort=0x7f06001c;
        public static final int serverTimeout=0x7f06001d;
        public static final int serverTitle=0x7f06001a;
        public static final int serverprefs=0x7f060019;
        public static final int sortByDate=0x7f060023;
        public static final int sortByDuration=0x7f060022;
        public static final int sortByTitle=0x7f060021;
        public static final int sortNone=0x7f060020;
        public static final int spinFlags=0x7f06000a;
        public static final int spinGenres=0x7f060009;
        public static final int textView1=0x7f060000;
        public static final int title=0x7f060017;
    }
    public static final class layout {
        public static final int buttondef=0x7f030000;
        public static final int mainscreen=0x7f030001;
        public static final int moviedetail=0x7f030002;
        public static final int mytablerow=0x7f030003;
        public static final int preferences=0x7f030004;
        public static final int search=0x7f030005;
        public static final int sortprefs=0x7f030006;
    }
    public static final class menu {
        public static final int mainmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int title=0x7f040002;
    }
}
