/*
 * Base for filtered row sources that keep column metadata and per-column readers and pass cursor
 * calls to a delegate. Each Cursor method forwards to the delegate when it implements Cursor and
 * otherwise returns a fixed default (0 or false, or does nothing). The job configuration supplies
 * the job info, a flag for hiding customer data in exceptions, and the list of column types whose
 * conversion errors are ignored. Subclasses set columns before calling initColumnReaders;
 * markClosed clears both arrays.
 */
package DrabeTra;

import java.sql.Types;

public abstract class FilteredSourceBase extends RowSourceBase implements Cursor, RowCountProvider {

	protected FilteredSourceBase(JobConfig config, SourceOptions options) {
		super(options);
		this.config = config;
		
		this.job = this.config.getJobInfo();
		// Defaults to false when the key is absent.
		this.hideCustomerData = this.config.getBoolean("HideCustomerDataInExceptions", false);
		
		try {
			this.setIgnoredErrorTypes(this.config.getString("ignoretypeerrors"));
		} catch (Exception e) {
			
		}
	}
	@Override
	public void markClosed() throws Exception {
		closed = true;
		
		// Clears the columns, readers and ignored-type list before the base class closes.
		this.columns = null;
		this.columnReaders = null;
		this.ignoredErrorTypes = null;
		
		super.markClosed();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {		
		return this.columns;
	}

	@Override
	public int getColumnCount() {
		// Falls back to the base count until columns are set.
		if (this.columns != null) {
			return this.columns.length;
		}
		return super.getColumnCount();
	}
	
	@Override
	public int getRowCountHint() {
    	// 0 when the delegate gives no row-count hint.
    	if (delegate instanceof RowCountProvider) {
    		return ((RowCountProvider)delegate).getRowCountHint();
    	}
    	return 0;
    }
	
	@Override
	public int getTotalRows() throws Exception {
		// 0 when the delegate is no Cursor.
		if (delegate instanceof Cursor) {
			return ((Cursor)delegate).getTotalRows();
		}
		return 0;
    }
		
	@Override
	public boolean seekRow(int row) throws Exception {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).seekRow(row);
    	}
    	return false;    		
    }
    
	@Override
    public int getPosition() throws Exception {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).getPosition();
    	}
    	return 0;    		
    }
    
	@Override
    public void setPosition(int position) throws Exception {
    	if (delegate instanceof Cursor) {
    		((Cursor)delegate).setPosition(position);
    	}
    }
    
	@Override
    public int getBatchSize() throws Exception {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).getBatchSize();
    	}
    	return 0;    		
    }
    
	@Override
    public boolean isAtEnd() throws Exception {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).isAtEnd();
    	}
    	return false;    		
    }
    
	@Override
    public boolean isAfterLast() throws Exception {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).isAfterLast();
    	}
    	return false;    		
    }

	@Override
    public boolean isBeforeFirst() {
    	if (delegate instanceof Cursor) {
    		return ((Cursor)delegate).isBeforeFirst();
    	}
    	return false;    		
    }
    
	public void setIgnoredErrorTypes(String typeNames) {
		// Encoding: null ignores no type, an empty array ignores every type, and otherwise the
		// array holds type codes; a "*" anywhere, as in "DATE,*", ignores every type.
		this.ignoredErrorTypes = null;
		if (!StringUtils.isEmpty(typeNames)) {
			String[] names = StringUtils.splitChars(typeNames, ',');
			this.ignoredErrorTypes = new int[names.length];
			for(int i = 0; i < names.length; i++) {
    			String name = names[i];
    			if (name.equals("*")) {
    				this.ignoredErrorTypes = new int[0];
    				break;
    			}
    			this.ignoredErrorTypes[i] = SqlTypes.typeCode(name);
    		}
    	}
    }
    
	protected boolean isTypeErrorIgnored(int columnType) {
		// A column type counts as ignored when it is listed or when every type is ignored.
		if (this.ignoredErrorTypes == null) {
			return false;
		}
		if (this.ignoredErrorTypes.length == 0) {
			return true;
		}
		for (int type : this.ignoredErrorTypes) {
			if (type == columnType) {
				return true;
			}
		}
		return false;
	}

	protected void initColumnReaders() throws Exception {
		// Requires columns to be set; each reader is stored at its column's index.
		int numColumns = this.columns.length;
		
		this.columnReaders = new ColumnReader[numColumns];
		for (int i = 0; i < numColumns; i++) {
			
			ColumnInfo columnMetaData = this.columns[i];
			switch (columnMetaData.getType()) {
				// Date, time and timestamp columns get complex readers; every other type gets a
				// scalar reader.
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					this.columnReaders[i] = ComplexColumnReaders.create(this.config, columnMetaData);
					break;
				default:
					this.columnReaders[i] = ScalarColumnReaders.create(this.config, columnMetaData);
			} 
			
		}
	}

	protected boolean closed = false;
	protected JobConfig config;
	protected JobInfo job;
	
	protected ColumnInfo[] columns;
	
	protected ColumnReader[] columnReaders;
	
	protected int[] ignoredErrorTypes;
	protected boolean hideCustomerData;
}
