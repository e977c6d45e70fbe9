// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.meta;

/**
 * A table's name as the host gives it: [catalog.]schema.table. A missing part is "".
 */
public class TableName {

    private final String originalName;
    private final String catalogName;
    private final String schemaName;
    private final String shortName;

    public TableName(String originalName) {
        this.originalName = originalName;
        String[] parts = originalName.split("\\.", -1);
        int last = parts.length - 1;
        this.shortName = parts[last];
        this.schemaName = last > 0 ? parts[last - 1] : "";
        this.catalogName = last > 1 ? parts[last - 2] : "";
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getOriginalCatalogName() {
        return catalogName;
    }

    public String getOriginalSchemaName() {
        return schemaName;
    }

    public String getOriginalShortName() {
        return shortName;
    }

    @Override
    public String toString() {
        return originalName;
    }
}
