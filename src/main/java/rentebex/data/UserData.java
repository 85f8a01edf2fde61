package rentebex.data;

/**
 * The user signed in through the SDK's login, or null.
 */
public class UserData {
    public static UserData userData;

    public String openid;
    public String nickName;
    public String sex;

    public static void init(UserData data) {
        // Replaces any earlier user, and null clears it.
        userData = data;
    }
}
