/*
 * A task whose execute does nothing and whose getInterval returns -1.
 */
package DrabeTra;

final class NoOpTask extends Task {
   public NoOpTask() {
      super(null);
   }

   @Override
   public void execute() throws RuntimeException {
   }

   @Override
   public long getInterval() {
      return -1L;
   }
}
