package DrabeTra;

/**
 * How much of a statement's conditions the web API carries out itself.
 */
public enum SupportLevel {
    /**
     * Just two levels: the web API carries out the conditions wholly or not at all.
     */
    None, Complete
}
