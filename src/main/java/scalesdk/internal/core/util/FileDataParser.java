package scalesdk.internal.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the unpacked licence text: one JSON object with the keys app_id, package_name (comma
 * separated), update_time_stamp, server_type, fmf, support_physique and models (each with
 * internal_model and model).
 */
public class FileDataParser {

    /** Null for null text, text that is no JSON object, or one without app_id. */
    public static FileData parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            FileData fileData = new FileData();
            fileData.setAppId(json.getString("app_id"));
            fileData.setPackageNameArray(json.optString("package_name"));
            fileData.setUpdateTimeStamp(json.optLong("update_time_stamp"));
            fileData.setServerType(json.optInt("server_type"));
            fileData.setFmf(json.optInt("fmf"));
            fileData.setSupportPhysique(json.optBoolean("support_physique"));
            JSONArray models = json.optJSONArray("models");
            for (int i = 0; models != null && i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                fileData.getModels().add(new FileData.ModelsBean(model.getString("internal_model"), model.getString("model")));
            }
            return fileData;
        } catch (JSONException e) {
            return null;
        }
    }
}
