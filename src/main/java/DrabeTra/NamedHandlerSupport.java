/*
 * Resolves nodes by dispatching to a handler chosen by name. Subclasses register handlers and
 * supply the current name, and resolve looks the name up again on each call. init must run first,
 * because the handler table is only created there.
 */
package DrabeTra;

import java.util.Hashtable;

public abstract class NamedHandlerSupport implements SettingsAware, Resolver {
    private SettingsProvider owner;
    private Hashtable<String, Handler> handlersByName;

    @Override
    public void init(SettingsProvider provider) {
        owner = provider;
        // Calling init again replaces the table and drops every handler registered before.
        handlersByName = new Hashtable<String, Handler>();
    }

    protected abstract String currentName();

    public SettingsProvider getOwner() {
        return owner;
    }

    @Override
    public Object resolve(Node node) {
        return currentHandler().handle(node);
    }

    protected Handler currentHandler() {
        String name = currentName();

        // A null or unregistered name falls back to Handlers.DEFAULT.
        if (name != null && handlersByName.containsKey(name)) {
            return handlersByName.get(name);
        } else {
            return Handlers.DEFAULT;
        }
    }

    protected void registerHandler(String name, Handler handler) {
        handlersByName.put(name, handler);
    }
}
