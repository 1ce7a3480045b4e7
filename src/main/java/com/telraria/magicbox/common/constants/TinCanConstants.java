/*
 * Holds five non-final static strings shared by the whole process, each starting as an empty
 * string and holding whatever value was assigned last.
 */
package com.telraria.magicbox.common.constants;

public class TinCanConstants {
    public static  String tincan_mbId="";
    public static  String tincan_courseId="";
    public static  String tincan_courseType="";
    public static  String tincan_artefactType="";
    public static  String tincan_artefactId="";
}
