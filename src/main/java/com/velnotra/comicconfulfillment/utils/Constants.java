package com.velnotra.comicconfulfillment.utils;

public class Constants {
    /**
     * The ticketing server's root. Ends with a slash, so appended paths need no leading one. Not
     * final, so a run can point the app at another server.
     */
    public static String BASE_URL = "https://register.growtix.com/";
    /**
     * Ends with a slash, so appended paths need no leading one. Not final, like BASE_URL.
     */
    public static String BASE_IMAGE_URL = "https://register.ticketing.example/";
    /**
     * Not final, so any code can change it at runtime for every reader.
     */
    public static String CHECK_IN_MODE = "3";
}
