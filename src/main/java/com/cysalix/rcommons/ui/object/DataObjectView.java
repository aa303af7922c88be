/*
 * Shows an R data frame, matrix or array with at most two dimensions, or one-dimensional atomic
 * vector as a Swing table whose values are read from the R session through r.client(). When the
 * object changes, objectChanged installs one of two models. OnDemandTableModel fetches blocks of
 * rows by building row-slice objects with getRowRObject and converting each through
 * createTableModel. ObjectDataTableModel holds a single evaluated result, limited by nrow. In both
 * models table column 0 is a row-name header, so data column k is model vector k-1. The mouse
 * handlers switch the table between row, column and cell selection, and copy turns the current
 * selection into tab-separated clipboard text.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.RCommons;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.resource.Messages;
import com.cysalix.rcommons.ui.common.Actions;
import com.cysalix.rcommons.ui.common.LoggableAction;
import com.cysalix.rcommons.ui.common.RCommonsUI;
import com.cysalix.rcommons.ui.common.ShowInvisibleTextRenderer;
import com.cysalix.rcommons.ui.common.UIUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPDouble;
import org.rosuda.REngine.REXPInteger;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REXPString;
import org.rosuda.REngine.RFactor;
import org.rosuda.REngine.RList;

public class DataObjectView extends ObjectTypeView {

  /**
   * Accepts the same shapes that createTableModel can convert: data frames, matrices, FLAG_ARRAY
   * objects of at most two dimensions, and one-dimensional vectors of the five listed basic types.
   */
  public static boolean isViewable(RObject rObject) {
    if (rObject.getClas().equals("data.frame")) {
      return true;
    } else if (rObject.getClas().equals("matrix")) {
      return true;
    } else if (rObject.isFlag(RObject.FLAG_ARRAY) && rObject.getDim().length <= 2) {
      return true;
    } else if (rObject.getDim().length == 1) {
      if (rObject.getType().equals("character") ||
          rObject.getType().equals("double") ||
          rObject.getType().equals("numeric") ||
          rObject.getType().equals("logical") ||
          rObject.getType().equals("integer")) {
        return true;
      }
    }
    return false;
  }

  /**
   * When true, objectChanged uses the block-loading OnDemandTableModel and nrow only affects the
   * title; when false, one ObjectDataTableModel is built, limited to nrow rows.
   */
  private boolean isOnDemand = true;

  private DataTableActions actions;

  /**
   * Keeps the view's actions under string keys so the popup menus can fetch the same instances
   * that are also bound to keyboard accelerators on the table.
   */
  private class DataTableActions extends Actions {
    static final String COPY = "COPY";
    static final String COPY_WITH_COLNAME = "COPY_WITH_COLNAME";
    static final String COPY_WITH_ROWNAME = "COPY_WITH_ROWNAME";
    static final String COPY_WITH_COL_AND_ROW_NAMES = "COPY_WITH_COL_AND_ROW_NAMES";

    static final String SELECT_ALL = "SELECT_ALL";

    public DataTableActions() {
      put(COPY, new Copy());
      put(COPY_WITH_COLNAME, new CopyWithColName());
      put(COPY_WITH_ROWNAME, new CopyWithRowName());
      put(COPY_WITH_COL_AND_ROW_NAMES, new CopyWithColAndRowName());
      put(SELECT_ALL, new SelectAll());
    }

    private class Copy extends LoggableAction {
      public Copy () {
        putValue(Action.NAME, Messages.getString("Action.copy"));
        // Copies the selection without names; the shortcut is the platform menu key with C.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, UIUtility.MENU_KEY_MASK));
      }
      @Override
      public void action(ActionEvent e) {
        copy(false, false);
      }
    }
    
    private class CopyWithColName extends LoggableAction {
      public CopyWithColName () {
        putValue(Action.NAME, Messages.getString("Action.copy_with_names_column")); //$NON-NLS-1$
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, UIUtility.MENU_KEY_MASK | InputEvent.SHIFT_MASK));
      }
      @Override
      public void action(ActionEvent e) {
        copy(true, false);
      }
    }
    
    private class CopyWithRowName extends LoggableAction {
      public CopyWithRowName () {
        putValue(Action.NAME, Messages.getString("Action.copy_with_names_row")); //$NON-NLS-1$
      }
      @Override
      public void action(ActionEvent e) {
        copy(false, true);
      }
    }
    
    private class CopyWithColAndRowName extends LoggableAction {
      public CopyWithColAndRowName () {
        putValue(Action.NAME, Messages.getString("Action.copy_with_names_column_and_row")); //$NON-NLS-1$
      }
      @Override
      public void action(ActionEvent e) {
        copy(true, true);
      }
    }
    
    private class SelectAll extends LoggableAction {
      public SelectAll () {
        putValue(Action.NAME, Messages.getString("Action.select_all")); //$NON-NLS-1$
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, UIUtility.MENU_KEY_MASK));
      }
      /**
       * Both selection modes must be enabled before selectAll, because copy discards the row or
       * column selection when that mode is disallowed; with both enabled, copy sees every row and
       * every column except the row header.
       */
      @Override
      public void action(ActionEvent e) {
        table.requestFocusInWindow();
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.selectAll();
      }
    }

  }

  /**
   * Column 0 of this table always holds row names or row numbers, and the model's data columns
   * start at 1.
   */
  private JTable table;
  private JScrollPane sp;
  /**
   * Row limit passed by init; zero or less means the whole object is formatted and the title has
   * no head suffix.
   */
  private int nrow;

  private JLabel titleLabel;

  public DataObjectView(RInterface r) {
    super(r);
    setLayout(new BorderLayout());

    titleLabel = new JLabel();
    Box boxNorth = Box.createHorizontalBox();
    boxNorth.add(titleLabel);

    table = new JTable();
    table.setFont(getCodeFont());
    table.getTableHeader().setFont(table.getFont());
    table.getTableHeader().setReorderingAllowed(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Both selection modes start off; MouseHandler and HeaderMouseHandler enable them according to
    // where the user clicks, and copy reads these flags to decide what to copy.
    table.setRowSelectionAllowed(false);
    table.setColumnSelectionAllowed(false);
    table.addMouseListener(new MouseHandler());
    table.getTableHeader().addMouseListener(new HeaderMouseHandler());
    // Only columns whose model class is String get this renderer; Integer and Double columns keep
    // JTable's default number renderers.
    table.setDefaultRenderer(String.class, new StringCellRenderer());
    table.setGridColor(new Color(220, 220, 220));
    // The renderer's text is a single space, so its preferred height is one line of text and sets
    // the row height.
    table.setRowHeight(new StringCellRenderer().getPreferredSize().height);

    UIUtility.setAutoResizeSupport(table);

    sp = new JScrollPane(table);
    add(boxNorth, BorderLayout.NORTH);
    add(sp);
    
    actions = new DataTableActions();
    // The ancestor-of-focused-component condition lets the accelerators fire while the table or a
    // component inside it has focus.
    actions.installActions(table, false, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  protected Font getCodeFont() {
    return RCommonsUI.get().getCodeFont();
  }

  @Override
  protected void objectChanged() {
    // A null object means the viewed object is gone, so the view is closed instead of showing an
    // empty table.
    RObject robj = getRObject();

    if (robj == null) {
      closeView();
      return;
    }

    if (isOnDemand) {
      try {
        // The length reported by R becomes the on-demand row count, and a null length is treated
        // as an empty table.
        Integer rowCount = r.client().getLength(robj.getFullName());
        if (rowCount == null) rowCount = 0;
        OnDemandTableModel model = new OnDemandTableModel(robj, rowCount);
        table.setModel(model);
        titleLabel.setText(model.getTitle());
        updateTable();
      } catch (Exception e) {
        // A failure while counting or loading the first block is only logged; the previous model
        // stays in the table and updateTab still runs.
        RCommons.LOGGER.log(Level.WARNING, e.getMessage(), e);
      }
    } else {
      // Without on-demand loading a failed conversion leaves nothing to show, so a null model
      // closes the view.
      ObjectDataTableModel model = createTableModel(robj, nrow);
      if (model == null) {
        closeView();
        return;
      }
      table.setModel(model);
      titleLabel.setText(model.getTitle());
      updateTable();
    }
    updateTab();
  }

  @Override
  public String getTitle() {
    RObject robj = getRObject();
    if (robj == null) return "";

    // For example, with 1000 rows and nrow 100, the result is the name, the dimension string and "
    // : head 100 row".
    int row = robj.getDim()[0];
    if (nrow > 0 && row > nrow) {
      return robj.getName() + " " + robj.getDimString() + " : head " + nrow + " row";
    } else {
      return robj.getName() + " " + robj.getDimString();
    }
  }

  public void setOnDemand(boolean isOnDemand) {
    this.isOnDemand = isOnDemand;
  }

  /**
   * nrow is assigned first so the limit is in place for any model built once the object is set.
   */
  public void init(RObject robj, int nrow) {
    this.nrow = nrow;
    setRObject(robj);
  }

  /**
   * Lets the cell renderer ask either table model for the R class of a table column without
   * knowing which model is installed.
   */
  private interface ColClass {
    String getColClass(int col);
  }

  /**
   * Evaluates the object in R and converts the result into one REXP vector per data column, plus
   * column names, per-column R classes, row names and an optional title; returns null when an
   * evaluation fails, gives an unexpected kind of result, or the object matches no supported
   * shape.
   */
  private ObjectDataTableModel createTableModel(RObject robj, int nrow) {
    if (robj == null) {
      return null;
    }
    try {
      if (robj.getClas().equals("data.frame")) {
        REXP rexp = null;
        // A positive nrow fetches only the first rows unformatted; otherwise format.data.frame
        // returns every column already formatted as text.
        if (nrow > 0) {
          rexp = r.client().silentTimeoutEval("head(" + robj.getFullName() + ", n="+ nrow + ")");
        } else {
          rexp = r.client().silentTimeoutEval("format.data.frame(" + robj.getFullName() + ", na.encode=FALSE)");
        }
        if (rexp == null || !rexp.isList()) {
          return null;
        }

        RList v = rexp.asList();
        if (v == null) return null;

        // The row.names attribute is taken from the evaluated result, so it matches the rows that
        // were fetched.
        REXP rownames = rexp.getAttribute("row.names");
        // R keeps automatic row names in the compact form c(NA, n); those rows are numbered from 1.
        if (rownames != null && rownames.isInteger() && rownames.length() == 2 && REXPInteger.isNA(rownames.asIntegers()[0])) {
          rownames = null;
        }

        // Formatting turns every column into text, so the original class of each column is read
        // from the object itself; StringCellRenderer uses these classes to right-align numbers and
        // to mark NA.
        REXP colClass = r.client().silentTimeoutEval("sapply(" + robj.getFullName() + ", function(x){class(x)[1]})");
        if (colClass == null || !colClass.isString()) {
          return null;
        }
        String[] colClassA = colClass.asStrings();
        if (colClassA == null) {
          return null;
        }

        return new ObjectDataTableModel(v, v.names, new Vector<String>(Arrays.asList(colClassA)), rownames, null);
      } else if (robj.isFlag(RObject.FLAG_ARRAY) && robj.getDim().length <= 2) {
        REXP rexp = null;
        if (nrow > 0) {
          rexp = r.client().silentTimeoutEval("head(" + robj.getFullName() + ", n=" + nrow + ")");
        } else {
          rexp = r.client().silentTimeoutEval("format(" + robj.getFullName() + ", na.encode=FALSE)");
        }
        // The dimensions are read from the evaluated result, so they match the rows fetched; its
        // values arrive as one flat vector that has to be split into columns.
        REXP dimExp = rexp == null ? null : rexp.getAttribute("dim");
        REXP dimnames = rexp == null ? null : rexp.getAttribute("dimnames");

        if (rexp == null || dimExp == null || !dimExp.isInteger()) {
          return null;
        }

        int[] dim = dimExp.asIntegers();
        Vector<REXP> v = new Vector<REXP>();
        // A one-dimensional array has no second dimension and is shown as a single column.
        int ncol = dim.length > 1 ? dim[1] : 1;
        int nrows = dim[0];

        // values are stored column by column
        if (rexp.isFactor()) {
          RFactor rf = rexp.asFactor();
          for (int i = 0; i < ncol; i++) {
            String[] s = new String[dim[0]];
            for (int j = 0; j < nrows; j++) {
              // Element (row j, column i) sits at i*nrows+j; in a 3x2 matrix, row 3 of column 2 is
              // at 1*3+2 = 5, the last index.
              s[j] = rf.at(i * nrows + j);
            }
            v.add(new REXPString(s));
          }
        } else if (rexp.isInteger()) {
          int[] array = rexp.asIntegers();
          for (int i = 0; i < ncol; i++) {
            int[] s = new int[nrows];
            for (int j = 0; j < nrows; j++) {
              s[j] = array[i * nrows + j];
            }
            v.add(new REXPInteger(s));
          }
        } else if (rexp.isNumeric()) {
          double[] array = rexp.asDoubles();
          for (int i = 0; i < ncol; i++) {
            double[] s = new double[nrows];
            for (int j = 0; j < nrows; j++) {
              s[j] = array[i * nrows + j];
            }
            v.add(new REXPDouble(s));
          }
        } else if (rexp.isString()) {
          String[] array = rexp.asStrings();
          for (int i = 0; i < ncol; i++) {
            String[] s = new String[nrows];
            for (int j = 0; j < nrows; j++) {
              s[j] = array[i * nrows + j];
            }
            v.add(new REXPString(s));
          }
        }

        REXP rownames = null;
        Vector<String> colnames = null;
        Vector<String> dimTitles = null;
        // The first element of dimnames gives the row names and the second the column names; the
        // names of the dimnames list give the dimension titles.
        if (dimnames != null && !dimnames.isNull() && dimnames.isList()) {
          RList dimnamesV = dimnames.asList();
          dimTitles = dimnamesV.names;
          rownames = dimnamesV.at(0);
          if (dim.length > 1) {
            REXP colnamesExp = dimnamesV.at(1);
            if (colnamesExp != null && colnamesExp.isString()) {
              colnames = new Vector<String>();
              for (String name : colnamesExp.asStrings()) {
                // An NA column name arrives as null and is shown as "<NA>".
                colnames.add(name == null ? "<NA>" : name);
              }
            }
          }
        }
        if (colnames == null) {
          // With no column names, columns are numbered from 1, matching R's default display of an
          // unnamed matrix.
          colnames = new Vector<String>(v.size());
          for (int i = 0; i < v.size(); i++) {
            colnames.add(Integer.toString(i + 1));
          }
        }

        // Every cell of a matrix has the same type, so the single class of the flattened values is
        // repeated for each column.
        REXP colClass = r.client().silentTimeoutEval("class(as.vector(" + robj.getFullName() + "))");
        if (colClass == null || !colClass.isString()) {
          return null;
        }
        String s = colClass.asString();
        Vector<String> colClassV = new Vector<String>();
        for (int i = 0; i < colnames.size(); i++) {
          colClassV.add(s);
        }
        String title = null;
        // The title is built only when both dimensions have a named title; for example, row title
        // "sex" and column title "age" give "sex x age".
        if (dimTitles != null && dimTitles.size() > 1) {
          String rowTitle = dimTitles.get(0);
          String colTitle = dimTitles.get(1);
          if (rowTitle != null && colTitle != null) {
            title = rowTitle + " x " + colTitle;
          }
        }
        
        return new ObjectDataTableModel(v, colnames, colClassV, rownames, title);
      } else if (robj.getDim().length == 1 &&
          (robj.getType().equals("character") ||
              robj.getType().equals("double") ||
              robj.getType().equals("numeric") ||
              robj.getType().equals("logical") ||
              robj.getType().equals("integer"))) {

        REXP rexp = null;
        if (nrow > 0) {
          rexp = r.client().silentTimeoutEval("head(" + robj.getFullName() + ", n="+ nrow + ")");
        } else {
          rexp = r.client().silentTimeoutEval("format(" + robj.getFullName() + ", na.encode=FALSE)");
        }
        if (rexp == null) {
          return null;
        }

        // A vector becomes a single data column named after the object.
        Vector<REXP> v = new Vector<REXP>();
        v.add(rexp);

        Vector<String> name = new Vector<String>();
        name.add(robj.getName());

        // The names attribute labels the rows of a named vector; row.names is used when there are
        // no names.
        REXP rownames = rexp.getAttribute("names");
        if (rownames == null) {
          rownames = rexp.getAttribute("row.names");
        }

        Vector<String> colClass = new Vector<String>();
        colClass.add(robj.getClas());

        return new ObjectDataTableModel(v, name, colClass, rownames, null);
      }
    } catch (REXPMismatchException e) {
      return null;
    }
    return null;
  }

  private void updateTable() {
    // The row-header column gets 30 pixels and each data column 70; the view asks for the sum plus
    // the scroll bar width plus 2, at most 800 pixels wide and 400 high. With five data columns
    // and a 15-pixel scroll bar that is 30+350+15+2 = 397.
    int w = 30;
    if (table.getColumnCount() > 0) {
      // Column 0 is drawn in the header's colors so the row names look like a vertical header.
      table.getColumnModel().getColumn(0).setCellRenderer(new RowHeaderRenderer());
      table.getColumnModel().getColumn(0).setPreferredWidth(30);
    }
    for (int i = 1; i < table.getColumnCount(); i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(70);
      w += table.getColumnModel().getColumn(i).getPreferredWidth();
    }
    w += sp.getVerticalScrollBar().getPreferredSize().width;
    w += 2;
    if (w > 800) w = 800;
    setPreferredSize(new Dimension(w, 400));

    UIUtility.resizeColumns(table, 0);
  }

  /**
   * col is a zero-based data column index, one less than the table column; HeaderMouseHandler
   * subtracts the header column before calling.
   */
  public RObject getRObjectAt(int col) {
    RObject robj = getRObject();
    if (robj == null) return null;

    if (robj.getClas().equals("data.frame")) {
      // A data frame's columns are its child objects, fetched from the client in column order and
      // indexed directly.
      RObject[] objects = r.client().getObjects(robj, false, 0);
      return objects[col];
    } else if (robj.isFlag(RObject.FLAG_ARRAY) && robj.getDim().length <= 2) {
      // A matrix column becomes a sub-object with the suffix "[,k]" using the 1-based column
      // number and a single dimension equal to the row count.
      return new RObject(robj, "[," + (col+1) + "]", robj.getType(), "<unknown>", 0, new int[] {robj.getDim()[0]}, robj.getTip(), true, true, true);
    } else {
      return robj;
    }
  }

  /**
   * Builds a sub-object for up to length rows starting at zero-based row; returns null for a
   * negative row, a row past the end, or more than two dimensions. OnDemandTableModel uses it to
   * load each block.
   */
  public RObject getRowRObject(int row, int length) {
    RObject robj = getRObject();
    if (row < 0 || robj == null) return null;
    if (robj.getDim()[0] <= row) return null;
    if (robj.getDim().length > 2) return null;

    // The count is cut at the end of the object: with 250 rows, row 200 and length 100, len is 50
    // and the index is "201:250"; a single row becomes just its 1-based number.
    int len = robj.getDim()[0] >= row + length ? length : (robj.getDim()[0] - row);
    String rowIndex = len == 1 ? "" + (row+1) : (row+1) + ":" + (row+len);
    if (robj.getClas().equals("data.frame")) {
      // drop=FALSE keeps a one-row selection as a data frame or matrix, so the slice keeps its
      // columns and dimension count.
      return new RObject(robj, "[" + rowIndex + ",,drop=FALSE]", robj.getType(), robj.getClas(), RObject.FLAG_DATA_FRAME, new int[] {len, robj.getDim()[1]}, robj.getTip(), true, true, true);
    } else if (robj.isFlag(RObject.FLAG_ARRAY) && robj.getDim().length <= 2) {
      int[] dim = robj.getDim().clone();
      dim[0] = len;
      // A two-dimensional object needs an empty column index between the row index and drop=FALSE;
      // a one-dimensional array takes only the row index.
      String comma = dim.length > 1 ? ",," : ",";
      return new RObject(robj, "[" + rowIndex + comma + "drop=FALSE]", robj.getType(), robj.getClas(), RObject.FLAG_MATRIX | RObject.FLAG_ARRAY, dim, robj.getTip(), true, true, true);
    } else {
      return new RObject(robj, "[" + rowIndex + "]", robj.getType(), robj.getClas(), 0, new int[] {len}, robj.getTip(), true, true, true);
    }
  }
  
  /**
   * Returns one sub-object covering all the given zero-based rows, written as an R index
   * expression; a single row is delegated to getRowRObject, and an empty array gives null.
   */
  public RObject getRowRObjects(int[] rows) {
    if (rows.length < 1) return null;
    else if (rows.length == 1) return getRowRObject(rows[0], 1);
    
    RObject robj = getRObject();
    if (robj == null) return null;
    
    // Sorting a copy leaves the caller's array, usually the table's own selection, unchanged.
    rows = Arrays.copyOf(rows, rows.length);
    Arrays.sort(rows);
    // consecutive rows are merged into "from:to" ranges
    ArrayList<String> rowIndices = new ArrayList<String>();
    // last is the previous row and seqStart the first row of the run being built, or -1 when last
    // stands alone.
    int last = rows[0];
    int seqStart = -1;
    for (int i = 1; i < rows.length; i++) {
      int row = rows[i];
      // A row outside the object aborts the whole request with null.
      if (row < 0 || robj.getDim()[0] <= row) return null;
      
      if (row == last + 1) {
        if (seqStart < 0) seqStart = last;
      } else {
        if (seqStart >= 0 && seqStart != last) {
          rowIndices.add((seqStart+1) + ":" + (last+1));
        } else {
          rowIndices.add(String.valueOf((last+1)));
        }
        seqStart = -1;
      }
      last = row;
    }
    // The final run or single row is flushed after the loop. For example, rows {5,2,3,4,9} sort to
    // {2,3,4,5,9} and become the 1-based parts "3:6" and "10".
    if (seqStart >= 0 && seqStart != last) {
      rowIndices.add((seqStart+1) + ":" + (last+1));
    } else {
      rowIndices.add(String.valueOf((last+1)));
    }
    String rowIndex;
    // Several parts are joined into an R vector, for example "c(3:6, 10)"; a single part is used
    // directly.
    if (rowIndices.size() > 1) {
      rowIndex = "c(";
      for (String s : rowIndices) {
        rowIndex += s + ", ";
      }
      rowIndex = rowIndex.substring(0, rowIndex.length() - 2);
      rowIndex += ")";
    } else {
      rowIndex = rowIndices.get(0);
    }
    
    int len = rows.length;
    if (robj.getClas().equals("data.frame")) {
      return new RObject(robj, "[" + rowIndex + ",]", robj.getType(), robj.getClas(), RObject.FLAG_DATA_FRAME, new int[] {len, robj.getDim()[1]}, robj.getTip(), true, true, true);
    } else if (robj.isFlag(RObject.FLAG_ARRAY) && robj.getDim().length <= 2) {
      int[] dim = robj.getDim().clone();
      dim[0] = len;
      String comma = dim.length > 1 ? "," : "";
      return new RObject(robj, "[" + rowIndex + comma + "]", robj.getType(), robj.getClas(), RObject.FLAG_MATRIX | RObject.FLAG_ARRAY, dim, robj.getTip(), true, true, true);
    } else {
      return new RObject(robj, "[" + rowIndex + "]", robj.getType(), robj.getClas(), 0, new int[] {len}, robj.getTip(), true, true, true);
    }
  }

  /**
   * Builds tab-separated, newline-terminated text from the selection and places it on the system
   * clipboard; colName adds a header line and rowName adds the row-name column in front.
   */
  public void copy(boolean colName, boolean rowName) {
    int[] cols = table.getSelectedColumns();
    int[] rows = table.getSelectedRows();
    String sep = "\t";
    String nl = "\n";
    StringBuilder s = new StringBuilder();

    // A selection in a disabled mode is ignored, so the mode set by the mouse handlers decides
    // what is copied: columns only copies whole columns, rows only copies whole rows, and both
    // copies the selected block.
    if (!table.getRowSelectionAllowed()) {
      rows = new int[0];
    }
    if (!table.getColumnSelectionAllowed()) {
      cols = new int[0];
    }
    // The row-header column is removed from the data columns; selected indices come back in
    // ascending order, so it can only be first. Row names are added only through rowName.
    if (cols.length > 0 && cols[0] == 0) {
      int[] newCols = new int[cols.length - 1];
      System.arraycopy(cols, 1, newCols, 0, cols.length - 1);
      cols = newCols;
    }
    if (cols.length == 0 && rows.length == 0) {
      return;
    }
    // Columns selected with no rows: every row of those columns is copied. For example, columns A
    // and B with colName give "A\tB\n" followed by one line per row.
    if (cols.length > 0 && rows.length == 0) {
      if (colName) {
        if (rowName) {
          s.append(table.getColumnName(0));
          s.append(sep);
        }
        for (int col = 0; col < cols.length; col++) {
          s.append(table.getColumnName(cols[col]));
          s.append(col == cols.length - 1 ? nl : sep);
        }
      }
      for (int row = 0; row < table.getRowCount(); row++) {
        if (rowName) {
          s.append(table.getValueAt(row, 0));
          s.append(sep);
        }
        for (int col = 0; col < cols.length; col++) {
          s.append(table.getValueAt(row, cols[col]));
          s.append(col == cols.length - 1 ? nl : sep);
        }
      }
    } else if (cols.length == 0 && rows.length > 0) {
      if (colName) {
        if (rowName) {
          s.append(table.getColumnName(0));
          s.append(sep);
        }
        for (int col = 1; col < table.getColumnCount(); col++) {
          s.append(table.getColumnName(col));
          s.append(col == table.getColumnCount() - 1 ? nl : sep);
        }
      }
      for (int row = 0; row < rows.length; row++) {
        if (rowName) {
          s.append(table.getValueAt(rows[row], 0));
          s.append(sep);
        }
        for (int col = 1; col < table.getColumnCount(); col++) {
          s.append(table.getValueAt(rows[row], col));
          s.append(col == table.getColumnCount() - 1 ? nl : sep);
        }
      }
    } else if (cols.length > 0 && rows.length > 0) {
      if (colName) {
        if (rowName) {
          s.append(table.getColumnName(0));
          s.append(sep);
        }
        for (int col = 0; col < cols.length; col++) {
          s.append(table.getColumnName(cols[col]));
          s.append(col == cols.length - 1 ? nl : sep);
        }
      }
      for (int row = 0; row < rows.length; row++) {
        if (rowName) {
          s.append(table.getValueAt(rows[row], 0));
          s.append(sep);
        }
        for (int col = 0; col < cols.length; col++) {
          s.append(table.getValueAt(rows[row], cols[col]));
          s.append(col == cols.length - 1 ? nl : sep);
        }
      }
    }
    // A single cell copied without names loses its trailing newline, so pasting it inserts only
    // the value.
    if (!rowName && !colName && rows.length == 1 && cols.length == 1 &&
        s.charAt(s.length() - 1) == '\n') {
      s.deleteCharAt(s.length() - 1);
    }
    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection selection = new StringSelection(s.toString());
    // StringSelection also serves as the clipboard owner, so it is passed twice.
    clip.setContents(selection, selection);
  }

  /**
   * Plain copy plus the copy-with-names submenu; both popups that show object actions put this
   * menu at their top.
   */
  private JMenu getCopyMenu() {
    JMenu menu = new JMenu(Messages.getString("Action.copy"));
    menu.add(actions.get(DataTableActions.COPY));
    menu.add(getCopyWithNameMenu());
    return menu;
  }
  
  private JMenu getCopyWithNameMenu() {
    JMenu menu = new JMenu(Messages.getString("Action.copy_with_names")); //$NON-NLS-1$
    menu.add(actions.get(DataTableActions.COPY_WITH_COLNAME));
    menu.add(actions.get(DataTableActions.COPY_WITH_ROWNAME));
    menu.add(actions.get(DataTableActions.COPY_WITH_COL_AND_ROW_NAMES));
    return menu;
  }

  private class RowHeaderRenderer extends DefaultTableCellRenderer {
    RowHeaderRenderer() {
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    /**
     * Returning the header's colors even for selected cells keeps the row-name column looking like
     * a header whatever the selection state.
     */
    @Override
    public Color getBackground() {
      return table.getTableHeader().getBackground();
    }
    @Override
    public Color getForeground() {
      return table.getTableHeader().getForeground();
    }
  }

  private class MouseHandler extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent e) {
      // Pressing in the row-name column switches to whole-row selection; pressing in a data cell
      // allows both modes, so a drag selects a block of cells.
      if (SwingUtilities.isLeftMouseButton(e)) {
        JTable table = (JTable) e.getSource();
        // Column reordering is disabled, so the model index of the row-name column is always 0.
        int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
        int row = table.rowAtPoint(e.getPoint());
        if (col < 0 || row < 0) return;
        if (col == 0) {
          table.setColumnSelectionAllowed(false);
          table.setRowSelectionAllowed(true);
        } else {
          table.setColumnSelectionAllowed(true);
          table.setRowSelectionAllowed(true);
        }
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (SwingUtilities.isRightMouseButton(e)) {
        JTable table = (JTable)e.getSource();
        int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
        int row = table.rowAtPoint(e.getPoint());

        // A right click on the row-name column keeps an existing multi-row selection when the
        // clicked row is part of it, and otherwise selects only the clicked row, before the popup
        // is built.
        if (col == 0 && row >= 0) {
          table.setColumnSelectionAllowed(false);
          table.setRowSelectionAllowed(true);
          if (!table.getSelectionModel().isSelectedIndex(row)) {
            table.changeSelection(row, col, false, false);
          }

          List<RObject> robjs = new ArrayList<RObject>();
          // All selected rows are combined into one sub-object, so the object actions apply to the
          // selected rows together.
          robjs.add(getRowRObjects(table.getSelectedRows()));
          if (robjs.size() == 0) return;

          // The shared object-action popup gets the copy menu and a separator inserted at its top.
          JPopupMenu popup = RCommonsUI.get().getObjectActions().getPopupMenu(r, robjs.toArray(new RObject[0]));
          popup.insert(getCopyMenu(), 0);
          popup.insert(new JPopupMenu.Separator(), 1);
          if (popup != null) {
            popup.show(table, e.getPoint().x, e.getPoint().y);
          }
        } else if (col >= 0 && row >= 0) {
          // A right click on a data cell shows only the copy commands and select all.
          JPopupMenu popup = new JPopupMenu();
          popup.add(actions.get(DataTableActions.COPY));
          popup.add(getCopyWithNameMenu());
          popup.addSeparator();
          popup.add(actions.get(DataTableActions.SELECT_ALL));
          popup.show(table, e.getPoint().x, e.getPoint().y);
        }
      }
    }
  }

  private class HeaderMouseHandler extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      // A left click on a data column header selects whole columns; Ctrl toggles and Shift extends
      // the column selection as usual for changeSelection.
      if (SwingUtilities.isLeftMouseButton(e)) {

        JTableHeader tableHeader = (JTableHeader)e.getSource();
        int col = table.convertColumnIndexToModel(tableHeader.columnAtPoint(e.getPoint()));
        if (col > 0) {
          tableHeader.getTable().setColumnSelectionAllowed(true);
          tableHeader.getTable().setRowSelectionAllowed(false);

          int selectedRow = table.getSelectedRow();
          // changeSelection needs a row; the current row is reused, or row 0 when none is
          // selected.
          if (selectedRow < 0) selectedRow = 0;

          // JTable.changeSelection scrolls to the cell while autoscrolls is on, so it is turned
          // off around the call to keep the view where it was.
          table.setAutoscrolls(false);
          tableHeader.getTable().changeSelection(selectedRow, col, e.isControlDown(), e.isShiftDown());
          table.setAutoscrolls(true);
        }

      } else if (SwingUtilities.isRightMouseButton(e)) {
        JTableHeader tableHeader = (JTableHeader)e.getSource();
        int col = table.convertColumnIndexToModel(tableHeader.columnAtPoint(e.getPoint()));
        if (col > 0) {
          tableHeader.getTable().setColumnSelectionAllowed(true);
          tableHeader.getTable().setRowSelectionAllowed(false);

          // As with rows, a right click inside an existing column selection keeps it; otherwise
          // the clicked column alone is selected.
          if (!table.getColumnModel().getSelectionModel().isSelectedIndex(col)) {
            table.setAutoscrolls(false);
            tableHeader.getTable().changeSelection(0, col, false, false);
            table.setAutoscrolls(true);
          }

          List<RObject> robjs = new ArrayList<RObject>();
          for (int selected : tableHeader.getColumnModel().getSelectedColumns()) {
            // Each selected table column except the row header is turned into a data column
            // object, shifted down by one to a zero-based data index.
            if (selected == 0) continue;
            if (getRObjectAt(selected - 1) != null) {
              robjs.add(getRObjectAt(selected - 1));
            }
          }
          if (robjs.size() == 0) return;

          JPopupMenu popup = RCommonsUI.get().getObjectActions().getPopupMenu(r, robjs.toArray(new RObject[0]));
          popup.insert(getCopyMenu(), 0);
          popup.insert(new JPopupMenu.Separator(), 1);
          if (popup != null) {
            popup.show(tableHeader, e.getPoint().x, e.getPoint().y);
          }
        }
      }
    }
  }

  /**
   * Table model over data already fetched: vector holds one REXP per data column, colClass holds
   * the matching R class names, and rownames supplies column 0. Table column c reads vector
   * element c-1.
   */
  private class ObjectDataTableModel extends AbstractTableModel implements ColClass {

    private Vector<REXP> vector;
    private Vector<String> colNames;
    private Vector<String> colClass;
    private REXP rownames;
    private String title;

    ObjectDataTableModel(Vector<REXP> vector, Vector<String> colNames, Vector<String> colClass, REXP rownames, String title) {
      this.vector = vector;
      this.colNames = colNames;
      this.colClass = colClass;
      this.rownames = rownames;
      this.title = title;
    }
    
    public String getTitle() {
      return title == null ? "" : title;
    }

    @Override
    public String getColClass(int col) {
      if (col == 0) return "character";
      // Row-header and out-of-range columns report "character", so the renderer left-aligns them.
      if (colClass.size() <= col -1) return "character";
      return colClass.get(col - 1);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == 0) return Object.class;
      if (vector.size() <= columnIndex - 1) return Object.class;
      REXP col = vector.get(columnIndex - 1);
      if (col.isFactor()) {
        return String.class;
      }
      if (col.isInteger()) {
        return Integer.class;
      }
      if (col.isNumeric()) {
        return Double.class;
      }
      if (col.isString()) {
        return String.class;
      }
      return String.class;
    }

    @Override
    public String getColumnName(int column) {
      if (column == 0) return " ";
      if (colNames == null) return String.valueOf(column);
      return colNames.get(column - 1);
    }

    @Override
    public int getColumnCount() {
      return vector.size() + 1;
    }

    @Override
    public int getRowCount() {
      // The row count is the length of the first data column; all columns are assumed to have the
      // same length.
      REXP col = vector.get(0);
      try {
        if (!col.isVector()) {
          return 0; //有り得ないはず
        }
        return col.length();
      } catch (REXPMismatchException e) {
        return 0; //有り得ないはず
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      try {
        if (columnIndex == 0) {
          // Without row names, rows are numbered from 1.
          if (rownames == null) return rowIndex + 1;
          if (rownames.isInteger()) {
            int[] numbers = rownames.asIntegers();
            // A request past the end of the row names gives an empty string rather than an
            // exception.
            if (numbers.length <= rowIndex) return "";
            return numbers[rowIndex];
          } else if (rownames.isString()) {
            String[] names = rownames.asStrings();
            if (names.length <= rowIndex) return "";
            String name = names[rowIndex];
            return name == null ? "<NA>" : name;
          } else {
            // This block runs only when the row names are neither integers nor strings, and falls
            // back to 1-based numbering.
            return rowIndex + 1;
          }
        }
        REXP col = vector.get(columnIndex - 1);
        if (col == null) return null;
        if (col.isFactor()) {
          RFactor factor = col.asFactor();
          // Past the end of a column, factors and numbers give null, while text columns give the
          // marker "#READ_ERROR#".
          if (factor.size() <= rowIndex) return null;
          return factor.at(rowIndex);
        }
        if (col.isInteger()) {
          int[] array = col.asIntegers();
          if (array.length <= rowIndex) return null;
          return array[rowIndex];
        }
        if (col.isNumeric()) {
          double[] array = col.asDoubles();
          if (array.length <= rowIndex) return null;
          return array[rowIndex];
        }
        if (!col.isString()) return null;

        String array[] = col.asStrings();
        if (array.length <= rowIndex) return "#READ_ERROR#";
        return array[rowIndex];
      } catch (REXPMismatchException e) {
        return null;
      }
    }
  }

  /**
   * Table model that loads rows in blocks as the table asks for cells. Each block is an
   * ObjectDataTableModel built from a row slice of the current object, and the first block also
   * supplies the column names and classes.
   */
  private class OnDemandTableModel extends AbstractTableModel implements ColClass {

    private static final int UNIT = 100;
    private static final int CACHE_LIMIT = 10;

    /**
     * map holds the loaded blocks by block number, and indexList records the order they were
     * loaded so the oldest can be evicted.
     */
    HashMap<Integer, ObjectDataTableModel> map = new HashMap<Integer, ObjectDataTableModel>(CACHE_LIMIT + 1);
    LinkedList<Integer> indexList = new LinkedList<Integer>();
    private Vector<REXP> vector;
    int rowCount;
    private Vector<String> colNames;
    private Vector<String> colClass;

    OnDemandTableModel(RObject robj, int rowCount) {
      // The row count comes from R and is known before any block loads, so the scroll range covers
      // every row from the start.
      this.rowCount = rowCount;

      // Block 0 (rows 1 to 100) is loaded at once to learn the columns; getRowRObject slices the
      // view's current object, not the robj argument.
      ObjectDataTableModel model = createTableModel(getRowRObject(0, UNIT), 0);
      if (model == null) {
        // If the first block cannot be converted, the column headers come from R's names() with no
        // classes, so every column is treated as character, and cells load later on demand.
        String[] names = r.client().names(robj.getFullName());
        if (names != null) {
          colNames = new Vector<String>(names.length);
          for (String name : names) {
            colNames.add(name);
          }
        }
      } else {
        map.put(0, model);
        indexList.add(0);
        vector = model.vector;
        // A one-dimensional object has a single column, named after the object rather than after
        // the slice.
        if (robj.getDim().length == 1) {
          colNames = new Vector<String>();
          colNames.add(robj.getName());
        } else {
          colNames = model.colNames;
        }
        colClass = model.colClass;
      }
    }
    
    public String getTitle() {
      if (map.isEmpty()) return "";
      // The title comes from whichever cached block the map's iteration returns first.
      return map.entrySet().iterator().next().getValue().getTitle();
    }

    @Override
    public String getColClass(int col) {
      if (col == 0) return "character";
      if (colClass == null) return "character";
      if (colClass.size() <= col -1) return "character";
      return colClass.get(col - 1);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == 0) return Object.class;
      if (vector == null) return Object.class;
      if (vector.size() <= columnIndex - 1) return Object.class;
      REXP col = vector.get(columnIndex - 1);
      if (col.isFactor()) {
        return String.class;
      }
      if (col.isInteger()) {
        return Integer.class;
      }
      if (col.isNumeric()) {
        return Double.class;
      }
      if (col.isString()) {
        return String.class;
      }
      return String.class;
    }

    @Override
    public String getColumnName(int column) {
      if (column == 0) return " ";
      if (colNames == null) return String.valueOf(column);
      return colNames.get(column - 1);
    }

    @Override
    public int getColumnCount() {
      // Without column names only the row-header column exists.
      if (colNames == null) return 1;
      return colNames.size() + 1;
    }

    @Override
    public int getRowCount() {
      // If the view no longer has an object, the table shows no rows.
      if (getRObject() == null) return 0;
      return rowCount;
    }

    private int lastUnitRowIndex = -1;
    private ObjectDataTableModel lastModel = null;
    
    // rows are loaded in blocks of UNIT rows; at most CACHE_LIMIT blocks are kept
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // For example, row 1234 is in block 12, loaded as rows 1201:1300, and is read there as local
      // row 34.
      final int unitRowIndex = rowIndex / UNIT;
      ObjectDataTableModel model;
      
      // Repeated reads from the same block, as when painting a row cell by cell, reuse the last
      // model without a map lookup.
      if (lastUnitRowIndex == unitRowIndex) {
        model = lastModel;
      } else {
        model = map.get(unitRowIndex);
        if (model == null) {
          model = createTableModel(getRowRObject(unitRowIndex * UNIT, UNIT), 0);
          // A block that fails to load is not cached, so the next read of that block tries again.
          if (model == null) return null;

          map.put(unitRowIndex, model);
          indexList.addLast(unitRowIndex);

          // Once more than CACHE_LIMIT blocks are held, the block loaded earliest is removed,
          // block 0 included; lastModel may still refer to it until another block is read.
          if (indexList.size() > CACHE_LIMIT) {
            map.remove(indexList.poll());
          }
        }
        lastUnitRowIndex = unitRowIndex;
        lastModel = model;
      }
      
      // Without row names, absent or R's NULL, the block model would number each block from 1
      // again, so the absolute row number is returned here.
      if (columnIndex == 0 && (model.rownames == null || model.rownames.isNull())) {
        return rowIndex + 1;
      } else {
        return model.getValueAt(rowIndex - (unitRowIndex * UNIT), columnIndex);
      }
    }
  }

  /**
   * Renders text cells, right-aligning columns whose R class is numeric, integer or logical, and
   * colouring NA, Inf and NaN.
   */
  private class StringCellRenderer extends ShowInvisibleTextRenderer {

    private Color naColor = new Color(200, 0, 100);
    private Color infNanColor = new Color(0, 200, 150);
    private Border padding = new EmptyBorder(1, 2, 0, 2);

    StringCellRenderer() {
      super(false);
      setBorder(new CompoundBorder(noFocusBorder, padding));
      setText(" "); // for preferred height
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Only String-class columns use this renderer, so the value is text or null.
      String text = (String)value;

      if (!isSelected) {
        // The renderer is reused for every cell, so a colour set for an earlier NA or Inf cell is
        // cleared first.
        setForeground(null);
      }

      if (table.getModel() instanceof ColClass) {
        ColClass c = (ColClass)table.getModel();
        String clas  = c.getColClass(column);
        if (clas.equals("numeric") ||
            clas.equals("integer") ||
            clas.equals("logical")) {

          setHorizontalAlignment(SwingConstants.RIGHT);
          if (text != null) {
            // Formatted numbers can carry leading padding, such as " NA", so only the ending is
            // checked; NA is shown as "<NA>".
            if (text.endsWith("NA")) {
              setText("<NA>");
              if (!isSelected) {
                setForeground(naColor);
              }
            } else if (text.endsWith("Inf") || text.endsWith("NaN")) {
              if (!isSelected) {
                setForeground(infNanColor);
              }
            }
          }
        } else {
          setHorizontalAlignment(SwingConstants.LEFT);
          // In text columns a missing value arrives as null, so it is shown as "<NA>".
          if (text == null) {
            setText("<NA>");
            if (!isSelected) {
              setForeground(naColor);
            }
          }
        }
      }
      // The padding is added around whatever border is current after the superclass call, keeping
      // text away from the grid lines.
      setBorder(new CompoundBorder(getBorder(), padding));
      return this;
    }
  }

}
