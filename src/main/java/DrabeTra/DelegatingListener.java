/*
 * Wraps an optional engine callback and forwards each event to it. It also owns an Interpreter
 * built around itself, which is used only to translate paths. The interpreter is set inactive with
 * an empty prefix and suffix while its initializing flag is set, and the flag is cleared once
 * setup ends.
 */
package DrabeTra;

public class DelegatingListener implements EngineCallback {
   private Interpreter client = null;
   private EngineCallback listener = null;

   public DelegatingListener() {
      // Both shorter constructors chain to the three-argument one, passing null for each argument
      // they leave out.
      this(null);
   }

   public DelegatingListener(EngineCallback listener) {
      this(listener, null);
   }

   /**
    * When eventSource is null this listener itself is passed in its place. Every callback below
    * forwards to the given callback and does nothing when it is null.
    */
   public DelegatingListener(EngineCallback listener, Object eventSource) {
      this.listener = listener;

      try {
         this.client = new Interpreter(this, eventSource == null ? this : eventSource);
         this.client.initializing = true;
         // A ConfigException from any of these setup calls is swallowed, and the setup calls after
         // it do not run.
         this.client.setActive(false);
         this.client.setPrefix("");
         this.client.setSuffix("");
      } catch (ConfigException e) {
      }

      this.client.initializing = false;
   }

   public String translate(String path) {
      try {
         return this.client.translate(path);
      } catch (ConfigException e) {
         // The checked ConfigException is rethrown unchecked inside RuntimeWrapper, so translate
         // declares no exceptions.
         throw new RuntimeWrapper(e);
      }
   }

   @Override
   public void onState(int state, boolean[] cancel) {
      if (this.listener != null) {
         this.listener.onState(state, cancel);
      }

   }

   @Override
   public void onProgress(int state) {
      if (this.listener != null) {
         this.listener.onProgress(state);
      }

   }

   @Override
   public void onMessage(String text, int code, int row, String detail, boolean[] cancel) {
      if (this.listener != null) {
         this.listener.onMessage(text, code, row, detail, cancel);
      }

   }

   @Override
   public void onValues(String[] values, boolean[] cancel) {
      if (this.listener != null) {
         this.listener.onValues(values, cancel);
      }

   }

   @Override
   public void onData(byte[] data, String name, long size, int code) {
      if (this.listener != null) {
         this.listener.onData(data, name, size, code);
      }

   }
}
