/*
 * Holds the protocol's message template ids as package-private int constants, with no methods and
 * no state, so other classes in this package can refer to an id by name. Each constant's name ends
 * in its own value. The ids are declared in numeric bands, but not in strict numeric order
 * overall.
 */
package com.melsanex.platform.service.rithmic;

// Message template ids used by the protocol.
class DefaultSettingsDefinition {
    /**
     * First band, 10 through 20 with no gaps. Each name must keep matching its value, because
     * nothing else in the class ties the two together.
     */
    static final int MESSAGE_ID_10 = 10;

    static final int MESSAGE_ID_11 = 11;

    static final int MESSAGE_ID_12 = 12;

    static final int MESSAGE_ID_13 = 13;

    static final int MESSAGE_ID_14 = 14;

    static final int MESSAGE_ID_15 = 15;

    static final int MESSAGE_ID_16 = 16;

    static final int MESSAGE_ID_17 = 17;

    static final int MESSAGE_ID_18 = 18;

    static final int MESSAGE_ID_19 = 19;

    static final int MESSAGE_ID_20 = 20;

    /**
     * A short band of three consecutive ids, 75 to 77, separated from the band above by the
     * undefined values 21 to 74.
     */
    static final int MESSAGE_ID_75 = 75;

    static final int MESSAGE_ID_76 = 76;

    static final int MESSAGE_ID_77 = 77;

    /**
     * Band 100 through 122, consecutive. These are static final ints set from literals, so Java
     * inlines them into any class that reads them. A changed value here takes effect in those
     * classes only after they are recompiled.
     */
    static final int MESSAGE_ID_100 = 100;

    static final int MESSAGE_ID_101 = 101;

    static final int MESSAGE_ID_102 = 102;

    static final int MESSAGE_ID_103 = 103;

    static final int MESSAGE_ID_104 = 104;

    static final int MESSAGE_ID_105 = 105;

    static final int MESSAGE_ID_106 = 106;

    static final int MESSAGE_ID_107 = 107;

    static final int MESSAGE_ID_108 = 108;

    static final int MESSAGE_ID_109 = 109;

    static final int MESSAGE_ID_110 = 110;

    static final int MESSAGE_ID_111 = 111;

    static final int MESSAGE_ID_112 = 112;

    static final int MESSAGE_ID_113 = 113;

    static final int MESSAGE_ID_114 = 114;

    static final int MESSAGE_ID_115 = 115;

    static final int MESSAGE_ID_116 = 116;

    static final int MESSAGE_ID_117 = 117;

    static final int MESSAGE_ID_118 = 118;

    static final int MESSAGE_ID_119 = 119;

    static final int MESSAGE_ID_120 = 120;

    static final int MESSAGE_ID_121 = 121;

    static final int MESSAGE_ID_122 = 122;

    /**
     * Band 150 through 163, consecutive; values 123 to 149 are not defined here.
     */
    static final int MESSAGE_ID_150 = 150;

    static final int MESSAGE_ID_151 = 151;

    static final int MESSAGE_ID_152 = 152;

    static final int MESSAGE_ID_153 = 153;

    static final int MESSAGE_ID_154 = 154;

    static final int MESSAGE_ID_155 = 155;

    static final int MESSAGE_ID_156 = 156;

    static final int MESSAGE_ID_157 = 157;

    static final int MESSAGE_ID_158 = 158;

    static final int MESSAGE_ID_159 = 159;

    static final int MESSAGE_ID_160 = 160;

    static final int MESSAGE_ID_161 = 161;

    static final int MESSAGE_ID_162 = 162;

    static final int MESSAGE_ID_163 = 163;

    /**
     * Band 300 through 349 is the largest run, fifty consecutive ids. All values in the class are
     * distinct, so every constant can be its own case label in a single switch without a
     * duplicate-label compile error.
     */
    static final int MESSAGE_ID_300 = 300;

    static final int MESSAGE_ID_301 = 301;

    static final int MESSAGE_ID_302 = 302;

    static final int MESSAGE_ID_303 = 303;

    static final int MESSAGE_ID_304 = 304;

    static final int MESSAGE_ID_305 = 305;

    static final int MESSAGE_ID_306 = 306;

    static final int MESSAGE_ID_307 = 307;

    static final int MESSAGE_ID_308 = 308;

    static final int MESSAGE_ID_309 = 309;

    static final int MESSAGE_ID_310 = 310;

    static final int MESSAGE_ID_311 = 311;

    static final int MESSAGE_ID_312 = 312;

    static final int MESSAGE_ID_313 = 313;

    static final int MESSAGE_ID_314 = 314;

    static final int MESSAGE_ID_315 = 315;

    static final int MESSAGE_ID_316 = 316;

    static final int MESSAGE_ID_317 = 317;

    static final int MESSAGE_ID_318 = 318;

    static final int MESSAGE_ID_319 = 319;

    static final int MESSAGE_ID_320 = 320;

    static final int MESSAGE_ID_321 = 321;

    static final int MESSAGE_ID_322 = 322;

    static final int MESSAGE_ID_323 = 323;

    static final int MESSAGE_ID_324 = 324;

    static final int MESSAGE_ID_325 = 325;

    static final int MESSAGE_ID_326 = 326;

    static final int MESSAGE_ID_327 = 327;

    static final int MESSAGE_ID_328 = 328;

    static final int MESSAGE_ID_329 = 329;

    static final int MESSAGE_ID_330 = 330;

    static final int MESSAGE_ID_331 = 331;

    static final int MESSAGE_ID_332 = 332;

    static final int MESSAGE_ID_333 = 333;

    static final int MESSAGE_ID_334 = 334;

    static final int MESSAGE_ID_335 = 335;

    static final int MESSAGE_ID_336 = 336;

    static final int MESSAGE_ID_337 = 337;

    static final int MESSAGE_ID_338 = 338;

    static final int MESSAGE_ID_339 = 339;

    static final int MESSAGE_ID_340 = 340;

    static final int MESSAGE_ID_341 = 341;

    static final int MESSAGE_ID_342 = 342;

    static final int MESSAGE_ID_343 = 343;

    static final int MESSAGE_ID_344 = 344;

    static final int MESSAGE_ID_345 = 345;

    static final int MESSAGE_ID_346 = 346;

    static final int MESSAGE_ID_347 = 347;

    static final int MESSAGE_ID_348 = 348;

    static final int MESSAGE_ID_349 = 349;

    /**
     * The four-digit ids 3500 to 3509 are declared between 349 and 350. Declaration order has no
     * effect on any value, but a reader scanning for 350 must look past this block.
     */
    static final int MESSAGE_ID_3500 = 3500;

    static final int MESSAGE_ID_3501 = 3501;

    static final int MESSAGE_ID_3502 = 3502;

    static final int MESSAGE_ID_3503 = 3503;

    static final int MESSAGE_ID_3504 = 3504;

    static final int MESSAGE_ID_3505 = 3505;

    static final int MESSAGE_ID_3506 = 3506;

    static final int MESSAGE_ID_3507 = 3507;

    static final int MESSAGE_ID_3508 = 3508;

    static final int MESSAGE_ID_3509 = 3509;

    /**
     * Band 350 through 356 continues the 300 run numerically, though it is declared after the 3500
     * block.
     */
    static final int MESSAGE_ID_350 = 350;

    static final int MESSAGE_ID_351 = 351;

    static final int MESSAGE_ID_352 = 352;

    static final int MESSAGE_ID_353 = 353;

    static final int MESSAGE_ID_354 = 354;

    static final int MESSAGE_ID_355 = 355;

    static final int MESSAGE_ID_356 = 356;

    /**
     * Band 200 through 211 comes numerically before the 300s but is declared after them.
     */
    static final int MESSAGE_ID_200 = 200;

    static final int MESSAGE_ID_201 = 201;

    static final int MESSAGE_ID_202 = 202;

    static final int MESSAGE_ID_203 = 203;

    static final int MESSAGE_ID_204 = 204;

    static final int MESSAGE_ID_205 = 205;

    static final int MESSAGE_ID_206 = 206;

    static final int MESSAGE_ID_207 = 207;

    static final int MESSAGE_ID_208 = 208;

    static final int MESSAGE_ID_209 = 209;

    static final int MESSAGE_ID_210 = 210;

    static final int MESSAGE_ID_211 = 211;

    /**
     * Two adjacent ids, 250 and 251.
     */
    static final int MESSAGE_ID_250 = 250;

    static final int MESSAGE_ID_251 = 251;

    /**
     * Band 400 through 403, consecutive.
     */
    static final int MESSAGE_ID_400 = 400;

    static final int MESSAGE_ID_401 = 401;

    static final int MESSAGE_ID_402 = 402;

    static final int MESSAGE_ID_403 = 403;

    /**
     * Two adjacent ids, 450 and 451.
     */
    static final int MESSAGE_ID_450 = 450;

    static final int MESSAGE_ID_451 = 451;

    /**
     * Last band, 500 through 509, holding the highest three-digit ids; 3509 remains the largest
     * value overall.
     */
    static final int MESSAGE_ID_500 = 500;

    static final int MESSAGE_ID_501 = 501;

    static final int MESSAGE_ID_502 = 502;

    static final int MESSAGE_ID_503 = 503;

    static final int MESSAGE_ID_504 = 504;

    static final int MESSAGE_ID_505 = 505;

    static final int MESSAGE_ID_506 = 506;

    static final int MESSAGE_ID_507 = 507;

    static final int MESSAGE_ID_508 = 508;

    static final int MESSAGE_ID_509 = 509;


}
