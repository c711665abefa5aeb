/*
 * Declares two getters that return string arrays, one of keys and one of values.
 */
package DrabeTra;

public interface ColumnNames {
	
	public String[] getKeys();
	public String[] getValues();
}
