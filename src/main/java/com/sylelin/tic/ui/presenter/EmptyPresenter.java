/*
 * Declares a presenter class with no fields or methods.
 */
package com.sylelin.tic.ui.presenter;

public class EmptyPresenter {
}
