/*
 * Declares an empty class with no fields or methods.
 */
package com.velnotra.comicconfulfillment.listrows;

public class EventListRow
{
}
