/*
 * Read-only holder for the cloud login reply: the class has no setters and no constructor of its
 * own, so its fields are filled only from outside and callers read them through the getters.
 */
package com.base.am.mode;

/**
 * Reply of the cloud login (Gson): {isLogin, token, user{email, id, group_id, role_id, group_name,
 * payment_method}}.
 */
public class CloudTokenResp {

    /**
     * A key missing from the reply leaves its field at the Java default: isLogin false, token and
     * user null, the ints of UserBean 0.
     */
    private boolean isLogin;
    private String token;
    /**
     * Null when the reply carries no user object, so check it before calling its getters.
     */
    private UserBean user;

    public boolean isIsLogin() {
        return isLogin;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String email;
        private int id;
        private int group_id;
        private String role_id;
        private String group_name;
        private int payment_method;

        public String getEmail() {
            return email;
        }

        public int getId() {
            return id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getPayment_method() {
            return payment_method;
        }
    }
}
