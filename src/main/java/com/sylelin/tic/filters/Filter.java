/*
 * Empty marker interface with no methods, so implementers share only this type.
 */
package com.sylelin.tic.filters;

public interface Filter {
}
