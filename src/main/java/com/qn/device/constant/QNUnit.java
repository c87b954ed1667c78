package com.qn.device.constant;

/**
 * The weight units that an app shows.
 */
public interface QNUnit {

    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;
}
