package com.ixnevex.matrixnum.network;

/**
 * Only the envelope's status part, read before the body is parsed as its real type.
 */
class Check {
    int code;
    String msg;
}
