// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.metadata.provider;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import oracle.goldengate.datasource.meta.TableMetaData;
import oracle.goldengate.datasource.meta.TableName;

/**
 * A metadata provider: the host hands it its settings, calls init(), resolves each target table,
 * and ends with destroy().
 */
public abstract class AbstractMetaDataProvider {

    public abstract void init();

    public abstract TableMetaData resolve(TableName tableName) throws ResolutionException;

    public abstract boolean apply(TableMetaData tableMetaData);

    public abstract void destroy();

    public abstract EntityMetaData getEntityMetaData();

    /** The host's charset setting; this stand-in gives its default. */
    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    /** The host's national charset setting; this stand-in gives its default. */
    public Charset getNationalCharset() {
        return StandardCharsets.UTF_8;
    }

    /** The host's locale setting; this stand-in gives its default. */
    public Locale getDBLocale() {
        return Locale.getDefault();
    }
}
