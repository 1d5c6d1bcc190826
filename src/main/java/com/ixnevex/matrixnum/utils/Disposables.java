package com.ixnevex.matrixnum.utils;

/**
 * Collects a screen's running requests so they can be cancelled together (add / clear), the same
 * holder the TV module uses.
 */
public class Disposables extends com.ixnevex.tvlive2.Disposables {
}
