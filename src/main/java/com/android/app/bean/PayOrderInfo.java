/*
 * Only the nested order for the platform in payPlatform is meant to be read. The other two are
 * left null unless filled.
 */
package com.android.app.bean;

/**
 * Reply of payOrder: the order id, the platform (1 WeChat, 2 Alipay, 3 QQ wallet) and the server-signed order of
 * that platform's SDK.
 */
public class PayOrderInfo {

    private String orderId;
    private int payPlatform;
    /**
     * Read when payPlatform is 1.
     */
    private PrePayOrder prePayOrder;
    /**
     * Read when payPlatform is 2.
     */
    private AliPrePayOrder aliPrePayOrder;
    /**
     * Read when payPlatform is 3.
     */
    private QqPrePayOrder qqPrePayOrder;

    public String getOrderId() {
        return orderId;
    }

    public int getPayPlatform() {
        return payPlatform;
    }

    public PrePayOrder getPrePayOrder() {
        return prePayOrder;
    }

    public AliPrePayOrder getAliPrePayOrder() {
        return aliPrePayOrder;
    }

    public QqPrePayOrder getQqPrePayOrder() {
        return qqPrePayOrder;
    }

    /** WeChat pay request fields. */
    public static class PrePayOrder {
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * Kept as a string, as received, not parsed into a number.
         */
        private String timeStamp;
        private String packageValue;
        /**
         * Has no setter, so the signed values stay exactly as received.
         */
        private String sign;

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }

    /** Alipay order string. */
    public static class AliPrePayOrder {
        /**
         * The whole order as a single string.
         */
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }

    /** QQ wallet pay request fields. */
    public static class QqPrePayOrder {
        private String serialNumber;
        private String nonce;
        private String timeStamp;
        private String tokenId;
        private String bargainorId;
        private String sig;
        /**
         * sigType goes with sig and describes how that signature was made.
         */
        private String sigType;
        private String pubAccHint;
        private String pubAcc;

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getNonce() {
            return nonce;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getBargainorId() {
            return bargainorId;
        }

        public String getSig() {
            return sig;
        }

        public String getSigType() {
            return sigType;
        }

        public String getPubAccHint() {
            return pubAccHint;
        }

        public String getPubAcc() {
            return pubAcc;
        }
    }
}
