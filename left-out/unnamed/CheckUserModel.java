/*
 * Holds one user's connection count, connection limit and expiration data, and renders them in
 * three ways: into a text template, as a property-object string, and as a debug string. The
 * template and property renderings pad count, limit and days to at least two digits, while the
 * debug string shows the raw ints. equals and hashCode both use all five fields.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CheckUserModel {
	public final String username;

	public final int countConnections;

	public final int limitConnections;

	public final String expirationDate;

	public final int expirationDays;

	public CheckUserModel(String username, int countConnection, int limitConnection, String expirationDate, int expirationDays) {
		this.username = username;
		this.countConnections = countConnection;
		this.limitConnections = limitConnection;
		this.expirationDate = expirationDate;
		this.expirationDays = expirationDays;
	}

	/**
	 * Locale.ENGLISH keeps the digits ASCII; the width is a minimum, so 7 gives "07", 123 gives
	 * "123" and -5 gives "-5".
	 */
	public static String formatTwoDigits(int num) {
		return String.format(Locale.ENGLISH, "%02d", Integer.valueOf(num));
	}

	// Replaces each placeholder token in the template with this model's value.
	public final String fillPlaceholders(String template) {
		KeyValue[] keyValues = new KeyValue[5];
		keyValues[0] = new KeyValue("{username}", username);
		keyValues[1] = new KeyValue("{count_connections}", formatTwoDigits(countConnections));
		keyValues[2] = new KeyValue("{limit_connections}", formatTwoDigits(limitConnections));
		keyValues[3] = new KeyValue("{expiration_date}", expirationDate);
		keyValues[4] = new KeyValue("{expiration_days}", formatTwoDigits(expirationDays));

		// Each token maps to its formatted value; for example, with alice, 3 and 10, "{username}:
		// {count_connections}/{limit_connections}" becomes "alice: 03/10".
		Map map = MapBuilder.fromPairs(keyValues);

		String template1 = template;

		for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
			// Each pass rewrites the result of the previous pass, so a value that contains token
			// text can be replaced again by a later entry.
			template1 = StringOps.replace(template1, (String)entry.getKey(), (String)entry.getValue(), false);
		}

		return template1;
	}

	/**
	 * Returns the builder's string form, not a Map; the keys match the template tokens without
	 * braces.
	 */
	public final String toMap() {
		PropertyObject builder = new PropertyObject();
		builder.addProperty("username", username);
		String countConnectionString = formatTwoDigits(countConnections);
		builder.addProperty("count_connections", countConnectionString);
		String limitConnectionString = formatTwoDigits(limitConnections);
		builder.addProperty("limit_connections", limitConnectionString);
		builder.addProperty("expiration_date", expirationDate);
		String expirationDaysString = formatTwoDigits(expirationDays);
		builder.addProperty("expiration_days", expirationDaysString);
		return builder.toString();
	}

	@Override
	public final int hashCode() {
		// Fields are folded in declaration order with multiplier 31; username and expirationDate
		// must be non-null or this throws, as equals does.
		int result = username.hashCode() * 31;
		result = DataClassSupport.hashInt(countConnections, result, 31);
		result = DataClassSupport.hashString(DataClassSupport.hashInt(limitConnections, result, 31), expirationDate, 31);
		return Integer.hashCode(expirationDays) + result;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CheckUserModel)) return false;

		CheckUserModel that = (CheckUserModel)other;

		return
			username.equals(that.username) &&
			countConnections == that.countConnections &&
			limitConnections == that.limitConnections &&
			expirationDate.equals(that.expirationDate) &&
			expirationDays == that.expirationDays;
	}

	@Override
	public final String toString() {
		// The labels read countConnection and limitConnection, not the field names; finishToString
		// receives the days value and the closing parenthesis.
		return DataClassSupport.finishToString(new StringBuilder("CheckUserModel(username=")
			.append(username)
			.append(", countConnection=")
			.append(countConnections)
			.append(", limitConnection=")
			.append(limitConnections)
			.append(", expirationDate=")
			.append(expirationDate)
			.append(", expirationDays="), expirationDays, ")");
	}
}
