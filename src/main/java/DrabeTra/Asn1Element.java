/*
 * Reads one tagged element from a reader and stores it in the single field that matches its tag,
 * leaving the other fields null.
 */
package DrabeTra;

class Asn1Element {
   public SequenceElement sequence = null;
   public KeyAgreeRecipientInfo context1 = null;
   public KEKRecipientInfo context2 = null;
   public PasswordRecipientInfo context3 = null;
   public OtherRecipientInfo context4 = null;

   public void parse(ProtoReader reader) {
      // If the reader is exhausted, or the tag is anything other than 48 or 161 to 164, every
      // field stays null and nothing more is read.
      if (reader.hasNext()) {
         int tag = reader.readTag();
         if (tag == 48) {
            this.sequence = new SequenceElement();
            this.sequence.parse(reader);
         } else if (tag == 161) {
            this.context1 = new KeyAgreeRecipientInfo();
            // Each context parser receives the tag that selected it (161 to 164), while the
            // sequence parser receives no tag.
            this.context1.parse(reader, 161);
         } else if (tag == 162) {
            this.context2 = new KEKRecipientInfo();
            this.context2.parse(reader, 162);
         } else if (tag == 163) {
            this.context3 = new PasswordRecipientInfo();
            this.context3.parse(reader, 163);
         } else if (tag == 164) {
            this.context4 = new OtherRecipientInfo();
            this.context4.parse(reader, 164);
         }

      }
   }
}
