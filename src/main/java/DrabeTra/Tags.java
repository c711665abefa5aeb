package DrabeTra;

/**
 * The names the driver's traces use.
 */
public final class Tags {
    /**
     * Also the instrumentation name that Tracing passes to GlobalOpenTelemetry.getTracer.
     */
    public static final String prefix = "drabetra";
}
