// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.meta;

import java.util.List;

/**
 * A table's name and its columns.
 */
public class TableMetaData {

    private final TableName tableName;
    private final List<ColumnMetaData> columns;

    public TableMetaData(TableName tableName, List<ColumnMetaData> columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    public TableName getTableName() {
        return tableName;
    }

    public List<ColumnMetaData> getColumns() {
        return columns;
    }
}
