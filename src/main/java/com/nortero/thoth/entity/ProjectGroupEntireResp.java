/*
 * Wraps a planned patient count together with a nested ProjectGroupResp holding four int counts
 * named comeOff, done, inGroup and remove. The outer getter returns the nested object itself, so
 * callers read counts through getProjectGroupResp() and must handle null when no nested object was
 * set.
 */
package com.nortero.thoth.entity;

public class ProjectGroupEntireResp {

    /**
     * planPatientNum : 0
     * projectGroupResp : {"comeOff":0,"done":0,"inGroup":0,"remove":0}
     */

    private int planPatientNum;
    /**
     * Stays null until setProjectGroupResp is called; the reference is stored as given, so later
     * changes made through it are visible here.
     */
    private ProjectGroupResp projectGroupResp;

    public int getPlanPatientNum() {
        return planPatientNum;
    }

    public ProjectGroupResp getProjectGroupResp() {
        return projectGroupResp;
    }

    public void setPlanPatientNum(int planPatientNum) {
        this.planPatientNum = planPatientNum;
    }

    public void setProjectGroupResp(ProjectGroupResp projectGroupResp) {
        this.projectGroupResp = projectGroupResp;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ProjectGroupResp {

        /**
         * comeOff : 0
         * done : 0
         * inGroup : 0
         * remove : 0
         */

        private int comeOff;
        private int done;
        private int inGroup;
        private int remove;

        public int getComeOff() {
            return comeOff;
        }

        public int getDone() {
            return done;
        }

        public int getInGroup() {
            return inGroup;
        }

        public int getRemove() {
            return remove;
        }

        public void setComeOff(int comeOff) {
            this.comeOff = comeOff;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public void setInGroup(int inGroup) {
            this.inGroup = inGroup;
        }

        public void setRemove(int remove) {
            this.remove = remove;
        }
    }
}
