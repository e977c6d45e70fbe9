// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.util;

/**
 * A setting that the component can't start with.
 */
public class ConfigException extends RuntimeException {

    public ConfigException(String message) {
        super(message);
    }
}
