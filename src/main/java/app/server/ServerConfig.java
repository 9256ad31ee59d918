package app.server;

/**
 * Hosts for one environment: the API host and the login ID host.
 */
abstract public class ServerConfig {

    abstract public String getApiHost();
    abstract public String getIdHost();
}
