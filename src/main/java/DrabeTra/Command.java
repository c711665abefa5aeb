package DrabeTra;

/**
 * A command for a mail ClientCore: its name, and for an indexed command the message number it
 * acts on and its argument (with the caller's signature for it).
 */
public class Command {
    final String name, value, signature;
    final int index;

    public Command(String name) {
        // A plain command acts on no message: index 0, with an empty value and signature.
        this(0, "", "", name);
    }

    public Command(int index, String value, String signature, String name) {
        this.index = index;
        this.value = value;
        this.signature = signature;
        this.name = name;
    }
}
