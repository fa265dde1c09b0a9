/*
 * Declares an empty class with no fields or methods.
 */
package com.sylelin.tic.fragment;

public class PickImageFragment {
}
