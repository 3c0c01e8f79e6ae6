/*
 * Saves and loads one string in private SharedPreferences. Unless num is -1, num is appended to
 * the key, so instances with different numbers keep separate values. commit writes synchronously.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class GestureNameStore {
    private final String prefsFileName = "com.oden.gesturelock.filename";
    private String tableKey = "com.oden.gesturelock.nameTable";
    private Context context;

    public GestureNameStore(Context context, int num){
        this.context = context;
        if(-1!=num){
            tableKey = tableKey + num;
        }
    }
    public void saveName( String name){

        SharedPreferences.Editor edit = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        edit.putString(tableKey, name);
        edit.commit();
    }

    public String loadName(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // When nothing has been saved, the result is the four-letter string "null", not a null
        // reference.
        return sharedPreferences.getString(tableKey, "null");
    }
}
