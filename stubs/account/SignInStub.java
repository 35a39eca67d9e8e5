// Stands in for the account module's sign-in: it stores a member in ConfigManager's "config" preferences
// (member_id, member_token, level) the way that module does after a successful sign-in.
package account;

import android.content.Context;

import com.google.gson.JsonObject;

public class SignInStub {

    /** Signs the member in; level is stored as a JSON object string {"id":..,"name":..}. */
    public static void signIn(Context context, String memberId, String token, int levelId, String levelName) {
        JsonObject level = new JsonObject();
        level.addProperty("id", levelId);
        level.addProperty("name", levelName);
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("member_id", memberId)
                .putString("member_token", token)
                .putString("level", level.toString())
                .commit();
    }

    /** Forgets the member, so ConfigManager sees a guest again. */
    public static void signOut(Context context) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .remove("member_id").remove("member_token").remove("level").commit();
    }
}
