/*
 * Empty class with no superclass, fields or behaviour of its own.
 */
package com.LorsaVik.NoodleRestaurantad;

public class MyApplication {
}
