package com.sylelin.tic.filters.curve;

import com.sylelin.tic.filters.Filter;

/**
 * Base of the curve filters (CrossProcess, Portra, Provia, Velvia); like NoneFilter it adds no
 * behaviour of its own.
 */
public abstract class CurveFilter implements Filter {
}
