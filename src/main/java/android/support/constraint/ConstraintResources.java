/*
 * Defines int constants and int arrays, grouped into nested final holder classes that cannot be
 * instantiated, with no logic that reads them. Most fields are compile-time constants, so any
 * class that uses them compiles the number into itself and must be recompiled when a value here
 * changes. ViewIds.N0 and many StyleableIds fields are blank finals set in a static initializer
 * instead, so they are read at run time and their first use initializes the holder class. In
 * StyleableIds, each array is followed in name order by int fields that number its positions from
 * zero, and the arrays' large entries repeat AttrIds values as literals.
 */
package android.support.constraint;

/**
 * Serves only as a namespace for the nested holders below. It has no state of its own, and because
 * it is final it cannot be subclassed.
 */
public final class ConstraintResources {
    /**
     * Private, so no instance can be made from outside. None is needed, because every member is
     * static. Each nested holder repeats this private constructor for the same reason.
     */
    private ConstraintResources() {
    }

    /**
     * The twelve values a through l run without a gap from 2130771968 to 2130771979, so each
     * letter is one more than the letter before it. For example, l = a + 11 = 2130771979.
     */
    public static final class AnimIds {
        private AnimIds() {
        }

        public static final int a = 2130771968;
        public static final int b = 2130771969;
        public static final int c = 2130771970;
        public static final int d = 2130771971;
        public static final int e = 2130771972;
        public static final int f = 2130771973;
        public static final int g = 2130771974;
        public static final int h = 2130771975;
        public static final int i = 2130771976;
        public static final int j = 2130771977;
        public static final int k = 2130771978;
        public static final int l = 2130771979;
    }

    /**
     * Names are a letter, optionally followed by one digit. Values follow a fixed name sequence:
     * a–z first, then A–Z, then the same again for each next digit, with occasional gaps.
     * StyleableIds arrays spell many of these values out as literals rather than referring to
     * these fields. Changing a value here therefore leaves those array entries unchanged. Watch
     * for name collisions: AttrIds.u7 is an int, while StyleableIds.u7 is an array.
     */
    public static final class AttrIds {
        private AttrIds() {
        }

        /**
         * Declarations are listed by name, not by value, so neighbours in the file differ by about
         * a hundred. A is 2130968604, A0 is 2130968702 and A1 is 2130968804.
         */
        public static final int A = 2130968604;
        public static final int A0 = 2130968702;
        public static final int A1 = 2130968804;
        public static final int A2 = 2130968918;
        public static final int A3 = 2130969018;
        public static final int A4 = 2130969086;
        public static final int A5 = 2130969150;
        public static final int A6 = 2130969320;
        public static final int A7 = 2130969404;
        public static final int B = 2130968605;
        public static final int B0 = 2130968703;
        public static final int B1 = 2130968805;
        public static final int B2 = 2130968919;
        public static final int B3 = 2130969019;
        public static final int B4 = 2130969088;
        public static final int B5 = 2130969151;
        public static final int B6 = 2130969321;
        public static final int B7 = 2130969405;
        public static final int C = 2130968606;
        public static final int C0 = 2130968708;
        public static final int C1 = 2130968806;
        public static final int C2 = 2130968920;
        public static final int C3 = 2130969020;
        public static final int C4 = 2130969089;
        public static final int C5 = 2130969193;
        public static final int C6 = 2130969322;
        public static final int C7 = 2130969406;
        public static final int D = 2130968607;
        public static final int D0 = 2130968727;
        public static final int D1 = 2130968807;
        public static final int D2 = 2130968921;
        public static final int D3 = 2130969021;
        public static final int D4 = 2130969090;
        public static final int D5 = 2130969194;
        public static final int D6 = 2130969323;
        public static final int D7 = 2130969407;
        public static final int E = 2130968608;
        public static final int E0 = 2130968734;
        public static final int E1 = 2130968808;
        public static final int E2 = 2130968922;
        public static final int E3 = 2130969022;
        public static final int E4 = 2130969091;
        public static final int E5 = 2130969195;
        public static final int E6 = 2130969325;
        public static final int E7 = 2130969408;
        public static final int F = 2130968609;
        public static final int F0 = 2130968736;
        public static final int F1 = 2130968809;
        public static final int F2 = 2130968930;
        public static final int F3 = 2130969023;
        public static final int F4 = 2130969092;
        public static final int F5 = 2130969197;
        public static final int F6 = 2130969326;
        public static final int F7 = 2130969409;
        public static final int G = 2130968610;
        public static final int G0 = 2130968743;
        public static final int G1 = 2130968810;
        public static final int G2 = 2130968932;
        public static final int G3 = 2130969024;
        public static final int G4 = 2130969093;
        public static final int G5 = 2130969198;
        public static final int G6 = 2130969327;
        public static final int G7 = 2130969410;
        public static final int H = 2130968611;
        public static final int H0 = 2130968744;
        public static final int H1 = 2130968819;
        public static final int H2 = 2130968936;
        public static final int H3 = 2130969025;
        public static final int H4 = 2130969094;
        public static final int H5 = 2130969199;
        public static final int H6 = 2130969328;
        public static final int H7 = 2130969411;
        public static final int I = 2130968612;
        public static final int I0 = 2130968746;
        public static final int I1 = 2130968820;
        public static final int I2 = 2130968939;
        public static final int I3 = 2130969026;
        public static final int I4 = 2130969095;
        public static final int I5 = 2130969203;
        public static final int I6 = 2130969331;
        public static final int I7 = 2130969412;
        public static final int J = 2130968613;
        public static final int J0 = 2130968749;
        public static final int J1 = 2130968821;
        public static final int J2 = 2130968944;
        public static final int J3 = 2130969027;
        public static final int J4 = 2130969096;
        public static final int J5 = 2130969204;
        public static final int J6 = 2130969332;
        public static final int J7 = 2130969413;
        public static final int K = 2130968614;
        public static final int K0 = 2130968750;
        public static final int K1 = 2130968822;
        public static final int K2 = 2130968949;
        public static final int K3 = 2130969028;
        public static final int K4 = 2130969097;
        public static final int K5 = 2130969205;
        public static final int K6 = 2130969336;
        public static final int K7 = 2130969414;
        public static final int L = 2130968615;
        public static final int L0 = 2130968751;
        public static final int L1 = 2130968823;
        public static final int L2 = 2130968950;
        public static final int L3 = 2130969029;
        public static final int L4 = 2130969098;
        public static final int L5 = 2130969206;
        public static final int L6 = 2130969337;
        public static final int L7 = 2130969415;
        /**
         * This is the first gap in the run: L is 2130968615 and M is 2130968617. Counting
         * positions from a therefore stops working here. M is the 38th name after a, but a + 38 =
         * 2130968616, not M's value.
         */
        public static final int M = 2130968617;
        public static final int M0 = 2130968752;
        public static final int M1 = 2130968826;
        public static final int M2 = 2130968952;
        public static final int M3 = 2130969030;
        public static final int M4 = 2130969099;
        public static final int M5 = 2130969211;
        public static final int M6 = 2130969338;
        public static final int M7 = 2130969416;
        public static final int N = 2130968618;
        public static final int N0 = 2130968753;
        public static final int N1 = 2130968827;
        public static final int N2 = 2130968958;
        public static final int N3 = 2130969031;
        public static final int N4 = 2130969100;
        public static final int N5 = 2130969212;
        public static final int N6 = 2130969339;
        public static final int N7 = 2130969417;
        public static final int O = 2130968619;
        public static final int O0 = 2130968754;
        public static final int O1 = 2130968828;
        public static final int O2 = 2130968959;
        public static final int O3 = 2130969032;
        public static final int O4 = 2130969101;
        public static final int O5 = 2130969213;
        public static final int O6 = 2130969340;
        public static final int O7 = 2130969418;
        public static final int P = 2130968620;
        public static final int P0 = 2130968755;
        public static final int P1 = 2130968829;
        public static final int P2 = 2130968962;
        public static final int P3 = 2130969033;
        public static final int P4 = 2130969102;
        public static final int P5 = 2130969222;
        public static final int P6 = 2130969341;
        public static final int P7 = 2130969419;
        /**
         * Q jumps from P's 2130968620 to 2130968625, a second gap in the uppercase run. R through
         * Z are consecutive again, ending with Z at 2130968634.
         */
        public static final int Q = 2130968625;
        public static final int Q0 = 2130968756;
        public static final int Q1 = 2130968840;
        public static final int Q2 = 2130968963;
        public static final int Q3 = 2130969034;
        public static final int Q4 = 2130969103;
        public static final int Q5 = 2130969223;
        public static final int Q6 = 2130969342;
        /**
         * No Q7 exists, and neither do R7 through Z7. The digit-7 names end at P7, whose
         * 2130969419 is the largest value in this holder.
         */
        public static final int R = 2130968626;
        public static final int R0 = 2130968757;
        public static final int R1 = 2130968844;
        public static final int R2 = 2130968964;
        public static final int R3 = 2130969035;
        public static final int R4 = 2130969104;
        public static final int R5 = 2130969224;
        public static final int R6 = 2130969343;
        public static final int S = 2130968627;
        public static final int S0 = 2130968758;
        public static final int S1 = 2130968845;
        public static final int S2 = 2130968965;
        public static final int S3 = 2130969036;
        public static final int S4 = 2130969105;
        public static final int S5 = 2130969225;
        public static final int S6 = 2130969344;
        public static final int T = 2130968628;
        public static final int T0 = 2130968760;
        public static final int T1 = 2130968846;
        public static final int T2 = 2130968968;
        public static final int T3 = 2130969037;
        public static final int T4 = 2130969106;
        public static final int T5 = 2130969226;
        public static final int T6 = 2130969345;
        public static final int U = 2130968629;
        public static final int U0 = 2130968761;
        public static final int U1 = 2130968853;
        public static final int U2 = 2130968977;
        public static final int U3 = 2130969038;
        public static final int U4 = 2130969107;
        public static final int U5 = 2130969227;
        public static final int U6 = 2130969346;
        public static final int V = 2130968630;
        public static final int V0 = 2130968762;
        public static final int V1 = 2130968856;
        public static final int V2 = 2130968983;
        public static final int V3 = 2130969039;
        public static final int V4 = 2130969108;
        public static final int V5 = 2130969233;
        public static final int V6 = 2130969348;
        public static final int W = 2130968631;
        public static final int W0 = 2130968763;
        public static final int W1 = 2130968857;
        public static final int W2 = 2130968984;
        public static final int W3 = 2130969040;
        public static final int W4 = 2130969110;
        public static final int W5 = 2130969234;
        public static final int W6 = 2130969349;
        public static final int X = 2130968632;
        public static final int X0 = 2130968764;
        public static final int X1 = 2130968858;
        public static final int X2 = 2130968986;
        public static final int X3 = 2130969041;
        public static final int X4 = 2130969111;
        public static final int X5 = 2130969236;
        public static final int X6 = 2130969350;
        public static final int Y = 2130968633;
        public static final int Y0 = 2130968765;
        public static final int Y1 = 2130968859;
        public static final int Y2 = 2130968987;
        public static final int Y3 = 2130969042;
        public static final int Y4 = 2130969112;
        public static final int Y5 = 2130969237;
        public static final int Y6 = 2130969351;
        public static final int Z = 2130968634;
        public static final int Z0 = 2130968766;
        public static final int Z1 = 2130968864;
        public static final int Z2 = 2130968988;
        public static final int Z3 = 2130969043;
        public static final int Z4 = 2130969113;
        public static final int Z5 = 2130969238;
        public static final int Z6 = 2130969352;
        /**
         * a holds the smallest value in this holder, 2130968578. The values a through z are
         * consecutive up to z at 2130968603, and A continues one past it.
         */
        public static final int a = 2130968578;
        /**
         * a0 is 2130968635, exactly one past Z. This confirms the order: lowercase letters, then
         * uppercase, then the same again with the digit 0.
         */
        public static final int a0 = 2130968635;
        /**
         * a1 is 2130968767, one past Z0 at 2130968766, so the digit-1 names continue the same run.
         */
        public static final int a1 = 2130968767;
        /**
         * a2 is not one past Z1: Z1 is 2130968864 and a2 is 2130968890. No field continuing the
         * run is guaranteed here.
         */
        public static final int a2 = 2130968890;
        public static final int a3 = 2130968989;
        public static final int a4 = 2130969044;
        public static final int a5 = 2130969114;
        public static final int a6 = 2130969239;
        public static final int a7 = 2130969353;
        public static final int b = 2130968579;
        public static final int b0 = 2130968636;
        public static final int b1 = 2130968768;
        public static final int b2 = 2130968893;
        public static final int b3 = 2130968991;
        public static final int b4 = 2130969045;
        public static final int b5 = 2130969115;
        public static final int b6 = 2130969242;
        public static final int b7 = 2130969355;
        public static final int c = 2130968580;
        public static final int c0 = 2130968637;
        public static final int c1 = 2130968769;
        public static final int c2 = 2130968894;
        public static final int c3 = 2130968992;
        public static final int c4 = 2130969046;
        public static final int c5 = 2130969116;
        public static final int c6 = 2130969249;
        public static final int c7 = 2130969356;
        public static final int d = 2130968581;
        public static final int d0 = 2130968638;
        public static final int d1 = 2130968770;
        public static final int d2 = 2130968895;
        public static final int d3 = 2130968993;
        public static final int d4 = 2130969047;
        public static final int d5 = 2130969117;
        public static final int d6 = 2130969250;
        public static final int d7 = 2130969357;
        public static final int e = 2130968582;
        public static final int e0 = 2130968639;
        public static final int e1 = 2130968771;
        public static final int e2 = 2130968896;
        public static final int e3 = 2130968996;
        public static final int e4 = 2130969048;
        public static final int e5 = 2130969120;
        public static final int e6 = 2130969251;
        public static final int e7 = 2130969359;
        public static final int f = 2130968583;
        public static final int f0 = 2130968640;
        public static final int f1 = 2130968772;
        public static final int f2 = 2130968897;
        public static final int f3 = 2130968997;
        public static final int f4 = 2130969049;
        public static final int f5 = 2130969121;
        public static final int f6 = 2130969252;
        public static final int f7 = 2130969360;
        public static final int g = 2130968584;
        public static final int g0 = 2130968641;
        public static final int g1 = 2130968773;
        public static final int g2 = 2130968898;
        public static final int g3 = 2130968998;
        public static final int g4 = 2130969055;
        public static final int g5 = 2130969122;
        public static final int g6 = 2130969253;
        public static final int g7 = 2130969361;
        public static final int h = 2130968585;
        public static final int h0 = 2130968642;
        public static final int h1 = 2130968774;
        public static final int h2 = 2130968899;
        public static final int h3 = 2130968999;
        public static final int h4 = 2130969056;
        public static final int h5 = 2130969123;
        public static final int h6 = 2130969255;
        public static final int h7 = 2130969362;
        public static final int i = 2130968586;
        public static final int i0 = 2130968644;
        public static final int i1 = 2130968775;
        public static final int i2 = 2130968900;
        public static final int i3 = 2130969000;
        public static final int i4 = 2130969062;
        public static final int i5 = 2130969124;
        public static final int i6 = 2130969256;
        public static final int i7 = 2130969363;
        public static final int j = 2130968587;
        public static final int j0 = 2130968645;
        public static final int j1 = 2130968782;
        public static final int j2 = 2130968901;
        public static final int j3 = 2130969001;
        public static final int j4 = 2130969063;
        public static final int j5 = 2130969125;
        public static final int j6 = 2130969261;
        public static final int j7 = 2130969365;
        public static final int k = 2130968588;
        public static final int k0 = 2130968646;
        public static final int k1 = 2130968783;
        public static final int k2 = 2130968902;
        public static final int k3 = 2130969002;
        public static final int k4 = 2130969064;
        public static final int k5 = 2130969127;
        public static final int k6 = 2130969266;
        public static final int k7 = 2130969366;
        public static final int l = 2130968589;
        public static final int l0 = 2130968647;
        public static final int l1 = 2130968784;
        public static final int l2 = 2130968903;
        public static final int l3 = 2130969003;
        public static final int l4 = 2130969065;
        public static final int l5 = 2130969128;
        public static final int l6 = 2130969267;
        public static final int l7 = 2130969367;
        public static final int m = 2130968590;
        public static final int m0 = 2130968655;
        public static final int m1 = 2130968790;
        public static final int m2 = 2130968904;
        public static final int m3 = 2130969004;
        public static final int m4 = 2130969066;
        public static final int m5 = 2130969129;
        public static final int m6 = 2130969268;
        public static final int m7 = 2130969368;
        public static final int n = 2130968591;
        public static final int n0 = 2130968669;
        public static final int n1 = 2130968791;
        public static final int n2 = 2130968905;
        public static final int n3 = 2130969005;
        public static final int n4 = 2130969067;
        public static final int n5 = 2130969135;
        public static final int n6 = 2130969269;
        public static final int n7 = 2130969369;
        public static final int o = 2130968592;
        public static final int o0 = 2130968682;
        public static final int o1 = 2130968792;
        public static final int o2 = 2130968906;
        public static final int o3 = 2130969006;
        public static final int o4 = 2130969068;
        public static final int o5 = 2130969136;
        public static final int o6 = 2130969270;
        public static final int o7 = 2130969370;
        public static final int p = 2130968593;
        public static final int p0 = 2130968683;
        public static final int p1 = 2130968793;
        public static final int p2 = 2130968907;
        public static final int p3 = 2130969007;
        public static final int p4 = 2130969069;
        public static final int p5 = 2130969137;
        public static final int p6 = 2130969271;
        public static final int p7 = 2130969371;
        public static final int q = 2130968594;
        public static final int q0 = 2130968684;
        public static final int q1 = 2130968794;
        public static final int q2 = 2130968908;
        public static final int q3 = 2130969008;
        public static final int q4 = 2130969070;
        public static final int q5 = 2130969138;
        public static final int q6 = 2130969272;
        public static final int q7 = 2130969372;
        public static final int r = 2130968595;
        public static final int r0 = 2130968685;
        public static final int r1 = 2130968795;
        public static final int r2 = 2130968909;
        public static final int r3 = 2130969009;
        public static final int r4 = 2130969071;
        public static final int r5 = 2130969139;
        public static final int r6 = 2130969273;
        public static final int r7 = 2130969373;
        public static final int s = 2130968596;
        public static final int s0 = 2130968686;
        public static final int s1 = 2130968796;
        public static final int s2 = 2130968910;
        public static final int s3 = 2130969010;
        public static final int s4 = 2130969072;
        public static final int s5 = 2130969140;
        public static final int s6 = 2130969274;
        public static final int s7 = 2130969374;
        public static final int t = 2130968597;
        public static final int t0 = 2130968687;
        public static final int t1 = 2130968797;
        public static final int t2 = 2130968911;
        public static final int t3 = 2130969011;
        public static final int t4 = 2130969073;
        public static final int t5 = 2130969141;
        public static final int t6 = 2130969275;
        public static final int t7 = 2130969375;
        public static final int u = 2130968598;
        public static final int u0 = 2130968688;
        public static final int u1 = 2130968798;
        public static final int u2 = 2130968912;
        public static final int u3 = 2130969012;
        public static final int u4 = 2130969074;
        public static final int u5 = 2130969142;
        public static final int u6 = 2130969276;
        public static final int u7 = 2130969376;
        public static final int v = 2130968599;
        public static final int v0 = 2130968689;
        public static final int v1 = 2130968799;
        public static final int v2 = 2130968913;
        public static final int v3 = 2130969013;
        public static final int v4 = 2130969077;
        public static final int v5 = 2130969143;
        public static final int v6 = 2130969305;
        public static final int v7 = 2130969377;
        public static final int w = 2130968600;
        public static final int w0 = 2130968690;
        public static final int w1 = 2130968800;
        public static final int w2 = 2130968914;
        public static final int w3 = 2130969014;
        public static final int w4 = 2130969079;
        public static final int w5 = 2130969145;
        public static final int w6 = 2130969306;
        public static final int w7 = 2130969378;
        public static final int x = 2130968601;
        public static final int x0 = 2130968691;
        public static final int x1 = 2130968801;
        public static final int x2 = 2130968915;
        public static final int x3 = 2130969015;
        public static final int x4 = 2130969081;
        public static final int x5 = 2130969146;
        public static final int x6 = 2130969307;
        /**
         * A gap like this appears within the digit-7 names too: w7 is 2130969378, but x7 is
         * 2130969395.
         */
        public static final int x7 = 2130969395;
        public static final int y = 2130968602;
        public static final int y0 = 2130968692;
        public static final int y1 = 2130968802;
        public static final int y2 = 2130968916;
        public static final int y3 = 2130969016;
        public static final int y4 = 2130969083;
        public static final int y5 = 2130969147;
        public static final int y6 = 2130969308;
        public static final int y7 = 2130969396;
        public static final int z = 2130968603;
        public static final int z0 = 2130968693;
        public static final int z1 = 2130968803;
        public static final int z2 = 2130968917;
        public static final int z3 = 2130969017;
        public static final int z4 = 2130969084;
        public static final int z5 = 2130969148;
        public static final int z6 = 2130969309;
        public static final int z7 = 2130969397;
    }

    /**
     * Three consecutive values starting at 2131034112, so c = a + 2.
     */
    public static final class BoolIds {
        private BoolIds() {
        }

        public static final int a = 2131034112;
        public static final int b = 2131034113;
        public static final int c = 2131034114;
    }

    /**
     * a through z run consecutively from 2131099649 to 2131099674. The uppercase names do not
     * continue that run: A starts at 2131099688, and E jumps to 2131099700 after D at 2131099691.
     * Only A through F have a digit-0 partner; there is no G0 through Z0. The largest value here
     * is F0 at 2131099985.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int A = 2131099688;
        public static final int A0 = 2131099961;
        public static final int B = 2131099689;
        public static final int B0 = 2131099962;
        public static final int C = 2131099690;
        public static final int C0 = 2131099963;
        public static final int D = 2131099691;
        public static final int D0 = 2131099964;
        /**
         * E skips from D's 2131099691 to 2131099700, so E through J form a separate run of six.
         */
        public static final int E = 2131099700;
        public static final int E0 = 2131099984;
        public static final int F = 2131099701;
        public static final int F0 = 2131099985;
        public static final int G = 2131099702;
        public static final int H = 2131099703;
        public static final int I = 2131099704;
        public static final int J = 2131099705;
        public static final int K = 2131099715;
        public static final int L = 2131099716;
        public static final int M = 2131099780;
        public static final int N = 2131099781;
        public static final int O = 2131099782;
        public static final int P = 2131099783;
        public static final int Q = 2131099802;
        public static final int R = 2131099803;
        public static final int S = 2131099808;
        public static final int T = 2131099809;
        public static final int U = 2131099824;
        public static final int V = 2131099825;
        public static final int W = 2131099850;
        public static final int X = 2131099851;
        public static final int Y = 2131099852;
        public static final int Z = 2131099853;
        public static final int a = 2131099649;
        public static final int a0 = 2131099854;
        public static final int b = 2131099650;
        public static final int b0 = 2131099855;
        public static final int c = 2131099651;
        public static final int c0 = 2131099856;
        public static final int d = 2131099652;
        public static final int d0 = 2131099857;
        public static final int e = 2131099653;
        public static final int e0 = 2131099858;
        public static final int f = 2131099654;
        public static final int f0 = 2131099859;
        public static final int g = 2131099655;
        public static final int g0 = 2131099860;
        public static final int h = 2131099656;
        public static final int h0 = 2131099861;
        public static final int i = 2131099657;
        public static final int i0 = 2131099901;
        public static final int j = 2131099658;
        public static final int j0 = 2131099902;
        public static final int k = 2131099659;
        public static final int k0 = 2131099920;
        public static final int l = 2131099660;
        public static final int l0 = 2131099921;
        public static final int m = 2131099661;
        public static final int m0 = 2131099922;
        public static final int n = 2131099662;
        public static final int n0 = 2131099923;
        public static final int o = 2131099663;
        public static final int o0 = 2131099925;
        public static final int p = 2131099664;
        public static final int p0 = 2131099926;
        public static final int q = 2131099665;
        public static final int q0 = 2131099927;
        public static final int r = 2131099666;
        public static final int r0 = 2131099928;
        public static final int s = 2131099667;
        public static final int s0 = 2131099940;
        public static final int t = 2131099668;
        public static final int t0 = 2131099941;
        public static final int u = 2131099669;
        public static final int u0 = 2131099951;
        public static final int v = 2131099670;
        public static final int v0 = 2131099952;
        public static final int w = 2131099671;
        public static final int w0 = 2131099953;
        public static final int x = 2131099672;
        public static final int x0 = 2131099954;
        public static final int y = 2131099673;
        public static final int y0 = 2131099959;
        public static final int z = 2131099674;
        public static final int z0 = 2131099960;
    }

    /**
     * a through z, A through Z and a0 through w0 form one unbroken run of 75 values, from
     * 2131165184 to 2131165258. The digit-1 names exist only for a1 through j1.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        public static final int A = 2131165210;
        public static final int A0 = 2131165292;
        public static final int B = 2131165211;
        public static final int B0 = 2131165293;
        public static final int C = 2131165212;
        public static final int C0 = 2131165294;
        public static final int D = 2131165213;
        public static final int D0 = 2131165295;
        public static final int E = 2131165214;
        public static final int E0 = 2131165422;
        public static final int F = 2131165215;
        public static final int F0 = 2131165423;
        public static final int G = 2131165216;
        public static final int G0 = 2131165449;
        public static final int H = 2131165217;
        public static final int H0 = 2131165450;
        public static final int I = 2131165218;
        public static final int I0 = 2131165451;
        public static final int J = 2131165219;
        public static final int J0 = 2131165452;
        public static final int K = 2131165220;
        public static final int K0 = 2131165453;
        public static final int L = 2131165221;
        public static final int L0 = 2131165454;
        public static final int M = 2131165222;
        public static final int M0 = 2131165455;
        public static final int N = 2131165223;
        public static final int N0 = 2131165523;
        public static final int O = 2131165224;
        public static final int O0 = 2131165524;
        public static final int P = 2131165225;
        public static final int P0 = 2131165525;
        public static final int Q = 2131165226;
        public static final int Q0 = 2131165526;
        public static final int R = 2131165227;
        public static final int R0 = 2131165528;
        public static final int S = 2131165228;
        public static final int S0 = 2131165529;
        public static final int T = 2131165229;
        public static final int T0 = 2131165530;
        public static final int U = 2131165230;
        public static final int U0 = 2131165531;
        public static final int V = 2131165231;
        public static final int V0 = 2131165532;
        public static final int W = 2131165232;
        public static final int W0 = 2131165533;
        public static final int X = 2131165233;
        public static final int X0 = 2131165534;
        public static final int Y = 2131165234;
        public static final int Y0 = 2131165535;
        public static final int Z = 2131165235;
        public static final int Z0 = 2131165536;
        /**
         * Because the run starting at a has no gaps, a name's value is a plus its position. For
         * example, W is the 48th name after a, and a + 48 = 2131165232, which is W's value.
         */
        public static final int a = 2131165184;
        public static final int a0 = 2131165236;
        public static final int a1 = 2131165537;
        public static final int b = 2131165185;
        public static final int b0 = 2131165237;
        public static final int b1 = 2131165538;
        public static final int c = 2131165186;
        public static final int c0 = 2131165238;
        public static final int c1 = 2131165567;
        public static final int d = 2131165187;
        public static final int d0 = 2131165239;
        public static final int d1 = 2131165568;
        public static final int e = 2131165188;
        public static final int e0 = 2131165240;
        public static final int e1 = 2131165569;
        public static final int f = 2131165189;
        public static final int f0 = 2131165241;
        public static final int f1 = 2131165570;
        public static final int g = 2131165190;
        public static final int g0 = 2131165242;
        public static final int g1 = 2131165571;
        public static final int h = 2131165191;
        public static final int h0 = 2131165243;
        public static final int h1 = 2131165572;
        public static final int i = 2131165192;
        public static final int i0 = 2131165244;
        public static final int i1 = 2131165573;
        public static final int j = 2131165193;
        public static final int j0 = 2131165245;
        public static final int j1 = 2131165574;
        public static final int k = 2131165194;
        public static final int k0 = 2131165246;
        public static final int l = 2131165195;
        public static final int l0 = 2131165247;
        public static final int m = 2131165196;
        public static final int m0 = 2131165248;
        public static final int n = 2131165197;
        public static final int n0 = 2131165249;
        public static final int o = 2131165198;
        public static final int o0 = 2131165250;
        public static final int p = 2131165199;
        public static final int p0 = 2131165251;
        public static final int q = 2131165200;
        public static final int q0 = 2131165252;
        public static final int r = 2131165201;
        public static final int r0 = 2131165253;
        public static final int s = 2131165202;
        public static final int s0 = 2131165254;
        public static final int t = 2131165203;
        public static final int t0 = 2131165255;
        public static final int u = 2131165204;
        public static final int u0 = 2131165256;
        public static final int v = 2131165205;
        public static final int v0 = 2131165257;
        public static final int w = 2131165206;
        public static final int w0 = 2131165258;
        public static final int x = 2131165207;
        /**
         * x0 breaks the run. w0 is 2131165258 and x0 is 2131165289, after which x0 through D0 are
         * consecutive up to 2131165295.
         */
        public static final int x0 = 2131165289;
        public static final int y = 2131165208;
        public static final int y0 = 2131165290;
        public static final int z = 2131165209;
        public static final int z0 = 2131165291;
    }

    /**
     * a–z, A–Z, a0–z0 and A0–F0 form an unbroken run of 84 values, from 2131230727 to 2131230810.
     * G0 then jumps to 2131231567, and G0 through R0 are consecutive up to 2131231578. S0 and T0
     * sit further on at 2131231781 and 2131231782.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int A = 2131230753;
        public static final int A0 = 2131230805;
        public static final int B = 2131230754;
        public static final int B0 = 2131230806;
        public static final int C = 2131230755;
        public static final int C0 = 2131230807;
        public static final int D = 2131230756;
        public static final int D0 = 2131230808;
        public static final int E = 2131230757;
        public static final int E0 = 2131230809;
        public static final int F = 2131230758;
        public static final int F0 = 2131230810;
        public static final int G = 2131230759;
        /**
         * This is where the run breaks: F0 is 2131230810 and G0 is 2131231567.
         */
        public static final int G0 = 2131231567;
        public static final int H = 2131230760;
        public static final int H0 = 2131231568;
        public static final int I = 2131230761;
        public static final int I0 = 2131231569;
        public static final int J = 2131230762;
        public static final int J0 = 2131231570;
        public static final int K = 2131230763;
        public static final int K0 = 2131231571;
        public static final int L = 2131230764;
        public static final int L0 = 2131231572;
        public static final int M = 2131230765;
        public static final int M0 = 2131231573;
        public static final int N = 2131230766;
        public static final int N0 = 2131231574;
        public static final int O = 2131230767;
        public static final int O0 = 2131231575;
        public static final int P = 2131230768;
        public static final int P0 = 2131231576;
        public static final int Q = 2131230769;
        public static final int Q0 = 2131231577;
        public static final int R = 2131230770;
        public static final int R0 = 2131231578;
        public static final int S = 2131230771;
        public static final int S0 = 2131231781;
        public static final int T = 2131230772;
        public static final int T0 = 2131231782;
        public static final int U = 2131230773;
        public static final int V = 2131230774;
        public static final int W = 2131230775;
        public static final int X = 2131230776;
        public static final int Y = 2131230777;
        public static final int Z = 2131230778;
        public static final int a = 2131230727;
        public static final int a0 = 2131230779;
        public static final int b = 2131230728;
        public static final int b0 = 2131230780;
        public static final int c = 2131230729;
        public static final int c0 = 2131230781;
        public static final int d = 2131230730;
        public static final int d0 = 2131230782;
        public static final int e = 2131230731;
        public static final int e0 = 2131230783;
        public static final int f = 2131230732;
        public static final int f0 = 2131230784;
        public static final int g = 2131230733;
        public static final int g0 = 2131230785;
        public static final int h = 2131230734;
        public static final int h0 = 2131230786;
        public static final int i = 2131230735;
        public static final int i0 = 2131230787;
        public static final int j = 2131230736;
        public static final int j0 = 2131230788;
        public static final int k = 2131230737;
        public static final int k0 = 2131230789;
        public static final int l = 2131230738;
        public static final int l0 = 2131230790;
        public static final int m = 2131230739;
        public static final int m0 = 2131230791;
        public static final int n = 2131230740;
        public static final int n0 = 2131230792;
        public static final int o = 2131230741;
        public static final int o0 = 2131230793;
        public static final int p = 2131230742;
        public static final int p0 = 2131230794;
        public static final int q = 2131230743;
        public static final int q0 = 2131230795;
        public static final int r = 2131230744;
        public static final int r0 = 2131230796;
        public static final int s = 2131230745;
        public static final int s0 = 2131230797;
        public static final int t = 2131230746;
        public static final int t0 = 2131230798;
        public static final int u = 2131230747;
        public static final int u0 = 2131230799;
        public static final int v = 2131230748;
        public static final int v0 = 2131230800;
        public static final int w = 2131230749;
        public static final int w0 = 2131230801;
        public static final int x = 2131230750;
        public static final int x0 = 2131230802;
        public static final int y = 2131230751;
        public static final int y0 = 2131230803;
        public static final int z = 2131230752;
        public static final int z0 = 2131230804;
    }

    /**
     * Values rise in name order throughout, with many gaps. They start at a, 2131296260, and end
     * at o2, 2131297942, where the digit-2 names stop. N0 is the only field here without an
     * initializer on its declaration.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int A = 2131296340;
        public static final int A0 = 2131296987;
        public static final int A1 = 2131297547;
        public static final int B = 2131296343;
        public static final int B0 = 2131296988;
        public static final int B1 = 2131297595;
        public static final int C = 2131296344;
        public static final int C0 = 2131297076;
        public static final int C1 = 2131297600;
        public static final int D = 2131296382;
        public static final int D0 = 2131297077;
        public static final int D1 = 2131297627;
        public static final int E = 2131296383;
        public static final int E0 = 2131297086;
        public static final int E1 = 2131297630;
        public static final int F = 2131296391;
        public static final int F0 = 2131297096;
        public static final int F1 = 2131297631;
        public static final int G = 2131296392;
        public static final int G0 = 2131297103;
        public static final int G1 = 2131297632;
        public static final int H = 2131296393;
        public static final int H0 = 2131297104;
        public static final int H1 = 2131297633;
        public static final int I = 2131296400;
        public static final int I0 = 2131297105;
        public static final int I1 = 2131297634;
        public static final int J = 2131296406;
        public static final int J0 = 2131297108;
        public static final int J1 = 2131297635;
        public static final int K = 2131296409;
        public static final int K0 = 2131297116;
        public static final int K1 = 2131297636;
        public static final int L = 2131296418;
        public static final int L0 = 2131297172;
        public static final int L1 = 2131297637;
        public static final int M = 2131296482;
        public static final int M0 = 2131297174;
        public static final int M1 = 2131297638;
        public static final int N = 2131296550;
        /**
         * This is a blank final, not a constant variable, so callers read it at run time instead
         * of compiling its number in. It cannot serve as a switch case label. Reading it from
         * another class first triggers this holder's static initialization. The language requires
         * exactly one assignment in the static block below; removing that assignment, or adding a
         * second one, fails to compile.
         */
        public static final int N0;
        public static final int N1 = 2131297640;
        public static final int O = 2131296553;
        public static final int O0 = 2131297192;
        public static final int O1 = 2131297641;
        public static final int P = 2131296569;
        public static final int P0 = 2131297238;
        public static final int P1 = 2131297642;
        public static final int Q = 2131296571;
        public static final int Q0 = 2131297239;
        public static final int Q1 = 2131297644;
        public static final int R = 2131296626;
        public static final int R0 = 2131297248;
        public static final int R1 = 2131297645;
        public static final int S = 2131296627;
        public static final int S0 = 2131297251;
        public static final int S1 = 2131297646;
        public static final int T = 2131296639;
        public static final int T0 = 2131297252;
        public static final int T1 = 2131297648;
        public static final int U = 2131296655;
        public static final int U0 = 2131297282;
        public static final int U1 = 2131297649;
        public static final int V = 2131296656;
        public static final int V0 = 2131297284;
        public static final int V1 = 2131297660;
        public static final int W = 2131296659;
        public static final int W0 = 2131297285;
        public static final int W1 = 2131297661;
        public static final int X = 2131296660;
        public static final int X0 = 2131297286;
        public static final int X1 = 2131297662;
        public static final int Y = 2131296661;
        public static final int Y0 = 2131297289;
        public static final int Y1 = 2131297663;
        public static final int Z = 2131296664;
        public static final int Z0 = 2131297290;
        public static final int Z1 = 2131297673;
        public static final int a = 2131296260;
        public static final int a0 = 2131296674;
        public static final int a1 = 2131297295;
        public static final int a2 = 2131297675;
        public static final int b = 2131296262;
        public static final int b0 = 2131296736;
        public static final int b1 = 2131297361;
        public static final int b2 = 2131297679;
        public static final int c = 2131296263;
        public static final int c0 = 2131296737;
        public static final int c1 = 2131297363;
        public static final int c2 = 2131297680;
        public static final int d = 2131296264;
        public static final int d0 = 2131296738;
        public static final int d1 = 2131297381;
        public static final int d2 = 2131297690;
        public static final int e = 2131296286;
        public static final int e0 = 2131296739;
        public static final int e1 = 2131297382;
        public static final int e2 = 2131297702;
        public static final int f = 2131296298;
        public static final int f0 = 2131296740;
        public static final int f1 = 2131297429;
        public static final int f2 = 2131297703;
        public static final int g = 2131296299;
        public static final int g0 = 2131296741;
        public static final int g1 = 2131297443;
        public static final int g2 = 2131297707;
        public static final int h = 2131296300;
        public static final int h0 = 2131296750;
        public static final int h1 = 2131297452;
        public static final int h2 = 2131297714;
        public static final int i = 2131296301;
        public static final int i0 = 2131296751;
        public static final int i1 = 2131297455;
        public static final int i2 = 2131297715;
        public static final int j = 2131296302;
        public static final int j0 = 2131296752;
        public static final int j1 = 2131297456;
        public static final int j2 = 2131297730;
        public static final int k = 2131296303;
        public static final int k0 = 2131296757;
        public static final int k1 = 2131297459;
        public static final int k2 = 2131297829;
        public static final int l = 2131296304;
        public static final int l0 = 2131296767;
        public static final int l1 = 2131297500;
        public static final int l2 = 2131297832;
        public static final int m = 2131296305;
        public static final int m0 = 2131296790;
        public static final int m1 = 2131297504;
        public static final int m2 = 2131297910;
        public static final int n = 2131296306;
        public static final int n0 = 2131296793;
        public static final int n1 = 2131297506;
        public static final int n2 = 2131297941;
        public static final int o = 2131296307;
        public static final int o0 = 2131296828;
        public static final int o1 = 2131297507;
        public static final int o2 = 2131297942;
        public static final int p = 2131296308;
        public static final int p0 = 2131296832;
        public static final int p1 = 2131297508;
        public static final int q = 2131296309;
        public static final int q0 = 2131296924;
        public static final int q1 = 2131297514;
        public static final int r = 2131296310;
        public static final int r0 = 2131296929;
        public static final int r1 = 2131297515;
        public static final int s = 2131296311;
        public static final int s0 = 2131296949;
        public static final int s1 = 2131297517;
        public static final int t = 2131296312;
        public static final int t0 = 2131296953;
        public static final int t1 = 2131297518;
        public static final int u = 2131296313;
        public static final int u0 = 2131296967;
        public static final int u1 = 2131297520;
        public static final int v = 2131296314;
        public static final int v0 = 2131296968;
        public static final int v1 = 2131297522;
        public static final int w = 2131296315;
        public static final int w0 = 2131296971;
        public static final int w1 = 2131297529;
        public static final int x = 2131296316;
        public static final int x0 = 2131296972;
        public static final int x1 = 2131297532;
        public static final int y = 2131296331;
        public static final int y0 = 2131296976;
        public static final int y1 = 2131297536;
        public static final int z = 2131296339;
        public static final int z0 = 2131296981;
        public static final int z1 = 2131297537;

        static {
            // The value 2131297189 falls between M0 (2131297174) and O0 (2131297192), so rising
            // name order still matches rising value order here.
            N0 = 2131297189;
        }
    }

    /**
     * Five values that are not consecutive. a and b are 2131361792 and 2131361793, and c, d and e
     * sit at 2131361797, 2131361800 and 2131361820.
     */
    public static final class IntegerIds {
        private IntegerIds() {
        }

        public static final int a = 2131361792;
        public static final int b = 2131361793;
        public static final int c = 2131361797;
        public static final int d = 2131361800;
        public static final int e = 2131361820;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int A = 2131492890;
        public static final int B = 2131492891;
        /**
         * The jump starts here: B is 2131492891 and C is 2131493185.
         */
        public static final int C = 2131493185;
        public static final int D = 2131493186;
        public static final int E = 2131493187;
        public static final int F = 2131493188;
        public static final int G = 2131493189;
        public static final int H = 2131493190;
        public static final int I = 2131493216;
        public static final int J = 2131493217;
        public static final int K = 2131493218;
        public static final int L = 2131493226;
        public static final int a = 2131492864;
        public static final int b = 2131492865;
        public static final int c = 2131492866;
        public static final int d = 2131492867;
        public static final int e = 2131492868;
        public static final int f = 2131492869;
        public static final int g = 2131492870;
        public static final int h = 2131492871;
        public static final int i = 2131492872;
        public static final int j = 2131492873;
        public static final int k = 2131492874;
        public static final int l = 2131492875;
        public static final int m = 2131492876;
        public static final int n = 2131492877;
        public static final int o = 2131492878;
        public static final int p = 2131492879;
        public static final int q = 2131492880;
        public static final int r = 2131492881;
        public static final int s = 2131492882;
        public static final int t = 2131492883;
        public static final int u = 2131492884;
        public static final int v = 2131492885;
        public static final int w = 2131492886;
        public static final int x = 2131492887;
        public static final int y = 2131492888;
        public static final int z = 2131492889;
    }

    /**
     * a through z and A through M form an unbroken run of 39 values, from 2131820547 to
     * 2131820585. N and O lie well beyond it, at 2131821334 and 2131821427.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int A = 2131820573;
        public static final int B = 2131820574;
        public static final int C = 2131820575;
        public static final int D = 2131820576;
        public static final int E = 2131820577;
        public static final int F = 2131820578;
        public static final int G = 2131820579;
        public static final int H = 2131820580;
        public static final int I = 2131820581;
        public static final int J = 2131820582;
        public static final int K = 2131820583;
        public static final int L = 2131820584;
        public static final int M = 2131820585;
        /**
         * N is not one past M's 2131820585, so it cannot be derived from the run above.
         */
        public static final int N = 2131821334;
        public static final int O = 2131821427;
        public static final int a = 2131820547;
        public static final int b = 2131820548;
        public static final int c = 2131820549;
        public static final int d = 2131820550;
        public static final int e = 2131820551;
        public static final int f = 2131820552;
        public static final int g = 2131820553;
        public static final int h = 2131820554;
        public static final int i = 2131820555;
        public static final int j = 2131820556;
        public static final int k = 2131820557;
        public static final int l = 2131820558;
        public static final int m = 2131820559;
        public static final int n = 2131820560;
        public static final int o = 2131820561;
        public static final int p = 2131820562;
        public static final int q = 2131820563;
        public static final int r = 2131820564;
        public static final int s = 2131820565;
        public static final int t = 2131820566;
        public static final int u = 2131820567;
        public static final int v = 2131820568;
        public static final int w = 2131820569;
        public static final int x = 2131820570;
        public static final int y = 2131820571;
        public static final int z = 2131820572;
    }

    /**
     * Unlike the other holders, name order and value order disagree in several places, so a
     * field's value cannot be inferred from its neighbours. Values span from a at 2131886083 to H5
     * at 2131886677.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int A = 2131886115;
        public static final int A0 = 2131886159;
        public static final int A1 = 2131886247;
        public static final int A2 = 2131886379;
        public static final int A3 = 2131886440;
        public static final int A4 = 2131886569;
        public static final int A5 = 2131886623;
        public static final int B = 2131886116;
        public static final int B0 = 2131886160;
        public static final int B1 = 2131886248;
        public static final int B2 = 2131886380;
        public static final int B3 = 2131886441;
        public static final int B4 = 2131886570;
        public static final int B5 = 2131886624;
        public static final int C = 2131886117;
        public static final int C0 = 2131886161;
        public static final int C1 = 2131886249;
        public static final int C2 = 2131886381;
        public static final int C3 = 2131886442;
        public static final int C4 = 2131886571;
        public static final int C5 = 2131886625;
        public static final int D = 2131886118;
        public static final int D0 = 2131886202;
        public static final int D1 = 2131886250;
        public static final int D2 = 2131886383;
        public static final int D3 = 2131886443;
        public static final int D4 = 2131886572;
        public static final int D5 = 2131886626;
        public static final int E = 2131886119;
        /**
         * E0 (2131886198) is lower than D0 (2131886202) just above it, and also lower than F0, G0
         * and H0 (2131886199 to 2131886201).
         */
        public static final int E0 = 2131886198;
        public static final int E1 = 2131886251;
        public static final int E2 = 2131886384;
        public static final int E3 = 2131886444;
        public static final int E4 = 2131886575;
        public static final int E5 = 2131886627;
        public static final int F = 2131886120;
        public static final int F0 = 2131886199;
        public static final int F1 = 2131886252;
        public static final int F2 = 2131886393;
        public static final int F3 = 2131886445;
        public static final int F4 = 2131886576;
        public static final int F5 = 2131886628;
        public static final int G = 2131886121;
        public static final int G0 = 2131886200;
        public static final int G1 = 2131886253;
        public static final int G2 = 2131886394;
        public static final int G3 = 2131886470;
        public static final int G4 = 2131886577;
        public static final int G5 = 2131886629;
        public static final int H = 2131886122;
        public static final int H0 = 2131886201;
        public static final int H1 = 2131886254;
        public static final int H2 = 2131886395;
        public static final int H3 = 2131886471;
        public static final int H4 = 2131886578;
        public static final int H5 = 2131886677;
        public static final int I = 2131886123;
        public static final int I0 = 2131886203;
        public static final int I1 = 2131886255;
        public static final int I2 = 2131886396;
        public static final int I3 = 2131886472;
        public static final int I4 = 2131886579;
        public static final int J = 2131886124;
        public static final int J0 = 2131886204;
        public static final int J1 = 2131886256;
        public static final int J2 = 2131886397;
        public static final int J3 = 2131886532;
        public static final int J4 = 2131886580;
        public static final int K = 2131886125;
        public static final int K0 = 2131886205;
        public static final int K1 = 2131886257;
        public static final int K2 = 2131886398;
        public static final int K3 = 2131886533;
        public static final int K4 = 2131886581;
        public static final int L = 2131886126;
        public static final int L0 = 2131886206;
        public static final int L1 = 2131886258;
        public static final int L2 = 2131886399;
        public static final int L3 = 2131886534;
        public static final int L4 = 2131886582;
        public static final int M = 2131886127;
        public static final int M0 = 2131886207;
        public static final int M1 = 2131886259;
        public static final int M2 = 2131886400;
        public static final int M3 = 2131886535;
        public static final int M4 = 2131886583;
        public static final int N = 2131886128;
        public static final int N0 = 2131886208;
        public static final int N1 = 2131886260;
        public static final int N2 = 2131886401;
        public static final int N3 = 2131886536;
        public static final int N4 = 2131886584;
        public static final int O = 2131886129;
        public static final int O0 = 2131886209;
        public static final int O1 = 2131886261;
        public static final int O2 = 2131886402;
        public static final int O3 = 2131886537;
        public static final int O4 = 2131886585;
        public static final int P = 2131886130;
        public static final int P0 = 2131886210;
        public static final int P1 = 2131886262;
        public static final int P2 = 2131886403;
        public static final int P3 = 2131886538;
        public static final int P4 = 2131886586;
        public static final int Q = 2131886131;
        public static final int Q0 = 2131886211;
        public static final int Q1 = 2131886263;
        public static final int Q2 = 2131886404;
        /**
         * Q3 drops back to 2131886476 after P3 at 2131886538. The sequence Q3 to Z3 continues from
         * 2131886476 rather than from P3.
         */
        public static final int Q3 = 2131886476;
        public static final int Q4 = 2131886587;
        public static final int R = 2131886132;
        public static final int R0 = 2131886216;
        public static final int R1 = 2131886264;
        public static final int R2 = 2131886405;
        public static final int R3 = 2131886477;
        public static final int R4 = 2131886588;
        public static final int S = 2131886133;
        public static final int S0 = 2131886212;
        public static final int S1 = 2131886265;
        public static final int S2 = 2131886406;
        public static final int S3 = 2131886478;
        public static final int S4 = 2131886589;
        public static final int T = 2131886134;
        public static final int T0 = 2131886213;
        public static final int T1 = 2131886266;
        public static final int T2 = 2131886407;
        public static final int T3 = 2131886479;
        public static final int T4 = 2131886590;
        public static final int U = 2131886135;
        public static final int U0 = 2131886214;
        public static final int U1 = 2131886267;
        public static final int U2 = 2131886408;
        public static final int U3 = 2131886480;
        public static final int U4 = 2131886591;
        public static final int V = 2131886136;
        public static final int V0 = 2131886215;
        public static final int V1 = 2131886268;
        public static final int V2 = 2131886409;
        public static final int V3 = 2131886483;
        public static final int V4 = 2131886592;
        public static final int W = 2131886137;
        public static final int W0 = 2131886217;
        public static final int W1 = 2131886269;
        public static final int W2 = 2131886410;
        public static final int W3 = 2131886481;
        public static final int W4 = 2131886593;
        public static final int X = 2131886138;
        public static final int X0 = 2131886218;
        public static final int X1 = 2131886270;
        public static final int X2 = 2131886411;
        public static final int X3 = 2131886482;
        public static final int X4 = 2131886594;
        public static final int Y = 2131886139;
        public static final int Y0 = 2131886219;
        public static final int Y1 = 2131886271;
        public static final int Y2 = 2131886412;
        public static final int Y3 = 2131886484;
        public static final int Y4 = 2131886595;
        public static final int Z = 2131886140;
        public static final int Z0 = 2131886220;
        public static final int Z1 = 2131886272;
        public static final int Z2 = 2131886413;
        public static final int Z3 = 2131886485;
        public static final int Z4 = 2131886596;
        public static final int a = 2131886083;
        public static final int a0 = 2131886141;
        public static final int a1 = 2131886221;
        public static final int a2 = 2131886273;
        public static final int a3 = 2131886414;
        /**
         * a4 (2131886488) is higher than b4 (2131886486) and c4 (2131886487), reversing the usual
         * order for these three.
         */
        public static final int a4 = 2131886488;
        public static final int a5 = 2131886597;
        public static final int b = 2131886084;
        public static final int b0 = 2131886142;
        public static final int b1 = 2131886222;
        public static final int b2 = 2131886274;
        public static final int b3 = 2131886415;
        public static final int b4 = 2131886486;
        public static final int b5 = 2131886598;
        /**
         * c skips a value: b is 2131886084 and c is 2131886086.
         */
        public static final int c = 2131886086;
        public static final int c0 = 2131886143;
        public static final int c1 = 2131886223;
        public static final int c2 = 2131886275;
        public static final int c3 = 2131886416;
        public static final int c4 = 2131886487;
        public static final int c5 = 2131886599;
        public static final int d = 2131886087;
        public static final int d0 = 2131886144;
        public static final int d1 = 2131886224;
        public static final int d2 = 2131886276;
        public static final int d3 = 2131886417;
        public static final int d4 = 2131886489;
        public static final int d5 = 2131886600;
        public static final int e = 2131886088;
        public static final int e0 = 2131886145;
        public static final int e1 = 2131886225;
        public static final int e2 = 2131886352;
        public static final int e3 = 2131886418;
        public static final int e4 = 2131886490;
        public static final int e5 = 2131886601;
        public static final int f = 2131886093;
        public static final int f0 = 2131886146;
        public static final int f1 = 2131886226;
        public static final int f2 = 2131886353;
        public static final int f3 = 2131886419;
        public static final int f4 = 2131886491;
        public static final int f5 = 2131886602;
        public static final int g = 2131886094;
        public static final int g0 = 2131886147;
        public static final int g1 = 2131886227;
        public static final int g2 = 2131886358;
        public static final int g3 = 2131886420;
        public static final int g4 = 2131886494;
        public static final int g5 = 2131886603;
        public static final int h = 2131886095;
        public static final int h0 = 2131886148;
        public static final int h1 = 2131886228;
        public static final int h2 = 2131886359;
        public static final int h3 = 2131886421;
        public static final int h4 = 2131886492;
        public static final int h5 = 2131886604;
        public static final int i = 2131886096;
        public static final int i0 = 2131886180;
        public static final int i1 = 2131886229;
        public static final int i2 = 2131886360;
        public static final int i3 = 2131886422;
        public static final int i4 = 2131886493;
        public static final int i5 = 2131886605;
        public static final int j = 2131886097;
        public static final int j0 = 2131886181;
        public static final int j1 = 2131886230;
        public static final int j2 = 2131886361;
        public static final int j3 = 2131886423;
        public static final int j4 = 2131886495;
        public static final int j5 = 2131886606;
        /**
         * k (2131886100) is higher than l (2131886099) on the next entry, so the letters do not
         * rise in value here.
         */
        public static final int k = 2131886100;
        public static final int k0 = 2131886182;
        public static final int k1 = 2131886231;
        public static final int k2 = 2131886362;
        public static final int k3 = 2131886424;
        public static final int k4 = 2131886496;
        public static final int k5 = 2131886607;
        public static final int l = 2131886099;
        public static final int l0 = 2131886183;
        public static final int l1 = 2131886237;
        public static final int l2 = 2131886363;
        public static final int l3 = 2131886425;
        public static final int l4 = 2131886556;
        public static final int l5 = 2131886608;
        public static final int m = 2131886101;
        public static final int m0 = 2131886184;
        public static final int m1 = 2131886238;
        public static final int m2 = 2131886364;
        public static final int m3 = 2131886426;
        public static final int m4 = 2131886557;
        public static final int m5 = 2131886609;
        public static final int n = 2131886102;
        public static final int n0 = 2131886185;
        public static final int n1 = 2131886232;
        public static final int n2 = 2131886365;
        public static final int n3 = 2131886427;
        public static final int n4 = 2131886558;
        public static final int n5 = 2131886610;
        public static final int o = 2131886103;
        public static final int o0 = 2131886186;
        public static final int o1 = 2131886233;
        public static final int o2 = 2131886368;
        public static final int o3 = 2131886428;
        public static final int o4 = 2131886559;
        public static final int o5 = 2131886611;
        public static final int p = 2131886104;
        public static final int p0 = 2131886149;
        public static final int p1 = 2131886234;
        public static final int p2 = 2131886369;
        public static final int p3 = 2131886429;
        public static final int p4 = 2131886560;
        public static final int p5 = 2131886612;
        public static final int q = 2131886105;
        public static final int q0 = 2131886150;
        public static final int q1 = 2131886235;
        public static final int q2 = 2131886370;
        public static final int q3 = 2131886430;
        public static final int q4 = 2131886561;
        public static final int q5 = 2131886613;
        public static final int r = 2131886106;
        public static final int r0 = 2131886151;
        public static final int r1 = 2131886236;
        public static final int r2 = 2131886371;
        public static final int r3 = 2131886431;
        public static final int r4 = 2131886562;
        public static final int r5 = 2131886614;
        public static final int s = 2131886107;
        public static final int s0 = 2131886155;
        public static final int s1 = 2131886239;
        public static final int s2 = 2131886372;
        public static final int s3 = 2131886432;
        public static final int s4 = 2131886563;
        public static final int s5 = 2131886615;
        public static final int t = 2131886108;
        public static final int t0 = 2131886152;
        public static final int t1 = 2131886240;
        public static final int t2 = 2131886373;
        public static final int t3 = 2131886433;
        public static final int t4 = 2131886564;
        public static final int t5 = 2131886616;
        public static final int u = 2131886109;
        public static final int u0 = 2131886153;
        public static final int u1 = 2131886241;
        public static final int u2 = 2131886374;
        public static final int u3 = 2131886434;
        public static final int u4 = 2131886565;
        public static final int u5 = 2131886617;
        public static final int v = 2131886110;
        public static final int v0 = 2131886154;
        public static final int v1 = 2131886242;
        public static final int v2 = 2131886375;
        public static final int v3 = 2131886435;
        public static final int v4 = 2131886566;
        public static final int v5 = 2131886618;
        public static final int w = 2131886111;
        public static final int w0 = 2131886156;
        public static final int w1 = 2131886243;
        public static final int w2 = 2131886376;
        public static final int w3 = 2131886436;
        public static final int w4 = 2131886567;
        public static final int w5 = 2131886619;
        public static final int x = 2131886112;
        public static final int x0 = 2131886157;
        public static final int x1 = 2131886244;
        /**
         * x2 at 2131886382 falls between C2 (2131886381) and D2 (2131886383), not after w2 at
         * 2131886376.
         */
        public static final int x2 = 2131886382;
        public static final int x3 = 2131886437;
        public static final int x4 = 2131886573;
        public static final int x5 = 2131886620;
        public static final int y = 2131886113;
        public static final int y0 = 2131886158;
        public static final int y1 = 2131886245;
        public static final int y2 = 2131886377;
        public static final int y3 = 2131886438;
        /**
         * x4 and y4 (2131886573, 2131886574) fall between D4 and E4, not after w4.
         */
        public static final int y4 = 2131886574;
        public static final int y5 = 2131886621;
        public static final int z = 2131886114;
        public static final int z0 = 2131886162;
        public static final int z1 = 2131886246;
        public static final int z2 = 2131886378;
        public static final int z3 = 2131886439;
        public static final int z4 = 2131886568;
        public static final int z5 = 2131886622;
    }

    /**
     * Holds two kinds of members: int arrays, each in strictly ascending order, and small int
     * fields from 0 to 120. Take names in order: lowercase a–z, then A–Z, then the same again for
     * each next suffix. Each array is then followed by fields counting 0, 1, 2 and so on up to its
     * length minus one, before the next array's name. Every such field is therefore an in-range
     * position in that array, and inserting or removing an entry moves all later positions by one.
     * Many fields share a value, so a number alone does not identify a field.
     */
    public static final class StyleableIds {
        private StyleableIds() {
        }

        /**
         * A is in the run b = 0 through D = 28 that follows array a. Position 25 of a holds
         * 2130969268, the same value as AttrIds.m6.
         */
        public static final int A = 25;
        public static final int A1 = 31;
        public static final int A2 = 83;
        /**
         * This is a blank final that the static block sets to 3. It belongs to the run x3 through
         * C5 that follows array w3, and w3[3] is 16842996.
         */
        public static final int A3;
        public static final int A4;
        public static final int A5;
        public static final int A6;
        public static final int A7 = 5;
        public static final int A8 = 57;
        public static final int A9 = 109;
        /**
         * Aa starts the run Aa = 0 through La = 11 that follows za, whose 12 entries match that
         * count.
         */
        public static final int Aa = 0;
        public static final int Ab;
        public static final int Ac;
        public static final int Ad;
        public static final int Ae = 3;
        public static final int Af;
        public static final int Ag = 11;
        public static final int Ah = 10;
        public static final int Ai;
        public static final int B = 26;
        public static final int B0 = 0;
        public static final int B1 = 32;
        public static final int B2 = 84;
        public static final int B3;
        public static final int B4;
        public static final int B5;
        public static final int B6;
        public static final int B7 = 6;
        public static final int B8 = 58;
        public static final int B9 = 110;
        public static final int Ba = 1;
        public static final int Bb;
        public static final int Bc;
        public static final int Bd;
        public static final int Be = 4;
        public static final int Bf;
        public static final int Bg = 12;
        public static final int Bh = 11;
        public static final int Bi;
        public static final int C = 27;
        public static final int C0 = 1;
        public static final int C1 = 33;
        public static final int C2 = 85;
        public static final int C3;
        public static final int C4;
        public static final int C5;
        public static final int C6;
        public static final int C7 = 7;
        public static final int C8 = 59;
        public static final int C9 = 111;
        public static final int Ca = 2;
        public static final int Cb;
        public static final int Cc;
        public static final int Cd;
        public static final int Ce = 5;
        public static final int Cg = 13;
        public static final int Ch = 12;
        public static final int Ci;
        public static final int D = 28;
        public static final int D0 = 2;
        public static final int D1 = 34;
        public static final int D2 = 86;
        public static final int D3;
        public static final int D4;
        public static final int D6;
        public static final int D7 = 8;
        public static final int D8 = 60;
        public static final int Da = 3;
        public static final int Db;
        public static final int Dc;
        public static final int Dd;
        public static final int De = 6;
        public static final int Df;
        public static final int Dg = 14;
        public static final int Di;
        public static final int E0 = 3;
        public static final int E1 = 35;
        public static final int E2 = 87;
        public static final int E3;
        public static final int E4;
        public static final int E5;
        public static final int E6;
        public static final int E7 = 9;
        public static final int E8 = 61;
        /**
         * E9 = 0 and F9 = 1 are the two positions of D9, which has two entries.
         */
        public static final int E9 = 0;
        public static final int Ea = 4;
        public static final int Eb;
        public static final int Ec;
        public static final int Ed;
        public static final int Ee = 7;
        public static final int Ef;
        public static final int Eg = 15;
        public static final int Eh = 0;
        public static final int Ei;
        /**
         * F = 0 is the only valid position of the one-entry array E.
         */
        public static final int F = 0;
        public static final int F0 = 4;
        public static final int F1 = 36;
        public static final int F2 = 88;
        public static final int F3;
        public static final int F4;
        public static final int F5;
        public static final int F6;
        public static final int F7 = 10;
        public static final int F8 = 62;
        public static final int F9 = 1;
        public static final int Fa = 5;
        public static final int Fb;
        public static final int Fc;
        public static final int Fd;
        public static final int Fe = 8;
        public static final int Fg = 16;
        public static final int Fh = 1;
        public static final int G0 = 5;
        public static final int G1 = 37;
        public static final int G2 = 89;
        public static final int G3 = 9;
        public static final int G4;
        public static final int G5;
        public static final int G6;
        public static final int G7 = 11;
        public static final int G8 = 63;
        public static final int Ga = 6;
        public static final int Gb;
        public static final int Gd;
        public static final int Ge = 9;
        public static final int Gf;
        public static final int Gh = 2;
        public static final int Gi;
        /**
         * H = 0 is the only valid position of the one-entry array G.
         */
        public static final int H = 0;
        public static final int H0 = 6;
        public static final int H1 = 38;
        public static final int H2 = 90;
        public static final int H3 = 10;
        public static final int H4;
        public static final int H5;
        public static final int H6;
        public static final int H7 = 12;
        public static final int H8 = 64;
        public static final int H9 = 0;
        public static final int Ha = 7;
        public static final int Hb;
        public static final int Hc;
        public static final int Hd = 52;
        public static final int He = 10;
        public static final int Hf;
        public static final int Hg = 0;
        public static final int Hh = 3;
        public static final int Hi;
        public static final int I1 = 39;
        public static final int I2 = 91;
        public static final int I3 = 11;
        public static final int I4;
        public static final int I5;
        public static final int I6;
        public static final int I7 = 13;
        public static final int I8 = 65;
        public static final int I9 = 1;
        public static final int Ia = 8;
        public static final int Ib;
        public static final int Ic;
        public static final int Id = 53;
        public static final int Ie = 11;
        public static final int If;
        public static final int Ig = 1;
        public static final int Ih = 4;
        public static final int Ii;
        public static final int J = 0;
        /**
         * J0 starts the run J0 = 0 through T0 = 10 after array I0, which has 11 entries.
         */
        public static final int J0 = 0;
        public static final int J1 = 40;
        public static final int J2 = 92;
        public static final int J3 = 12;
        public static final int J4;
        public static final int J5;
        public static final int J6;
        public static final int J7 = 14;
        public static final int J8 = 66;
        public static final int J9 = 2;
        public static final int Ja = 9;
        public static final int Jb;
        public static final int Jc;
        public static final int Jd = 54;
        public static final int Je = 12;
        public static final int Jg = 2;
        public static final int Jh = 5;
        public static final int Ji;
        public static final int K = 1;
        public static final int K0 = 1;
        public static final int K1 = 41;
        public static final int K2 = 93;
        public static final int K3;
        public static final int K4;
        public static final int K5;
        public static final int K6;
        public static final int K7;
        public static final int K8 = 67;
        public static final int K9 = 3;
        public static final int Ka = 10;
        public static final int Kb;
        public static final int Kc;
        public static final int Kd;
        public static final int Ke = 13;
        public static final int Kf;
        public static final int Kg = 3;
        public static final int Kh = 6;
        public static final int Ki;
        public static final int L = 2;
        public static final int L0 = 2;
        public static final int L1 = 42;
        public static final int L2 = 94;
        public static final int L3;
        public static final int L4;
        public static final int L5;
        public static final int L6;
        public static final int L7;
        public static final int L8 = 68;
        public static final int L9 = 4;
        public static final int La = 11;
        public static final int Lb;
        public static final int Lc;
        public static final int Ld;
        public static final int Le = 14;
        public static final int Lf;
        public static final int Lg = 4;
        public static final int Lh = 7;
        public static final int M = 3;
        public static final int M0 = 3;
        public static final int M1 = 43;
        public static final int M2 = 95;
        public static final int M3;
        public static final int M4;
        public static final int M5;
        public static final int M6;
        public static final int M7;
        public static final int M8 = 69;
        public static final int M9 = 5;
        public static final int Mb;
        public static final int Mc;
        public static final int Md;
        public static final int Me = 15;
        public static final int Mh = 8;
        public static final int Mi = 0;
        public static final int N = 4;
        public static final int N0 = 4;
        public static final int N1 = 44;
        public static final int N2 = 96;
        public static final int N3;
        public static final int N4;
        public static final int N5;
        public static final int N6;
        public static final int N7;
        public static final int N8 = 70;
        public static final int N9 = 6;
        public static final int Na = 0;
        public static final int Nc;
        public static final int Nd;
        public static final int Ne = 16;
        public static final int Nf;
        public static final int Ng;
        public static final int Nh = 9;
        public static final int Ni = 1;
        public static final int O = 5;
        public static final int O0 = 5;
        public static final int O1 = 45;
        public static final int O2 = 97;
        public static final int O3;
        public static final int O4;
        public static final int O5;
        public static final int O6;
        public static final int O7;
        public static final int O8 = 71;
        public static final int Oa = 1;
        public static final int Ob;
        public static final int Oc;
        public static final int Od;
        public static final int Oe = 17;
        public static final int Of;
        public static final int Og;
        public static final int Oh = 10;
        public static final int Oi = 2;
        public static final int P0 = 6;
        public static final int P1 = 46;
        public static final int P2 = 98;
        public static final int P3;
        public static final int P4;
        public static final int P5;
        public static final int P6;
        public static final int P7;
        public static final int P8 = 72;
        public static final int P9;
        public static final int Pb;
        public static final int Pc;
        public static final int Pd;
        public static final int Pe = 18;
        public static final int Pf;
        public static final int Ph = 11;
        public static final int Pi = 3;
        public static final int Q = 0;
        public static final int Q0 = 7;
        public static final int Q1 = 47;
        public static final int Q2 = 99;
        public static final int Q3;
        public static final int Q4;
        public static final int Q5;
        public static final int Q6;
        public static final int Q7;
        public static final int Q8 = 73;
        public static final int Q9;
        public static final int Qa;
        public static final int Qb;
        public static final int Qc;
        public static final int Qd;
        public static final int Qe = 19;
        public static final int Qf;
        public static final int Qg = 0;
        public static final int Qh = 12;
        public static final int Qi = 4;
        public static final int R = 1;
        public static final int R0 = 8;
        public static final int R1 = 48;
        public static final int R2 = 100;
        public static final int R3;
        public static final int R4;
        public static final int R5;
        public static final int R6;
        public static final int R7;
        public static final int R8 = 74;
        public static final int R9;
        public static final int Ra = 1;
        public static final int Rb;
        public static final int Rc;
        public static final int Rd;
        public static final int Re = 20;
        public static final int Rf;
        public static final int Rg = 1;
        public static final int Rh = 13;
        public static final int S0 = 9;
        public static final int S1 = 49;
        public static final int S2 = 101;
        public static final int S3;
        public static final int S4;
        public static final int S5;
        public static final int S6;
        public static final int S7;
        public static final int S8 = 75;
        public static final int S9;
        public static final int Sa;
        public static final int Sb;
        public static final int Sc;
        public static final int Sd;
        public static final int Se = 21;
        public static final int Sf;
        public static final int Sg = 2;
        public static final int Sh = 14;
        public static final int Si = 0;
        public static final int T = 0;
        public static final int T0 = 10;
        public static final int T1 = 50;
        public static final int T2 = 102;
        public static final int T3;
        public static final int T4;
        public static final int T5;
        public static final int T6;
        public static final int T7;
        public static final int T8 = 76;
        public static final int T9;
        public static final int Ta;
        public static final int Tb;
        public static final int Tc;
        public static final int Td = 64;
        public static final int Te = 22;
        public static final int Tf;
        public static final int Tg = 3;
        public static final int Th = 15;
        public static final int Ti = 1;
        public static final int U = 1;
        public static final int U1 = 51;
        public static final int U2 = 103;
        public static final int U3;
        public static final int U4;
        public static final int U5;
        public static final int U6;
        public static final int U7 = 25;
        public static final int U8 = 77;
        public static final int U9;
        public static final int Ua;
        public static final int Ub;
        public static final int Uc;
        public static final int Ud = 65;
        public static final int Uf;
        public static final int Ug = 4;
        public static final int Uh = 16;
        public static final int Ui = 2;
        public static final int V = 2;
        /**
         * V0 starts the run V0 = 0 through l3 = 120 after U0. Worked example: k1 = 15 and U0[15]
         * is 2130968592, which equals AttrIds.o.
         */
        public static final int V0 = 0;
        public static final int V1 = 52;
        public static final int V2 = 104;
        public static final int V3;
        public static final int V4;
        public static final int V5 = 17;
        public static final int V6;
        public static final int V7 = 26;
        public static final int V8 = 78;
        public static final int V9;
        public static final int Va;
        public static final int Vb;
        public static final int Vc = 14;
        public static final int Vd = 66;
        public static final int Ve = 0;
        public static final int Vf;
        public static final int Vg = 5;
        public static final int Vh = 17;
        public static final int W = 3;
        public static final int W0 = 1;
        public static final int W1 = 53;
        public static final int W2 = 105;
        public static final int W3;
        public static final int W4;
        public static final int W5;
        public static final int W6;
        public static final int W7;
        public static final int W8 = 79;
        public static final int W9;
        public static final int Wa;
        public static final int Wb;
        public static final int Wc = 15;
        public static final int Wd = 67;
        public static final int We = 1;
        public static final int Wf;
        public static final int Wh = 18;
        public static final int Wi = 0;
        public static final int X = 4;
        public static final int X0 = 2;
        public static final int X1 = 54;
        public static final int X2 = 106;
        public static final int X3;
        public static final int X4;
        public static final int X5;
        public static final int X6;
        public static final int X7;
        public static final int X8 = 80;
        public static final int X9;
        public static final int Xa;
        public static final int Xb;
        public static final int Xc = 16;
        public static final int Xe = 2;
        public static final int Xf;
        public static final int Xg = 0;
        public static final int Xh = 19;
        public static final int Xi = 1;
        public static final int Y = 5;
        public static final int Y0 = 3;
        public static final int Y1 = 55;
        public static final int Y2 = 107;
        public static final int Y3;
        public static final int Y4;
        public static final int Y5;
        public static final int Y6;
        public static final int Y7 = 29;
        public static final int Y8 = 81;
        public static final int Ya;
        public static final int Yb;
        public static final int Yc;
        public static final int Yd = 0;
        public static final int Ye = 3;
        public static final int Yf;
        public static final int Yh = 20;
        public static final int Yi = 2;
        public static final int Z = 6;
        public static final int Z0 = 4;
        public static final int Z1 = 56;
        public static final int Z2 = 108;
        public static final int Z3;
        public static final int Z4;
        public static final int Z5;
        public static final int Z6;
        public static final int Z7 = 30;
        public static final int Z8 = 82;
        public static final int Z9 = 0;
        public static final int Zb;
        public static final int Zc;
        public static final int Zd = 1;
        public static final int Ze = 4;
        public static final int Zg;
        public static final int Zh = 21;
        public static final int a0 = 7;
        public static final int a1 = 5;
        public static final int a2 = 57;
        public static final int a3 = 109;
        public static final int a4;
        public static final int a5;
        public static final int a6;
        public static final int a7;
        public static final int a8 = 31;
        public static final int a9 = 83;
        public static final int aa = 1;
        public static final int ab;
        public static final int ad;
        public static final int ae = 2;
        public static final int af = 5;
        public static final int ag = 0;
        public static final int ai = 22;
        /**
         * b is the first position of array a. a[0] is 2130968638, which equals AttrIds.d0.
         */
        public static final int b = 0;
        public static final int b1 = 6;
        public static final int b2 = 58;
        public static final int b3 = 110;
        public static final int b4;
        public static final int b5;
        public static final int b6;
        public static final int b7;
        public static final int b8 = 32;
        public static final int b9 = 84;
        public static final int ba = 2;
        public static final int bb;
        public static final int bc;
        public static final int bd;
        public static final int be = 3;
        public static final int bf = 6;
        public static final int bg = 1;
        public static final int bh = 0;
        public static final int bi = 23;
        public static final int c = 1;
        public static final int c0 = 0;
        public static final int c1 = 7;
        public static final int c2 = 59;
        public static final int c3 = 111;
        public static final int c4;
        public static final int c5;
        public static final int c6;
        public static final int c7;
        public static final int c8 = 33;
        public static final int c9 = 85;
        public static final int ca = 3;
        public static final int cb;
        public static final int cc;
        public static final int cd;
        public static final int ce = 4;
        public static final int cf = 7;
        public static final int cg = 2;
        public static final int ch = 1;
        public static final int ci = 24;
        public static final int d = 2;
        public static final int d0 = 1;
        public static final int d1 = 8;
        public static final int d2 = 60;
        public static final int d3 = 112;
        public static final int d4;
        public static final int d5;
        public static final int d6;
        public static final int d7;
        public static final int d8 = 34;
        public static final int d9 = 86;
        public static final int da = 4;
        public static final int db;
        public static final int dc;
        public static final int dd;
        public static final int de = 5;
        public static final int df = 8;
        public static final int dh = 2;
        public static final int di = 25;
        public static final int e = 3;
        public static final int e0 = 2;
        public static final int e1 = 9;
        public static final int e2 = 61;
        public static final int e3 = 113;
        public static final int e4 = 33;
        public static final int e5;
        public static final int e6;
        public static final int e7;
        public static final int e8 = 35;
        public static final int e9 = 87;
        public static final int ea = 5;
        public static final int eb;
        public static final int ec;
        public static final int ed;
        public static final int ee = 6;
        public static final int eg = 0;
        public static final int eh = 3;
        public static final int ei = 26;
        public static final int f = 4;
        public static final int f0 = 3;
        public static final int f1 = 10;
        public static final int f2 = 62;
        public static final int f3 = 114;
        public static final int f4;
        public static final int f5;
        public static final int f6;
        public static final int f7;
        public static final int f8 = 36;
        public static final int f9 = 88;
        public static final int fa = 6;
        public static final int fb;
        public static final int fc;
        public static final int fd;
        public static final int fe = 7;
        public static final int ff;
        public static final int fh = 4;
        public static final int fi = 27;
        public static final int g = 5;
        public static final int g0 = 4;
        public static final int g1 = 11;
        public static final int g2 = 63;
        public static final int g3 = 115;
        public static final int g4 = 35;
        public static final int g5;
        public static final int g6;
        public static final int g7;
        public static final int g8 = 37;
        public static final int g9 = 89;
        public static final int ga = 7;
        public static final int gb;
        public static final int gc;
        public static final int gd;
        public static final int ge = 8;
        public static final int gf;
        public static final int gg;
        public static final int gh = 5;
        public static final int gi = 28;
        public static final int h = 6;
        public static final int h0 = 5;
        public static final int h1 = 12;
        public static final int h2 = 64;
        public static final int h3 = 116;
        public static final int h4 = 36;
        public static final int h5;
        public static final int h6;
        public static final int h7;
        public static final int h8 = 38;
        public static final int h9 = 90;
        public static final int hb;
        public static final int hc;
        public static final int hd;
        public static final int hf;
        public static final int hg;
        public static final int hh = 6;
        public static final int i = 7;
        public static final int i1 = 13;
        public static final int i2 = 65;
        public static final int i3 = 117;
        public static final int i4 = 37;
        public static final int i5;
        public static final int i6;
        public static final int i7;
        public static final int i8 = 39;
        public static final int i9 = 91;
        public static final int ia = 0;
        public static final int ib;
        public static final int ic;
        public static final int id;
        public static final int ie = 0;
        /**
         * This is a blank final under the name if_, set to 3 in the static block. It lies in the
         * run ff = 0 through kf = 5 after array ef. ef[3] is 2130969093, which equals AttrIds.G4.
         */
        public static final int if_;
        public static final int ig = 2;
        public static final int ih = 7;
        public static final int ii;
        public static final int j = 8;
        public static final int j0 = 0;
        public static final int j1 = 14;
        public static final int j2 = 66;
        public static final int j3 = 118;
        public static final int j4 = 38;
        public static final int j5;
        public static final int j6;
        public static final int j7;
        public static final int j8 = 40;
        public static final int j9 = 92;
        public static final int ja = 1;
        public static final int jb;
        public static final int jc;
        public static final int jd;
        public static final int je = 1;
        public static final int jf;
        public static final int jg;
        public static final int jh = 8;
        public static final int ji;
        public static final int k = 9;
        public static final int k0 = 1;
        public static final int k1 = 15;
        public static final int k2 = 67;
        public static final int k3 = 119;
        public static final int k4 = 39;
        public static final int k5;
        public static final int k6;
        public static final int k7;
        public static final int k8 = 41;
        public static final int k9 = 93;
        public static final int ka = 2;
        public static final int kb;
        public static final int kc;
        public static final int kd;
        public static final int ke = 2;
        public static final int kf;
        public static final int kg;
        public static final int kh = 9;
        public static final int ki;
        public static final int l = 10;
        public static final int l1 = 16;
        public static final int l2 = 68;
        /**
         * At 120, l3 is the largest value in this holder. It is also the last valid position of
         * U0, which has 121 entries. U0[120] is 2130969419, the same as AttrIds.P7.
         */
        public static final int l3 = 120;
        public static final int l4 = 40;
        public static final int l5;
        public static final int l6;
        public static final int l7;
        public static final int l8 = 42;
        public static final int l9 = 94;
        public static final int la = 3;
        public static final int lb;
        public static final int lc;
        public static final int ld;
        public static final int le = 3;
        public static final int lh = 10;
        public static final int li;
        public static final int m = 11;
        public static final int m0 = 0;
        public static final int m1 = 17;
        public static final int m2 = 69;
        public static final int m4 = 41;
        public static final int m5;
        public static final int m6;
        public static final int m7;
        public static final int m8 = 43;
        public static final int m9 = 95;
        public static final int ma = 4;
        public static final int mb;
        public static final int mc;
        public static final int md = 31;
        public static final int mf;
        public static final int mg = 0;
        public static final int mh = 11;
        public static final int mi;
        public static final int n = 12;
        public static final int n0 = 1;
        public static final int n1 = 18;
        public static final int n2 = 70;
        /**
         * n3 = 0 is the only valid position of the one-entry array m3.
         */
        public static final int n3 = 0;
        public static final int n4 = 42;
        public static final int n5;
        public static final int n6;
        public static final int n7;
        public static final int n8 = 44;
        public static final int n9 = 96;
        public static final int na = 5;
        public static final int nb;
        public static final int nc;
        public static final int nd = 32;
        public static final int ne = 0;
        public static final int nf;
        public static final int ng = 1;
        public static final int nh = 12;
        public static final int ni;
        public static final int o = 13;
        public static final int o0 = 2;
        public static final int o1 = 19;
        public static final int o2 = 71;
        public static final int o4 = 43;
        public static final int o5;
        public static final int o6;
        public static final int o7;
        public static final int o8 = 45;
        public static final int o9 = 97;
        public static final int ob;
        public static final int oc;
        public static final int od = 33;
        public static final int oe = 1;
        public static final int of;
        public static final int oh = 13;
        public static final int oi;
        public static final int p = 14;
        public static final int p0 = 3;
        public static final int p1 = 20;
        public static final int p2 = 72;
        public static final int p3 = 0;
        public static final int p4 = 44;
        public static final int p5;
        public static final int p6;
        public static final int p7;
        public static final int p8 = 46;
        public static final int p9 = 98;
        public static final int pa = 0;
        public static final int pb;
        public static final int pc;
        public static final int pd;
        public static final int pf;
        public static final int pg = 0;
        public static final int pi;
        public static final int q = 15;
        public static final int q1 = 21;
        public static final int q2 = 73;
        public static final int q3 = 1;
        public static final int q4 = 45;
        public static final int q5;
        public static final int q6;
        public static final int q7;
        public static final int q8 = 47;
        public static final int q9 = 99;
        public static final int qa = 1;
        public static final int qb;
        public static final int qc;
        public static final int qd;
        public static final int qe = 0;
        public static final int qf;
        public static final int qg = 1;
        public static final int qh = 0;
        public static final int qi;
        public static final int r = 16;
        public static final int r0 = 0;
        public static final int r1 = 22;
        public static final int r2 = 74;
        public static final int r3 = 2;
        public static final int r4 = 46;
        public static final int r5;
        public static final int r6;
        public static final int r8 = 48;
        public static final int r9 = 100;
        public static final int ra = 2;
        public static final int rb;
        public static final int rc = 16;
        public static final int rd;
        public static final int re = 1;
        public static final int rf;
        public static final int rg = 2;
        public static final int rh = 1;
        public static final int ri;
        public static final int s = 17;
        public static final int s0 = 1;
        public static final int s1 = 23;
        public static final int s2 = 75;
        public static final int s4 = 47;
        public static final int s5;
        public static final int s6;
        public static final int s7;
        public static final int s8 = 49;
        public static final int s9 = 101;
        public static final int sa = 3;
        public static final int sc;
        public static final int sd;
        public static final int se = 2;
        public static final int sg = 3;
        public static final int sh = 2;
        public static final int si;
        public static final int t = 18;
        public static final int t0 = 2;
        public static final int t1 = 24;
        public static final int t2 = 76;
        public static final int t3 = 0;
        public static final int t4 = 48;
        public static final int t5;
        public static final int t6;
        public static final int t7;
        public static final int t8 = 50;
        public static final int t9 = 102;
        public static final int ta = 4;
        public static final int tb;
        public static final int tc;
        public static final int td;
        public static final int te = 3;
        public static final int tf;
        public static final int tg = 4;
        public static final int th = 3;
        public static final int u = 19;
        public static final int u0 = 3;
        public static final int u1 = 25;
        public static final int u2 = 77;
        public static final int u3 = 1;
        public static final int u4 = 49;
        public static final int u5;
        public static final int u6;
        public static final int u8 = 51;
        public static final int u9 = 103;
        public static final int ua = 5;
        public static final int ub;
        public static final int uc;
        public static final int ud;
        public static final int ue = 4;
        public static final int uf;
        public static final int ug = 5;
        public static final int uh = 4;
        public static final int ui;
        public static final int v = 20;
        public static final int v1 = 26;
        public static final int v2 = 78;
        public static final int v3 = 2;
        public static final int v4 = 50;
        public static final int v5;
        public static final int v6;
        /**
         * v7 starts the run v7 = 0 through C9 = 111 after array u7, which has 112 entries. u7[111]
         * is 2130969374, equal to AttrIds.s7.
         */
        public static final int v7 = 0;
        public static final int v8 = 52;
        public static final int v9 = 104;
        public static final int va = 6;
        public static final int vb;
        public static final int vd;
        public static final int ve = 5;
        public static final int vg = 6;
        public static final int vh = 5;
        public static final int vi;
        public static final int w = 21;
        public static final int w0 = 0;
        public static final int w1 = 27;
        public static final int w2 = 79;
        public static final int w4 = 51;
        public static final int w5;
        public static final int w6;
        public static final int w7 = 1;
        public static final int w8 = 53;
        public static final int w9 = 105;
        public static final int wa = 7;
        public static final int wb;
        public static final int wc;
        public static final int wd;
        public static final int wf;
        public static final int wg = 7;
        public static final int wh = 6;
        public static final int wi;
        public static final int x = 22;
        public static final int x0 = 1;
        public static final int x1 = 28;
        public static final int x2 = 80;
        public static final int x3;
        public static final int x4 = 52;
        public static final int x5;
        public static final int x6;
        public static final int x7 = 2;
        public static final int x8 = 54;
        public static final int x9 = 106;
        public static final int xa = 8;
        public static final int xb;
        public static final int xc;
        public static final int xd;
        public static final int xe = 0;
        public static final int xf;
        public static final int xg = 8;
        public static final int xh = 7;
        public static final int xi;
        public static final int y = 23;
        public static final int y0 = 2;
        public static final int y1 = 29;
        public static final int y2 = 81;
        public static final int y3;
        public static final int y4;
        public static final int y5;
        public static final int y6;
        public static final int y7 = 3;
        public static final int y8 = 55;
        public static final int y9 = 107;
        public static final int ya = 9;
        public static final int yb;
        public static final int yc;
        public static final int yd;
        public static final int ye = 1;
        public static final int yf;
        public static final int yg = 9;
        public static final int yh = 8;
        public static final int yi;
        public static final int z = 24;
        public static final int z0 = 3;
        public static final int z1 = 30;
        public static final int z2 = 82;
        public static final int z3;
        public static final int z4;
        /**
         * z5 is initialized on its declaration, while its neighbours in the same run come from the
         * static block. Both kinds count the same way: z5 = 106 sits between y5 = 105 and A5 =
         * 107.
         */
        public static final int z5 = 106;
        public static final int z6;
        public static final int z7 = 4;
        public static final int z8 = 56;
        public static final int z9 = 108;
        public static final int zb;
        public static final int zc;
        public static final int zd;
        public static final int ze = 2;
        public static final int zf;
        public static final int zg = 10;
        public static final int zh = 9;
        public static final int zi;
        /**
         * Holds 29 entries, numbered by b = 0 through D = 28. The first three equal AttrIds.d0, e0
         * and f0, and the last, at D = 28, is 2130969357, the same as AttrIds.d7. Only the
         * reference is final, and every reader shares this one array object, so writing into it
         * changes what all readers see.
         */
        public static final int []a = {
                2130968638, 2130968639, 2130968640, 2130968770, 2130968771, 2130968772, 2130968773,
                2130968774, 2130968775, 2130968799, 2130968819, 2130968820, 2130968859, 2130968939, 2130968944,
                2130968949, 2130968950, 2130968952, 2130968964, 2130968977, 2130969073, 2130969108, 2130969146,
                2130969150, 2130969151, 2130969268, 2130969271, 2130969346, 2130969357
        };
        /**
         * Holds a single entry, so F = 0 is its only position. The same value is also the first
         * entry of G9 and he.
         */
        public static final int []E = {
                16842931
        };
        /**
         * Holds a single entry, numbered by H = 0. The value also appears in w3, D5, u7 and Gc.
         */
        public static final int []G = {
                16843071
        };
        /**
         * Six entries, numbered by J = 0 through O = 5. The first two match the first two of array
         * a, entry 2 equals AttrIds.G0, and entry 5, at O, equals AttrIds.d7.
         */
        public static final int []I = {
                2130968638, 2130968639, 2130968743, 2130968939, 2130969271, 2130969357
        };
        /**
         * Two entries, at Q = 0 and R = 1. They equal AttrIds.Z1 and AttrIds.S2.
         */
        public static final int []P = {
                2130968864, 2130968965
        };
        /**
         * Eight entries, numbered by T = 0 through a0 = 7. After one value below the AttrIds range
         * come AttrIds.u0, v0, k4, l4, S4, Z5 and a6, so a0 = 7 reads 2130969239.
         */
        public static final int []S = {
                16842994, 2130968688, 2130968689, 2130969064, 2130969065, 2130969105, 2130969238, 2130969239
        };
        /**
         * Six entries, numbered by c0 through h0. Pg holds the same six values in the same order,
         * but the two are separate array objects, so comparing them with == gives false.
         */
        public static final int []b0 = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        /**
         * Two entries, at j0 = 0 and k0 = 1. The second value is also the only entry of Wg and the
         * first entry of l0.
         */
        public static final int []i0 = {
                16842960, 16843161
        };
        /**
         * Four entries, numbered by m0 = 0 through p0 = 3. All lie below the AttrIds range.
         */
        public static final int []l0 = {
                16843161, 16843849, 16843850, 16843851
        };
        /**
         * Four entries, numbered by r0 through u0. After one smaller value come AttrIds.g6, S6 and
         * T6, so u0 = 3 reads 2130969345.
         */
        public static final int []q0 = {
                16843033, 2130969253, 2130969344, 2130969345
        };
        /**
         * Four entries, numbered by w0 through z0. After one smaller value come AttrIds.P6, Q6 and
         * R6. The first value also appears in array ah at position dh = 2.
         */
        public static final int []v0 = {
                16843074, 2130969341, 2130969342, 2130969343
        };
        /**
         * Seven entries, numbered by B0 = 0 through H0 = 6. Every entry lies below 2130968578, the
         * lowest AttrIds value, so none of them repeats an AttrIds field.
         */
        public static final int []A0 = {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        /**
         * Eleven entries, numbered by J0 through T0. After one smaller value come AttrIds X, Y, Z,
         * a0 and b0, followed by a2, v2, X2, h4 and z6. T0 = 10 reads 2130969309, equal to
         * AttrIds.z6.
         */
        public static final int []I0 = {
                16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968890, 2130968913,
                2130968986, 2130969056, 2130969309
        };
        /**
         * This is the largest array: 121 entries, numbered by V0 = 0 through l3 = 120. Position 2
         * holds AttrIds.a, and the following positions run through the letters, skipping
         * AttrIds.n. As a result, position 14 (j1) is AttrIds.m and position 15 (k1) is AttrIds.o.
         * AttrIds.F and G are skipped as well; array we holds those values.
         */
        public static final int []U0 = {
                16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
                2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968631, 2130968655, 2130968682,
                2130968683, 2130968684, 2130968685, 2130968686, 2130968690, 2130968691, 2130968703, 2130968708,
                2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757,
                2130968758, 2130968760, 2130968783, 2130968808, 2130968809, 2130968810, 2130968821, 2130968823,
                2130968845, 2130968846, 2130968856, 2130968857, 2130968858, 2130968949, 2130968963, 2130969062,
                2130969063, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
                2130969127, 2130969128, 2130969129, 2130969145, 2130969147, 2130969195, 2130969197, 2130969198,
                2130969199, 2130969224, 2130969225, 2130969226, 2130969227, 2130969250, 2130969251, 2130969275,
                2130969320, 2130969321, 2130969322, 2130969323, 2130969325, 2130969326, 2130969327, 2130969328,
                2130969331, 2130969332, 2130969359, 2130969360, 2130969361, 2130969362, 2130969395, 2130969410,
                2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
                2130969419
        };
        /**
         * One entry, numbered by n3 = 0, equal to AttrIds.M.
         */
        public static final int []m3 = {
                2130968617
        };
        /**
         * Three entries, numbered by p3 = 0 through r3 = 2. The last equals AttrIds.N. The first
         * value is also the first entry of Ma.
         */
        public static final int []o3 = {
                16843173, 16843551, 2130968618
        };
        /**
         * Three entries, numbered by t3 through v3. The last two equal AttrIds.y0 and z0.
         */
        public static final int []s3 = {
                16843015, 2130968692, 2130968693
        };
        /**
         * 110 entries, numbered by x3 = 0 through C5 = 109. C5 reads 2130969396, the value of
         * AttrIds.y7. The entries 2130969037 and 2130969039 sit side by side: AttrIds.U3
         * (2130969038) is left out here, as it is in D5, u7 and Gc.
         */
        public static final int []w3 = {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625,
                2130968645, 2130968646, 2130968647, 2130968702, 2130968765, 2130968766, 2130968829, 2130968893,
                2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901,
                2130968902, 2130968903, 2130968904, 2130968905, 2130968907, 2130968908, 2130968909, 2130968910,
                2130968911, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002,
                2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
                2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
                2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
                2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034,
                2130969035, 2130969036, 2130969037, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043,
                2130969044, 2130969045, 2130969046, 2130969099, 2130969100, 2130969135, 2130969142, 2130969372,
                2130969374, 2130969396
        };
        /**
         * 91 entries, numbered by E5 = 0 through q7 = 90. q7 reads 2130969049, equal to
         * AttrIds.f4. A long middle stretch repeats the same AttrIds values that w3 holds.
         */
        public static final int []D5 = {
                16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130968645, 2130968646, 2130968647, 2130968702,
                2130968762, 2130968765, 2130968766, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897,
                2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
                2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968988, 2130968996, 2130968997,
                2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
                2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021,
                2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
                2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037,
                2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046,
                2130969049
        };
        /**
         * Two entries, at s7 = 0 and t7 = 1. They equal AttrIds.b1 and AttrIds.v5.
         */
        public static final int []r7 = {
                2130968768, 2130969143
        };
        /**
         * 112 entries, numbered by v7 through C9. Compared with w3, this array adds 16843189,
         * 16843190 and AttrIds.D1, and drops AttrIds.y7. Positions therefore differ between the
         * two: 2130968625 is at index 27 in w3 but at index 29 here. An index from one array must
         * not be used on the other.
         */
        public static final int []u7 = {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968625, 2130968645, 2130968646, 2130968647, 2130968702, 2130968765, 2130968766, 2130968807,
                2130968829, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899,
                2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968907, 2130968908,
                2130968909, 2130968910, 2130968911, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000,
                2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008,
                2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
                2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
                2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
                2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969039, 2130969040, 2130969041,
                2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969099, 2130969100, 2130969135,
                2130969142, 2130969372, 2130969374
        };
        /**
         * Two entries, at E9 and F9. They equal AttrIds.W2 and j6.
         */
        public static final int []D9 = {
                2130968984, 2130969261
        };
        /**
         * Seven entries, numbered by H9 = 0 through N9 = 6. After one smaller value come
         * AttrIds.b3, c3, d3, U3, d4 and e4, so N9 reads 2130969048.
         */
        public static final int []G9 = {
                16842931, 2130968991, 2130968992, 2130968993, 2130969038, 2130969047, 2130969048
        };
        /**
         * Nine entries, numbered by P9 = 0 through X9 = 8. They are AttrIds.V, then p1 through u1,
         * then w1 and x1; v1 is skipped. As a result, X9 reads AttrIds.x1's 2130968801.
         */
        public static final int []O9 = {
                2130968630, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798,
                2130968800, 2130968801
        };
        /**
         * Eight entries, numbered by Z9 = 0 through ga = 7. They equal AttrIds T, U, i0, J0, Q1,
         * G2, c6 and L6, so ga reads 2130969337.
         */
        public static final int []Y9 = {
                2130968628, 2130968629, 2130968644, 2130968749, 2130968840, 2130968932, 2130969249,
                2130969337
        };
        /**
         * Six consecutive values, numbered by ia = 0 through na = 5. They equal AttrIds.w2, x2,
         * y2, z2, A2 and B2.
         */
        public static final int []ha = {
                2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919
        };
        /**
         * Ten entries, numbered by pa = 0 through ya = 9. Five smaller values are followed by
         * AttrIds.u2, C2, D2, E2 and w7, so ya reads 2130969378.
         */
        public static final int []oa = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968912, 2130968920, 2130968921,
                2130968922, 2130969378
        };
        /**
         * Twelve entries, numbered by Aa = 0 through La = 11. All lie below the AttrIds range, and
         * La reads 16844051.
         */
        public static final int []za = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051
        };
        /**
         * Two entries, at Na = 0 and Oa = 1. The first value is also the first entry of o3.
         */
        public static final int []Ma = {
                16843173, 16844052
        };
        /**
         * Nine entries, numbered by Qa = 0 through Ya = 8. They equal AttrIds P, n0, j1, m1, f5,
         * M5, N5, O5 and A7, so Ya reads 2130969404.
         */
        public static final int []Pa = {
                2130968620, 2130968669, 2130968782, 2130968790, 2130969121, 2130969211, 2130969212,
                2130969213, 2130969404
        };
        /**
         * Eighteen entries, numbered by ab = 0 through rb = 17. This array opens with the ten
         * consecutive values 16843551 through 16843560, where sb and ac leave out 16843552 and
         * 16843553. After that, its last eight entries match positions 8 through 15 of those
         * arrays.
         */
        public static final int []Za = {
                16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968792, 2130968930, 2130969099, 2130969101, 2130969372,
                2130969374
        };
        /**
         * Twenty entries, numbered by tb = 0 through Mb = 19. The first 16 match ac exactly. The
         * last four are AttrIds.C7 through F7, while ac ends with B7 through E7, so position 16
         * differs between the two arrays.
         */
        public static final int []sb = {
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968792, 2130968930, 2130969099, 2130969101, 2130969372, 2130969374, 2130969406,
                2130969407, 2130969408, 2130969409
        };
        /**
         * Twelve entries, numbered by Ob = 0 through Zb = 11. All lie in the AttrIds range, and Zb
         * reads 2130969372, equal to AttrIds.q7.
         */
        public static final int []Nb = {
                2130968792, 2130968829, 2130968930, 2130968983, 2130969101, 2130969135, 2130969137,
                2130969138, 2130969139, 2130969140, 2130969242, 2130969372
        };
        /**
         * Twenty entries, numbered by bc = 0 through uc = 19. rc = 16 reads AttrIds.B7's
         * 2130969405, whereas sb holds C7 at that position.
         */
        public static final int []ac = {
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968792, 2130968930, 2130969099, 2130969101, 2130969372, 2130969374, 2130969405,
                2130969406, 2130969407, 2130969408
        };
        /**
         * Ten entries, numbered by wc = 0 through Fc = 9. They equal AttrIds F2, O4, P4, Q4, Y4,
         * a5, b5, t7, u7 and v7, so Fc reads 2130969377.
         */
        public static final int []vc = {
                2130968930, 2130969101, 2130969102, 2130969103, 2130969112, 2130969114, 2130969115,
                2130969375, 2130969376, 2130969377
        };
        /**
         * 68 entries, numbered by Hc = 0 through Wd = 67. Besides AttrIds.U3, this array also
         * leaves out AttrIds.J3 (2130969027), which w3 keeps. It ends with AttrIds.x4, z4, B4 and
         * C4, so Wd reads 2130969089.
         */
        public static final int []Gc = {
                16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968645, 2130968646, 2130968647, 2130968702, 2130968765, 2130968766, 2130968996, 2130968997,
                2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
                2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021,
                2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969030,
                2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969039,
                2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969081,
                2130969084, 2130969088, 2130969089
        };
        /**
         * Nine entries, numbered by Yd = 0 through ge = 8. Five smaller values are followed by
         * AttrIds.I1, K1, A4 and W5, so ge reads 2130969234.
         */
        public static final int []Xd = {
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968820, 2130968822, 2130969086,
                2130969234
        };
        /**
         * Four entries, numbered by ie = 0 through le = 3. All lie below the AttrIds range, and
         * the first equals the only entry of E.
         */
        public static final int []he = {
                16842931, 16842996, 16842997, 16843137
        };
        /**
         * Two entries, at ne = 0 and oe = 1, both below the AttrIds range.
         */
        public static final int []me = {
                16843436, 16843437
        };
        /**
         * Six entries, numbered by qe = 0 through ve = 5, all below the AttrIds range. Array we
         * shares five of them but not 16843232.
         */
        public static final int []pe = {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        /**
         * 23 entries, numbered by xe = 0 through Te = 22. The large entries equal AttrIds n, F, G,
         * O, c1, N2, O2, X4, V5 and i7. Te therefore reads 2130969363. AttrIds n, F and G are
         * exactly the values U0 leaves out.
         */
        public static final int []we = {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968610, 2130968619, 2130968769,
                2130968958, 2130968959, 2130969111, 2130969233, 2130969363
        };
        /**
         * Nine entries, numbered by Ve = 0 through df = 8. Seven smaller values are followed by
         * AttrIds.z5 and k6, so df reads 2130969266.
         */
        public static final int []Ue = {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969148, 2130969266
        };
        /**
         * Six consecutive values, numbered by ff = 0 through kf = 5. They equal AttrIds.D4 through
         * I4.
         */
        public static final int []ef = {
                2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095
        };
        /**
         * Six entries, numbered by mf = 0 through rf = 5. They equal AttrIds Q, P1, L4, N4, n5 and
         * q7.
         */
        public static final int []lf = {
                2130968625, 2130968829, 2130969098, 2130969100, 2130969135, 2130969372
        };
        /**
         * Two entries, at tf = 0 and uf = 1. They equal AttrIds.Z4 and c5.
         */
        public static final int []sf = {
                2130969113, 2130969116
        };
        /**
         * Six entries, numbered by wf = 0 through Bf = 5. They equal AttrIds R, n1, Z2, J4, M4 and
         * X5.
         */
        public static final int []vf = {
                2130968626, 2130968791, 2130968988, 2130969096, 2130969099, 2130969236
        };
        /**
         * Two entries, at Df = 0 and Ef = 1. They equal AttrIds.y1 and a3.
         */
        public static final int []Cf = {
                2130968802, 2130968989
        };
        /**
         * Three consecutive values, numbered by Gf = 0 through If = 2. They equal AttrIds.w6, x6
         * and y6.
         */
        public static final int []Ff = {
                2130969306, 2130969307, 2130969308
        };
        /**
         * Two entries, at Kf = 0 and Lf = 1. They equal AttrIds.E0 and v6.
         */
        public static final int []Jf = {
                2130968734, 2130969305
        };
        /**
         * Twelve entries, numbered by Nf = 0 through Yf = 11. They equal AttrIds M1, N1, O1, g4,
         * v4, y4, R4, W4, d5, j7, k7 and l7, so Yf reads 2130969367.
         */
        public static final int []Mf = {
                2130968826, 2130968827, 2130968828, 2130969055, 2130969077, 2130969083, 2130969104,
                2130969110, 2130969117, 2130969365, 2130969366, 2130969367
        };
        /**
         * Three entries, numbered by ag = 0 through cg = 2. Two smaller values are followed by
         * AttrIds.e5.
         */
        public static final int []Zf = {
                16843126, 16843465, 2130969120
        };
        /**
         * One entry, numbered by eg = 0, equal to AttrIds.i6.
         */
        public static final int []dg = {
                2130969256
        };
        /**
         * Five entries, numbered by gg = 0 through kg = 4. The large ones equal AttrIds.J3, M4 and
         * y7. J3 is the value Gc leaves out, and y7 is the one u7 drops.
         */
        public static final int []fg = {
                16842972, 16843551, 2130969027, 2130969099, 2130969396
        };
        /**
         * Two entries, at mg = 0 and ng = 1. They equal AttrIds.g5 and j5.
         */
        public static final int []lg = {
                2130969122, 2130969125
        };
        /**
         * Seventeen entries, numbered by pg = 0 through Fg = 16. After four smaller values come
         * AttrIds F0, U0, z1, H2, P2, Y2, C5, D5, P5, Q5, l6, q6 and z7, so Fg reads 2130969397.
         */
        public static final int []og = {
                16842970, 16843039, 16843296, 16843364, 2130968736, 2130968761, 2130968803, 2130968936,
                2130968962, 2130968987, 2130969193, 2130969194, 2130969222, 2130969223, 2130969267, 2130969272,
                2130969397
        };
        /**
         * Five entries, numbered by Hg = 0 through Lg = 4. The last equals AttrIds.x5, a value
         * that arrays a and Dh also contain.
         */
        public static final int []Gg = {
                16842930, 16843126, 16843131, 16843362, 2130969146
        };
        /**
         * Two entries, at Ng = 0 and Og = 1. The second equals AttrIds.a1, which is also the first
         * entry of Fi.
         */
        public static final int []Mg = {
                16842960, 2130968767
        };
        /**
         * Six entries, numbered by Qg = 0 through Vg = 5. The values and their order are identical
         * to b0, but this is a distinct array object.
         */
        public static final int []Pg = {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        /**
         * One entry, numbered by Xg = 0. The same value appears in i0 and l0.
         */
        public static final int []Wg = {
                16843161
        };
        /**
         * One entry, numbered by Zg = 0, equal to AttrIds.A1.
         */
        public static final int []Yg = {
                2130968804
        };
        /**
         * Fourteen entries, numbered by bh = 0 through oh = 13. After three smaller values come
         * AttrIds Y5, f6, r6, s6, u6, M6, N6, O6, m7, n7 and o7; t6 is skipped. As a result, oh
         * reads 2130969370.
         */
        public static final int []ah = {
                16843044, 16843045, 16843074, 2130969237, 2130969252, 2130969273, 2130969274, 2130969276,
                2130969338, 2130969339, 2130969340, 2130969368, 2130969369, 2130969370
        };
        /**
         * Thirteen entries, numbered by qh = 0 through Ch = 12. Eleven smaller values are followed
         * by AttrIds.v2 and z6, the same two that end I0.
         */
        public static final int []ph = {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 2130968913, 2130969309
        };
        /**
         * 29 entries, numbered by Eh = 0 through gi = 28, the same length as array a. Many values
         * are shared with a, but they sit at different positions, so gi reads 2130969356
         * (AttrIds.c7), while D in a reads AttrIds.d7.
         */
        public static final int []Dh = {
                16842927, 16843072, 2130968687, 2130968744, 2130968746, 2130968770, 2130968771, 2130968772,
                2130968773, 2130968774, 2130968775, 2130969073, 2130969074, 2130969079, 2130969106, 2130969107,
                2130969146, 2130969268, 2130969269, 2130969270, 2130969346, 2130969348, 2130969349, 2130969350,
                2130969351, 2130969352, 2130969353, 2130969355, 2130969356
        };
        /**
         * Eleven entries, numbered by ii = 0 through si = 10. All lie below the AttrIds range, and
         * nine are consecutive, from 16843552 to 16843560.
         */
        public static final int []hi = {
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840
        };
        /**
         * Eleven entries, numbered by ui = 0 through Ei = 10. After one smaller value come AttrIds
         * c0, W0, X0, U1, a3, K4, n5, h6, p7 and r7, so Ei reads 2130969373.
         */
        public static final int []ti = {
                16842960, 2130968637, 2130968763, 2130968764, 2130968853, 2130968989, 2130969097, 2130969135,
                2130969255, 2130969371, 2130969373
        };
        /**
         * Five entries, numbered by Gi = 0 through Ki = 4. They equal AttrIds.a1, then I5 through
         * L5.
         */
        public static final int []Fi = {
                2130968767, 2130969203, 2130969204, 2130969205, 2130969206
        };
        /**
         * Five entries, numbered by Mi = 0 through Qi = 4. Two smaller values are followed by
         * AttrIds.h5, i5 and K6.
         */
        public static final int []Li = {
                16842752, 16842970, 2130969123, 2130969124, 2130969336
        };
        /**
         * Three entries, numbered by Si = 0 through Ui = 2. One smaller value is followed by
         * AttrIds.g0 and h0.
         */
        public static final int []Ri = {
                16842964, 2130968641, 2130968642
        };
        /**
         * Three entries, numbered by Wi = 0 through Yi = 2, all below the AttrIds range. The first
         * equals the first entry of S.
         */
        public static final int []Vi = {
                16842960, 16842994, 16842995
        };

        static {
            // Assigns every blank final declared above exactly once; the compiler rejects a
            // missing or a repeated assignment. This block runs during class initialization, after
            // the array initializers written above it, so code outside the class only ever sees
            // finished values. Assignments are sorted by field name, not grouped by array, so the
            // runs that number one array are spread throughout the block.
            A3 = 3;
            A4 = 55;
            A5 = 107;
            A6 = 48;
            Ab = 7;
            Ac = 4;
            Ad = 45;
            Af = 4;
            Ai = 6;
            B3 = 4;
            B4 = 56;
            B5 = 108;
            B6 = 49;
            Bb = 8;
            Bc = 5;
            Bd = 46;
            Bf = 5;
            Bi = 7;
            C3 = 5;
            C4 = 57;
            C5 = 109;
            C6 = 50;
            Cb = 9;
            Cc = 6;
            Cd = 47;
            Ci = 8;
            D3 = 6;
            D4 = 58;
            D6 = 51;
            Db = 10;
            Dc = 7;
            Dd = 48;
            // Df = 0 and Ef = 1 number the two entries of Cf, so Df reads AttrIds.y1's 2130968802.
            Df = 0;
            Di = 9;
            E3 = 7;
            E4 = 59;
            // E5 = 0 opens the run that numbers D5; D5[0] is 16842948.
            E5 = 0;
            E6 = 52;
            Eb = 11;
            Ec = 8;
            Ed = 49;
            Ef = 1;
            Ei = 10;
            F3 = 8;
            F4 = 60;
            F5 = 1;
            F6 = 53;
            Fb = 12;
            Fc = 9;
            Fd = 50;
            G4 = 61;
            G5 = 2;
            G6 = 54;
            Gb = 13;
            Gd = 51;
            Gf = 0;
            Gi = 0;
            H4 = 62;
            H5 = 3;
            H6 = 55;
            Hb = 14;
            Hc = 0;
            Hf = 1;
            Hi = 1;
            I4 = 63;
            I5 = 4;
            I6 = 56;
            Ib = 15;
            Ic = 1;
            If = 2;
            Ii = 2;
            J4 = 64;
            J5 = 5;
            J6 = 57;
            Jb = 16;
            Jc = 2;
            Ji = 3;
            K3 = 13;
            K4 = 65;
            K5 = 6;
            K6 = 58;
            K7 = 15;
            Kb = 17;
            Kc = 3;
            Kd = 55;
            Kf = 0;
            Ki = 4;
            L3 = 14;
            L4 = 66;
            L5 = 7;
            L6 = 59;
            L7 = 16;
            Lb = 18;
            Lc = 4;
            Ld = 56;
            Lf = 1;
            M3 = 15;
            M4 = 67;
            M5 = 8;
            M6 = 60;
            M7 = 17;
            Mb = 19;
            Mc = 5;
            Md = 57;
            N3 = 16;
            N4 = 68;
            N5 = 9;
            N6 = 61;
            N7 = 18;
            Nc = 6;
            Nd = 58;
            Nf = 0;
            Ng = 0;
            O3 = 17;
            O4 = 69;
            O5 = 10;
            O6 = 62;
            O7 = 19;
            Ob = 0;
            Oc = 7;
            Od = 59;
            Of = 1;
            Og = 1;
            P3 = 18;
            P4 = 70;
            P5 = 11;
            P6 = 63;
            P7 = 20;
            // P9 = 0 opens the numbering of O9, whose first entry equals AttrIds.V.
            P9 = 0;
            Pb = 1;
            Pc = 8;
            Pd = 60;
            Pf = 2;
            Q3 = 19;
            Q4 = 71;
            Q5 = 12;
            Q6 = 64;
            Q7 = 21;
            Q9 = 1;
            Qa = 0;
            Qb = 2;
            Qc = 9;
            Qd = 61;
            Qf = 3;
            R3 = 20;
            R4 = 72;
            R5 = 13;
            R6 = 65;
            R7 = 22;
            R9 = 2;
            Rb = 3;
            Rc = 10;
            Rd = 62;
            Rf = 4;
            S3 = 21;
            S4 = 73;
            S5 = 14;
            S6 = 66;
            S7 = 23;
            S9 = 3;
            Sa = 2;
            Sb = 4;
            Sc = 11;
            Sd = 63;
            Sf = 5;
            T3 = 22;
            T4 = 74;
            T5 = 15;
            T6 = 67;
            T7 = 24;
            T9 = 4;
            Ta = 3;
            Tb = 5;
            Tc = 12;
            Tf = 6;
            U3 = 23;
            U4 = 75;
            U5 = 16;
            U6 = 68;
            U9 = 5;
            Ua = 4;
            Ub = 6;
            Uc = 13;
            Uf = 7;
            V3 = 24;
            V4 = 76;
            V6 = 69;
            V9 = 6;
            Va = 5;
            Vb = 7;
            Vf = 8;
            W3 = 25;
            W4 = 77;
            W5 = 18;
            W6 = 70;
            W7 = 27;
            W9 = 7;
            Wa = 6;
            Wb = 8;
            Wf = 9;
            X3 = 26;
            X4 = 78;
            X5 = 19;
            X6 = 71;
            X7 = 28;
            X9 = 8;
            Xa = 7;
            Xb = 9;
            Xf = 10;
            Y3 = 27;
            Y4 = 79;
            Y5 = 20;
            Y6 = 72;
            Ya = 8;
            Yb = 10;
            Yc = 17;
            Yf = 11;
            Z3 = 28;
            Z4 = 80;
            Z5 = 21;
            Z6 = 73;
            Zb = 11;
            Zc = 18;
            Zg = 0;
            a4 = 29;
            a5 = 81;
            a6 = 22;
            a7 = 74;
            // ab = 0 opens the numbering of Za, whose first entry is 16843551.
            ab = 0;
            ad = 19;
            b4 = 30;
            b5 = 82;
            b6 = 23;
            b7 = 75;
            bb = 1;
            bc = 0;
            bd = 20;
            c4 = 31;
            c5 = 83;
            c6 = 24;
            c7 = 76;
            cb = 2;
            cc = 1;
            cd = 21;
            d4 = 32;
            d5 = 84;
            d6 = 25;
            d7 = 77;
            db = 3;
            dc = 2;
            dd = 22;
            e5 = 85;
            e6 = 26;
            e7 = 78;
            eb = 4;
            ec = 3;
            ed = 23;
            f4 = 34;
            f5 = 86;
            f6 = 27;
            f7 = 79;
            fb = 5;
            fc = 4;
            fd = 24;
            // ff = 0 opens the run for ef, whose entry 0 equals AttrIds.D4.
            ff = 0;
            g5 = 87;
            g6 = 28;
            g7 = 80;
            gb = 6;
            gc = 5;
            gd = 25;
            gf = 1;
            gg = 0;
            h5 = 88;
            h6 = 29;
            h7 = 81;
            hb = 7;
            hc = 6;
            hd = 26;
            hf = 2;
            hg = 1;
            i5 = 89;
            i6 = 30;
            i7 = 82;
            ib = 8;
            ic = 7;
            id = 27;
            if_ = 3;
            // ii = 0 opens the numbering of hi, whose first entry is 16843552.
            ii = 0;
            j5 = 90;
            j6 = 31;
            j7 = 83;
            jb = 9;
            jc = 8;
            jd = 28;
            jf = 4;
            jg = 3;
            ji = 1;
            k5 = 91;
            k6 = 32;
            k7 = 84;
            kb = 10;
            kc = 9;
            kd = 29;
            kf = 5;
            kg = 4;
            ki = 2;
            l5 = 92;
            l6 = 33;
            l7 = 85;
            lb = 11;
            lc = 10;
            ld = 30;
            li = 3;
            m5 = 93;
            m6 = 34;
            m7 = 86;
            mb = 12;
            mc = 11;
            // mf = 0 opens the numbering of lf, whose first entry equals AttrIds.Q.
            mf = 0;
            mi = 4;
            n5 = 94;
            n6 = 35;
            n7 = 87;
            nb = 13;
            nc = 12;
            nf = 1;
            ni = 5;
            o5 = 95;
            o6 = 36;
            o7 = 88;
            ob = 14;
            oc = 13;
            of = 2;
            oi = 6;
            p5 = 96;
            p6 = 37;
            p7 = 89;
            pb = 15;
            pc = 14;
            pd = 34;
            pf = 3;
            pi = 7;
            q5 = 97;
            q6 = 38;
            q7 = 90;
            qb = 16;
            qc = 15;
            qd = 35;
            qf = 4;
            qi = 8;
            r5 = 98;
            r6 = 39;
            rb = 17;
            rd = 36;
            rf = 5;
            ri = 9;
            s5 = 99;
            s6 = 40;
            // s7 = 0 and t7 = 1 number the two entries of r7.
            s7 = 0;
            sc = 17;
            sd = 37;
            si = 10;
            t5 = 100;
            t6 = 41;
            t7 = 1;
            tb = 0;
            tc = 18;
            td = 38;
            tf = 0;
            u5 = 101;
            u6 = 42;
            ub = 1;
            uc = 19;
            ud = 39;
            uf = 1;
            ui = 0;
            v5 = 102;
            v6 = 43;
            vb = 2;
            vd = 40;
            vi = 1;
            w5 = 103;
            w6 = 44;
            wb = 3;
            wc = 0;
            wd = 41;
            wf = 0;
            wi = 2;
            // x3 = 0 opens the run for w3. The run continues through y3 = 1 and z3 = 2 into A3 = 3
            // and on to C5 = 109, with no gap.
            x3 = 0;
            x5 = 104;
            x6 = 45;
            xb = 4;
            xc = 1;
            xd = 42;
            xf = 1;
            xi = 3;
            y3 = 1;
            y4 = 53;
            y5 = 105;
            y6 = 46;
            yb = 5;
            yc = 2;
            yd = 43;
            yf = 2;
            yi = 4;
            z3 = 2;
            z4 = 54;
            z6 = 47;
            zb = 6;
            zc = 3;
            zd = 44;
            zf = 3;
            zi = 5;
        }
    }
}
