package payco.core.model.agreement;

import i.f.f.x.b;

import payco.core.SdkConfig;

public class AgreementRequest {

    @b("serviceProviderCode")
    private String serviceProviderCode = SdkConfig.getServiceProviderCode();
    @b("nextUrl")
    private String nextUrl = "https://payco/agreement/appCallback";
}
