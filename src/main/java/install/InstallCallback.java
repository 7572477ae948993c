package install;

/**
 * Hears how the app market's install service handled a package.
 */
public interface InstallCallback {

    /** The service would not install the package. */
    void onRefuseInstall(String packageName, int status);

    /** The install ended with this status (1 installed). */
    void packageInstalled(String packageName, int status);

    /** The service went away. */
    void onServiceDead();
}
