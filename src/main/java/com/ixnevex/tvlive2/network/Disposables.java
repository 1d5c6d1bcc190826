package com.ixnevex.tvlive2.network;

/**
 * The same holder under the name ChatFragment and ShowListFragment import.
 */
public class Disposables extends com.ixnevex.tvlive2.Disposables {
}
