// Stand-in for the host's API: the host supplies this class; it is not part of the plug-in.
package oracle.goldengate.datasource.meta;

import java.nio.charset.Charset;

/**
 * The column data types of the data stores.
 */
public class ColumnDataTypeImpl {

    /**
     * A Hive column type, with the precision and scale of a DECIMAL.
     */
    public static class HiveColumnDataType implements ColumnDataType {

        public enum NativeDataType {
            STRING, INT, BIGINT, FLOAT, DOUBLE, BOOLEAN, BINARY, DECIMAL, TIMESTAMP
        }

        private final NativeDataType nativeDataType;
        private final long precision;
        private final int scale;

        private HiveColumnDataType(NativeDataType nativeDataType, long precision, int scale) {
            this.nativeDataType = nativeDataType;
            this.precision = precision;
            this.scale = scale;
        }

        /** An unknown type name fails with IllegalArgumentException. */
        public static HiveColumnDataType getInstance(String typeName, Charset charset) {
            return getInstance(typeName, 0L, 0, charset);
        }

        public static HiveColumnDataType getInstance(String typeName, long precision, int scale, Charset charset) {
            return new HiveColumnDataType(NativeDataType.valueOf(typeName), precision, scale);
        }

        @Override
        public String toString() {
            return nativeDataType == NativeDataType.DECIMAL
                    ? nativeDataType + "(" + precision + "," + scale + ")"
                    : nativeDataType.toString();
        }
    }
}
