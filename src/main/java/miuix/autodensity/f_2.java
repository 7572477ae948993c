package miuix.autodensity;

/**
 * Implemented by an application that may ask for auto-density.
 */
public interface f_2 {

    /**
     * @return whether the app wants auto-density
     */
    boolean a();
}
