/*
 * Bundles a patient count with a list of SiteGroupResp entries, each pairing a site name with a
 * count. The list is stored and returned as the same object, and nothing here checks that
 * sitePatientNum equals the sum of the entry counts.
 */
package com.nortero.thoth.entity;

import java.util.List;

public class SiteGroupEntireResp {

    /**
     * list : [{"num":0,"siteName":"string"}]
     * sitePatientNum : 0
     */

    private List<SiteGroupResp> list;
    private int sitePatientNum;

    public List<SiteGroupResp> getList() {
        return list;
    }

    public int getSitePatientNum() {
        return sitePatientNum;
    }

    public void setList(List<SiteGroupResp> list) {
        this.list = list;
    }

    public void setSitePatientNum(int sitePatientNum) {
        this.sitePatientNum = sitePatientNum;
    }

    /**
     * Static nested, so entries can be built without an outer instance.
     */
    public static class SiteGroupResp {
        /**
         * num : 0
         * siteName : string
         */

        private int num;
        private String siteName;

        public int getNum() {
            return num;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
    }
}
