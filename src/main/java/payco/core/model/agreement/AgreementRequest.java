/*
 * Gson payload with two annotated fields. The provider code is read from SdkConfig each time an
 * instance is built, and the callback URL is fixed.
 */
package payco.core.model.agreement;

import com.google.gson.annotations.SerializedName;

import payco.core.SdkConfig;

public class AgreementRequest {

    @SerializedName("serviceProviderCode")
    private String serviceProviderCode = SdkConfig.getServiceProviderCode();
    @SerializedName("nextUrl")
    private String nextUrl = "https://payco/agreement/appCallback";
}
