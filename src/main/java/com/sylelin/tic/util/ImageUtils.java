/*
 * Declares a public class with no fields or methods.
 */
package com.sylelin.tic.util;

public class ImageUtils{
}
