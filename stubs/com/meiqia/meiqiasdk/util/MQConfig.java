// Stand-in for Meiqia's MQConfig (customer-service chat SDK, not served).
package com.meiqia.meiqiasdk.util;

public final class MQConfig {
    public static boolean isShowClientAvatar = true;

    private MQConfig() {
    }
}
