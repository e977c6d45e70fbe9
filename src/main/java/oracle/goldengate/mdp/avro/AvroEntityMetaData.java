package oracle.goldengate.mdp.avro;

import java.nio.charset.Charset;
import java.util.Locale;

import oracle.goldengate.datasource.metadata.provider.EntityMetaData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allows to encode information about specific implementation of the Avro data store.
 */
public class AvroEntityMetaData extends EntityMetaData {
    private static final Logger logger = LoggerFactory.getLogger(AvroEntityMetaData.class);

    private static final boolean IS_CATALOG_SUPPORTED = true;
    private static final boolean IS_SCHEMA_SUPPORTED = true;
    private static final String AVRO_ENTITY_TYPE = "DB_AVRO";
    private static final String AVRO_QUOTATION_MARK = "";

    /**
     * Creates an EntityMetadata for this datastore
     *
     * @param charSet     CharSet used in the data store.
     * @param nCharSet    NCharSet used in the data store, is applicable.
     * @param componentLocale Component Locale.
     */
    public AvroEntityMetaData(Charset charSet, Charset nCharSet, Locale componentLocale) {
        // The superclass takes the locale first, unlike this constructor's parameter order. Both
        // quoted and unquoted identifiers are case-sensitive here.
        super(componentLocale, charSet, nCharSet, IS_CATALOG_SUPPORTED, IS_SCHEMA_SUPPORTED, IdentifierMode.IdentifierCS, IdentifierMode.IdentifierCS, AVRO_ENTITY_TYPE, AVRO_QUOTATION_MARK);
        // The guard avoids building the toString() message when debug logging is off.
        if (logger.isDebugEnabled())
            logger.debug("New instance of AvroEntityMetaData created with values " + this.toString());
    }

    /**
     * Same as the three-argument constructor, but the caller picks both identifier modes instead
     * of the case-sensitive default.
     */
    public AvroEntityMetaData(Charset charSet, Charset nCharSet, Locale componentLocale, IdentifierMode unquotedIdentifierMode, IdentifierMode quotedIdentifierMode) {
        super(componentLocale, charSet, nCharSet, IS_CATALOG_SUPPORTED, IS_SCHEMA_SUPPORTED, unquotedIdentifierMode, quotedIdentifierMode, AVRO_ENTITY_TYPE, AVRO_QUOTATION_MARK);
        if (logger.isDebugEnabled())
            logger.debug("New instance of AvroEntityMetaData created with values " + this.toString());
    }

}
