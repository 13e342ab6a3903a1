/*
 * Declares an empty class that holds no state and has no behaviour.
 */
package com.velnotra.comicconfulfillment.store;

public class EventInfo {
}
