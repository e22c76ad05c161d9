package com.prisaTec.bean;

/**
 * Push settings of the doorbell. PushEmail is one push mail address with its enable flag ("1" on,
 * "0" off), as the psb server sends and takes them.
 */
public class PushBean {

    public static class PushEmail {
        private String email;
        private String enable;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }
    }
}
