package miuix.autodensity;

/**
 * Implemented by an application that may ask for auto-density.
 */
public interface AutoDensityApplication {

    /**
     * @return whether the app wants auto-density
     */
    boolean isAutoDensityEnabled();
}
