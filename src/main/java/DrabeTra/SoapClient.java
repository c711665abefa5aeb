/*
 * Sets up a SoapEngine with fixed defaults and relays every engine callback to an optional
 * listener. The engine is built with this client as its handler, so its events arrive at the on*
 * methods here. Each of them forwards to the listener only when one was given. The command and
 * setting methods pass straight to the engine and turn a ConfigException into an unchecked
 * RuntimeWrapper.
 */
package DrabeTra;

public class SoapClient implements ListenerImpl {
	private SoapEngine				engine		= null;
	private ListenerImpl						listener	= null;

	public SoapClient() {
		this(null);
	}
	
	public SoapClient(ListenerImpl listener) {
		this(listener, null);
	}
	
	public SoapClient(ListenerImpl listener, Object eventSource) {
		this.listener = listener;
		try {
			// The engine reports events to this object, and this object is also the event source
			// unless a different one is given.
			engine = new SoapEngine(this, eventSource == null ? this
					: eventSource);
			
			// The flag stays true while the defaults below are applied and is cleared after the
			// catch, so it ends false whether or not a setter failed.
			engine.initializing = true;
			engine.setFollowRedirects(false);
			engine.setUser("");
			engine.setPassword("");
			engine.setAuthorization("");
			engine.setLocalDirectory("./");
			engine.setProxyPort(0);
			engine.setProxyEnabled(false);
			engine.setProxyHost("");
			engine.setProxyUser("");
			engine.setProxyPassword("");
			engine.setAccept("");
			// Defaults also include no redirects, empty credentials, no proxy and the current
			// directory as local directory.
			engine.setTimeout(60);
			engine.setMaxRetries(3);
			engine.setOtherHeaders("");

			
		}catch(ConfigException ex) {
			// configuration errors are ignored here
		}
		engine.initializing = false;	
	}
	public void sendCommand(String request) {
		try {
			this.engine.execute(new EngineCommand(request));
		}catch (ConfigException ce) {
			// Command failures reach callers as unchecked RuntimeWrapper exceptions, so callers
			// need no checked handling.
			throw new RuntimeWrapper(ce);
		}
	}
	
	public void sendCommandWithArgs(int commandType, String endpointUrl, String request, String soapAction) {
		try {
			this.engine.execute(new EngineCommand(commandType, endpointUrl, request, soapAction));
		} catch(ConfigException ce) {
			throw new RuntimeWrapper(ce);
		}
	}
	
	public String getSetting(String setting) {
		try {
			// Returns the engine's value for the named setting, with ConfigException wrapped the
			// same way.
			return engine.config(setting);
		}catch(ConfigException ce) {
			throw new RuntimeWrapper(ce);
		}
	}
	
	@Override
    public void onRequest(String name, String value, String path, String description, boolean[] accept, String[] keys, boolean[] flags, int[] codes, String[] values) {
		// With no listener the event is dropped. The same check guards every callback below.
		if( listener != null) 
			listener.onRequest(name, value, path, description, accept, keys, flags, codes, values);
	}

	@Override
    public void onStatus(String message, int code) {
		if( listener != null) 
			listener.onStatus(message, code);
	}

	@Override
    public void onResponse(String name, String value, String path, String description, String detail, int code, String type, String[] values, String text, int count) {
		if( listener != null) 
			listener.onResponse(name, value, path, description, detail, code, type, values, text, count);
	}

	@Override
    public void onTransfer(int code, String name, String value, String path, String description, String detail, int count, String type, long size, String text, boolean[] accept) {
		if( listener != null) 
			listener.onTransfer(code, name, value, path, description, detail, count, type, size, text, accept);
	}

	@Override
    public void onError(int code, String description) {
		if( listener != null) 
			listener.onError(code, description);
	}

	@Override
    public void onLog(int level, String message, String type) {
		if( listener != null) 
			listener.onLog(level, message, type);
	}

	@Override
    public void onData(int direction, byte[] data, int length, String text) {
		if( listener != null) 
			listener.onData(direction, data, length, text);
	}

	@Override
    public void onCertificate(byte[] encoded, String subject, String issuer, String status, boolean[] accept) {
		if( listener != null) 
			listener.onCertificate(encoded, subject, issuer, status, accept);
	}

	@Override
    public void onSecureStatus(String message) {
		if( listener != null) 
			listener.onSecureStatus(message);
	}

	@Override
    public void onHeaders(int code, String[] values, String name, String value, String path, String description) {
		if( listener != null) 
			listener.onHeaders(code, values, name, value, path, description);
	}

	@Override
    public void onAttachment(int code, String name, String value, String path, String description, String detail, long size, byte[] data) {
		if( listener != null) 
			listener.onAttachment(code, name, value, path, description, detail, size, data);
	}
	
	
	
}
