/*
 * Holds command options in insertion order and finds them by a normalized name, compared with each
 * option's short and long form.
 */
package DrabeTra;

import java.util.Iterator;
import java.util.Vector;

public class ColumnRegistry {
   private Vector<CommandOption> options = new Vector<CommandOption>();

   /**
    * Returns the registry so that adds can be chained, and a duplicate option is kept alongside
    * the first.
    */
   public ColumnRegistry add(CommandOption option) {
      this.options.add(option);
      return this;
   }

   /**
    * Returns the live vector, so changes made through it alter the registry.
    */
   public Vector<CommandOption> getOptions() {
      return this.options;
   }

   public boolean contains(String name) {
      name = NameNormalizer.normalize(name);
      Iterator<CommandOption> iterator = this.options.iterator();

      CommandOption option;
      // The loop stops at the first option whose short or long name equals the normalized name, so
      // the earliest added option wins; find matches the same way.
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         option = iterator.next();
      } while(!name.equals(option.getOpt()) && !name.equals(option.getLongOpt()));

      return true;
   }

   public CommandOption find(String name) {
      name = NameNormalizer.normalize(name);
      Iterator<CommandOption> iterator = this.options.iterator();

      CommandOption option;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         option = iterator.next();
      } while(!name.equals(option.getOpt()) && !name.equals(option.getLongOpt()));

      return option;
   }
}
