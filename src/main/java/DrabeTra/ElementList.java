/*
 * Holds ListElement entries in a list whose size can be forced and whose clone clones each
 * element. setSize pads the end with nulls or removes entries from the end, so going from size 5
 * to 3 removes index 4 and then index 3.
 */
package DrabeTra;

public final class ElementList extends ExpressionList<ListElement>
{
	public static ElementList INSTANCE = new ElementList();

	public ElementList()
	{
	}

	public ElementList( int initialCapacity )
	{
		super( initialCapacity );
	}

	public void setSize( int newSize )
	{
		int size = this.size();
		if ( size == newSize )
		{
			return;
		}
		else if ( size < newSize )
		{
			for ( int i = size; i < newSize; i++ )
			{
				this.add( null );
			}
		}
		else
		{
			for ( int i = size; i > newSize; i-- )
			{
				this.remove( i - 1 );
			}
		}
	}

	@Override
	public Object clone()
	{
		ElementList list = new ElementList( this.size() );
		for ( ListElement element : this )
		{
			list.add( ( ListElement ) element.clone() );
		}
		return list;
	}
}
