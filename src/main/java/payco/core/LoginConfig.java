package payco.core;

/**
 * Base configuration for the SDK.
 */
public class LoginConfig {
	/** Service provider code */
	public String serviceProviderCode = "";
	/** Client id */
	public String clientId = "";
	/** Client secret */
	public String clientSecret = "";
	/** App name */
	public String appName = "PAYCO";
	/** Server environment */
	public EnvType envType = EnvType.ALPHA;
	/** Language */
	public LangType langType = LangType.KOREAN;

	/**
	 * Copies builder values, except language, which is always KOREAN because the builder has no
	 * language field.
	 */
	public LoginConfig(Builder builder) {
		this.serviceProviderCode = builder.serviceProviderCode;
		this.clientId = builder.clientId;
		this.clientSecret = builder.clientSecret;
		this.appName = builder.appName;
		this.envType = builder.envType;
		this.langType = LangType.KOREAN;
	}

	/**
	 * Renders fields in brackets, separated by '|', ending with debug=false, which is always
	 * printed.
	 */
	@Override public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("serviceProviderCode=").append(serviceProviderCode).append("|");
		sb.append("clientId=").append(clientId).append("|");
		sb.append("clientSecret=").append(clientSecret).append("|");
		sb.append("appName=").append(appName).append("|");
		// envType is a public field and can be set to null, which makes name() throw
		// NullPointerException.
		sb.append("envType=").append(envType.name()).append("|");
		sb.append("langType=").append(langType.name()).append("|");
		sb.append("debug=").append(String.valueOf(false));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Public mutable fields with the same defaults as LoginConfig; passed to the constructor.
	 */
	public static class Builder {
		public String serviceProviderCode = "";
		public String clientId = "";
		public String clientSecret = "";
		public String appName = "PAYCO";
		public EnvType envType = EnvType.ALPHA;
	}
}
