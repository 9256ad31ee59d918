/*
 * Selects the production API and login hosts; app.server.url, when set, overrides both.
 */
package app.server;

public class ProductionServer extends ServerConfig {

    @Override
    public String getApiHost() {
        return host("apis.sdk-backend.example");
    }

    @Override
    public String getIdHost() {
        return host("id.login.example");
    }
}
