/*
 * Models VIP-level welfare data as a list of title strings plus a list of WelfareInfo rows of six
 * strings each. Only getters exist, so every field reads null unless code outside these methods
 * fills it.
 */
package com.android.app.bean;

import java.util.List;

public class VipLevelWelfareInfo {
    private List<String> title;

    private List<WelfareInfo> content;

    public List<String> getTitle() {
        return title;
    }

    public List<WelfareInfo> getContent() {
        return content;
    }

    /**
     * Being non-static, each WelfareInfo instance is tied to an enclosing VipLevelWelfareInfo
     * instance.
     */
    public class WelfareInfo {
        private String levelName;

        private String levelReward;

        private String weekReward;

        private String weekWelfare;

        private String freeTimeReward;

        private String holidayWelfare;

        public String getLevelName() {
            return levelName;
        }

        public String getLevelReward() {
            return levelReward;
        }

        public String getWeekReward() {
            return weekReward;
        }

        public String getWeekWelfare() {
            return weekWelfare;
        }

        public String getFreeTimeReward() {
            return freeTimeReward;
        }

        public String getHolidayWelfare() {
            return holidayWelfare;
        }
    }
}
