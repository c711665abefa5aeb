package DrabeTra;

/**
 * Runs the commands of the catalog stage.
 */
public class FilterSpecRunner {
    public void run(FilterSpecCommand command) throws Exception {
        // Exceptions from the command reach the caller unchanged.
        command.execute();
    }
}
