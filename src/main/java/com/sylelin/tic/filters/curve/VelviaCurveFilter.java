package com.sylelin.tic.filters.curve;

/**
 * ClassName:VelviaCurveFilter <br/>
 */
public final class VelviaCurveFilter extends CurveFilter {
}
