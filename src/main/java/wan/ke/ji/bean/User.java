/*
 * Plain user profile whose public fields are set and read directly. getResoceId turns an avatar
 * number into a drawable resource, and for now it gives the same default picture for every number.
 * SignInfo holds the day and icon of a sign-in entry and compares by value.
 */
package wan.ke.ji.bean;

import wan.ke.ji.R;

/**
 * 用户Bean类
 */
public class User {

    public String auth;
    public String avatar_img;
    public int birthday;
    public int birthmonth;
    public int birthyear;
    public String credits;
    public String honor;
    public int islogin;
    public String mobile;
    public String nickname;
    public String pwd;
    public int sex;
    public String signature;
    public SignInfo signin;
    public int signin_status;
    public String uid;
    /** Number of the built-in avatar, used where no avatar_img is set. */
    public int avatar;

    /**
     * Looks up the picture for this user's own avatar number through the static overload.
     */
    public int getResoceId() {
        return getResoceId(avatar);
    }

    /** The built-in avatar picture for an avatar number; there is one picture for all. */
    public static int getResoceId(int avatar) {
        return R.drawable.default_avatar;
    }

    /**
     * SignInfo is an inner class, not a static nested one, so creating it outside User needs an
     * enclosing User instance, as in user.new SignInfo().
     */
    public class SignInfo {
        public int day;
        public String icon;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because getClass is compared rather than instanceof, an instance of a subclass is
            // never equal to a plain SignInfo.
            if (o == null || getClass() != o.getClass()) return false;

            SignInfo signInfo = (SignInfo) o;

            if (day != signInfo.day) return false;
            return icon != null ? icon.equals(signInfo.icon) : signInfo.icon == null;

        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal objects hash alike. Example: day 3 with
            // a null icon gives 31*3+0 = 93.
            return 31 * day + (icon != null ? icon.hashCode() : 0);
        }

    }
}
