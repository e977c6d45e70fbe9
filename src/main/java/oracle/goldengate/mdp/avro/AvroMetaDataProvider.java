/*
 * Builds table metadata from Avro schema files kept in a configured directory, one file per table
 * named after the table's original name. The schema path and the optional identifier-mode setters
 * must be called before init(). init() checks that the directory exists and creates the entity
 * metadata, using case-sensitive identifier modes unless they are overridden. resolve() parses a
 * table's file, checks the record name and namespace against the table name, and maps each field
 * to a Hive column type, a nullability flag and a primary-key position. apply() and destroy() do
 * nothing, because the schema files are read but never written.
 */
package oracle.goldengate.mdp.avro;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Optional;

import oracle.goldengate.datasource.meta.ColumnDataType;
import oracle.goldengate.datasource.meta.ColumnDataTypeImpl.HiveColumnDataType;
import oracle.goldengate.datasource.meta.ColumnDataTypeImpl.HiveColumnDataType.NativeDataType;
import oracle.goldengate.datasource.meta.ColumnMetaData;
import oracle.goldengate.datasource.meta.TableMetaData;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.datasource.metadata.provider.AbstractMetaDataProvider;
import oracle.goldengate.datasource.metadata.provider.EntityMetaData;
import oracle.goldengate.datasource.metadata.provider.ResolutionException;
import oracle.goldengate.util.ConfigException;

import org.apache.avro.LogicalType;
import org.apache.avro.LogicalTypes;
import org.apache.avro.Schema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvroMetaDataProvider extends AbstractMetaDataProvider {

	private static final Logger logger = LoggerFactory.getLogger(AvroMetaDataProvider.class);
	/**
	 * getFile appends this after AVRO_FILE_SUFFIX_BEFORE_EXTENSION, so a table whose original name
	 * is N is read from N.mdp.avsc.
	 */
	private static final String AVRO_FILE_EXTENSION = ".avsc";
	private static final String AVRO_FILE_SUFFIX_BEFORE_EXTENSION = ".mdp";
	/**
	 * This is a per-field property that resolve() casts to Boolean; any other JSON value fails the
	 * cast, and the catch in resolve() rethrows that failure as a ResolutionException.
	 */
	private static final String AVRO_SCHEMA_PRIMARY_KEY_COL_KEY = "primary_key";

	private String schemaFilesPath;
	private EntityMetaData entityMetaData;
	/**
	 * Null means the mode was never set or its string was not recognized; in either case init()
	 * falls back to IdentifierCS.
	 */
	private EntityMetaData.IdentifierMode quotedIdentifierModeOverride = null;
	private EntityMetaData.IdentifierMode unquotedIdentifierModeOverride = null;

	/**
	 * When the lookup finds no match, the override becomes null and only a warning is logged, so
	 * configuration still succeeds and the default mode applies.
	 */
	public void setQuotedIdentifierMode(String quotedIdentifierMode) {
		this.quotedIdentifierModeOverride =
				EntityMetaData.IdentifierMode.getIdentifierMode(quotedIdentifierMode);

		if (this.quotedIdentifierModeOverride == null) {
			logger.warn("quotedIdentifierMode is specified ("
					+ quotedIdentifierMode + ") "
					+ "but does not match any supported values.");
		}

	}

	/**
	 * This works like setQuotedIdentifierMode: an unmatched string leaves a null override and logs
	 * a warning.
	 */
	public void setUnquotedIdentifierMode(String unquotedIdentifierMode) {
		this.unquotedIdentifierModeOverride =
				EntityMetaData.IdentifierMode.getIdentifierMode(unquotedIdentifierMode);

		if (this.unquotedIdentifierModeOverride == null) {
			logger.warn("unquotedIdentifierMode is specified ("
					+ unquotedIdentifierMode + ") "
					+ "but does not match any supported values.");
		}

	}


	@Override
	public void init() {
		if (logger.isDebugEnabled()) 
			logger.debug("Entry Avro MDP init().");

		// Only existence is checked here, not whether the path is a readable directory; a bad file
		// location shows up later as a parse failure in resolve().
		Path path = Paths.get(getSchemaFilesPath());
		if (Files.notExists(path)) {
			logger.error("Error initializing Avro metadata provider. Specified schema location does not exist. " + getSchemaFilesPath());
			throw new ConfigException("Error initializing Avro metadata provider. Specified schema location does not exist. "
					+ getSchemaFilesPath());
		}
		
		// Both modes start as IdentifierCS and are replaced below only by non-null overrides.
		EntityMetaData.IdentifierMode unquotedIdentifierMode =
				EntityMetaData.IdentifierMode.IdentifierCS;
		EntityMetaData.IdentifierMode quotedIdentifierMode =
				EntityMetaData.IdentifierMode.IdentifierCS;


		if (this.unquotedIdentifierModeOverride != null) {
			unquotedIdentifierMode = this.unquotedIdentifierModeOverride;
		}

		if (this.quotedIdentifierModeOverride != null) {
			quotedIdentifierMode = this.quotedIdentifierModeOverride;
		}

		// Until this runs, getEntityMetaData() returns null, so init() must come before any caller
		// needs the entity metadata.
		this.entityMetaData = new AvroEntityMetaData(getCharset(), getNationalCharset(), getDBLocale(),
				unquotedIdentifierMode,
				quotedIdentifierMode
	
		);
		
		// The summary is only built when info logging is enabled; it reads entityMetaData after it
		// has been assigned above.
		if(logger.isInfoEnabled()) {
			  StringBuilder sb = new StringBuilder();
			  sb.append("**** Begin Avro Metadata Provider - Configuration Summary ****");
			  sb.append(System.lineSeparator());
			  sb.append("Avro MDP schema files location [");
			  sb.append(getSchemaFilesPath()).append("]");
			  sb.append(System.lineSeparator());
			  sb.append("Avro MDP charset [");
			  sb.append(getCharset()).append("]");
			  sb.append(System.lineSeparator());
			  sb.append("Avro MDP national charset [");
			  sb.append(getNationalCharset()).append("]");
			  sb.append(System.lineSeparator());
			  sb.append("Avro MDP locale [");
			  sb.append(getDBLocale()).append("]");
			  sb.append(System.lineSeparator());
			  sb.append("Avro Entity Metadata [");
			  sb.append(getEntityMetaData()).append("]");
			  sb.append(System.lineSeparator());
			  sb.append("**** End Avro Metadata Provider - Configuration Summary ****");
			  sb.append(System.lineSeparator());
			  logger.info(sb.toString());
		  }
		
	}

	/**
	 * Resolve table metadata from AVRO schema file.
	 *
	 */
	@Override
	public TableMetaData resolve(TableName tableName) throws ResolutionException  {
		
		if (logger.isDebugEnabled()) 
			logger.debug("Entry Avro MDP resolve(), for table : " + tableName.getOriginalName());
		
		TableMetaData tableMetaData = null;
		try {

			// A new parser is used on each call because an Avro parser remembers the named types
			// it has seen and rejects a second definition of the same name, which would happen
			// when a table is resolved again.
			Schema.Parser parser = new Schema.Parser();
			Schema schema = parser.parse(getFile(tableName));

			// The record name must equal the table's short name exactly, including case.
			if ( !schema.getName().equals(tableName.getOriginalShortName())) {
				throw new ResolutionException(
						"Unable to resolve table metadata. Mapped table name ("
								+ tableName.getOriginalShortName() + ") "
								+ "does not match with the schema table name (" + " " + schema.getName() + " " + ") ");
			}

			// With catalog C and schema S the expected namespace is "C.S"; with an empty catalog
			// it is just "S".
			String schemaMappedNamespace = tableName.getOriginalCatalogName().equals("")
					? ""
					: tableName.getOriginalCatalogName() + ".";
					schemaMappedNamespace += tableName.getOriginalSchemaName();

					if ( !schema.getNamespace().equals(schemaMappedNamespace)) {
						throw new ResolutionException(
								"Unable to resolve table metadata. Mapped [catalogname.]schemaname ("
										+ schemaMappedNamespace + ") "
										+ "does not match with the schema namespace (" + " " + schema.getNamespace() + " " + ") ");
					}

					//creating list of column metadata
					ArrayList<ColumnMetaData> columnMetaDataList = new ArrayList<ColumnMetaData>();

					// These are reassigned for every field so that values from one column never
					// leak into the next.
					Schema.Type avroDataType;
					LogicalType avroLogicalType;
					boolean nullable;
					long decimalPrecision;
					int decimalScale;
					boolean isDecimal;

					//pkCounter holds the index of the last primary key column found in the schema file
					int pkCounter = -1;
					
					for(Schema.Field field : schema.getFields()) {
						avroDataType = field.schema().getType();
						avroLogicalType = field.schema().getLogicalType();
						nullable = false;
						decimalPrecision = 0L;
						decimalScale = 0;
						isDecimal = false;

						//If schema is defined using UNION data type, which is how AVRO represents a nullable column.
						//Requires UNION type to have 2 arguments, one of which is "null"
						if(avroDataType == Schema.Type.UNION) {
							if(field.schema().getTypes().size() != 2 ) 
								throw new ResolutionException("Invalid number of arguments in Avro UNION datatype format. "
										+ "Avro MDP requires 2 arguments. "
										+ "Format should be {\"type\":[\"$datatype\", \"null\"]} "
										+ "but received " + field.schema().getTypes());

							if(field.schema().getTypes().get(0).getType() != Schema.Type.NULL
									&& field.schema().getTypes().get(1).getType() != Schema.Type.NULL)
								throw new ResolutionException("Invalid Avro UNION datatype format. Format should be {\"type\":[\"$datatype\", \"null\"] "
										+ "but received " + field.schema().getTypes());

							//set nullable flag
							nullable = true;

							//get the actual data type and logical type, if the column is nullable
							if(field.schema().getTypes().get(0).getType() == Schema.Type.NULL) {
								avroDataType = field.schema().getTypes().get(1).getType();
								avroLogicalType = field.schema().getTypes().get(1).getLogicalType();
							} else {
								avroDataType = field.schema().getTypes().get(0).getType();
								avroLogicalType = field.schema().getTypes().get(0).getLogicalType();
							}
						}

						String hiveDataType;
						//Derived hive data type from Avro data type.
						switch (avroDataType) {
						// For these types the Hive name is the upper-cased Avro name, e.g.
						// "string" becomes "STRING". Logical types are ignored here, so an int
						// with a date logical type still maps to INT.
						case STRING:
						case INT:
						case FLOAT:
						case DOUBLE:
						case BOOLEAN:
							hiveDataType = avroDataType.getName().toUpperCase();
							break;
						case BYTES:
							// Bytes with decimal(10,2) yields DECIMAL with precision 10 and scale
							// 2; bytes without a decimal logical type maps to BINARY.
							if(Optional.ofNullable(avroLogicalType).isPresent() && avroLogicalType instanceof LogicalTypes.Decimal) {
								//set decimal data type, since it is number with precision and scale
								isDecimal = true;

								//get decimal precision and scale
								decimalPrecision = ((LogicalTypes.Decimal)avroLogicalType).getPrecision();
								decimalScale = ((LogicalTypes.Decimal)avroLogicalType).getScale();
								hiveDataType =  NativeDataType.DECIMAL.toString();
							} else {
								hiveDataType = NativeDataType.BINARY.toString();
							}
							break;
						case LONG:
							// Only timestamp-millis and timestamp-micros become TIMESTAMP; a long
							// with any other logical type, or with none, maps to BIGINT.
							if (Optional.ofNullable(avroLogicalType).isPresent() && (avroLogicalType instanceof LogicalTypes.TimestampMicros
									|| avroLogicalType instanceof LogicalTypes.TimestampMillis)) {
								/*Timestamp-micros and timestamp-millis logical types on long
								  are both mapped to hive datatype timestamp.
								 */
								hiveDataType = NativeDataType.TIMESTAMP.toString();

							} else {
								hiveDataType = NativeDataType.BIGINT.toString();
							}
							break;
						// Records, arrays, maps, enums, fixed and bare null all end up here and
						// fail resolution.
						default:
							throw new ResolutionException("Invalid column datatype in schema file (Only primitive Avro Schema datatypes are supported). "
									+ "ColumnName : " + field.name()
									+ " datatype " + field.schema().getType());
						}

						ColumnDataType avroColumnDataType  = null;
						//HiveColumnDataType is used for all the mapping to AVRO data types
						if (isDecimal) {
							// Precision and scale are passed only for decimals; every other type
							// uses the overload that takes just the type name and charset.
							avroColumnDataType = HiveColumnDataType.getInstance(hiveDataType, decimalPrecision, decimalScale, getCharset());
						} else {
							avroColumnDataType = HiveColumnDataType.getInstance(hiveDataType, getCharset());
						}
						
						//This extracts what columns are part of primary key from the schema file
						Boolean isPkColumn = (Boolean) field.getObjectProp(AVRO_SCHEMA_PRIMARY_KEY_COL_KEY);
				        // A missing property counts as not part of the key.
				        boolean isPKCol = isPkColumn != null ? isPkColumn.booleanValue() : false;
				        
				        //increment pkCounter if the column is part of the PK
				        int pkColumnIndex;
				        // Key positions follow field order, not a declared order. For example,
				        // fields a(pk), b, c(pk) get indices 0, -1 and 1.
				        if(isPkColumn != null && isPkColumn) {
				        	pkColumnIndex = ++pkCounter;
				        } else {
				        	pkColumnIndex = -1;
				        }
				        
				        // field.pos() gives the column its position among the record's fields,
				        // counting from zero.
				        ColumnMetaData columnMetaData = new ColumnMetaData(field.name(), field.pos(), avroColumnDataType, nullable, isPKCol,
				                pkColumnIndex, false, -1);
						
						columnMetaDataList.add(columnMetaData);
					}

					// A record with no fields is rejected instead of producing a table with no
					// columns.
					if ( columnMetaDataList.isEmpty() ) {
						throw new ResolutionException("Unable to resolve table metadata. Table name : " 
								+ tableName.toString() + ". No Columns found.");
					}
					
					tableMetaData = new TableMetaData(tableName, columnMetaDataList); 

		} catch (Exception ex) {
			// The catch also wraps the ResolutionExceptions thrown above, so callers see the
			// specific reason as the cause of a general message.
			logger.error("Unable to retrieve table matadata. Table : " + tableName.toString(), ex);
			throw new ResolutionException("Unable to retrieve table matadata. Table : " 
					+ tableName.toString(), ex);
		}

		// This is non-null whenever the method returns, because every failure path throws.
		return tableMetaData;
	}

	/*
	 * Return schema file for the specified table
	 */
	private File getFile(TableName tableName) {
		// The file is not checked for existence here; a missing file surfaces as a parse error in
		// resolve().
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(tableName.getOriginalName());
		stringBuilder.append(AVRO_FILE_SUFFIX_BEFORE_EXTENSION);
		stringBuilder.append(AVRO_FILE_EXTENSION);
		File schemaFile =new File(getSchemaFilesPath(), stringBuilder.toString());
		
		if (logger.isDebugEnabled()) 
			logger.debug("Schema file definiton for table " + tableName.getOriginalName() 
			+ " is " + schemaFile.getAbsolutePath());
		
		return schemaFile;
	}

	/**
	 * Returning false tells the caller that nothing was stored, since the metadata lives only in
	 * the external schema files.
	 */
	@Override
	public boolean apply(TableMetaData tableMetaData) {
		//no need to persist any thing as Schema files are external.
		return false;
	}

	@Override
	public void destroy() {
		//no need to do any thing as Schema files are external.
		if (logger.isDebugEnabled()) 
			logger.debug("Entry Avro MDP destroy. No resources to cleanup");
	}

	/**
	 * This is null until init() has run.
	 */
	@Override
	public EntityMetaData getEntityMetaData() {
		return entityMetaData;
	}

	public String getSchemaFilesPath() {
		return schemaFilesPath;
	}

	/**
	 * This must be set before init(), which fails when the path does not exist.
	 */
	public void setSchemaFilesPath(String schemaFilesPath) {
		this.schemaFilesPath = schemaFilesPath;
	}
}
