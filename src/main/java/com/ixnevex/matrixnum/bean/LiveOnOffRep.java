package com.ixnevex.matrixnum.bean;

/**
 * Answer to a live's on/off switch (Api2 openOffLiveV2): the envelope only.
 */
public class LiveOnOffRep extends BaseResult {
}
