package com.BriveFen.Search;

/**
 * Static: each RegToWx call replaces these for every later callback.
 */
public class Constants {
	// Set by AndroidWXSDK.RegToWx: the Unity object, and its methods for the auth and share results.
	public static String gameobjectName = "";
	public static String backAoth = "";
	public static String backShare = "";
}
