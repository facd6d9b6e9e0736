/*
 * Describes a user's VIP membership: its state, expiry time, bonus diamonds, level and level name,
 * first-pay reward flag, and growth progress toward the next level. The nested Builder fills seven
 * of these fields in one chain, and build copies them into a new instance, leaving both name
 * fields null. equals and hashCode use exactly those seven fields, so the names never affect
 * equality, and the name getters turn null into an empty string. getVipStateString maps the state
 * code to a display label.
 */
package com.android.app.bean;

/**
 * Vip info
 *
 */
public class VipInfo {
    public static final int VIP_NONE = 0;
    public static final int VIP_VALID = 1;
    public static final int VIP_EXPIRE = 2;

    private int vipState; // 0:未开通, 1:有效, 2:过期
    private long deadline; // 过期时间
    private long diamonds; // 赠送钻石
    private int vipLevel; // vip等级
    private String vipLevelName; // vip名称
    private boolean hasFirstPayReward; // 是否领取首冲
    private int growValue; // 成长值
    private int upgradeGrowValue; // 距离升级需要的成长值
    private String upgradeLevelName; // 升级等级名称

    /**
     * Fluent builder in which each setter returns this so that calls can be chained; any value not
     * set keeps the Java default of 0 or false.
     */
    public static final class Builder {
        private int vipState; // 0:未开通, 1:有效, 2:过期
        private long deadline; // 过期时间
        private long diamonds; // 赠送钻石
        private int vipLevel; // vip等级
        private boolean hasFirstPayReward; // 是否领取首冲
        private int growValue; // 成长值
        private int upgradeGrowValue; // 距离升级需要的成长值

        public Builder() {

        }

        public Builder vipState(int vipState) {
            this.vipState = vipState;
            return this;
        }

        public Builder deadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        public Builder diamonds(long diamonds) {
            this.diamonds = diamonds;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        /**
         * This boolean overload of vipLevel sets hasFirstPayReward, not the level. The compiler
         * picks between the two overloads by argument type, so vipLevel(true) sets the flag and
         * vipLevel(3) sets the level.
         */
        public Builder vipLevel(boolean hasFirstPayReward) {
            this.hasFirstPayReward = hasFirstPayReward;
            return this;
        }

        public Builder growValue(int growValue) {
            this.growValue = growValue;
            return this;
        }

        public Builder upgradeGrowValue(int upgradeGrowValue) {
            this.upgradeGrowValue = upgradeGrowValue;
            return this;
        }

        /**
         * Copies the builder's values into a new VipInfo; vipLevelName and upgradeLevelName are
         * not copied and stay null.
         */
        public VipInfo build() {
            VipInfo info = new VipInfo();
            info.vipState = vipState;
            info.deadline = deadline;
            info.diamonds = diamonds;
            info.vipLevel = vipLevel;
            info.hasFirstPayReward = hasFirstPayReward;
            info.growValue = growValue;
            info.upgradeGrowValue = upgradeGrowValue;
            return info;
        }
    }

    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Returns an empty string for null, so callers never receive null here, including for
     * instances made by the builder.
     */
    public String getVipLevelName() {
        return vipLevelName == null ? "" : vipLevelName;
    }

    public void setVipLevelName(String vipLevelName) {
        this.vipLevelName = vipLevelName;
    }

    public boolean getHasFirstPayReward() {
        return hasFirstPayReward;
    }

    public void setHasFirstPayReward(boolean hasFirstPayReward) {
        this.hasFirstPayReward = hasFirstPayReward;
    }

    public int getGrowValue() {
        return growValue;
    }

    public void setGrowValue(int growValue) {
        this.growValue = growValue;
    }

    public int getUpgradeGrowValue() {
        return upgradeGrowValue;
    }

    public void setUpgradeGrowValue(int upgradeGrowValue) {
        this.upgradeGrowValue = upgradeGrowValue;
    }

    public String getUpgradeLevelName() {
        return upgradeLevelName == null ? "" : upgradeLevelName;
    }

    public void setUpgradeLevelName(String upgradeLevelName) {
        this.upgradeLevelName = upgradeLevelName;
    }

    /**
     * Maps 0, 1 and 2 to the not-opened, valid and expired labels; any other code gives the
     * unknown label.
     */
    public String getVipStateString() {
        String state;
        switch (vipState) {
            case VipInfo.VIP_NONE:
                state = "未开通";
                break;
            case VipInfo.VIP_VALID:
                state = "有效";
                break;
            case VipInfo.VIP_EXPIRE:
                state = "已过期";
                break;
            default:
                state = "未知";
                break;
        }

        return state;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the seven builder fields and ignores both names; null or an object of another
        // type gives false.
        if (obj instanceof VipInfo) {
            VipInfo info = (VipInfo) obj;
            return info.vipState == vipState && info.deadline == deadline && info.diamonds == diamonds
                    && info.vipLevel == vipLevel && info.hasFirstPayReward == hasFirstPayReward && info.growValue == growValue
                    && info.upgradeGrowValue == upgradeGrowValue;
        }
        return false;
    }

    /**
     * Uses the same seven fields as equals, so equal instances hash alike. Each long is folded to
     * an int by XOR with its upper 32 bits: deadline 4294967301 (2^32+5) gives 5 ^ 1 = 4. Each
     * value is then added to the running total times 31.
     */
    @Override
    public int hashCode() {
        int result = vipState;
        result = 31 * result + (int) (deadline ^ (deadline >>> 32));
        result = 31 * result + (int) (diamonds ^ (diamonds >>> 32));
        result = 31 * result + vipLevel;
        result = 31 * result + (hasFirstPayReward ? 1 : 0);
        result = 31 * result + growValue;
        result = 31 * result + upgradeGrowValue;
        return result;
    }
}
