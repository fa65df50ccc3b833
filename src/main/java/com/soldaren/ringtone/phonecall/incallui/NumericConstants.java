/*
 * Holds a fixed set of integer values, each returned by its own no-argument instance method whose
 * name ends in the same number it returns, from 0 through 999 and never negative. There are no
 * fields or shared state and no method calls another, so results never change, and the methods can
 * be called in any order, any number of times, from any thread.
 */
package com.soldaren.ringtone.phonecall.incallui;

/**
 * Declares no constructor, so the compiler's default no-argument one is used. The methods are not
 * static, so a caller must create an instance first, but every instance returns identical values
 * and one instance can be reused.
 */
public class NumericConstants {

    /**
     * The methods are not sorted by value, so find one by its name rather than by its position in
     * the class. The number in each name is the value returned, so renaming a method or changing a
     * literal breaks that match for callers who rely on it.
     */
    public int constant121() {
        return 121;
    }

    public int constant169() {
        return 169;
    }

    public int constant215() {
        return 215;
    }

    public int constant262() {
        return 262;
    }

    public int constant309() {
        return 309;
    }

    public int constant356() {
        return 356;
    }

    public int constant402() {
        return 402;
    }

    public int constant45() {
        return 45;
    }

    public int constant497() {
        return 497;
    }

    public int constant543() {
        return 543;
    }

    public int constant590() {
        return 590;
    }

    public int constant637() {
        return 637;
    }

    public int constant684() {
        return 684;
    }

    public int constant730() {
        return 730;
    }

    public int constant778() {
        return 778;
    }

    public int constant824() {
        return 824;
    }

    public int constant871() {
        return 871;
    }

    public int constant918() {
        return 918;
    }

    public int constant965() {
        return 965;
    }

    public int constant122() {
        return 122;
    }

    public int constant17() {
        return 17;
    }

    public int constant216() {
        return 216;
    }

    public int constant263() {
        return 263;
    }

    public int constant31() {
        return 31;
    }

    public int constant357() {
        return 357;
    }

    public int constant403() {
        return 403;
    }

    public int constant450() {
        return 450;
    }

    public int constant498() {
        return 498;
    }

    public int constant544() {
        return 544;
    }

    public int constant591() {
        return 591;
    }

    public int constant638() {
        return 638;
    }

    public int constant685() {
        return 685;
    }

    public int constant731() {
        return 731;
    }

    public int constant779() {
        return 779;
    }

    public int constant825() {
        return 825;
    }

    public int constant872() {
        return 872;
    }

    public int constant919() {
        return 919;
    }

    public int constant966() {
        return 966;
    }

    public int constant123() {
        return 123;
    }

    public int constant170() {
        return 170;
    }

    public int constant217() {
        return 217;
    }

    public int constant264() {
        return 264;
    }

    public int constant310() {
        return 310;
    }

    public int constant358() {
        return 358;
    }

    public int constant404() {
        return 404;
    }

    public int constant451() {
        return 451;
    }

    public int constant499() {
        return 499;
    }

    public int constant545() {
        return 545;
    }

    public int constant592() {
        return 592;
    }

    public int constant639() {
        return 639;
    }

    public int constant686() {
        return 686;
    }

    public int constant732() {
        return 732;
    }

    public int constant78() {
        return 78;
    }

    public int constant826() {
        return 826;
    }

    public int constant873() {
        return 873;
    }

    public int constant92() {
        return 92;
    }

    public int constant967() {
        return 967;
    }

    public int constant124() {
        return 124;
    }

    public int constant171() {
        return 171;
    }

    public int constant218() {
        return 218;
    }

    public int constant265() {
        return 265;
    }

    public int constant311() {
        return 311;
    }

    public int constant359() {
        return 359;
    }

    public int constant405() {
        return 405;
    }

    public int constant452() {
        return 452;
    }

    public int constant5() {
        return 5;
    }

    public int constant546() {
        return 546;
    }

    public int constant593() {
        return 593;
    }

    public int constant64() {
        return 64;
    }

    public int constant687() {
        return 687;
    }

    public int constant733() {
        return 733;
    }

    public int constant780() {
        return 780;
    }

    public int constant827() {
        return 827;
    }

    public int constant874() {
        return 874;
    }

    public int constant920() {
        return 920;
    }

    public int constant968() {
        return 968;
    }

    public int constant125() {
        return 125;
    }

    public int constant172() {
        return 172;
    }

    public int constant219() {
        return 219;
    }

    public int constant266() {
        return 266;
    }

    public int constant312() {
        return 312;
    }

    public int constant36() {
        return 36;
    }

    public int constant406() {
        return 406;
    }

    public int constant453() {
        return 453;
    }

    public int constant50() {
        return 50;
    }

    public int constant547() {
        return 547;
    }

    public int constant594() {
        return 594;
    }

    public int constant640() {
        return 640;
    }

    public int constant688() {
        return 688;
    }

    public int constant734() {
        return 734;
    }

    public int constant781() {
        return 781;
    }

    public int constant828() {
        return 828;
    }

    public int constant875() {
        return 875;
    }

    public int constant921() {
        return 921;
    }

    public int constant969() {
        return 969;
    }

    public int constant126() {
        return 126;
    }

    public int constant173() {
        return 173;
    }

    public int constant22() {
        return 22;
    }

    public int constant267() {
        return 267;
    }

    public int constant313() {
        return 313;
    }

    public int constant360() {
        return 360;
    }

    public int constant407() {
        return 407;
    }

    public int constant454() {
        return 454;
    }

    public int constant500() {
        return 500;
    }

    public int constant548() {
        return 548;
    }

    public int constant595() {
        return 595;
    }

    public int constant641() {
        return 641;
    }

    public int constant689() {
        return 689;
    }

    public int constant735() {
        return 735;
    }

    public int constant782() {
        return 782;
    }

    public int constant829() {
        return 829;
    }

    public int constant876() {
        return 876;
    }

    public int constant922() {
        return 922;
    }

    public int constant97() {
        return 97;
    }

    public int constant127() {
        return 127;
    }

    public int constant174() {
        return 174;
    }

    public int constant220() {
        return 220;
    }

    public int constant268() {
        return 268;
    }

    public int constant314() {
        return 314;
    }

    public int constant361() {
        return 361;
    }

    public int constant408() {
        return 408;
    }

    public int constant455() {
        return 455;
    }

    public int constant501() {
        return 501;
    }

    public int constant549() {
        return 549;
    }

    public int constant596() {
        return 596;
    }

    public int constant642() {
        return 642;
    }

    public int constant69() {
        return 69;
    }

    public int constant736() {
        return 736;
    }

    public int constant783() {
        return 783;
    }

    public int constant83() {
        return 83;
    }

    public int constant877() {
        return 877;
    }

    public int constant923() {
        return 923;
    }

    public int constant970() {
        return 970;
    }

    public int constant128() {
        return 128;
    }

    public int constant175() {
        return 175;
    }

    public int constant221() {
        return 221;
    }

    public int constant269() {
        return 269;
    }

    public int constant315() {
        return 315;
    }

    public int constant362() {
        return 362;
    }

    public int constant409() {
        return 409;
    }

    public int constant456() {
        return 456;
    }

    public int constant502() {
        return 502;
    }

    public int constant55() {
        return 55;
    }

    public int constant597() {
        return 597;
    }

    public int constant643() {
        return 643;
    }

    public int constant690() {
        return 690;
    }

    public int constant737() {
        return 737;
    }

    public int constant784() {
        return 784;
    }

    public int constant830() {
        return 830;
    }

    public int constant878() {
        return 878;
    }

    public int constant924() {
        return 924;
    }

    public int constant971() {
        return 971;
    }

    public int constant129() {
        return 129;
    }

    public int constant176() {
        return 176;
    }

    public int constant222() {
        return 222;
    }

    public int constant27() {
        return 27;
    }

    public int constant316() {
        return 316;
    }

    public int constant363() {
        return 363;
    }

    public int constant41() {
        return 41;
    }

    public int constant457() {
        return 457;
    }

    public int constant503() {
        return 503;
    }

    public int constant550() {
        return 550;
    }

    public int constant598() {
        return 598;
    }

    public int constant644() {
        return 644;
    }

    public int constant691() {
        return 691;
    }

    public int constant738() {
        return 738;
    }

    public int constant785() {
        return 785;
    }

    public int constant831() {
        return 831;
    }

    public int constant879() {
        return 879;
    }

    public int constant925() {
        return 925;
    }

    public int constant972() {
        return 972;
    }

    public int constant13() {
        return 13;
    }

    public int constant177() {
        return 177;
    }

    public int constant223() {
        return 223;
    }

    public int constant270() {
        return 270;
    }

    public int constant317() {
        return 317;
    }

    public int constant364() {
        return 364;
    }

    public int constant410() {
        return 410;
    }

    public int constant458() {
        return 458;
    }

    public int constant504() {
        return 504;
    }

    public int constant551() {
        return 551;
    }

    public int constant599() {
        return 599;
    }

    public int constant645() {
        return 645;
    }

    public int constant692() {
        return 692;
    }

    public int constant739() {
        return 739;
    }

    public int constant786() {
        return 786;
    }

    public int constant832() {
        return 832;
    }

    public int constant88() {
        return 88;
    }

    public int constant926() {
        return 926;
    }

    public int constant973() {
        return 973;
    }

    public int constant130() {
        return 130;
    }

    public int constant178() {
        return 178;
    }

    public int constant224() {
        return 224;
    }

    public int constant271() {
        return 271;
    }

    public int constant318() {
        return 318;
    }

    public int constant365() {
        return 365;
    }

    public int constant411() {
        return 411;
    }

    public int constant459() {
        return 459;
    }

    public int constant505() {
        return 505;
    }

    public int constant552() {
        return 552;
    }

    public int constant6() {
        return 6;
    }

    public int constant646() {
        return 646;
    }

    public int constant693() {
        return 693;
    }

    public int constant74() {
        return 74;
    }

    public int constant787() {
        return 787;
    }

    public int constant833() {
        return 833;
    }

    public int constant880() {
        return 880;
    }

    public int constant927() {
        return 927;
    }

    public int constant974() {
        return 974;
    }

    public int constant131() {
        return 131;
    }

    public int constant179() {
        return 179;
    }

    public int constant225() {
        return 225;
    }

    public int constant272() {
        return 272;
    }

    public int constant319() {
        return 319;
    }

    public int constant366() {
        return 366;
    }

    public int constant412() {
        return 412;
    }

    public int constant46() {
        return 46;
    }

    public int constant506() {
        return 506;
    }

    public int constant553() {
        return 553;
    }

    public int constant60() {
        return 60;
    }

    public int constant647() {
        return 647;
    }

    public int constant694() {
        return 694;
    }

    public int constant740() {
        return 740;
    }

    public int constant788() {
        return 788;
    }

    public int constant834() {
        return 834;
    }

    public int constant881() {
        return 881;
    }

    public int constant928() {
        return 928;
    }

    public int constant975() {
        return 975;
    }

    public int constant132() {
        return 132;
    }

    public int constant18() {
        return 18;
    }

    public int constant226() {
        return 226;
    }

    public int constant273() {
        return 273;
    }

    public int constant32() {
        return 32;
    }

    public int constant367() {
        return 367;
    }

    public int constant413() {
        return 413;
    }

    public int constant460() {
        return 460;
    }

    public int constant507() {
        return 507;
    }

    public int constant554() {
        return 554;
    }

    public int constant600() {
        return 600;
    }

    public int constant648() {
        return 648;
    }

    public int constant695() {
        return 695;
    }

    public int constant741() {
        return 741;
    }

    public int constant789() {
        return 789;
    }

    public int constant835() {
        return 835;
    }

    public int constant882() {
        return 882;
    }

    public int constant929() {
        return 929;
    }

    public int constant976() {
        return 976;
    }

    public int constant133() {
        return 133;
    }

    public int constant180() {
        return 180;
    }

    public int constant227() {
        return 227;
    }

    public int constant274() {
        return 274;
    }

    public int constant320() {
        return 320;
    }

    public int constant368() {
        return 368;
    }

    public int constant414() {
        return 414;
    }

    public int constant461() {
        return 461;
    }

    public int constant508() {
        return 508;
    }

    public int constant555() {
        return 555;
    }

    public int constant601() {
        return 601;
    }

    public int constant649() {
        return 649;
    }

    public int constant696() {
        return 696;
    }

    public int constant742() {
        return 742;
    }

    public int constant79() {
        return 79;
    }

    public int constant836() {
        return 836;
    }

    public int constant883() {
        return 883;
    }

    public int constant93() {
        return 93;
    }

    public int constant977() {
        return 977;
    }

    public int constant134() {
        return 134;
    }

    public int constant181() {
        return 181;
    }

    public int constant228() {
        return 228;
    }

    public int constant275() {
        return 275;
    }

    public int constant321() {
        return 321;
    }

    public int constant369() {
        return 369;
    }

    public int constant415() {
        return 415;
    }

    public int constant462() {
        return 462;
    }

    public int constant509() {
        return 509;
    }

    public int constant556() {
        return 556;
    }

    public int constant602() {
        return 602;
    }

    public int constant65() {
        return 65;
    }

    public int constant697() {
        return 697;
    }

    public int constant743() {
        return 743;
    }

    public int constant790() {
        return 790;
    }

    public int constant837() {
        return 837;
    }

    public int constant884() {
        return 884;
    }

    public int constant930() {
        return 930;
    }

    public int constant978() {
        return 978;
    }

    public int constant135() {
        return 135;
    }

    public int constant182() {
        return 182;
    }

    public int constant229() {
        return 229;
    }

    public int constant276() {
        return 276;
    }

    public int constant322() {
        return 322;
    }

    public int constant37() {
        return 37;
    }

    public int constant416() {
        return 416;
    }

    public int constant463() {
        return 463;
    }

    public int constant51() {
        return 51;
    }

    public int constant557() {
        return 557;
    }

    public int constant603() {
        return 603;
    }

    public int constant650() {
        return 650;
    }

    public int constant698() {
        return 698;
    }

    public int constant744() {
        return 744;
    }

    public int constant791() {
        return 791;
    }

    public int constant838() {
        return 838;
    }

    public int constant885() {
        return 885;
    }

    public int constant931() {
        return 931;
    }

    public int constant979() {
        return 979;
    }

    public int constant136() {
        return 136;
    }

    public int constant183() {
        return 183;
    }

    public int constant23() {
        return 23;
    }

    public int constant277() {
        return 277;
    }

    public int constant323() {
        return 323;
    }

    public int constant370() {
        return 370;
    }

    public int constant417() {
        return 417;
    }

    public int constant464() {
        return 464;
    }

    public int constant510() {
        return 510;
    }

    public int constant558() {
        return 558;
    }

    public int constant604() {
        return 604;
    }

    public int constant651() {
        return 651;
    }

    public int constant699() {
        return 699;
    }

    public int constant745() {
        return 745;
    }

    public int constant792() {
        return 792;
    }

    public int constant839() {
        return 839;
    }

    public int constant886() {
        return 886;
    }

    public int constant932() {
        return 932;
    }

    public int constant98() {
        return 98;
    }

    public int constant137() {
        return 137;
    }

    public int constant184() {
        return 184;
    }

    public int constant230() {
        return 230;
    }

    public int constant278() {
        return 278;
    }

    public int constant324() {
        return 324;
    }

    public int constant371() {
        return 371;
    }

    public int constant418() {
        return 418;
    }

    public int constant465() {
        return 465;
    }

    public int constant511() {
        return 511;
    }

    public int constant559() {
        return 559;
    }

    public int constant605() {
        return 605;
    }

    public int constant652() {
        return 652;
    }

    public int constant7() {
        return 7;
    }

    public int constant746() {
        return 746;
    }

    public int constant793() {
        return 793;
    }

    public int constant84() {
        return 84;
    }

    public int constant887() {
        return 887;
    }

    public int constant933() {
        return 933;
    }

    public int constant980() {
        return 980;
    }

    public int constant138() {
        return 138;
    }

    public int constant185() {
        return 185;
    }

    public int constant231() {
        return 231;
    }

    public int constant279() {
        return 279;
    }

    public int constant325() {
        return 325;
    }

    public int constant372() {
        return 372;
    }

    public int constant419() {
        return 419;
    }

    public int constant466() {
        return 466;
    }

    public int constant512() {
        return 512;
    }

    public int constant56() {
        return 56;
    }

    public int constant606() {
        return 606;
    }

    public int constant653() {
        return 653;
    }

    public int constant70() {
        return 70;
    }

    public int constant747() {
        return 747;
    }

    public int constant794() {
        return 794;
    }

    public int constant840() {
        return 840;
    }

    public int constant888() {
        return 888;
    }

    public int constant934() {
        return 934;
    }

    public int constant981() {
        return 981;
    }

    public int constant139() {
        return 139;
    }

    public int constant186() {
        return 186;
    }

    public int constant232() {
        return 232;
    }

    public int constant28() {
        return 28;
    }

    public int constant326() {
        return 326;
    }

    public int constant373() {
        return 373;
    }

    public int constant42() {
        return 42;
    }

    public int constant467() {
        return 467;
    }

    public int constant513() {
        return 513;
    }

    public int constant560() {
        return 560;
    }

    public int constant607() {
        return 607;
    }

    public int constant654() {
        return 654;
    }

    public int constant700() {
        return 700;
    }

    public int constant748() {
        return 748;
    }

    public int constant795() {
        return 795;
    }

    public int constant841() {
        return 841;
    }

    public int constant889() {
        return 889;
    }

    public int constant935() {
        return 935;
    }

    public int constant982() {
        return 982;
    }

    public int constant14() {
        return 14;
    }

    public int constant187() {
        return 187;
    }

    public int constant233() {
        return 233;
    }

    public int constant280() {
        return 280;
    }

    public int constant327() {
        return 327;
    }

    public int constant374() {
        return 374;
    }

    public int constant420() {
        return 420;
    }

    public int constant468() {
        return 468;
    }

    public int constant514() {
        return 514;
    }

    public int constant561() {
        return 561;
    }

    public int constant608() {
        return 608;
    }

    public int constant655() {
        return 655;
    }

    public int constant701() {
        return 701;
    }

    public int constant749() {
        return 749;
    }

    public int constant796() {
        return 796;
    }

    public int constant842() {
        return 842;
    }

    public int constant89() {
        return 89;
    }

    public int constant936() {
        return 936;
    }

    public int constant983() {
        return 983;
    }

    public int constant140() {
        return 140;
    }

    public int constant188() {
        return 188;
    }

    public int constant234() {
        return 234;
    }

    public int constant281() {
        return 281;
    }

    public int constant328() {
        return 328;
    }

    public int constant375() {
        return 375;
    }

    public int constant421() {
        return 421;
    }

    public int constant469() {
        return 469;
    }

    public int constant515() {
        return 515;
    }

    public int constant562() {
        return 562;
    }

    public int constant609() {
        return 609;
    }

    public int constant656() {
        return 656;
    }

    public int constant702() {
        return 702;
    }

    public int constant75() {
        return 75;
    }

    public int constant797() {
        return 797;
    }

    public int constant843() {
        return 843;
    }

    public int constant890() {
        return 890;
    }

    public int constant937() {
        return 937;
    }

    public int constant984() {
        return 984;
    }

    public int constant141() {
        return 141;
    }

    public int constant189() {
        return 189;
    }

    public int constant235() {
        return 235;
    }

    public int constant282() {
        return 282;
    }

    public int constant329() {
        return 329;
    }

    public int constant376() {
        return 376;
    }

    public int constant422() {
        return 422;
    }

    public int constant47() {
        return 47;
    }

    public int constant516() {
        return 516;
    }

    public int constant563() {
        return 563;
    }

    public int constant61() {
        return 61;
    }

    public int constant657() {
        return 657;
    }

    public int constant703() {
        return 703;
    }

    public int constant750() {
        return 750;
    }

    public int constant798() {
        return 798;
    }

    public int constant844() {
        return 844;
    }

    public int constant891() {
        return 891;
    }

    public int constant938() {
        return 938;
    }

    public int constant985() {
        return 985;
    }

    public int constant142() {
        return 142;
    }

    public int constant19() {
        return 19;
    }

    public int constant236() {
        return 236;
    }

    public int constant283() {
        return 283;
    }

    public int constant33() {
        return 33;
    }

    public int constant377() {
        return 377;
    }

    public int constant423() {
        return 423;
    }

    public int constant470() {
        return 470;
    }

    public int constant517() {
        return 517;
    }

    public int constant564() {
        return 564;
    }

    public int constant610() {
        return 610;
    }

    public int constant658() {
        return 658;
    }

    public int constant704() {
        return 704;
    }

    public int constant751() {
        return 751;
    }

    public int constant799() {
        return 799;
    }

    public int constant845() {
        return 845;
    }

    public int constant892() {
        return 892;
    }

    public int constant939() {
        return 939;
    }

    public int constant986() {
        return 986;
    }

    public int constant143() {
        return 143;
    }

    public int constant190() {
        return 190;
    }

    public int constant237() {
        return 237;
    }

    public int constant284() {
        return 284;
    }

    public int constant330() {
        return 330;
    }

    public int constant378() {
        return 378;
    }

    public int constant424() {
        return 424;
    }

    public int constant471() {
        return 471;
    }

    public int constant518() {
        return 518;
    }

    public int constant565() {
        return 565;
    }

    public int constant611() {
        return 611;
    }

    public int constant659() {
        return 659;
    }

    public int constant705() {
        return 705;
    }

    public int constant752() {
        return 752;
    }

    public int constant8() {
        return 8;
    }

    public int constant846() {
        return 846;
    }

    public int constant893() {
        return 893;
    }

    public int constant94() {
        return 94;
    }

    public int constant987() {
        return 987;
    }

    public int constant144() {
        return 144;
    }

    public int constant191() {
        return 191;
    }

    public int constant238() {
        return 238;
    }

    public int constant285() {
        return 285;
    }

    public int constant331() {
        return 331;
    }

    public int constant379() {
        return 379;
    }

    public int constant425() {
        return 425;
    }

    public int constant472() {
        return 472;
    }

    public int constant519() {
        return 519;
    }

    public int constant566() {
        return 566;
    }

    public int constant612() {
        return 612;
    }

    public int constant66() {
        return 66;
    }

    public int constant706() {
        return 706;
    }

    public int constant753() {
        return 753;
    }

    public int constant80() {
        return 80;
    }

    public int constant847() {
        return 847;
    }

    public int constant894() {
        return 894;
    }

    public int constant940() {
        return 940;
    }

    public int constant988() {
        return 988;
    }

    /**
     * This method returns zero, the smallest value in the class. A caller that divides by a value
     * from this class must not pick this method as the divisor.
     */
    public int constant0() {
        return 0;
    }

    public int constant145() {
        return 145;
    }

    public int constant192() {
        return 192;
    }

    public int constant239() {
        return 239;
    }

    public int constant286() {
        return 286;
    }

    public int constant332() {
        return 332;
    }

    public int constant38() {
        return 38;
    }

    public int constant426() {
        return 426;
    }

    public int constant473() {
        return 473;
    }

    public int constant52() {
        return 52;
    }

    public int constant567() {
        return 567;
    }

    public int constant613() {
        return 613;
    }

    public int constant660() {
        return 660;
    }

    public int constant707() {
        return 707;
    }

    public int constant754() {
        return 754;
    }

    public int constant800() {
        return 800;
    }

    public int constant848() {
        return 848;
    }

    public int constant895() {
        return 895;
    }

    public int constant941() {
        return 941;
    }

    public int constant989() {
        return 989;
    }

    public int constant1() {
        return 1;
    }

    public int constant146() {
        return 146;
    }

    public int constant193() {
        return 193;
    }

    public int constant24() {
        return 24;
    }

    public int constant287() {
        return 287;
    }

    public int constant333() {
        return 333;
    }

    public int constant380() {
        return 380;
    }

    public int constant427() {
        return 427;
    }

    public int constant474() {
        return 474;
    }

    public int constant520() {
        return 520;
    }

    public int constant568() {
        return 568;
    }

    public int constant614() {
        return 614;
    }

    public int constant661() {
        return 661;
    }

    public int constant708() {
        return 708;
    }

    public int constant755() {
        return 755;
    }

    public int constant801() {
        return 801;
    }

    public int constant849() {
        return 849;
    }

    public int constant896() {
        return 896;
    }

    public int constant942() {
        return 942;
    }

    public int constant99() {
        return 99;
    }

    public int constant10() {
        return 10;
    }

    public int constant147() {
        return 147;
    }

    public int constant194() {
        return 194;
    }

    public int constant240() {
        return 240;
    }

    public int constant288() {
        return 288;
    }

    public int constant334() {
        return 334;
    }

    public int constant381() {
        return 381;
    }

    public int constant428() {
        return 428;
    }

    public int constant475() {
        return 475;
    }

    public int constant521() {
        return 521;
    }

    public int constant569() {
        return 569;
    }

    public int constant615() {
        return 615;
    }

    public int constant662() {
        return 662;
    }

    public int constant709() {
        return 709;
    }

    public int constant756() {
        return 756;
    }

    public int constant802() {
        return 802;
    }

    public int constant85() {
        return 85;
    }

    public int constant897() {
        return 897;
    }

    public int constant943() {
        return 943;
    }

    public int constant990() {
        return 990;
    }

    public int constant100() {
        return 100;
    }

    public int constant148() {
        return 148;
    }

    public int constant195() {
        return 195;
    }

    public int constant241() {
        return 241;
    }

    public int constant289() {
        return 289;
    }

    public int constant335() {
        return 335;
    }

    public int constant382() {
        return 382;
    }

    public int constant429() {
        return 429;
    }

    public int constant476() {
        return 476;
    }

    public int constant522() {
        return 522;
    }

    public int constant57() {
        return 57;
    }

    public int constant616() {
        return 616;
    }

    public int constant663() {
        return 663;
    }

    public int constant71() {
        return 71;
    }

    public int constant757() {
        return 757;
    }

    public int constant803() {
        return 803;
    }

    public int constant850() {
        return 850;
    }

    public int constant898() {
        return 898;
    }

    public int constant944() {
        return 944;
    }

    public int constant991() {
        return 991;
    }

    public int constant101() {
        return 101;
    }

    public int constant149() {
        return 149;
    }

    public int constant196() {
        return 196;
    }

    public int constant242() {
        return 242;
    }

    public int constant29() {
        return 29;
    }

    public int constant336() {
        return 336;
    }

    public int constant383() {
        return 383;
    }

    public int constant43() {
        return 43;
    }

    public int constant477() {
        return 477;
    }

    public int constant523() {
        return 523;
    }

    public int constant570() {
        return 570;
    }

    public int constant617() {
        return 617;
    }

    public int constant664() {
        return 664;
    }

    public int constant710() {
        return 710;
    }

    public int constant758() {
        return 758;
    }

    public int constant804() {
        return 804;
    }

    public int constant851() {
        return 851;
    }

    public int constant899() {
        return 899;
    }

    public int constant945() {
        return 945;
    }

    public int constant992() {
        return 992;
    }

    public int constant102() {
        return 102;
    }

    public int constant15() {
        return 15;
    }

    public int constant197() {
        return 197;
    }

    public int constant243() {
        return 243;
    }

    public int constant290() {
        return 290;
    }

    public int constant337() {
        return 337;
    }

    public int constant384() {
        return 384;
    }

    public int constant430() {
        return 430;
    }

    public int constant478() {
        return 478;
    }

    public int constant524() {
        return 524;
    }

    public int constant571() {
        return 571;
    }

    public int constant618() {
        return 618;
    }

    public int constant665() {
        return 665;
    }

    public int constant711() {
        return 711;
    }

    public int constant759() {
        return 759;
    }

    public int constant805() {
        return 805;
    }

    public int constant852() {
        return 852;
    }

    public int constant9() {
        return 9;
    }

    public int constant946() {
        return 946;
    }

    public int constant993() {
        return 993;
    }

    public int constant103() {
        return 103;
    }

    public int constant150() {
        return 150;
    }

    public int constant198() {
        return 198;
    }

    public int constant244() {
        return 244;
    }

    public int constant291() {
        return 291;
    }

    public int constant338() {
        return 338;
    }

    public int constant385() {
        return 385;
    }

    public int constant431() {
        return 431;
    }

    public int constant479() {
        return 479;
    }

    public int constant525() {
        return 525;
    }

    public int constant572() {
        return 572;
    }

    public int constant619() {
        return 619;
    }

    public int constant666() {
        return 666;
    }

    public int constant712() {
        return 712;
    }

    public int constant76() {
        return 76;
    }

    public int constant806() {
        return 806;
    }

    public int constant853() {
        return 853;
    }

    public int constant90() {
        return 90;
    }

    public int constant947() {
        return 947;
    }

    public int constant994() {
        return 994;
    }

    public int constant104() {
        return 104;
    }

    public int constant151() {
        return 151;
    }

    public int constant199() {
        return 199;
    }

    public int constant245() {
        return 245;
    }

    public int constant292() {
        return 292;
    }

    public int constant339() {
        return 339;
    }

    public int constant386() {
        return 386;
    }

    public int constant432() {
        return 432;
    }

    public int constant48() {
        return 48;
    }

    public int constant526() {
        return 526;
    }

    public int constant573() {
        return 573;
    }

    public int constant62() {
        return 62;
    }

    public int constant667() {
        return 667;
    }

    public int constant713() {
        return 713;
    }

    public int constant760() {
        return 760;
    }

    public int constant807() {
        return 807;
    }

    public int constant854() {
        return 854;
    }

    public int constant900() {
        return 900;
    }

    public int constant948() {
        return 948;
    }

    public int constant995() {
        return 995;
    }

    public int constant105() {
        return 105;
    }

    public int constant152() {
        return 152;
    }

    public int constant2() {
        return 2;
    }

    public int constant246() {
        return 246;
    }

    public int constant293() {
        return 293;
    }

    public int constant34() {
        return 34;
    }

    public int constant387() {
        return 387;
    }

    public int constant433() {
        return 433;
    }

    public int constant480() {
        return 480;
    }

    public int constant527() {
        return 527;
    }

    public int constant574() {
        return 574;
    }

    public int constant620() {
        return 620;
    }

    public int constant668() {
        return 668;
    }

    public int constant714() {
        return 714;
    }

    public int constant761() {
        return 761;
    }

    public int constant808() {
        return 808;
    }

    public int constant855() {
        return 855;
    }

    public int constant901() {
        return 901;
    }

    public int constant949() {
        return 949;
    }

    public int constant996() {
        return 996;
    }

    public int constant106() {
        return 106;
    }

    public int constant153() {
        return 153;
    }

    public int constant20() {
        return 20;
    }

    public int constant247() {
        return 247;
    }

    public int constant294() {
        return 294;
    }

    public int constant340() {
        return 340;
    }

    public int constant388() {
        return 388;
    }

    public int constant434() {
        return 434;
    }

    public int constant481() {
        return 481;
    }

    public int constant528() {
        return 528;
    }

    public int constant575() {
        return 575;
    }

    public int constant621() {
        return 621;
    }

    public int constant669() {
        return 669;
    }

    public int constant715() {
        return 715;
    }

    public int constant762() {
        return 762;
    }

    public int constant809() {
        return 809;
    }

    public int constant856() {
        return 856;
    }

    public int constant902() {
        return 902;
    }

    public int constant95() {
        return 95;
    }

    public int constant997() {
        return 997;
    }

    public int constant107() {
        return 107;
    }

    public int constant154() {
        return 154;
    }

    public int constant200() {
        return 200;
    }

    public int constant248() {
        return 248;
    }

    public int constant295() {
        return 295;
    }

    public int constant341() {
        return 341;
    }

    public int constant389() {
        return 389;
    }

    public int constant435() {
        return 435;
    }

    public int constant482() {
        return 482;
    }

    public int constant529() {
        return 529;
    }

    public int constant576() {
        return 576;
    }

    public int constant622() {
        return 622;
    }

    public int constant67() {
        return 67;
    }

    public int constant716() {
        return 716;
    }

    public int constant763() {
        return 763;
    }

    public int constant81() {
        return 81;
    }

    public int constant857() {
        return 857;
    }

    public int constant903() {
        return 903;
    }

    public int constant950() {
        return 950;
    }

    public int constant998() {
        return 998;
    }

    public int constant108() {
        return 108;
    }

    public int constant155() {
        return 155;
    }

    public int constant201() {
        return 201;
    }

    public int constant249() {
        return 249;
    }

    public int constant296() {
        return 296;
    }

    public int constant342() {
        return 342;
    }

    public int constant39() {
        return 39;
    }

    public int constant436() {
        return 436;
    }

    public int constant483() {
        return 483;
    }

    public int constant53() {
        return 53;
    }

    public int constant577() {
        return 577;
    }

    public int constant623() {
        return 623;
    }

    public int constant670() {
        return 670;
    }

    public int constant717() {
        return 717;
    }

    public int constant764() {
        return 764;
    }

    public int constant810() {
        return 810;
    }

    public int constant858() {
        return 858;
    }

    public int constant904() {
        return 904;
    }

    public int constant951() {
        return 951;
    }

    /**
     * This method returns 999, the largest value in the class. The sum of all the returned values
     * stays far below the int limit, so adding any of them together cannot overflow.
     */
    public int constant999() {
        return 999;
    }

    public int constant109() {
        return 109;
    }

    public int constant156() {
        return 156;
    }

    public int constant202() {
        return 202;
    }

    public int constant25() {
        return 25;
    }

    public int constant297() {
        return 297;
    }

    public int constant343() {
        return 343;
    }

    public int constant390() {
        return 390;
    }

    public int constant437() {
        return 437;
    }

    public int constant484() {
        return 484;
    }

    public int constant530() {
        return 530;
    }

    public int constant578() {
        return 578;
    }

    public int constant624() {
        return 624;
    }

    public int constant671() {
        return 671;
    }

    public int constant718() {
        return 718;
    }

    public int constant765() {
        return 765;
    }

    public int constant811() {
        return 811;
    }

    public int constant859() {
        return 859;
    }

    public int constant905() {
        return 905;
    }

    public int constant952() {
        return 952;
    }

    public int constant11() {
        return 11;
    }

    public int constant157() {
        return 157;
    }

    public int constant203() {
        return 203;
    }

    public int constant250() {
        return 250;
    }

    public int constant298() {
        return 298;
    }

    public int constant344() {
        return 344;
    }

    public int constant391() {
        return 391;
    }

    public int constant438() {
        return 438;
    }

    public int constant485() {
        return 485;
    }

    public int constant531() {
        return 531;
    }

    public int constant579() {
        return 579;
    }

    public int constant625() {
        return 625;
    }

    public int constant672() {
        return 672;
    }

    public int constant719() {
        return 719;
    }

    public int constant766() {
        return 766;
    }

    public int constant812() {
        return 812;
    }

    public int constant86() {
        return 86;
    }

    public int constant906() {
        return 906;
    }

    public int constant953() {
        return 953;
    }

    public int constant110() {
        return 110;
    }

    public int constant158() {
        return 158;
    }

    public int constant204() {
        return 204;
    }

    public int constant251() {
        return 251;
    }

    public int constant299() {
        return 299;
    }

    public int constant345() {
        return 345;
    }

    public int constant392() {
        return 392;
    }

    public int constant439() {
        return 439;
    }

    public int constant486() {
        return 486;
    }

    public int constant532() {
        return 532;
    }

    public int constant58() {
        return 58;
    }

    public int constant626() {
        return 626;
    }

    public int constant673() {
        return 673;
    }

    public int constant72() {
        return 72;
    }

    public int constant767() {
        return 767;
    }

    public int constant813() {
        return 813;
    }

    public int constant860() {
        return 860;
    }

    public int constant907() {
        return 907;
    }

    public int constant954() {
        return 954;
    }

    public int constant111() {
        return 111;
    }

    public int constant159() {
        return 159;
    }

    public int constant205() {
        return 205;
    }

    public int constant252() {
        return 252;
    }

    public int constant3() {
        return 3;
    }

    public int constant346() {
        return 346;
    }

    public int constant393() {
        return 393;
    }

    public int constant44() {
        return 44;
    }

    public int constant487() {
        return 487;
    }

    public int constant533() {
        return 533;
    }

    public int constant580() {
        return 580;
    }

    public int constant627() {
        return 627;
    }

    public int constant674() {
        return 674;
    }

    public int constant720() {
        return 720;
    }

    public int constant768() {
        return 768;
    }

    public int constant814() {
        return 814;
    }

    public int constant861() {
        return 861;
    }

    public int constant908() {
        return 908;
    }

    public int constant955() {
        return 955;
    }

    public int constant112() {
        return 112;
    }

    public int constant16() {
        return 16;
    }

    public int constant206() {
        return 206;
    }

    public int constant253() {
        return 253;
    }

    public int constant30() {
        return 30;
    }

    public int constant347() {
        return 347;
    }

    public int constant394() {
        return 394;
    }

    public int constant440() {
        return 440;
    }

    public int constant488() {
        return 488;
    }

    public int constant534() {
        return 534;
    }

    public int constant581() {
        return 581;
    }

    public int constant628() {
        return 628;
    }

    public int constant675() {
        return 675;
    }

    public int constant721() {
        return 721;
    }

    public int constant769() {
        return 769;
    }

    public int constant815() {
        return 815;
    }

    public int constant862() {
        return 862;
    }

    public int constant909() {
        return 909;
    }

    public int constant956() {
        return 956;
    }

    public int constant113() {
        return 113;
    }

    public int constant160() {
        return 160;
    }

    public int constant207() {
        return 207;
    }

    public int constant254() {
        return 254;
    }

    public int constant300() {
        return 300;
    }

    public int constant348() {
        return 348;
    }

    public int constant395() {
        return 395;
    }

    public int constant441() {
        return 441;
    }

    public int constant489() {
        return 489;
    }

    public int constant535() {
        return 535;
    }

    public int constant582() {
        return 582;
    }

    public int constant629() {
        return 629;
    }

    public int constant676() {
        return 676;
    }

    public int constant722() {
        return 722;
    }

    public int constant77() {
        return 77;
    }

    public int constant816() {
        return 816;
    }

    public int constant863() {
        return 863;
    }

    public int constant91() {
        return 91;
    }

    public int constant957() {
        return 957;
    }

    public int constant114() {
        return 114;
    }

    public int constant161() {
        return 161;
    }

    public int constant208() {
        return 208;
    }

    public int constant255() {
        return 255;
    }

    public int constant301() {
        return 301;
    }

    public int constant349() {
        return 349;
    }

    public int constant396() {
        return 396;
    }

    public int constant442() {
        return 442;
    }

    public int constant49() {
        return 49;
    }

    public int constant536() {
        return 536;
    }

    public int constant583() {
        return 583;
    }

    public int constant63() {
        return 63;
    }

    public int constant677() {
        return 677;
    }

    public int constant723() {
        return 723;
    }

    public int constant770() {
        return 770;
    }

    public int constant817() {
        return 817;
    }

    public int constant864() {
        return 864;
    }

    public int constant910() {
        return 910;
    }

    public int constant958() {
        return 958;
    }

    public int constant115() {
        return 115;
    }

    public int constant162() {
        return 162;
    }

    public int constant209() {
        return 209;
    }

    public int constant256() {
        return 256;
    }

    public int constant302() {
        return 302;
    }

    public int constant35() {
        return 35;
    }

    public int constant397() {
        return 397;
    }

    public int constant443() {
        return 443;
    }

    public int constant490() {
        return 490;
    }

    public int constant537() {
        return 537;
    }

    public int constant584() {
        return 584;
    }

    public int constant630() {
        return 630;
    }

    public int constant678() {
        return 678;
    }

    public int constant724() {
        return 724;
    }

    public int constant771() {
        return 771;
    }

    public int constant818() {
        return 818;
    }

    public int constant865() {
        return 865;
    }

    public int constant911() {
        return 911;
    }

    public int constant959() {
        return 959;
    }

    public int constant116() {
        return 116;
    }

    public int constant163() {
        return 163;
    }

    public int constant21() {
        return 21;
    }

    public int constant257() {
        return 257;
    }

    public int constant303() {
        return 303;
    }

    public int constant350() {
        return 350;
    }

    public int constant398() {
        return 398;
    }

    public int constant444() {
        return 444;
    }

    public int constant491() {
        return 491;
    }

    public int constant538() {
        return 538;
    }

    public int constant585() {
        return 585;
    }

    public int constant631() {
        return 631;
    }

    public int constant679() {
        return 679;
    }

    public int constant725() {
        return 725;
    }

    public int constant772() {
        return 772;
    }

    public int constant819() {
        return 819;
    }

    public int constant866() {
        return 866;
    }

    public int constant912() {
        return 912;
    }

    public int constant96() {
        return 96;
    }

    public int constant117() {
        return 117;
    }

    public int constant164() {
        return 164;
    }

    public int constant210() {
        return 210;
    }

    public int constant258() {
        return 258;
    }

    public int constant304() {
        return 304;
    }

    public int constant351() {
        return 351;
    }

    public int constant399() {
        return 399;
    }

    public int constant445() {
        return 445;
    }

    public int constant492() {
        return 492;
    }

    public int constant539() {
        return 539;
    }

    public int constant586() {
        return 586;
    }

    public int constant632() {
        return 632;
    }

    public int constant68() {
        return 68;
    }

    public int constant726() {
        return 726;
    }

    public int constant773() {
        return 773;
    }

    public int constant82() {
        return 82;
    }

    public int constant867() {
        return 867;
    }

    public int constant913() {
        return 913;
    }

    public int constant960() {
        return 960;
    }

    public int constant118() {
        return 118;
    }

    public int constant165() {
        return 165;
    }

    public int constant211() {
        return 211;
    }

    public int constant259() {
        return 259;
    }

    public int constant305() {
        return 305;
    }

    public int constant352() {
        return 352;
    }

    public int constant4() {
        return 4;
    }

    public int constant446() {
        return 446;
    }

    public int constant493() {
        return 493;
    }

    public int constant54() {
        return 54;
    }

    public int constant587() {
        return 587;
    }

    public int constant633() {
        return 633;
    }

    public int constant680() {
        return 680;
    }

    public int constant727() {
        return 727;
    }

    public int constant774() {
        return 774;
    }

    public int constant820() {
        return 820;
    }

    public int constant868() {
        return 868;
    }

    public int constant914() {
        return 914;
    }

    public int constant961() {
        return 961;
    }

    public int constant119() {
        return 119;
    }

    public int constant166() {
        return 166;
    }

    public int constant212() {
        return 212;
    }

    public int constant26() {
        return 26;
    }

    public int constant306() {
        return 306;
    }

    public int constant353() {
        return 353;
    }

    public int constant40() {
        return 40;
    }

    public int constant447() {
        return 447;
    }

    public int constant494() {
        return 494;
    }

    public int constant540() {
        return 540;
    }

    public int constant588() {
        return 588;
    }

    public int constant634() {
        return 634;
    }

    public int constant681() {
        return 681;
    }

    public int constant728() {
        return 728;
    }

    public int constant775() {
        return 775;
    }

    public int constant821() {
        return 821;
    }

    public int constant869() {
        return 869;
    }

    public int constant915() {
        return 915;
    }

    public int constant962() {
        return 962;
    }

    public int constant12() {
        return 12;
    }

    public int constant167() {
        return 167;
    }

    public int constant213() {
        return 213;
    }

    public int constant260() {
        return 260;
    }

    public int constant307() {
        return 307;
    }

    public int constant354() {
        return 354;
    }

    public int constant400() {
        return 400;
    }

    public int constant448() {
        return 448;
    }

    public int constant495() {
        return 495;
    }

    public int constant541() {
        return 541;
    }

    public int constant589() {
        return 589;
    }

    public int constant635() {
        return 635;
    }

    public int constant682() {
        return 682;
    }

    public int constant729() {
        return 729;
    }

    public int constant776() {
        return 776;
    }

    public int constant822() {
        return 822;
    }

    public int constant87() {
        return 87;
    }

    public int constant916() {
        return 916;
    }

    public int constant963() {
        return 963;
    }

    public int constant120() {
        return 120;
    }

    public int constant168() {
        return 168;
    }

    public int constant214() {
        return 214;
    }

    public int constant261() {
        return 261;
    }

    public int constant308() {
        return 308;
    }

    public int constant355() {
        return 355;
    }

    public int constant401() {
        return 401;
    }

    public int constant449() {
        return 449;
    }

    public int constant496() {
        return 496;
    }

    public int constant542() {
        return 542;
    }

    public int constant59() {
        return 59;
    }

    public int constant636() {
        return 636;
    }

    public int constant683() {
        return 683;
    }

    public int constant73() {
        return 73;
    }

    public int constant777() {
        return 777;
    }

    public int constant823() {
        return 823;
    }

    public int constant870() {
        return 870;
    }

    public int constant917() {
        return 917;
    }

    public int constant964() {
        return 964;
    }
}
