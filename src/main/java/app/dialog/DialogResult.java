/*
 * Immutable value pairing a location filter value with a filter mode, equal only when both fields
 * match.
 */
package app.dialog;

import app.filter2.FilterMode;
import app.filter2.LocationFilterValue;

import java.util.Objects;

public final class DialogResult {
   public final LocationFilterValue filterValue;
   public final FilterMode filterMode;

   public DialogResult(LocationFilterValue filterValue, FilterMode filterMode) {
      this.filterValue = filterValue;
      this.filterMode = filterMode;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DialogResult)) {
         return false;
      } else {
         DialogResult that = (DialogResult) other;
         // filterValue is compared with Objects.equals, which tolerates null, while filterMode is
         // compared by reference.
         if (!Objects.equals(this.filterValue, that.filterValue)) {
            return false;
         } else {
            return this.filterMode != that.filterMode ? false : true;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the hashes as 31·h(filterValue) + h(filterMode); both fields must be non-null
      // here.
      int result = this.filterValue.hashCode();
      result = result * 31 + this.filterMode.hashCode();
      return result;
   }

   @Override
   public final String toString() {
      return "DialogResult(filterValue=" + this.filterValue + ", filterMode=" + this.filterMode + ")";
   }
}
