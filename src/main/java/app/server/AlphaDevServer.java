package app.server;

/**
 * Alpha environment: shared dev API host, alpha ID host.
 */
public class AlphaDevServer extends ServerConfig {

    @Override
    public String getApiHost() {
        return "dev-apis.sdk-backend.example";
    }

    @Override
    public String getIdHost() {
        return "alpha-id.login.example";
    }
}
