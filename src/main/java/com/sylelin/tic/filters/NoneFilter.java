/*
 * Implements the empty Filter marker without adding any members of its own.
 */
package com.sylelin.tic.filters;

	public class NoneFilter implements Filter {
	}
