/*
 * Checks the SDK entry point's weight conversion, user validation, algorithm choice, age rule and
 * body-composition figures against hand-worked numbers. Tests that build users call
 * beginBehindLicence first; before that call, buildUser gives null with the not-initialised code.
 * Codes sent to the shared callback are read back with nextCode in the order the calls were made.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import scalesdk.internal.core.util.AppConfig;
import scalesdk.internal.core.util.DateUtils;
import scalesdk.internal.core.util.FileDataParser;
import scalesdk.internal.core.util.ScaleAlgorithmSelector;

public class UnitsUsersBodyTest extends SdkTestBase {

    /**
     * Shifts now back by whole years, then forward by days: yearsAgo(30, 1) is thirty years ago
     * tomorrow, a birthday not yet reached this year.
     */
    private static Date yearsAgo(int years, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    @Test
    public void convertWeightGivesEachUnitItsFactor() {
        assertEquals(70, api.convertWeight(70, QNUnit.WEIGHT_UNIT_KG), 1e-9);
        // Expected values: 70 × about 2.2046 lb, exactly 2 jin per kg, and 70 ÷ about 6.35 st.
        assertEquals(154.32, api.convertWeight(70, QNUnit.WEIGHT_UNIT_LB), 0.005);
        assertEquals(140, api.convertWeight(70, QNUnit.WEIGHT_UNIT_JIN), 1e-9);
        assertEquals(11.02, api.convertWeight(70, QNUnit.WEIGHT_UNIT_ST), 0.005);
        // An unknown unit code such as 99 leaves the kilograms unchanged.
        assertEquals(70, api.convertWeight(70, 99), 1e-9);
        assertEquals("154.32 lb", api.convertWeightWithTargetUnit(70, QNUnit.WEIGHT_UNIT_LB));
    }

    @Test
    public void buildUserChecksEachValue() throws Exception {
        Date birthday = yearsAgo(30, 0);
        assertNull(api.buildUser("u1", 175, "male", birthday, callback));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
        beginBehindLicence();

        QNUser user = api.buildUser("u1", 175, "male", birthday, 1, UserShape.SHAPE_NORMAL, UserGoal.GOAL_GAIN_MUSCLE,
                0.5, 2, 1234, new QNIndicateConfig(), callback);
        // The 2 given after 0.5 comes back as the user's index.
        assertEquals(CheckStatus.OK.getCode(), nextCode());
        assertEquals(2, user.getIndex());
        assertEquals(UserGoal.GOAL_GAIN_MUSCLE, user.getUserGoal());

        // Each call below should be refused for one value: a capitalised gender, a birthday
        // tomorrow, athlete type 2, a slim shape with a lose-fat goal, -1 in each of the three
        // numbers after the goal in turn, and a null id. Only their codes are checked, not their
        // return values.
        api.buildUser("u1", 175, "Male", birthday, callback);
        api.buildUser("u1", 175, "female", yearsAgo(0, 1), callback);
        api.buildUser("u1", 175, "female", birthday, 2, callback);
        api.buildUser("u1", 175, "female", birthday, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, callback);
        api.buildUser("u1", 175, "female", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -1, callback);
        api.buildUser("u1", 175, "female", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, -1, 0, callback);
        api.buildUser("u1", 175, "female", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, -1, callback);
        api.buildUser(null, 175, "female", birthday, callback);
        // One expected code per call above, in the same order, so adding or moving a call means
        // changing this list the same way.
        CheckStatus[] refusals = {CheckStatus.ERROR_USER_GENDER, CheckStatus.ERROR_USER_BIRTHDAY,
                CheckStatus.ERROR_USER_ATHLETE_TYPE, CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_ILLEGAL_ARGUMENT,
                CheckStatus.ERROR_ILLEGAL_ARGUMENT, CheckStatus.ERROR_USER_ID_EMPTY};
        for (CheckStatus refusal : refusals) {
            assertEquals(refusal.getCode(), nextCode());
        }
    }

    @Test
    public void algorithmAndAgeRules() {
        assertEquals(0, ScaleAlgorithmSelector.selectAlgorithm(UserShape.SHAPE_NONE, UserGoal.GOAL_NONE));
        assertEquals(10, ScaleAlgorithmSelector.selectAlgorithm(UserShape.SHAPE_SLIM, UserGoal.GOAL_STAY_HEALTH));
        assertEquals(3, ScaleAlgorithmSelector.selectAlgorithm(UserShape.SHAPE_NORMAL, UserGoal.GOAL_LOSE_FAT));
        // A shape without a goal, or a goal without a shape, gives -1.
        assertEquals(-1, ScaleAlgorithmSelector.selectAlgorithm(UserShape.SHAPE_STRONG, UserGoal.GOAL_NONE));
        assertEquals(-1, ScaleAlgorithmSelector.selectAlgorithm(UserShape.SHAPE_NONE, UserGoal.GOAL_GAIN_MUSCLE));
        // A first argument of 1 adds 100 (3 becomes 103), while 0 leaves the algorithm as it is.
        assertEquals(103, ScaleAlgorithmSelector.convertAlgorithm(1, 3));
        assertEquals(3, ScaleAlgorithmSelector.convertAlgorithm(0, 3));

        assertEquals(30, DateUtils.getAge(yearsAgo(30, 0)));
        // Age counts whole years passed: a thirtieth birthday due tomorrow still gives 29, and a
        // birthday in the future gives -1.
        assertEquals(29, DateUtils.getAge(yearsAgo(30, 1)));
        assertEquals(30, DateUtils.getAge(yearsAgo(30, -1)));
        assertEquals(-1, DateUtils.getAge(yearsAgo(0, 1)));
        assertEquals(0, DateUtils.getAge(new Date()));
    }

    @Test
    public void physiqueCalculationComputesFromItsInputs() throws Exception {
        beginBehindLicence();
        QNUser man = api.buildUser("u1", 175, "male", yearsAgo(30, 0), callback);
        QNScaleData data = api.physiqueCalculation(man, QNAreaType.AreaTypeAsia.getCode(), 70, new Date());
        // 70 / 1.75² = 22.86, kept to one decimal.
        assertEquals(22.9, data.getBmi(), 1e-9);
        // Deurenberg: 1.2 * 22.9 + 0.23 * 30 - 10.8 - 5.4
        assertEquals(18.2, data.getBodyFat(), 1e-9);
        assertEquals(70, data.getWeight(), 1e-9);
        QNScaleData heavier = api.physiqueCalculation(man, 0, 90, new Date());
        // 90 / 3.0625 = 29.39, and area code 0 is accepted as well.
        assertEquals(29.4, heavier.getBmi(), 1e-9);
        assertNotEquals(data.getBodyFat(), heavier.getBodyFat(), 1e-9);
        assertNull(api.physiqueCalculation(new QNUser().build("u3", 175, "x", yearsAgo(30, 0), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, 0, 0, null), 0, 70, new Date()));

        // Applying the licence with its true flags set to false makes the calculation give null.
        // AppConfig is changed through a static call, so this stays in force for the rest of the
        // method, which is why it comes last.
        AppConfig.applyFileData(FileDataParser.parse(LICENCE.replace("true", "false")));
        assertNull(api.physiqueCalculation(man, 0, 70, new Date()));
    }

    @Test
    public void scaleDataIsGeneratedOnlyFromTheStoredValues() throws Exception {
        beginBehindLicence();
        QNUser woman = api.buildUser("u2", 160, "female", yearsAgo(40, 0), callback);
        assertNull(api.generateScaleData(woman, "0001", 64, 500, 400, 70, "packed", new Date()));

        QNScaleStoreData stored = new QNScaleStoreData();
        stored.setUser(woman);
        stored.setWeight(64);
        // A user and a weight are enough: 64 / 1.6² = 25.0, and body fat is 1.2 × 25 + 0.23 × 40 -
        // 5.4 = 33.8, without the 10.8 that the man's figure subtracts.
        QNScaleData data = stored.generateScaleData();
        assertNotNull(data);
        assertEquals(25.0, data.getBmi(), 1e-9);
        assertEquals(33.8, data.getBodyFat(), 1e-9);
    }
}
