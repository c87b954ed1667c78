package scalesdk.internal.core.config;

import com.qn.device.constant.QNUnit;

/**
 * The app's units (QNUnit) as the scale-side unit codes that scales and WeightConverter take.
 */
public class UnitConverter {

    public static final int SCALE_UNIT_KG = 1;
    public static final int SCALE_UNIT_LB = 2;
    public static final int SCALE_UNIT_JIN = 4;
    public static final int SCALE_UNIT_ST = 8;

    /** Any unit that QNUnit doesn't name is taken as kg. */
    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return SCALE_UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return SCALE_UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return SCALE_UNIT_ST;
            default:
                return SCALE_UNIT_KG;
        }
    }
}
