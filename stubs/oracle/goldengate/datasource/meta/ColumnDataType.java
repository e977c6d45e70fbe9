// Stand-in for the host's API: the host supplies this type; it is not part of the plug-in.
package oracle.goldengate.datasource.meta;

/**
 * The data type of a column.
 */
public interface ColumnDataType {
}
