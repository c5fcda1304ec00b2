/*
 * Nested shape in which data holds a list of privilege entries, each with a code, an expiry flag
 * and a value. The list is not keyed, so finding one privilege means scanning it for a matching
 * privilegeCode.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The privileges of the user (API 590043), kept as JSON in UserSession.
 */
public class WeekPrivilegeBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private List<PrivilegeInfoEntity> privilegeInfo;

        public List<PrivilegeInfoEntity> getPrivilegeInfo() {
            return privilegeInfo;
        }

        public static class PrivilegeInfoEntity implements Serializable {

            private String privilegeCode;
            /**
             * This is a primitive boolean: when the source leaves it out it stays false, so a
             * missing flag reads as not expired.
             */
            private boolean isExpire;
            private String privilegeValue;

            public String getPrivilegeCode() {
                return privilegeCode;
            }

            public boolean getIsExpire() {
                return isExpire;
            }

            public String getPrivilegeValue() {
                return privilegeValue;
            }
        }
    }
}
