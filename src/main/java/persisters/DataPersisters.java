/*
 * ORMLite persister that stores date4j DateTime values in a string column: writing uses toString,
 * reading builds a DateTime from the stored text, and null passes through both ways. A single
 * shared instance is exposed as persister, and the private constructor allows no others.
 */
package persisters;

import com.j256.ormlite.field.DataPersister;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import hirondelle.date4j.DateTime;

/**
 * ORMLite persisters of the configuration database, registered by DatabaseHelper: date4j
 * DateTime fields (initialization timestamp, last sync of a user) are stored as their text,
 * e.g. "2024-05-01 13:45:10".
 */
public final class DataPersisters extends StringType {

	public static final DataPersister persister = new DataPersisters();

	private DataPersisters() {
		// Declares DateTime as the Java class this persister handles, with SQL type STRING.
		super(SqlType.STRING, new Class<?>[] { DateTime.class });
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
		return javaObject == null ? null : javaObject.toString();
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
		return sqlArg == null ? null : new DateTime((String) sqlArg);
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String defaultStr) {
		// A column default is kept as raw text, not converted to DateTime.
		return defaultStr;
	}
}
