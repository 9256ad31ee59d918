/*
 * Selects the dev API host and the alpha login host, unless app.server.url overrides both.
 */
package app.server;

public class AlphaDevServer extends ServerConfig {

    @Override
    public String getApiHost() {
        return host("dev-apis.sdk-backend.example");
    }

    @Override
    public String getIdHost() {
        return host("alpha-id.login.example");
    }
}
