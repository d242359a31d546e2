/*
 * Holds the reassignable backend API base URL and the fixed media URL.
 */
package com.syvilor.buskalo.utils;

public class Config {

    public static String urlbase = "http://backend.gameserver.example/api/";
    public static final String urlmedia = "http://media.gameserver.example";

}
