/*
 * Describes one R object as a node in a tree. Each node keeps a parent link and the naming facts
 * needed to rebuild an R expression that reaches it. getFullName walks up the parents and joins
 * the names with $, [[ ]] or a raw index suffix, while toString gives a short label of name, class
 * and either tip or dimensions.
 */
package com.cysalix.rcommons.r;

public class RObject {
	
	/**
	 * Bit values that are combined into flag and tested with isFlag.
	 */
	public static final int FLAG_DATA_FRAME = 1;
	public static final int FLAG_MATRIX = 2;
	public static final int FLAG_ARRAY = 4;
	
	public static final String MORE_OBJECTS = "more objects"; //$NON-NLS-1$
	
	private RObject parent;
	private String name;
	private String type;
	private String clas;
	private int flag;
	private int[] dim;
	private String tip;
	private boolean validName;
	private boolean indexName;
	private boolean indexObject;
	
	public RObject(RObject parent, String name, String type, String clas, int flag, int[] dim, String tip, 
			boolean validName, boolean indexName) {
		this(parent, name, type, clas, flag, dim, tip, validName, indexName, false);
	}
		
	/**
	 * clas must not be null, since it is compared at once; an object of class POSIXlt is always
	 * stored with type character.
	 */
	public RObject(RObject parent, String name, String type, String clas, int flag, int[] dim, String tip, 
			boolean validName, boolean indexName, boolean indexObject) {
		
		if (clas.equals("POSIXlt")) type = "character"; //$NON-NLS-1$ //$NON-NLS-2$
				
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.clas = clas;
		this.flag = flag;
		// A missing or empty dim becomes {1}, so dim always has at least one entry, which
		// getDimString and toString rely on.
		if (dim == null || dim.length == 0) dim = new int[] {1};
		this.dim = dim;
		this.tip = tip;
		this.validName = validName;
		this.indexName = indexName;
		this.indexObject = indexObject;
	}
	
	public String getClas() {
		return clas;
	}

	public boolean isIndexName() {
		return indexName;
	}

	public boolean isIndexObject() {
		return indexObject;
	}
	
	public String getName() {
		return getName(true);
	}
	
	/**
	 * Index objects ignore valid and return the parent's quoted name plus their own name, e.g.
	 * parent "df" and name "[1]" give "df[1]". Otherwise a name not marked valid is wrapped in
	 * backticks, so my var becomes `my var`.
	 */
	public String getName(boolean valid) {
		if (indexObject && parent != null) {
			return parent.getName() + name;
		}
		if (valid && !validName) {
			return '`' + name + '`';
		}
		return name;
	}

	public RObject getParent() {
		return parent;
	}
	
	public String getType() {
		return type;
	}

	public int getFlag() {
		return flag;
	}
	
	/**
	 * True only if every bit of the argument is set: with flag 3, isFlag(2) is true and isFlag(5)
	 * is false, and isFlag(0) is always true.
	 */
	public boolean isFlag(int flag) {
		return (this.flag & flag) == flag;
	}
	
	public String getTip() {
		return tip;
	}

	public int[] getDim() {
		return dim;
	}
	
	public String getDimString() {
		StringBuilder sb = new StringBuilder();
		sb.append("["); //$NON-NLS-1$
		for (int i = 0; i < dim.length; i++) {
			sb.append(dim[i]);
			if (i != dim.length -1) {
				sb.append(","); //$NON-NLS-1$
			}
		}
		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}
	
	public String getFullName() {
		if (parent == null) return getName();
		
		String index = getName();
		
		if (indexObject) {
			// An index object's getName is the parent's name plus its suffix, so cutting off the
			// length of the parent's name leaves just the suffix, e.g. "[1]" from "df[1]". Other
			// children become $x or [[x]], giving "df$x".
			index = index.substring(parent.getName().length(), index.length());
		} else if (!isIndexName()) {
			index = "$" + index; //$NON-NLS-1$
		} else {
			index = "[[" + index + "]]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return parent.getFullName() + index;
	}
	
	public boolean isAtomic() {
		return !(type.equals("pairlist") || type.equals("list") || type.equals("environment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Objects with the same full name are the same R object, so a node read afresh matches the
	 * old one.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RObject && getFullName().equals(((RObject) obj).getFullName());
	}

	@Override
	public int hashCode() {
		return getFullName().hashCode();
	}
	
	@Override
	public String toString() {
		String tipString;
		
		// tip must not be null when dim is just {1}, because it is then measured and shown; a dim
		// such as {3,4} shows as "[3,4]".
		if (dim.length == 1 && dim[0] == 1) {
			tipString = tip;
		} else {
			tipString = getDimString();
		}
		
		String shortName = name;
		if (shortName.length() > 50) {
			shortName = shortName.substring(0, 50) + "..."; //$NON-NLS-1$
		}
		if (tipString.length() > 50) {
			tipString = tipString.substring(0, 50) + "..."; //$NON-NLS-1$
		}
		
		return shortName + " : " + clas + " " + tipString; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
