/*
 * Describes an activity launch read from JSON and turns it into an Android Intent. toIntent sets
 * the action, adds an explicit component only when no action is given, then sets the package, an
 * optional data URI and at most one string extra parsed from extraData. clone is shallow, which
 * still gives an independent copy because every field is a String.
 */
package app.action.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class ActionTarget implements Cloneable {
    @SerializedName("activity")
    private String activityName;
    @SerializedName("package")
    private String packageName;
    @SerializedName("action")
    private String actionName;
    @SerializedName("new_data")
    private String dataUri;
    @SerializedName("new_extra")
    private String extraData;

    @SerializedName("describe")
    private String describe;

    /**
     * The key is the text before the first '=': "from=home" gives "from". Without '=', indexOf
     * returns -1, substring throws, and the empty string is returned.
     */
    private String getExtraKey() {
        try {
            return extraData.substring(0, extraData.indexOf("="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The value is everything after the first '=', so "a=b=c" gives "b=c". Without '=' it is the
     * whole string, but applyExtra then drops it because the key is empty.
     */
    private String getExtraValue() {
        try {
            return this.extraData.substring(this.extraData.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getActionName() {
        return actionName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getDataUri() {
        return dataUri;
    }

    @Override
    public Object clone() {
        try {
            ActionTarget obj = (ActionTarget) super.clone();
            return obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getDescription() {
        return describe;
    }

    public String getExtraData() {
        return extraData;
    }

    public Intent toIntent() {
        Intent intent = new Intent(actionName);
        // The component is set only for targets without an action; when an action is present,
        // activityName is not used.
        if (actionName == null) {
            if (activityName != null)
                intent.setComponent(new ComponentName(packageName, activityName));
        }
        intent.setPackage(packageName);
        if (dataUri != null)
            intent.setData(Uri.parse(dataUri));
        applyExtra(intent);
        return intent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public void setDescription(String describe) {
        this.describe = describe;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Adds nothing when extraData is null or empty, or when either side of the split is empty, for
     * example "=x" or "k=".
     */
    public void applyExtra(Intent intent) {
        if (extraData == null || extraData.isEmpty()) return;
        String key = getExtraKey(), value = getExtraValue();
        if (key.isEmpty() || value.isEmpty()) return;
        intent.putExtra(key, value);
    }
}
