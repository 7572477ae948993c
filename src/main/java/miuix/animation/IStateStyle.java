package miuix.animation;

/**
 * Named values of a target that are set at once or animated.
 */
public interface IStateStyle {

    /** Sets name/value pairs at once, stopping their running animations. */
    IStateStyle setTo(Object... nameValues);

    /** Animates name/value pairs, optionally followed by an AnimConfig. */
    IStateStyle to(Object... nameValuesAndConfig);
}
