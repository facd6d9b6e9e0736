package unnamed;

/**
 * Holds one process-wide mutable flag that stays false until some code sets the public field.
 */
public class FeatureSwitch {
    public static boolean enabled = false;
    public static boolean getEnabled(){
        return enabled;
    }
}
