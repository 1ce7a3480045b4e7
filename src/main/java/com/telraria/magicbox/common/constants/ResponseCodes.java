/*
 * Defines named integer result codes as compile-time constants for other classes to return or
 * compare against. Each name is CODE_ followed by its own value, so the name adds nothing beyond
 * the number, and the entries are not kept in numeric order.
 */
package com.telraria.magicbox.common.constants;

/**
 * Interface fields are implicitly public, static and final, so a class can read
 * ResponseCodes.CODE_404, or use CODE_404 with no prefix by implementing this interface.
 */
public interface ResponseCodes {
     int CODE_0 = 0;
     int CODE_2 = 2;
     int CODE_103 = 103;
     int CODE_104 = 104;
     int CODE_107 = 107;
     int CODE_200 = 200;
     int CODE_206 = 206;
     int CODE_304 = 304;
     int CODE_403 = 403;
     int CODE_404 = 404;
     int CODE_405 = 405;
     int CODE_500 = 500;
     int CODE_503 = 503;
     int CODE_778 = 778;
     int CODE_779 = 779;
     int CODE_780 = 780;
     int CODE_781 = 781;
     int CODE_783 = 783;
     int CODE_784 = 784;
     int CODE_3001 = 3001;
     int CODE_3002 = 3002;
     int CODE_3003 = 3003;
     int CODE_3004 = 3004;
     int CODE_3005 = 3005;
     int CODE_3006 = 3006;
     int CODE_3007 = 3007;
     int CODE_3011 = 3011;
     /**
      * From here the values jump back and forth, so look a code up by its value, not by its
      * position.
      */
     int CODE_705 = 705;
     int CODE_609 = 609;
     int CODE_3503 = 3503;
     int CODE_3505 = 3505;
     int CODE_3506 = 3506;
     int CODE_3507 = 3507;
     int CODE_3508 = 3508;
     int CODE_6001 = 6001;
     int CODE_6002 = 6002;
     int CODE_6003 = 6003;
     int CODE_6004 = 6004;
     int CODE_7750 = 7750;
     int CODE_10000 = 10000;
     int CODE_11001 = 11001;
     int CODE_11002 = 11002;
     int CODE_1302 = 1302;
     int CODE_1305 = 1305;
     int CODE_1309 = 1309;
     int CODE_1411 = 1411;
     int CODE_1515 = 1515;
     int CODE_2019 = 2019;
     int CODE_2028 = 2028;
     int CODE_2020 = 2020;
     int CODE_5001 = 5001;
     int CODE_5002 = 5002;
     int CODE_5003 = 5003;
     int CODE_1003 = 1003;
     int CODE_1004 = 1004;
     int CODE_1005 = 1005;
     int CODE_1104 = 1104;
}
