package DrabeTra;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.context.Context;

/**
 * The driver's traces, through the OpenTelemetry API (GlobalOpenTelemetry: whatever the host set
 * up, or nothing): spans, and threads that carry the current trace.
 */
public final class Tracing {
    public static final Tracing tracer = new Tracing();

    public SpanScope startSpan(String name) {
        // The tracer is looked up for each span; with nothing registered, GlobalOpenTelemetry
        // gives a no-op.
        Tracer otel = GlobalOpenTelemetry.getTracer(Tags.prefix);
        return new SpanScope(otel.spanBuilder(name).startSpan());
    }

    public Thread newThread(Runnable task) {
        // Context.current() is taken when the thread is created, not when it starts.
        return new Thread(Context.current().wrap(task));
    }
}
