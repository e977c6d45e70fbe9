/*
 * Checks the Avro metadata provider against schema files written into a temporary folder, one file
 * per table, named <table>.mdp.avsc. Each test builds a provider on that folder with provider(),
 * writes schemas with schemaFile(), and calls init() before resolve(). It then checks the columns
 * returned or the cause of the ResolutionException thrown. Other tests cover a missing folder,
 * identifier-mode settings and apply().
 */
package oracle.goldengate.mdp.avro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.goldengate.datasource.meta.ColumnMetaData;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.datasource.metadata.provider.EntityMetaData.IdentifierMode;
import oracle.goldengate.datasource.metadata.provider.ResolutionException;
import oracle.goldengate.util.ConfigException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AvroMetaDataProviderTest {

    /**
     * JUnit gives each test a fresh folder, so schema files written by one test are never seen by
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Only sets the folder path; callers must still call init() before resolve().
     */
    private AvroMetaDataProvider provider(String path) {
        AvroMetaDataProvider provider = new AvroMetaDataProvider();
        provider.setSchemaFilesPath(path);
        return provider;
    }

    /**
     * The record name and namespace are passed apart from the file name so a test can make them
     * disagree with the table. An empty fields string gives a record with no fields.
     */
    private void schemaFile(String tableName, String name, String namespace, String fields) throws IOException {
        Files.writeString(dir.resolve(tableName + ".mdp.avsc"), "{\"type\":\"record\",\"name\":\"" + name
                + "\",\"namespace\":\"" + namespace + "\",\"fields\":[" + fields + "]}");
    }

    @Test
    void initFailsOnMissingFolder() {
        // The path names a folder that was never created, so init() throws ConfigException.
        assertThrows(ConfigException.class, () -> provider(dir.resolve("absent").toString()).init());
    }

    @Test
    void identifierModesComeFromSettersOrFallBack() {
        AvroMetaDataProvider provider = provider(dir.toString());
        provider.setUnquotedIdentifierMode("IdentifierCIUpper");
        // No mode has this name, so the quoted mode falls back to IdentifierCS, as the second
        // assertion checks.
        provider.setQuotedIdentifierMode("NoSuchMode");
        provider.init();
        assertEquals(IdentifierMode.IdentifierCIUpper, provider.getEntityMetaData().getUnquotedIdentifierMode());
        assertEquals(IdentifierMode.IdentifierCS, provider.getEntityMetaData().getQuotedIdentifierMode());
    }

    @Test
    void resolvesColumnsTypesNullabilityAndKey() throws Exception {
        schemaFile("C.S.T", "T", "C.S", String.join(",",
                "{\"name\":\"ID\",\"type\":\"long\",\"primary_key\":true}",
                "{\"name\":\"NAME\",\"type\":[\"null\",\"string\"]}",
                "{\"name\":\"QTY\",\"type\":[\"int\",\"null\"],\"primary_key\":true}",
                "{\"name\":\"RAW\",\"type\":\"bytes\",\"primary_key\":false}",
                "{\"name\":\"PRICE\",\"type\":{\"type\":\"bytes\",\"logicalType\":\"decimal\",\"precision\":9,\"scale\":3}}",
                "{\"name\":\"AT_MS\",\"type\":{\"type\":\"long\",\"logicalType\":\"timestamp-millis\"}}",
                "{\"name\":\"AT_US\",\"type\":[\"null\",{\"type\":\"long\",\"logicalType\":\"timestamp-micros\"}]}"));
        AvroMetaDataProvider provider = provider(dir.toString());
        provider.init();
        List<ColumnMetaData> columns = provider.resolve(new TableName("C.S.T")).getColumns();
        provider.destroy();

        // Each row is name, type, nullable and key index. A union with "null" in either order
        // makes the column nullable. Key indexes count only primary_key:true columns in file
        // order, so ID gets 0 and QTY gets 1, while false or absent gives -1.
        String[][] expected = {
                {"ID", "BIGINT", "false", "0"},
                {"NAME", "STRING", "true", "-1"},
                {"QTY", "INT", "true", "1"},
                {"RAW", "BINARY", "false", "-1"},
                {"PRICE", "DECIMAL(9,3)", "false", "-1"},
                {"AT_MS", "TIMESTAMP", "false", "-1"},
                {"AT_US", "TIMESTAMP", "true", "-1"}};
        assertEquals(expected.length, columns.size());
        for (int i = 0; i < expected.length; i++) {
            ColumnMetaData column = columns.get(i);
            assertEquals(expected[i][0], column.getName());
            assertEquals(i, column.getPosition());
            assertEquals(expected[i][1], column.getDataType().toString());
            assertEquals(Boolean.parseBoolean(expected[i][2]), column.isNullable());
            assertEquals(Integer.parseInt(expected[i][3]), column.getPrimaryKeyIndex());
            // isPrimaryKey must agree with a non-negative key index.
            assertEquals(column.getPrimaryKeyIndex() >= 0, column.isPrimaryKey());
        }
    }

    @Test
    void rejectsWhatItCannotMap() throws Exception {
        // Maps each table to text that its cause's message must contain. The first three files
        // differ from their table name in record name or namespace; C.S.T needs the namespace C.S,
        // not S.
        Map<String, String> causes = new LinkedHashMap<>();
        schemaFile("S.OTHER", "T", "S", "{\"name\":\"A\",\"type\":\"int\"}");
        causes.put("S.OTHER", "Mapped table name (OTHER)");
        schemaFile("S.T", "T", "X", "{\"name\":\"A\",\"type\":\"int\"}");
        causes.put("S.T", "Mapped [catalogname.]schemaname (S)");
        schemaFile("C.S.T", "T", "S", "{\"name\":\"A\",\"type\":\"int\"}");
        causes.put("C.S.T", "Mapped [catalogname.]schemaname (C.S)");
        schemaFile("S.U3", "U3", "S", "{\"name\":\"A\",\"type\":[\"null\",\"int\",\"string\"]}");
        causes.put("S.U3", "Invalid number of arguments");
        schemaFile("S.UN", "UN", "S", "{\"name\":\"A\",\"type\":[\"int\",\"string\"]}");
        causes.put("S.UN", "Invalid Avro UNION");
        schemaFile("S.ARR", "ARR", "S", "{\"name\":\"A\",\"type\":{\"type\":\"array\",\"items\":\"int\"}}");
        causes.put("S.ARR", "Invalid column datatype");
        schemaFile("S.EMPTY", "EMPTY", "S", "");
        causes.put("S.EMPTY", "No Columns found");
        // No file is written for S.MISSING, so the cause names the file the provider looked for.
        causes.put("S.MISSING", "S.MISSING.mdp.avsc");

        AvroMetaDataProvider provider = provider(dir.toString());
        provider.init();
        causes.forEach((table, cause) -> {
            ResolutionException e = assertThrows(ResolutionException.class, () -> provider.resolve(new TableName(table)));
            // On failure the message shows the table and the actual cause text.
            assertTrue(e.getCause().getMessage().contains(cause), table + ": " + e.getCause().getMessage());
        });
    }

    @Test
    void applyDeclines() {
        // apply() returns false here, with no init() call and a null table.
        assertFalse(provider(dir.toString()).apply(null));
    }
}
