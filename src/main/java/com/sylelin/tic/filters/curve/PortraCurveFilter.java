package com.sylelin.tic.filters.curve;

/**
 * ClassName:PortraCurveFilter <br/>
 */
public final class PortraCurveFilter extends CurveFilter {
}
