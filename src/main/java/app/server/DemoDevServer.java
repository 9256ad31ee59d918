/*
 * Selects the dev API host and the demo login host, unless app.server.url overrides both.
 */
package app.server;

public class DemoDevServer extends ServerConfig {
    @Override
    public String getApiHost() {
        return host("dev-apis.sdk-backend.example");
    }

    @Override
    public String getIdHost() {
        return host("demo-id.login.example");
    }
}
