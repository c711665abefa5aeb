package DrabeTra;

import java.util.Vector;

/**
 * Holds repeated ProtoField entries read from and written to a single nested message.
 */
class FieldGroup {

	public Vector<ProtoField> items = new Vector<ProtoField>();

	public void readFrom(ProtoReader reader) {
		reader.beginMessage();
		while (reader.hasNext()) {
			ProtoField f = new ProtoField();
			f.read(reader);
			items.add(f);
		}
		reader.endMessage();
	}

	public void writeTo(ProtoWriter writer) {
		writer.beginMessage();
		for (int i=0; i < items.size(); i++) {
			items.get(i).write(writer);
		}
		writer.endMessage();
	}

	@Override
	public boolean equals(Object that) {
		if (!(that instanceof FieldGroup)) return false;
		if (this == that) return true;
		FieldGroup thatObj = (FieldGroup)that;

		// Comparison ignores order but not multiplicity: each item must occur as often in both
		// lists, so [a,a,b] does not equal [a,b,b].
		int numItems = items.size();
		if (numItems != thatObj.items.size()) return false;

		// Item order is not significant
		for (int i=0; i < numItems; i++) {
			ProtoField item = items.get(i);
			int count=0;
			for (int j=0; j < numItems; j++) {
				if (item.equals(thatObj.items.get(j))) count++;
				if (item.equals(items.get(j))) count--;
			}
			if (count != 0) return false;
		}
		return true;
	}
}
