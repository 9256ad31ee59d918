// Stand-in for the AdBrix Remastered SDK: analytics, so it records nothing.
package com.igaworks.v2.core;

/**
 * Every method is empty and each setter returns its receiver without keeping the value, so nothing
 * is sent to AdBrix and the deferred deep link listener is never called.
 */
public class AdBrixRm {
    private AdBrixRm() {}

    public static void setAge(int age) {
    }

    public static void setGender(AbxGender gender) {
    }

    public static void saveUserProperties(UserProperties userProperties) {
    }

    public static void event(String eventName, AttrModel attrModel) {
    }

    public static void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
    }

    public static void setEventUploadTimeInterval(AdBrixEventUploadTimeInterval interval) {
    }

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    public enum AbxGender { MALE, FEMALE }

    public enum Currency { KR_KRW }

    public enum CommercePaymentMethod { MobilePayment }

    public enum CommonSignUpChannel { Google }

    public enum AdBrixEventUploadTimeInterval { MIN }

    public static class UserProperties {
        public UserProperties setAttrs(String key, String value) {
            return this;
        }
    }

    public static class AttrModel {
        public AttrModel setAttrs(String key, String value) {
            return this;
        }
    }

    public static class CommonProperties {
        public static class Purchase {
            public Purchase setAttrModel(AttrModel attrModel) {
                return this;
            }
        }
    }

    public static class CommerceProductModel {
        public CommerceProductModel setProductID(String productId) {
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            return this;
        }
    }
}
