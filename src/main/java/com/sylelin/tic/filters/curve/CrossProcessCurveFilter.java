package com.sylelin.tic.filters.curve;

/**
 * ClassName:CrossProcessCurveFilter <br/>
 */
public final class CrossProcessCurveFilter extends CurveFilter {
}
