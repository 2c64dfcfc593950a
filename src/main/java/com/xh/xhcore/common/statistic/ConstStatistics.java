package com.xh.xhcore.common.statistic;

public class ConstStatistics {
    /**
     * Value of the "Crash type" field of a crash issue.
     */
    public enum CrashType {
        java("java"),
        nativeCrash("native"),
        anr("anr");

        public final String type;

        CrashType(String type) {
            this.type = type;
        }
    }
}
