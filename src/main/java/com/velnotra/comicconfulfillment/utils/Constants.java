package com.velnotra.comicconfulfillment.utils;

public class Constants {
    /**
     * Ends with a slash, so appended paths need no leading one.
     */
    public static final String BASE_IMAGE_URL = "https://register.ticketing.example/";
    /**
     * Not final, so any code can change it at runtime for every reader.
     */
    public static String CHECK_IN_MODE = "3";
}
