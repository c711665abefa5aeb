/*
 * Holds one command-line option's definition (short and long name, argument count and name,
 * description, required flag) and its parse state: whether it was seen and the values collected
 * for it. Only setPresent, addValue and clearValues change that state, so reusing an option for
 * another parse needs clearValues and setPresent(false).
 */
package DrabeTra;

import java.util.Vector;

public class CommandOption {
	private String opt;
	private String longOpt;

	private String argName = "arg";
	private String description;

	private boolean present = false;
	private boolean required;
	/**
	 * Starts at -1, but both constructors set it, and the two-argument one passes 1; hasArgs
	 * treats zero or a negative count as taking no argument.
	 */
	private int argCount = -1;

	private Vector<String> values = new Vector<String>();

	CommandOption(String opt, String description) {
		this(opt, null, 1, description);
	}
	CommandOption(String opt, String longOpt, int argCount, String description) {
		this.opt = opt;
		this.longOpt = longOpt;
		this.argCount = argCount;
		this.description = description;
	}

	public void addValue(String value) {
		values.add(value);
	}

	public void clearValues() {
		values.clear();
	}

	public boolean isPresent() {
		return present;
	}

	/**
	 * Prefers the short name; only an option built without one is keyed by its long name.
	 */
	public String getKey() {
		if (opt == null) {
			return longOpt;
		} else {
			return opt;
		}
	}
	public String getArgName() {
		return argName;
	}
	public String getOpt() {
		return opt;
	}
	public String getLongOpt() {
		return longOpt;
	}
	/**
	 * Returns the live vector, so a caller's changes show up in the option.
	 */
	public Vector<String> getValues() {
		return values;
	}
	public String getDescription() {
		return description;
	}
	public boolean hasArgs() {
		return argCount > 0;
	}
	public boolean hasArgName() {
		return argName != null && argName.length() > 0;
	}
	public boolean hasLongOpt() {
		return longOpt != null;
	}
	public boolean isRequired() {
		return required;
	}

	public void setLongOpt(String longOpt) {
		this.longOpt = longOpt;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setArgCount(int argCount) {
		this.argCount = argCount;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}
}
