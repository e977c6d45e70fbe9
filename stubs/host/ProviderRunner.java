// Stand-in for the host: a short runner that plays the replication adapter's part. It is not part
// of the plug-in.
package host;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import oracle.goldengate.datasource.meta.ColumnMetaData;
import oracle.goldengate.datasource.meta.TableMetaData;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.datasource.metadata.provider.ResolutionException;
import oracle.goldengate.mdp.avro.AvroMetaDataProvider;
import oracle.goldengate.util.ConfigException;

/**
 * Arguments: a properties file, then one or more tables, [catalog.]schema.table. Hands the
 * properties to the provider, starts it, prints each table's metadata or its resolution error,
 * and stops it.
 */
public class ProviderRunner {

    public static void main(String[] args) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
            properties.load(reader);
        }

        AvroMetaDataProvider provider = new AvroMetaDataProvider();
        provider.setSchemaFilesPath(properties.getProperty("schemaFilesPath"));
        if (properties.getProperty("quotedIdentifierMode") != null)
            provider.setQuotedIdentifierMode(properties.getProperty("quotedIdentifierMode"));
        if (properties.getProperty("unquotedIdentifierMode") != null)
            provider.setUnquotedIdentifierMode(properties.getProperty("unquotedIdentifierMode"));

        try {
            provider.init();
        } catch (ConfigException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }

        for (int i = 1; i < args.length; i++) {
            TableName tableName = new TableName(args[i]);
            try {
                TableMetaData table = provider.resolve(tableName);
                System.out.println("Table " + table.getTableName());
                for (ColumnMetaData column : table.getColumns()) {
                    System.out.println("  " + column.getName() + " position=" + column.getPosition()
                            + " type=" + column.getDataType() + " nullable=" + column.isNullable()
                            + " primaryKeyIndex=" + column.getPrimaryKeyIndex());
                }
            } catch (ResolutionException e) {
                System.out.println("Table " + tableName + " not resolved: " + e.getMessage()
                        + " Cause: " + e.getCause().getMessage());
            }
        }

        provider.destroy();
    }
}
