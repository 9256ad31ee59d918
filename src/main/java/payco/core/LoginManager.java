/*
 * Process-wide singleton that holds the SDK configuration and a LoginSessionManager created in its
 * constructor. getConfig throws IllegalStateException until config is assigned, so it must be set
 * before callers such as AuthTokenActivity run.
 */
package payco.core;

import app.login.session.LoginSessionManager;

public class LoginManager {

    public static final String TAG = "e";

    public LoginConfig config;
    public LoginSessionManager sdkHelper;

    /**
     * Constructor.
     */
    public LoginManager() {
        super();

        this.sdkHelper = new LoginSessionManager();

    }

    public static volatile LoginManager instance;
    /**
     * Synchronized lazy creation: the first call builds the instance and every later call returns
     * that same one.
     */
    public static synchronized LoginManager getInstance() {
        if (LoginManager.instance == null) {
            LoginManager.instance = new LoginManager();
        }

        return LoginManager.instance;
    }


    /**
     * @return LoginConfig
     */
    public LoginConfig getConfig() {
        if (this.config == null) {
            throw new IllegalStateException("PaycoLoginManager must be init with configuration before using");
        }

        return this.config;
    }

}
