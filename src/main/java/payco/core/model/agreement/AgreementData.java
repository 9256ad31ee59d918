/*
 * Serializable holder for a service code, name and locale, each defaulting to an empty string.
 */
package payco.core.model.agreement;

import java.io.Serializable;

public class AgreementData implements Serializable {
    public String serviceCode = "";
    public String serviceName = "";
    public String locale = "";
}
