package com.valvotia.http;

/**
 * The plug-in's licence gate for route pages, navigation and route calculation. Nothing sets it,
 * so it stays closed.
 */
public class CheckManager {
    /**
     * Starts false; the gate opens only when true.
     */
    public static boolean enable;
}
