// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.meta;

/**
 * A column of a table: its name, position, type, nullability and primary-key index (-1 when it
 * isn't in the key). The last two constructor arguments aren't used by this stand-in.
 */
public class ColumnMetaData {

    private final String name;
    private final int position;
    private final ColumnDataType dataType;
    private final boolean nullable;
    private final boolean primaryKey;
    private final int primaryKeyIndex;

    public ColumnMetaData(String name, int position, ColumnDataType dataType, boolean nullable,
            boolean primaryKey, int primaryKeyIndex, boolean unusedFlag, int unusedIndex) {
        this.name = name;
        this.position = position;
        this.dataType = dataType;
        this.nullable = nullable;
        this.primaryKey = primaryKey;
        this.primaryKeyIndex = primaryKeyIndex;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public ColumnDataType getDataType() {
        return dataType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public int getPrimaryKeyIndex() {
        return primaryKeyIndex;
    }
}
