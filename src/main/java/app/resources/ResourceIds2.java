/*
 * Declares constants only, with no methods: int values that each name one slot of an array, and
 * int arrays of ids. An index constant means something only beside the array it is used with. The
 * same number, 0 above all, is held by many constants that stand for different slots. Nothing ties
 * a given constant to a given array except the code that uses the two together, so an edit to an
 * array's contents or to a constant's value has to be matched on the other side.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the attribute indexes into them.
 */
public final class ResourceIds2 {

    /**
     * Constants are listed in name order, not value order, so a run of consecutive slots is read
     * by following one name suffix down the list: RES_A0 = 9, RES_B0 = 10 and so on up to RES_Z0 =
     * 34. These are compile-time constants that javac copies into each class that reads them. A
     * changed value therefore reaches a caller only once that caller is recompiled; a stale class
     * keeps reading the old slot.
     */
    public static final int RES_A0 = 9;
    /**
     * Uppercase letters with suffix 1 climb by one from RES_A1 = 3 to RES_Q1 = 19. RES_S1 and
     * RES_T1 drop back to 0 and 1, so they begin a separate run rather than continuing this one.
     */
    public static final int RES_A1 = 3;
    /**
     * Uppercase suffix 3 runs from 4 to 9 only from RES_A3 to RES_F3. The later uppercase suffix 3
     * names hold small values that restart at 0 several times, at RES_I3, RES_L3, RES_O3, RES_R3
     * and RES_V3.
     */
    public static final int RES_A3 = 4;
    /**
     * Uppercase suffix 5 climbs by one per letter from 6 here to 25 at RES_T5. RES_V5 returns to 0
     * and starts its own run, which ends at RES_Z5 = 4.
     */
    public static final int RES_A5 = 6;
    /**
     * Uppercase suffix 6 is one unbroken run, from 15 at RES_A6 to 40 at RES_Z6, and it carries on
     * into the lowercase suffix 7 names at RES_a7 = 41. An index of 40 fits only an array with at
     * least 41 entries. A shorter array throws ArrayIndexOutOfBoundsException when read at that
     * index.
     */
    public static final int RES_A6 = 15;
    public static final int RES_B0 = 10;
    public static final int RES_B1 = 4;
    public static final int RES_B3 = 5;
    public static final int RES_B5 = 7;
    public static final int RES_B6 = 16;
    public static final int RES_C0 = 11;
    public static final int RES_C1 = 5;
    public static final int RES_C3 = 6;
    public static final int RES_C5 = 8;
    public static final int RES_C6 = 17;
    /**
     * Single-letter names form short runs: RES_D to RES_J hold 0 to 6, RES_L to RES_S hold 1 to 8,
     * and RES_X to RES_Z hold 0 to 2. RES_D, RES_V and RES_X all equal 0, so equal values here say
     * nothing about naming the same slot of the same array.
     */
    public static final int RES_D = 0;
    public static final int RES_D0 = 12;
    public static final int RES_D1 = 6;
    public static final int RES_D3 = 7;
    public static final int RES_D5 = 9;
    public static final int RES_D6 = 18;
    public static final int RES_E = 1;
    public static final int RES_E0 = 13;
    public static final int RES_E1 = 7;
    public static final int RES_E3 = 8;
    public static final int RES_E5 = 10;
    public static final int RES_E6 = 19;
    public static final int RES_F = 2;
    public static final int RES_F0 = 14;
    public static final int RES_F1 = 8;
    public static final int RES_F3 = 9;
    public static final int RES_F5 = 11;
    public static final int RES_F6 = 20;
    public static final int RES_G = 3;
    public static final int RES_G0 = 15;
    public static final int RES_G1 = 9;
    /**
     * Suffix 4 values stay small. RES_G4 and RES_M4 are each 0 on their own, and RES_P4 through
     * RES_Y4 step by one from 0 to 9.
     */
    public static final int RES_G4 = 0;
    public static final int RES_G5 = 12;
    public static final int RES_G6 = 21;
    public static final int RES_H = 4;
    public static final int RES_H0 = 16;
    public static final int RES_H1 = 10;
    /**
     * Uppercase suffix 2 restarts at 0 several times. RES_H2 and RES_I2 hold 0 and 1, RES_N2 holds
     * 0, and RES_P2 through RES_Z2 run from 0 to 10.
     */
    public static final int RES_H2 = 0;
    public static final int RES_H5 = 13;
    public static final int RES_H6 = 22;
    public static final int RES_I = 5;
    public static final int RES_I0 = 17;
    public static final int RES_I1 = 11;
    public static final int RES_I2 = 1;
    public static final int RES_I3 = 0;
    public static final int RES_I5 = 14;
    public static final int RES_I6 = 23;
    public static final int RES_J = 6;
    public static final int RES_J0 = 18;
    public static final int RES_J1 = 12;
    public static final int RES_J3 = 1;
    public static final int RES_J5 = 15;
    public static final int RES_J6 = 24;
    public static final int RES_K0 = 19;
    public static final int RES_K1 = 13;
    public static final int RES_K5 = 16;
    public static final int RES_K6 = 25;
    public static final int RES_L = 1;
    public static final int RES_L0 = 20;
    public static final int RES_L1 = 14;
    public static final int RES_L3 = 0;
    public static final int RES_L5 = 17;
    public static final int RES_L6 = 26;
    public static final int RES_M = 2;
    public static final int RES_M0 = 21;
    public static final int RES_M1 = 15;
    public static final int RES_M3 = 1;
    public static final int RES_M4 = 0;
    public static final int RES_M5 = 18;
    public static final int RES_M6 = 27;
    public static final int RES_N = 3;
    public static final int RES_N0 = 22;
    public static final int RES_N1 = 16;
    public static final int RES_N2 = 0;
    public static final int RES_N5 = 19;
    public static final int RES_N6 = 28;
    public static final int RES_O = 4;
    public static final int RES_O0 = 23;
    public static final int RES_O1 = 17;
    public static final int RES_O3 = 0;
    public static final int RES_O5 = 20;
    public static final int RES_O6 = 29;
    public static final int RES_P = 5;
    public static final int RES_P0 = 24;
    public static final int RES_P1 = 18;
    public static final int RES_P2 = 0;
    public static final int RES_P3 = 1;
    public static final int RES_P4 = 0;
    public static final int RES_P5 = 21;
    public static final int RES_P6 = 30;
    public static final int RES_Q = 6;
    public static final int RES_Q0 = 25;
    public static final int RES_Q1 = 19;
    public static final int RES_Q2 = 1;
    public static final int RES_Q4 = 1;
    public static final int RES_Q5 = 22;
    public static final int RES_Q6 = 31;
    public static final int RES_R = 7;
    public static final int RES_R0 = 26;
    public static final int RES_R2 = 2;
    public static final int RES_R3 = 0;
    public static final int RES_R4 = 2;
    public static final int RES_R5 = 23;
    public static final int RES_R6 = 32;
    public static final int RES_S = 8;
    public static final int RES_S0 = 27;
    public static final int RES_S1 = 0;
    public static final int RES_S2 = 3;
    public static final int RES_S3 = 1;
    public static final int RES_S4 = 3;
    public static final int RES_S5 = 24;
    public static final int RES_S6 = 33;
    public static final int RES_T0 = 28;
    public static final int RES_T1 = 1;
    public static final int RES_T2 = 4;
    public static final int RES_T3 = 2;
    public static final int RES_T4 = 4;
    public static final int RES_T5 = 25;
    public static final int RES_T6 = 34;
    public static final int RES_U0 = 29;
    public static final int RES_U2 = 5;
    public static final int RES_U4 = 5;
    public static final int RES_U6 = 35;
    public static final int RES_V = 0;
    public static final int RES_V0 = 30;
    public static final int RES_V2 = 6;
    public static final int RES_V3 = 0;
    public static final int RES_V4 = 6;
    public static final int RES_V5 = 0;
    public static final int RES_V6 = 36;
    public static final int RES_W0 = 31;
    public static final int RES_W2 = 7;
    public static final int RES_W3 = 1;
    public static final int RES_W4 = 7;
    public static final int RES_W5 = 1;
    public static final int RES_W6 = 37;
    public static final int RES_X = 0;
    public static final int RES_X0 = 32;
    public static final int RES_X2 = 8;
    public static final int RES_X3 = 2;
    public static final int RES_X4 = 8;
    public static final int RES_X5 = 2;
    public static final int RES_X6 = 38;
    public static final int RES_Y = 1;
    public static final int RES_Y0 = 33;
    public static final int RES_Y2 = 9;
    public static final int RES_Y4 = 9;
    public static final int RES_Y5 = 3;
    public static final int RES_Y6 = 39;
    public static final int RES_Z = 2;
    public static final int RES_Z0 = 34;
    public static final int RES_Z2 = 10;
    public static final int RES_Z5 = 4;
    public static final int RES_Z6 = 40;
    /**
     * Lowercase suffix 0 runs from 3 here to 16 at RES_n0. It then starts again with RES_r0 = 0
     * and reaches 8 at RES_z0.
     */
    public static final int RES_a0 = 3;
    /**
     * Continues the uppercase suffix 0 run that ended at RES_Z0 = 34, going on through RES_f1 =
     * 41.
     */
    public static final int RES_a1 = 35;
    /**
     * Lowercase suffix 3 climbs from 11 here to 16 at RES_f3. It then skips 17 and 18, so RES_g3
     * holds 19 and RES_h3 holds 20.
     */
    public static final int RES_a3 = 11;
    public static final int RES_a4 = 0;
    /**
     * Lowercase suffix 6 rises from 5 here but not evenly. RES_g6 = 12 skips 11, and RES_h6 = 14
     * skips 13.
     */
    public static final int RES_a6 = 5;
    public static final int RES_a7 = 41;
    public static final int RES_b0 = 4;
    public static final int RES_b1 = 36;
    public static final int RES_b3 = 12;
    public static final int RES_b4 = 1;
    public static final int RES_b6 = 6;
    public static final int RES_b7 = 42;
    public static final int RES_c0 = 5;
    public static final int RES_c1 = 37;
    public static final int RES_c3 = 13;
    public static final int RES_c4 = 2;
    public static final int RES_c6 = 7;
    public static final int RES_c7 = 43;
    public static final int RES_d0 = 6;
    /**
     * The run jumps from 37 at RES_c1 to 39 here, so it has no name for 38. Counting letters from
     * RES_a1 = 35 would wrongly give 38 at this point.
     */
    public static final int RES_d1 = 39;
    public static final int RES_d3 = 14;
    /**
     * Lowercase suffix 5 runs from 0 here to 7 at RES_k5, and again from 0 to 5 between RES_u5 and
     * RES_z5.
     */
    public static final int RES_d5 = 0;
    public static final int RES_d6 = 8;
    public static final int RES_d7 = 44;
    public static final int RES_e0 = 7;
    public static final int RES_e1 = 40;
    public static final int RES_e3 = 15;
    public static final int RES_e5 = 1;
    public static final int RES_e6 = 9;
    public static final int RES_e7 = 45;
    public static final int RES_f0 = 8;
    public static final int RES_f1 = 41;
    public static final int RES_f3 = 16;
    public static final int RES_f5 = 2;
    public static final int RES_f6 = 10;
    public static final int RES_f7 = 46;
    public static final int RES_g0 = 9;
    public static final int RES_g2 = 0;
    public static final int RES_g3 = 19;
    public static final int RES_g5 = 3;
    public static final int RES_g6 = 12;
    public static final int RES_g7 = 47;
    public static final int RES_h0 = 10;
    /**
     * Lowercase suffix 1 holds several short runs. RES_h1 to RES_n1 give 0 to 6, then RES_q1,
     * RES_t1 and RES_x1 each start again at 0.
     */
    public static final int RES_h1 = 0;
    public static final int RES_h2 = 1;
    public static final int RES_h3 = 20;
    public static final int RES_h5 = 4;
    public static final int RES_h6 = 14;
    public static final int RES_h7 = 48;
    public static final int RES_i0 = 11;
    public static final int RES_i1 = 1;
    public static final int RES_i5 = 5;
    public static final int RES_i7 = 49;
    public static final int RES_j0 = 12;
    public static final int RES_j1 = 2;
    public static final int RES_j3 = 0;
    public static final int RES_j5 = 6;
    /**
     * RES_j6 stands alone at 0. RES_l6 starts a separate run that reaches 14 at RES_z6. That run
     * repeats the values 12 and 14 already held by RES_g6 and RES_h6, but it is not the same run.
     */
    public static final int RES_j6 = 0;
    public static final int RES_j7 = 50;
    public static final int RES_k0 = 13;
    public static final int RES_k1 = 3;
    public static final int RES_k2 = 0;
    public static final int RES_k3 = 1;
    public static final int RES_k5 = 7;
    public static final int RES_k7 = 51;
    /**
     * Lowercase single letters run from 0 here to 7 at RES_s. RES_v and RES_w then start again at
     * 0 and 1.
     */
    public static final int RES_l = 0;
    public static final int RES_l0 = 14;
    public static final int RES_l1 = 4;
    public static final int RES_l3 = 2;
    public static final int RES_l6 = 0;
    public static final int RES_l7 = 52;
    public static final int RES_m = 1;
    public static final int RES_m0 = 15;
    public static final int RES_m1 = 5;
    public static final int RES_m2 = 0;
    public static final int RES_m6 = 1;
    public static final int RES_m7 = 53;
    public static final int RES_n = 2;
    public static final int RES_n0 = 16;
    public static final int RES_n1 = 6;
    public static final int RES_n2 = 1;
    public static final int RES_n3 = 1;
    /**
     * RES_n4 through RES_x4 step by one from 0 to 10. RES_a4 to RES_c4 form an earlier, separate
     * run from 0 to 2.
     */
    public static final int RES_n4 = 0;
    public static final int RES_n6 = 2;
    public static final int RES_n7 = 54;
    public static final int RES_o = 3;
    public static final int RES_o3 = 2;
    public static final int RES_o4 = 1;
    public static final int RES_o6 = 3;
    /**
     * The run jumps from 54 at RES_n7 to 57 here, so 55 and 56 have no name. It then climbs to 64
     * at RES_v7, the largest value among these constants. An index of 64 is in range only for an
     * array of at least 65 entries.
     */
    public static final int RES_o7 = 57;
    public static final int RES_p = 4;
    public static final int RES_p3 = 3;
    public static final int RES_p4 = 2;
    public static final int RES_p6 = 4;
    public static final int RES_p7 = 58;
    public static final int RES_q = 5;
    public static final int RES_q1 = 0;
    public static final int RES_q3 = 4;
    public static final int RES_q4 = 3;
    public static final int RES_q6 = 5;
    public static final int RES_q7 = 59;
    public static final int RES_r = 6;
    public static final int RES_r0 = 0;
    public static final int RES_r1 = 1;
    public static final int RES_r2 = 0;
    /**
     * Lowercase suffix 3 from RES_n3 climbs 1, 2, 3, 4 and then jumps to 6 here, skipping 5,
     * before reaching 9 at RES_u3.
     */
    public static final int RES_r3 = 6;
    public static final int RES_r4 = 4;
    public static final int RES_r6 = 6;
    public static final int RES_r7 = 60;
    public static final int RES_s = 7;
    public static final int RES_s0 = 1;
    public static final int RES_s2 = 1;
    public static final int RES_s3 = 7;
    public static final int RES_s4 = 5;
    public static final int RES_s6 = 7;
    public static final int RES_s7 = 61;
    public static final int RES_t0 = 2;
    public static final int RES_t1 = 0;
    public static final int RES_t2 = 2;
    public static final int RES_t3 = 8;
    public static final int RES_t4 = 6;
    public static final int RES_t6 = 8;
    public static final int RES_t7 = 62;
    public static final int RES_u0 = 3;
    public static final int RES_u1 = 1;
    public static final int RES_u3 = 9;
    public static final int RES_u4 = 7;
    public static final int RES_u5 = 0;
    public static final int RES_u6 = 9;
    public static final int RES_u7 = 63;
    public static final int RES_v = 0;
    public static final int RES_v0 = 4;
    public static final int RES_v1 = 2;
    public static final int RES_v4 = 8;
    public static final int RES_v5 = 1;
    public static final int RES_v6 = 10;
    public static final int RES_v7 = 64;
    public static final int RES_w = 1;
    public static final int RES_w0 = 5;
    public static final int RES_w3 = 0;
    public static final int RES_w4 = 9;
    public static final int RES_w5 = 2;
    public static final int RES_w6 = 11;
    public static final int RES_x0 = 6;
    public static final int RES_x1 = 0;
    public static final int RES_x3 = 1;
    public static final int RES_x4 = 10;
    public static final int RES_x5 = 3;
    public static final int RES_x6 = 12;
    /**
     * RES_x7 to RES_z7 restart at 0. They are not part of the suffix 7 run that ended at RES_v7 =
     * 64.
     */
    public static final int RES_x7 = 0;
    public static final int RES_y0 = 7;
    public static final int RES_y1 = 1;
    public static final int RES_y3 = 2;
    public static final int RES_y5 = 4;
    public static final int RES_y6 = 13;
    public static final int RES_y7 = 1;
    public static final int RES_z0 = 8;
    public static final int RES_z1 = 2;
    public static final int RES_z3 = 3;
    public static final int RES_z5 = 5;
    public static final int RES_z6 = 14;
    public static final int RES_z7 = 2;
    /**
     * Entries of every array below rise strictly from first to last, with no repeats. Unlike the
     * int constants, these arrays are not compile-time constants. They are created when the class
     * is initialized, and every reader then shares that one instance. This one has 29 entries, so
     * its valid indexes are 0 to 28: ARR_a[9] is 2130968916, and ARR_a[29] throws. Inserting an id
     * in the middle shifts every later entry up by one, so an index naming a later slot would then
     * read its neighbour.
     */
    public static final int[] ARR_a = {2130968646, 2130968653, 2130968654, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968916, 2130968934, 2130968935, 2130968963, 2130969055, 2130969063, 2130969070, 2130969071, 2130969074, 2130969093, 2130969115, 2130969251, 2130969343, 2130969426, 2130969435, 2130969436, 2130969585, 2130969589, 2130969707, 2130969719};
    /**
     * A one-entry array, so only index 0 is valid. final stops ARR_b from being reassigned but not
     * a write such as ARR_b[0] = v, and every reader would see such a write. Its single value also
     * opens ARR_b2 and ARR_F2, which are separate array objects.
     */
    public static final int[] ARR_b = {16842931};
    /**
     * Its one value is also the first entry of ARR_p0. The same id sits at index 11 in ARR_W1 and
     * ARR_Z1 but at index 16 in ARR_X1, so an index valid for one array cannot be reused for
     * another.
     */
    public static final int[] ARR_c = {16843071};
    /**
     * An empty array rather than null. Its length is 0, a loop over it runs no times, and reading
     * any index, 0 included, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARR_d = new int[0];
    /**
     * Five of its six entries also appear in ARR_a, at indexes 0, 1, 13, 26 and 28 there. Only
     * 2130968802 does not.
     */
    public static final int[] ARR_e = {2130968646, 2130968653, 2130968802, 2130969055, 2130969589, 2130969719};
    public static final int[] ARR_f = {2130968984, 2130969099};
    public static final int[] ARR_g = {16842994, 2130968707, 2130968708, 2130969230, 2130969231, 2130969339, 2130969530, 2130969545};
    public static final int[] ARR_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ARR_i = {16842960, 16843161};
    /**
     * Its first entry equals the second entry of ARR_i and the only entry of ARR_o5.
     */
    public static final int[] ARR_j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ARR_k = {16842964, 16843919, 16844096, 2130968963, 2130968985, 2130969217, 2130969218, 2130969579};
    public static final int[] ARR_t = {2130969573, 2130969574, 2130969576, 2130969577};
    public static final int[] ARR_u = {2130969214, 2130969215};
    public static final int[] ARR_x = {16843033, 2130969564, 2130969705, 2130969706};
    public static final int[] ARR_y = {16843074, 2130969701, 2130969702, 2130969703};
    /**
     * Its first entry also begins ARR_A, ARR_q0, ARR_U3, ARR_w7 and ARR_B7. Entries 1 to 4 are
     * consecutive numbers.
     */
    public static final int[] ARR_z = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ARR_A = {16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968943, 2130968944, 2130968945, 2130968946, 2130968948, 2130968949, 2130968950, 2130968951, 2130968966, 2130969009, 2130969031, 2130969041, 2130969140, 2130969221, 2130969631, 2130969665};
    /**
     * Java checks array bounds only when an array is read. An index too large for the array it is
     * used with therefore compiles without complaint and fails at run time. This long array ends
     * with ten consecutive values, from 2130969799 to 2130969808.
     */
    public static final int[] ARR_B = {16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968639, 2130968682, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968710, 2130968711, 2130968743, 2130968752, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968823, 2130968824, 2130968831, 2130968869, 2130968931, 2130968932, 2130968933, 2130968936, 2130968938, 2130968953, 2130968954, 2130968960, 2130968961, 2130968962, 2130969070, 2130969087, 2130969226, 2130969227, 2130969228, 2130969229, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969369, 2130969370, 2130969371, 2130969425, 2130969427, 2130969450, 2130969452, 2130969453, 2130969454, 2130969477, 2130969478, 2130969479, 2130969480, 2130969556, 2130969557, 2130969596, 2130969642, 2130969644, 2130969645, 2130969646, 2130969648, 2130969649, 2130969650, 2130969651, 2130969659, 2130969660, 2130969721, 2130969722, 2130969723, 2130969724, 2130969765, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808};
    public static final int[] ARR_C = {2130968647, 2130968657, 2130968659, 2130969072, 2130969287, 2130969349, 2130969764};
    public static final int[] ARR_K = {16843065, 2130969060, 2130969094, 2130969298, 2130969519, 2130969522, 2130969731, 2130969734, 2130969736};
    public static final int[] ARR_T = {2130968655, 2130968963, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969064, 2130969362, 2130969364, 2130969365};
    public static final int[] ARR_U = {2130969110};
    public static final int[] ARR_W = {16843039, 16843840, 2130968655, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969049, 2130969362, 2130969364, 2130969365, 2130969368, 2130969493, 2130969496};
    public static final int[] ARR_o0 = {2130968623};
    public static final int[] ARR_p0 = {16843071, 16843072, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968860, 2130968861, 2130968863, 2130968864, 2130968866};
    public static final int[] ARR_q0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968746, 2130968747, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968768, 2130968769, 2130968770, 2130968772, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968976, 2130969062, 2130969075, 2130969079, 2130969465, 2130969493, 2130969496, 2130969526, 2130969661, 2130969674};
    public static final int[] ARR_g1 = {2130968745, 2130968764, 2130968765, 2130968766, 2130969481, 2130969546, 2130969547};
    public static final int[] ARR_o1 = {2130969095, 2130969097, 2130969098};
    public static final int[] ARR_p1 = {2130968791, 2130968794};
    public static final int[] ARR_s1 = {2130968792, 2130969279, 2130969482};
    public static final int[] ARR_w1 = {2130968806, 2130968807, 2130968867, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968996, 2130969043, 2130969290, 2130969472, 2130969474, 2130969580, 2130969707, 2130969709, 2130969710, 2130969720};
    public static final int[] ARR_R1 = {2130969152, 2130969153};
    public static final int[] ARR_U1 = {16843173, 16843551, 16844359, 2130968624, 2130969136};
    public static final int[] ARR_V1 = {16843015, 2130968705, 2130968712, 2130968713};
    /**
     * ARR_W1 and ARR_Z1 share their first thirteen entries. ARR_Z1 then inserts 16843189 and
     * 16843190, so each later shared id sits two places further along there. For example, 16843551
     * is at index 13 here and at index 15 in ARR_Z1.
     */
    public static final int[] ARR_W1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968664, 2130968665, 2130968666, 2130968739, 2130968849, 2130968850, 2130968942, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969212, 2130969216, 2130969333, 2130969334, 2130969377, 2130969418, 2130969423, 2130969444, 2130969445, 2130969446, 2130969739, 2130969741, 2130969743, 2130969771};
    /**
     * Starts with the same id as ARR_W1 but inserts five entries after it. Even the next shared
     * id, 16842972, is therefore at index 2 in ARR_W1 and at index 6 here.
     */
    public static final int[] ARR_X1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666, 2130968739, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968846, 2130968849, 2130968850, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969146, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969212, 2130969213, 2130969216};
    public static final int[] ARR_Y1 = {2130968852, 2130969422};
    public static final int[] ARR_Z1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968664, 2130968665, 2130968666, 2130968739, 2130968845, 2130968849, 2130968850, 2130968930, 2130968942, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969212, 2130969216, 2130969333, 2130969334, 2130969377, 2130969418, 2130969423, 2130969446, 2130969741, 2130969743};
    public static final int[] ARR_a2 = {2130969135, 2130969578};
    public static final int[] ARR_b2 = {16842931, 2130969149, 2130969150, 2130969151, 2130969200, 2130969210, 2130969211};
    public static final int[] ARR_c2 = {2130968637, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968915, 2130968917, 2130968918, 2130968919, 2130969296};
    public static final int[] ARR_d2 = {2130968635, 2130968636, 2130968663, 2130968809, 2130968947, 2130969048, 2130969555, 2130969681};
    public static final int[] ARR_e2 = {2130968805, 2130968963, 2130968994, 2130969062, 2130969526, 2130969531};
    public static final int[] ARR_f2 = {2130968667, 2130968668};
    public static final int[] ARR_i2 = {16842766, 2130968655, 2130968656, 2130968681, 2130968963, 2130968976, 2130969002, 2130969003, 2130969062, 2130969073, 2130969289, 2130969434, 2130969465, 2130969493, 2130969496, 2130969526, 2130969759};
    public static final int[] ARR_j2 = {2130968667};
    public static final int[] ARR_l2 = {2130969125, 2130969223};
    public static final int[] ARR_o2 = {2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039};
    public static final int[] ARR_p2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969030, 2130969040, 2130969041, 2130969042, 2130969748};
    public static final int[] ARR_q2 = {16843017, 16843264, 2130969045};
    public static final int[] ARR_u2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ARR_v2 = {16843173, 16844052};
    public static final int[] ARR_w2 = {2130968626, 2130968678, 2130968698, 2130968868, 2130968904, 2130969088, 2130969089, 2130969090, 2130969091, 2130969360, 2130969467, 2130969468, 2130969469, 2130969773};
    /**
     * All four entries also appear, in the same order, inside ARR_W at its indexes 12 to 15.
     */
    public static final int[] ARR_x2 = {2130969362, 2130969364, 2130969365, 2130969368};
    /**
     * ARR_C7 repeats this array's entries from index 1 to 11 at its own indexes 0 to 10. For those
     * ids, the index into ARR_C7 is one less than the index into ARR_y2.
     */
    public static final int[] ARR_y2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968908, 2130969046, 2130969333, 2130969335, 2130969739, 2130969741, 2130969743};
    /**
     * ARR_z2 and ARR_B2 have 21 entries each and agree on the first 16. After that they diverge:
     * ARR_B2 holds 2130969774 at index 16, so 2130969775 is at index 16 here but at index 17 in
     * ARR_B2. Their last entries also differ.
     */
    public static final int[] ARR_z2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968908, 2130969046, 2130969333, 2130969335, 2130969741, 2130969743, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779};
    public static final int[] ARR_A2 = {2130968908, 2130968942, 2130969046, 2130969133, 2130969335, 2130969377, 2130969379, 2130969380, 2130969381, 2130969382, 2130969549, 2130969741};
    public static final int[] ARR_B2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968908, 2130969046, 2130969333, 2130969335, 2130969741, 2130969743, 2130969774, 2130969775, 2130969776, 2130969777, 2130969778};
    public static final int[] ARR_C2 = {2130969046, 2130969335, 2130969336, 2130969337, 2130969351, 2130969353, 2130969354, 2130969745, 2130969746, 2130969747, 2130969767, 2130969768, 2130969769};
    public static final int[] ARR_D2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968739, 2130968849, 2130968850, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969212, 2130969216, 2130969288, 2130969292, 2130969297, 2130969301};
    public static final int[] ARR_E2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968935, 2130968937, 2130969293, 2130969523};
    public static final int[] ARR_F2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ARR_G2 = {2130969092, 2130969096};
    public static final int[] ARR_J2 = {16843436, 16843437};
    /**
     * Four consecutive values, so entry i equals 2130968648 + i for i from 0 to 3. ARR_L2, ARR_o2
     * and ARR_g4 follow the same pattern from their own first entry.
     */
    public static final int[] ARR_K2 = {2130968648, 2130968649, 2130968650, 2130968651};
    public static final int[] ARR_L2 = {2130969256, 2130969257, 2130969258, 2130969259, 2130969260};
    public static final int[] ARR_M2 = {16843296};
    public static final int[] ARR_O2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968876, 2130968963, 2130969074, 2130969076, 2130969077, 2130969078, 2130969080, 2130969081, 2130969465, 2130969493, 2130969496, 2130969581, 2130969582};
    public static final int[] ARR_i3 = {2130968744, 2130969481, 2130969547};
    public static final int[] ARR_m3 = {16843277, 2130968920, 2130968921, 2130968922, 2130968923, 2130969348, 2130969451, 2130969809, 2130969810, 2130969811};
    public static final int[] ARR_v3 = {16843191, 16843192, 16843193, 16843194, 2130969107, 2130969118, 2130969119, 2130969126, 2130969127, 2130969131};
    public static final int[] ARR_G3 = {16843237, 2130968724, 2130968746, 2130968748, 2130968749, 2130968750, 2130969465, 2130969493, 2130969496, 2130969575, 2130969581, 2130969582};
    public static final int[] ARR_H3 = {2130968712, 2130969760};
    /**
     * Same contents as ARR_H3 but a separate array object. ARR_H3 == ARR_K3 is false, while
     * java.util.Arrays.equals reports them equal, and a write to one leaves the other unchanged.
     * Its second entry is also the only entry of ARR_r5.
     */
    public static final int[] ARR_K3 = {2130968712, 2130969760};
    /**
     * This pair of ids also appears side by side in ARR_W, ARR_q0, ARR_i2, ARR_O2, ARR_G3, ARR_z4,
     * ARR_Z4 and ARR_k6, at a different index in each. In ARR_Z4, for example, it sits at indexes
     * 7 and 8.
     */
    public static final int[] ARR_N3 = {2130969493, 2130969496};
    public static final int[] ARR_Q3 = {16843958, 16844159, 2130969221};
    /**
     * Differs from ARR_Q3 only in its first entry. Indexes 1 and 2 hold the same ids in both.
     */
    public static final int[] ARR_U3 = {16842804, 16844159, 2130969221};
    public static final int[] ARR_Y3 = {2130968793, 2130969134};
    public static final int[] ARR_Z3 = {2130969342, 2130969586, 2130969708};
    public static final int[] ARR_d4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ARR_e4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968625, 2130968853, 2130969080, 2130969081, 2130969350, 2130969520, 2130969726};
    public static final int[] ARR_f4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969433, 2130969583};
    public static final int[] ARR_g4 = {2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309};
    public static final int[] ARR_h4 = {2130968629, 2130968630, 2130968942, 2130969332, 2130969334, 2130969377, 2130969444, 2130969445, 2130969446, 2130969741};
    public static final int[] ARR_i4 = {2130969352, 2130969355};
    public static final int[] ARR_j4 = {2130968633, 2130968905, 2130969146, 2130969310, 2130969333, 2130969527};
    public static final int[] ARR_k4 = {2130968925, 2130969147};
    public static final int[] ARR_l4 = {2130969627, 2130969628, 2130969629};
    public static final int[] ARR_m4 = {2130968655, 2130968963, 2130969105, 2130969112, 2130969113, 2130969117, 2130969129, 2130969130, 2130969131, 2130969139, 2130969294};
    public static final int[] ARR_y4 = {2130969054, 2130969295};
    public static final int[] ARR_z4 = {16842964, 16842973, 16843039, 2130968963, 2130969054, 2130969105, 2130969109, 2130969111, 2130969112, 2130969113, 2130969114, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969128, 2130969131, 2130969294, 2130969493, 2130969496};
    public static final int[] ARR_A4 = {2130968790, 2130969626};
    public static final int[] ARR_B4 = {2130968638, 2130968939, 2130968940, 2130968941, 2130969219, 2130969284, 2130969291, 2130969338, 2130969346, 2130969357, 2130969466, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969727, 2130969728, 2130969729};
    public static final int[] ARR_C4 = {16843126, 16843465, 2130969359};
    public static final int[] ARR_D4 = {2130969572};
    public static final int[] ARR_E4 = {16842972, 16843551, 2130969188, 2130969333, 2130969771};
    public static final int[] ARR_F4 = {2130969279};
    public static final int[] ARR_H4 = {2130969299, 2130969762};
    public static final int[] ARR_I4 = {2130969361, 2130969367};
    public static final int[] ARR_J4 = {16842948, 16842987, 16842993, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969148, 2130969464, 2130969554, 2130969565};
    public static final int[] ARR_K4 = {2130969100};
    public static final int[] ARR_L4 = {2130968674};
    public static final int[] ARR_N4 = {16842970, 16843039, 16843296, 16843364, 2130968795, 2130968844, 2130968926, 2130969051, 2130969082, 2130969145, 2130969447, 2130969448, 2130969475, 2130969476, 2130969584, 2130969593, 2130969772};
    /**
     * Two runs of five consecutive values. Indexes 0 to 4 hold 2130968871 to 2130968875, so entry
     * i is 2130968871 + i. Indexes 5 to 9 hold 2130968881 to 2130968885, so entry i is 2130968876
     * + i.
     */
    public static final int[] ARR_O4 = {2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885};
    /**
     * The first seven entries are consecutive, 2130968860 to 2130968866. ARR_p0 holds five of them
     * but lacks 2130968862 and 2130968865.
     */
    public static final int[] ARR_Z4 = {2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130969493, 2130969496, 2130969581, 2130969582};
    public static final int[] ARR_a5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969052, 2130969053, 2130969137, 2130969138, 2130969682, 2130969684, 2130969687, 2130969693, 2130969694, 2130969698, 2130969699, 2130969700, 2130969704, 2130969731, 2130969732, 2130969733, 2130969735};
    public static final int[] ARR_b5 = {2130969551, 2130969552, 2130969553};
    public static final int[] ARR_c5 = {16843039, 2130968614, 2130968631, 2130968652, 2130968655, 2130968656, 2130968963, 2130969285};
    public static final int[] ARR_l5 = {16842930, 16843126, 16843131, 16843362, 2130969426};
    public static final int[] ARR_m5 = {16842960, 2130968851};
    /**
     * Same contents as ARR_h, held in a separate array object. The two compare unequal with ==,
     * and a change to one does not reach the other.
     */
    public static final int[] ARR_n5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ARR_o5 = {16843161};
    public static final int[] ARR_p5 = {2130968927};
    public static final int[] ARR_q5 = {16843044, 16843045, 16843074, 2130969528, 2130969558, 2130969594, 2130969595, 2130969597, 2130969695, 2130969696, 2130969697, 2130969730, 2130969737, 2130969738};
    public static final int[] ARR_r5 = {2130969760};
    public static final int[] ARR_s5 = {16842754, 16842994, 16843087};
    /**
     * Entry i equals 2130969598 + i for i from 0 to 22. The sequence then skips 2130969621, so
     * index 23 holds 2130969622 and the last index, 25, holds 2130969624, for 26 entries in all.
     */
    public static final int[] ARR_t5 = {2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969622, 2130969623, 2130969624};
    public static final int[] ARR_U5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969031, 2130969041, 2130969631, 2130969665};
    public static final int[] ARR_i6 = {2130969663};
    /**
     * Holds 65 entries, so its valid indexes are 0 to 64, and 64, the largest index value declared
     * above, is exactly its last slot. Because the entries rise,
     * java.util.Arrays.binarySearch(ARR_k6, 2130969493) returns 55. An id that is absent gives a
     * negative result instead.
     */
    public static final int[] ARR_k6 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968986, 2130969056, 2130969057, 2130969058, 2130969059, 2130969066, 2130969067, 2130969068, 2130969069, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969419, 2130969420, 2130969421, 2130969430, 2130969431, 2130969432, 2130969493, 2130969496, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969590, 2130969591, 2130969592};
    public static final int[] ARR_w7 = {16842804, 2130968974, 2130968975};
    public static final int[] ARR_A7 = {16842927, 16843072, 2130968706, 2130968803, 2130968804, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130969251, 2130969252, 2130969286, 2130969294, 2130969340, 2130969341, 2130969426, 2130969585, 2130969587, 2130969588, 2130969707, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718};
    public static final int[] ARR_B7 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
    public static final int[] ARR_C7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969739};
    public static final int[] ARR_D7 = {16842960, 2130968645, 2130968847, 2130968848, 2130968955, 2130969147, 2130969330, 2130969377, 2130969566, 2130969740, 2130969742};
    /**
     * Its first entry is also the second entry of ARR_m5. The other four are consecutive,
     * 2130969460 to 2130969463, at indexes 1 to 4.
     */
    public static final int[] ARR_E7 = {2130968851, 2130969460, 2130969461, 2130969462, 2130969463};
    public static final int[] ARR_F7 = {16842752, 16842970, 2130969363, 2130969366, 2130969679};
    public static final int[] ARR_G7 = {16842964, 2130968655, 2130968656};
    /**
     * A single entry, so only index 0 is valid. The same id opens ARR_W1, ARR_X1, ARR_Z1, ARR_D2
     * and ARR_J4 and is second in ARR_E2.
     */
    public static final int[] ARR_H7 = {16842948};
    /**
     * Three entries. Its first id also leads ARR_i, ARR_m5 and ARR_D7, but sits at index 1 in
     * ARR_d4 and index 2 in ARR_e4. Its second id leads ARR_g and is second in ARR_s5.
     */
    public static final int[] ARR_I7 = {16842960, 16842994, 16842995};

}
