package scalesdk.internal.core.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * Picks the body-fat algorithm for a user's shape and goal.
 */
public class ScaleAlgorithmSelector {

    /** The athlete variant of an algorithm on Wi-Fi and user-managed scales is numbered this far above it. */
    private static final int ATHLETE_OFFSET = 100;

    /**
     * Rows by UserShape, columns by UserGoal. 0 and 10 defer to the device's default algorithm; -1
     * means that no algorithm fits: a shape without a goal or a goal without a shape, and a slim
     * user losing fat.
     */
    private static final int[][] ALGORITHMS = {
            {0, -1, -1, -1},
            {-1, -1, 10, 2},
            {-1, 3, 10, 4},
            {-1, 5, 10, 6},
    };

    public static int selectAlgorithm(UserShape userShape, UserGoal userGoal) {
        return ALGORITHMS[userShape.ordinal()][userGoal.ordinal()];
    }

    /** The algorithm for athleteType (1 for an athlete) on Wi-Fi and user-managed scales. */
    public static int convertAlgorithm(int athleteType, int algorithm) {
        return athleteType == 1 ? algorithm + ATHLETE_OFFSET : algorithm;
    }
}
