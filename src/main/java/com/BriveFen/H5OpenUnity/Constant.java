/*
 * Static string holding the launch link stored by H5OpenUnityActivity.
 */
package com.BriveFen.H5OpenUnity;

public class Constant {
   public static String data = "";
}
