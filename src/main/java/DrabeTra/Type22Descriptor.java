/*
 * A type descriptor whose type code is set to 22 when it is constructed.
 */
package DrabeTra;

class Type22Descriptor extends TypeDescriptor {
   public Type22Descriptor() {
      this.typeCode = 22;
   }
}
