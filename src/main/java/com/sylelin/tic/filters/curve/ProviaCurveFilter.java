package com.sylelin.tic.filters.curve;

/**
 * ClassName:ProviaCurveFilter <br/>
 */
public final class ProviaCurveFilter extends CurveFilter {
}
