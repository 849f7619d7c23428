// Stand-in for the Bmob web console's table editor (see BmobCloud): runs and tests use it to put rows
// into a cloud table as the service's owner would, the columns as given (a JSON null stays null).
package cn.bmob.v3;

import org.json.JSONObject;

public final class BmobConsole {

    private BmobConsole() {
    }

    /** Adds a row with these columns to tableName; returns the row's objectId. */
    public static String addRow(String tableName, JSONObject columns) {
        return BmobCloud.insert(tableName, columns).optString("objectId");
    }
}
