/*
 * Contract for an analytics backend: default parameters are added through addDefaultParameter and
 * events are logged with a name and a list of ParamEntry. ParamEntry holds one typed value. Each
 * set overload writes the name, the type tag and one value field, leaving the other value fields
 * as they were. getValueAsString reads the field that matches the tag.
 */
package com.soldatix.magnetter.external.analytics;

import com.badlogic.gdx.utils.Array;

public interface AnalyticsService {

	void addDefaultParameter(ParamEntry param);

	void logEvent(String eventName, Array<ParamEntry> params);

	class ParamEntry {
		public static final int TYPE_LONG = 0;
		public static final int TYPE_DOUBLE = 1;
		public static final int TYPE_STRING = 2;
		public static final int TYPE_BOOL = 3;

		public String name;
		/**
		 * -1 marks an entry never set, for which getValueAsString returns "Undefined value".
		 */
		public int type = -1;

		public long valueLong;
		public double valueDouble;
		public String valueString;
		public boolean valueBool;

		public void set(String name, String value) {
			// Both checks run before any field is written, so a failing set leaves the entry
			// unchanged.
			validateParamName(name);
			validateStringValue(value);
			this.name = name;
			this.type = TYPE_STRING;
			this.valueString = value;
		}

		/**
		 * Long, double and boolean values are not range-checked; only the name is checked.
		 */
		public void set(String name, long value) {
			validateParamName(name);
			this.name = name;
			this.type = TYPE_LONG;
			this.valueLong = value;
		}

		public void set(String name, double value) {
			validateParamName(name);
			this.name = name;
			this.type = TYPE_DOUBLE;
			this.valueDouble = value;
		}

		public void set(String name, boolean value) {
			validateParamName(name);
			this.name = name;
			this.type = TYPE_BOOL;
			this.valueBool = value;
		}

		public String getValueAsString() {
			switch (type) {
				case TYPE_STRING: return valueString;
				case TYPE_LONG: return "" + valueLong;
				case TYPE_DOUBLE: return "" + valueDouble;
				case TYPE_BOOL: return "" + valueBool;
				default: return "Undefined value";
			}
		}

		public static void validateParamName(String name) {
			int length = name.length();
			// Names must be 1 to 40 characters; a null name throws NullPointerException from
			// length().
			if (length == 0 || length > 40) {
				throw new IllegalStateException("Event param name is invalid: " + name);
			}
		}

		public static void validateStringValue(String value) {
			// Only the string overload calls this; more than 100 characters throws, and null
			// throws NullPointerException.
			if (value.length() > 100) {
				throw new IllegalStateException("Event param value is too long: " + value);
			}
		}
	}
}
