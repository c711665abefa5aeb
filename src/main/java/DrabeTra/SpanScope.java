package DrabeTra;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;
import io.opentelemetry.context.Scope;

/**
 * Wraps a tracing span. Ending is idempotent and also releases any current scope.
 */
public class SpanScope implements AutoCloseable {

    private final Span span;
    private Scope scope; 
    private boolean ended;

    public SpanScope(Span span) {
        this.span = span;
        this.ended = false;
    }

    public void makeCurrent() {
        // Calling this again replaces the previous scope without closing it, so call releaseScope
        // first.
        this.scope = span.makeCurrent();
    }

    public void releaseScope() {
        if (scope != null) {
            scope.close();
            scope = null;
        }
    }

    /**
     * Sets an attribute on the span.
     */
    public void setAttribute(String key, String value) {
        span.setAttribute(key, value);
    }

    /**
     * Records exception on the span.
     */
    public void recordException(Throwable throwable) {
        span.recordException(throwable);
    }

    /**
     * Sets span status to ERROR and, when a throwable is given, adds its type as attribute.
     */
    public void setErrorStatus(Throwable throwable) {
        if (throwable != null) {
            span.setAttribute("error.type", throwable.getClass().getName());
            span.setStatus(StatusCode.ERROR, StringUtils.messageOf(throwable));
        } else {
            span.setStatus(StatusCode.ERROR); 
        }
    }

    /**
     * Sets error message and sets span status.
     */
    public void setErrorMessage(String errorMessage) {
        span.setStatus(StatusCode.ERROR, errorMessage);
        // The error type is fixed to "_OTHER" because no exception class is available.
        span.setAttribute("error.type", "_OTHER");
    }

    /**
     * Ends the span.
     */
    public void endSpan() {
        if (!ended) {
            span.end();
            // The scope is closed after the span ends, so the span stays current until it is
            // finished.
            releaseScope();
            ended = true;
        }
    }

    /**
     * Closes the span via AutoCloseable interface.
     */
    @Override
    public void close() {
        endSpan();
    }
}
