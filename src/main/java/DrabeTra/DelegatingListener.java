package DrabeTra;

public class DelegatingListener implements EngineCallback {
   private Interpreter client = null;
   private EngineCallback listener = null;

   public DelegatingListener() {
      this((EngineCallback)null);
   }

   public DelegatingListener(EngineCallback leastCostPaths) {
      this(leastCostPaths, (Object)null);
   }

   /**
    * When predecessors is null this listener itself is passed in its place. Every callback below
    * forwards to the given callback and does nothing when it is null.
    */
   public DelegatingListener(EngineCallback leastCostPaths, Object predecessors) {
      this.listener = leastCostPaths;

      // A ConfigException here is swallowed; if it happens before client is assigned, the next
      // line throws NullPointerException.
      try {
         this.client = new Interpreter(this, predecessors == null ? this : predecessors);
         // The initializing flag brackets setup so the configuration steps are treated as
         // initialization, and it is cleared even when a ConfigException is swallowed.
         this.client.initializing = true;
         this.client.setActive(false);
         ((InterpreterBase)this.client).setPrefix("");
         this.client.setSuffix("");
      } catch (ConfigException e) {
      }

      this.client.initializing = false;
   }

   public String translate(String alternatePath) {
      // Checked configuration errors are rethrown unchecked so callers need not declare them.
      try {
         return this.client.translate(alternatePath);
      } catch (ConfigException e) {
         throw new RuntimeWrapper(e);
      }
   }

   @Override
   public void onState(int state, boolean[] rough) {
      if (this.listener != null) {
         this.listener.onState(state, rough);
      }

   }

   @Override
   public void onProgress(int state) {
      if (this.listener != null) {
         this.listener.onProgress(state);
      }

   }

   @Override
   public void onMessage(String gcp_path, int path_num, int row, String Kz, boolean[] rough) {
      if (this.listener != null) {
         this.listener.onMessage(gcp_path, path_num, row, Kz, rough);
      }

   }

   @Override
   public void onValues(String[] solElts, boolean[] rough) {
      if (this.listener != null) {
         this.listener.onValues(solElts, rough);
      }

   }

   @Override
   public void onData(byte[] label, String node, long costUM, int Mk) {
      if (this.listener != null) {
         this.listener.onData(label, node, costUM, Mk);
      }

   }
}
