// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.metadata.provider;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * What a data store is: its charsets, locale, whether it has catalogs and schemas, and how it
 * treats identifiers.
 */
public class EntityMetaData {

    /**
     * How identifiers compare: case-sensitive, or case-insensitive and stored in upper, lower or
     * mixed case.
     */
    public enum IdentifierMode {
        IdentifierCS, IdentifierCIUpper, IdentifierCILower, IdentifierCIMixed;

        /** The mode of that name, or null when there is none. */
        public static IdentifierMode getIdentifierMode(String name) {
            for (IdentifierMode mode : values()) {
                if (mode.name().equals(name))
                    return mode;
            }
            return null;
        }
    }

    private final Locale locale;
    private final Charset charset;
    private final Charset nationalCharset;
    private final boolean catalogSupported;
    private final boolean schemaSupported;
    private final IdentifierMode unquotedIdentifierMode;
    private final IdentifierMode quotedIdentifierMode;
    private final String entityType;
    private final String quotationMark;

    public EntityMetaData(Locale locale, Charset charset, Charset nationalCharset, boolean catalogSupported,
            boolean schemaSupported, IdentifierMode unquotedIdentifierMode, IdentifierMode quotedIdentifierMode,
            String entityType, String quotationMark) {
        this.locale = locale;
        this.charset = charset;
        this.nationalCharset = nationalCharset;
        this.catalogSupported = catalogSupported;
        this.schemaSupported = schemaSupported;
        this.unquotedIdentifierMode = unquotedIdentifierMode;
        this.quotedIdentifierMode = quotedIdentifierMode;
        this.entityType = entityType;
        this.quotationMark = quotationMark;
    }

    public IdentifierMode getUnquotedIdentifierMode() {
        return unquotedIdentifierMode;
    }

    public IdentifierMode getQuotedIdentifierMode() {
        return quotedIdentifierMode;
    }

    @Override
    public String toString() {
        return "entityType=" + entityType + ", locale=" + locale + ", charset=" + charset
                + ", nationalCharset=" + nationalCharset + ", catalogSupported=" + catalogSupported
                + ", schemaSupported=" + schemaSupported + ", unquotedIdentifierMode=" + unquotedIdentifierMode
                + ", quotedIdentifierMode=" + quotedIdentifierMode + ", quotationMark=[" + quotationMark + "]";
    }
}
