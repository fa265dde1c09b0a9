/*
 * Declares a presenter class with no fields, methods or behaviour.
 */
package com.sylelin.tic.ui.presenter;

public class EmptyPresenter2 {
}
