/*
 * Forwards each EngineListener callback to an optional wrapped listener and drops it when no
 * listener is set. It also owns a ConfigEngine that translate uses. The constructor registers this
 * object as the engine's listener, so engine events reach the wrapped listener through these
 * methods.
 */
package DrabeTra;

public class ListenerDelegate implements EngineListener {
	private ConfigEngine engine = null;
	private EngineListener listener = null;

    public ListenerDelegate() {
    	// The chained constructors pass null for both the listener and the owner.
    	this(null);
    }

    public ListenerDelegate(EngineListener listener) {
    	this(listener, null);
    }

    public ListenerDelegate(EngineListener listener, Object owner) {
    	this.listener = listener;
    	try {
    		// When no owner is given, the delegate itself serves as the owner.
    		engine = new ConfigEngine(this, (owner == null) ? this : owner);
    		// initializing stays set while the engine settings are applied and is cleared after
    		// the try block, whether or not a ConfigException occurred.
    		engine.initializing = true;
    		engine.setCacheEnabled(false);
    		engine.setStrict(false);
    		engine.setLenient(false);
    	} catch (ConfigException e) {}
    	engine.initializing = false;
    }

    public String translate(String source) {
    	try {
    		return engine.translate(source);
    	} catch (ConfigException e) {
    		// The ConfigException is rethrown unchecked as RuntimeWrapper, so callers of translate
    		// need no throws clause.
    		throw new RuntimeWrapper(e);
    	}
    }

	@Override
	public void onEntryStart(String path, String qname, int depth, String buffer) {
		// Each callback checks for null, so a delegate built without a listener silently drops
		// events.
		if (listener != null) {
			listener.onEntryStart(path, qname, depth, buffer);
		}
	}
	
	@Override
	public void onNote(String path, String qname, String value) {
		if (listener != null) {
			listener.onNote(path, qname, value);
		}
	}
	
	@Override
	public void onDone() {
		if (listener != null) {
			listener.onDone();
		}
	}
	
	@Override
	public void onEntryEnd(String path, String qname, int depth, String buffer) {
		if (listener != null) {
			listener.onEntryEnd(path, qname, depth, buffer);
		}
	}
	
	@Override
	public void onError(int code, String info) {
		if (listener != null) {
			listener.onError(code, info);
		}
	}
	
	@Override
	public void onAttribute(String name, String info) {
		if (listener != null) {
			listener.onAttribute(name, info);
		}
	}
	
	@Override
	public void onLink(String path, String info, String qname, String value) {
		if (listener != null) {
			listener.onLink(path, info, qname, value);
		}
	}

	@Override
	public void onEvent(String buffer, String info, String qname) {
		if (listener != null) {
			listener.onEvent(buffer, info, qname);
		}		
	}
	
	@Override
	public void onMessage(String path, String info, String qname) {
		if (listener != null) {
			listener.onMessage(path, info, qname);
		}
	}
	
	@Override
	public void onLabel(String name) {
		if (listener != null) {
			listener.onLabel(name);
		}
	}
	
	@Override
	public void onRecord(String name, String qname, String fqname, String value) {
		if (listener != null) {
			listener.onRecord(name, qname, fqname, value);
		}
	}

	@Override
	public void onBatch(int code, String name, int depth, String path, 
		String type, String fqname, String info, int processed) {
		if (listener != null) {
			listener.onBatch(code, name, depth, path, type, fqname, info, processed);
		}
	}
}
