package DrabeTra;

import java.util.Iterator;
import java.util.Vector;

public class ColumnRegistry {
   private Vector<CommandOption> columns = new Vector();

   public ColumnRegistry add(CommandOption col) {
      this.columns.add(col);
      return this;
   }

   public Vector<CommandOption> getColumns() {
      return this.columns;
   }

   /**
    * Matches the normalized name against either the short or the long option name; the first match
    * wins when names repeat.
    */
   public boolean contains(String name) {
      name = NameNormalizer.normalize(name);
      Iterator iterator = this.columns.iterator();

      CommandOption col;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         col = (CommandOption)iterator.next();
      } while(!name.equals(col.getOpt()) && !name.equals(col.getLongOpt()));

      return true;
   }

   /**
    * Same matching as contains, but returns the entry, or null when none matches.
    */
   public CommandOption find(String name) {
      name = NameNormalizer.normalize(name);
      Iterator iterator = this.columns.iterator();

      CommandOption col;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         col = (CommandOption)iterator.next();
      } while(!name.equals(col.getOpt()) && !name.equals(col.getLongOpt()));

      return col;
   }
}
