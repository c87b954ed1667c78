/*
 * Static fields that applyFileData overwrites together from one FileData; until then appId is
 * empty, models an empty list, the numbers zero and physique support false.
 */
package scalesdk.internal.core.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence config in force, as the last accepted licence file gave it.
 */
public class AppConfig {

    public static String appId = "";

    public static long updateTimeStamp;

    public static int fmf;

    public static List<FileData.ModelsBean> models = new ArrayList<>();

    private static boolean supportPhysique;

    public static void applyFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        // Keeps the FileData's list itself, so later changes to that list show here.
        models = fileData.getModels();
        supportPhysique = fileData.isSupportPhysique();
    }

    public static boolean isSupportPhysique() {
        return supportPhysique;
    }
}
